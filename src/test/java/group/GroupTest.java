/*
 * Tests how FiniteGroup closes a set of matrices under products and how GroupCreator builds words,
 * with the 3x3 cyclic permutation as the only generator.
 */
package group;

import static org.junit.Assert.*;

import org.junit.Test;

import linalg.Complex;
import linalg.Matrix;

public class GroupTest {

	// the cyclic permutation of the coordinates, of order 3
	static Matrix cycle() {
		Matrix J = new Matrix(3, 3);
		J.setComp(1, 0, new Complex(1, 0));
		J.setComp(2, 1, new Complex(1, 0));
		J.setComp(0, 2, new Complex(1, 0));
		return J;
	}

	@Test
	public void anAddedElementGetsItsRowAndColumnInTheTable() {
		FiniteGroup G = new FiniteGroup();
		G.addElement(cycle());
		G.expandToGroup();
		// One 3-cycle closes to the identity, the cycle and its square, so the order is 3.
		assertEquals(3, G.getOrder());
		assertTrue(G.isGroup());
	}

	@Test
	public void wordsAreBuiltWithoutRelations() {
		Matrix H = new Matrix(3, 3);
		H.setToStdForm();
		GroupCreator C = new GroupCreator(H, new Matrix[] {cycle()}, 5);
		C.createMoreWords(C.getGroup());
		// There are no relations, so the words grow letter by letter; word "11" must be element 2,
		// the cycle squared.
		assertArrayEquals(new String[] {"0", "1", "11"}, C.getWords());
		assertTrue(C.getGroup().getElement(2).isEqual(cycle().times(cycle())));
	}
}
