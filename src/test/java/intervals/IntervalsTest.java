/*
 * Checks that scaling an Interval or a UnionOfIntervals by -1 mirrors it, so that endpoints, the
 * index sets at each end and the order of components all reverse.
 */
package intervals;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

public class IntervalsTest {

	static TreeSet<Integer> set(Integer... k) {
		return new TreeSet<Integer>(Arrays.asList(k));
	}

	@Test
	public void aNegativeScalingReversesEndpointsIndicesAndComponents() {
		Interval I = new Interval(1, 1, 2, 2).scaledBy(-1);
		assertEquals(-2, I.getBottom(), 0);
		assertEquals(set(2), I.getBottomIndices());
		assertEquals(set(1), I.getTopIndices());

		// [0,1] with [2,3], scaled by -1, gives [-3,-2] and [-1,0], so component 1 starts at -1.
		UnionOfIntervals U = new UnionOfIntervals(new Interval(0, 1)).union(new Interval(2, 3)).scaledBy(-1);
		assertEquals(-3, U.getMin(), 0);
		assertEquals(0, U.getMax(), 0);
		assertEquals(-1, U.getComponent(1).getBottom(), 0);
	}
}
