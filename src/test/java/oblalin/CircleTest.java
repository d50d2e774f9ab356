package oblalin;

import static org.junit.Assert.*;

import org.junit.Test;

import linalg.Complex;

public class CircleTest {

	// the line 2Re(mu z) = nu
	static Circle line(double mure, double muim, double nu) {
		// The third argument 1 is what makes this a line rather than a circle with centre and
		// radius.
		return new Circle(new Complex(mure, muim), nu, 1);
	}

	/**
	 * Checks both the number of points and that each one lies on C1 and on C2.
	 */
	static void assertOnBoth(Complex[] z, int n, Circle C1, Circle C2) {
		assertEquals(n, z.length);
		for (Complex w : z) assertTrue(w + " is not on both", C1.isOnCircle(w) && C2.isOnCircle(w));
	}

	@Test
	public void intersectionsOfLinesAndCircles() {
		Circle C = new Circle(new Complex(0, 0.5), 1); // meets x-y=1/2 in 1+i/2 and -i/2
		Circle L = line(1, 1, 1);
		assertOnBoth(Circle.intersect(C, L), 2, C, L);
		// The argument order must not change the result.
		assertOnBoth(Circle.intersect(L, C), 2, C, L);
		Circle L2 = line(0, 1, -1); // y=1/2
		// x-y=1/2 and y=1/2 meet only in 1+i/2.
		assertOnBoth(Circle.intersect(L, L2), 1, L, L2);
		// the same circle twice has no single point to give
		assertEquals(2, Circle.intersectUnitDisk(C, C).re(), 0);
	}

	@Test
	public void anglesBetweenLinesAndCircles() {
		Circle C = new Circle(new Complex(1, 0), 1);
		Circle L = line(0, 1, -1); // y=1/2, at distance 1/2 from the centre of C
		// The cosine of the angle is the distance over the radius, 1/2 over 1, so the angle is
		// pi/3.
		assertEquals(Math.PI / 3, L.angleWith(C), 1e-12);
		assertEquals(Math.PI / 3, C.angleWith(L), 1e-12);
		// x=1/4 against x+y=1/2 gives pi/4.
		assertEquals(Math.PI / 4, line(2, 0, 1).angleWith(line(1, -1, 1)), 1e-12);
		// disjoint circles do not meet
		assertEquals(1000, C.angleWith(new Circle(new Complex(5, 0), 1)), 0);
	}

	@Test
	public void degenerateCirclesAndLinesThroughTheOrigin() {
		// All four coefficients are 1, and the copy must keep degree 0.
		Circle D = new Circle(Complex.one(), Complex.one(), Complex.one(), Complex.one());
		assertEquals(0, D.myCopy().getDegree());
		Circle L = line(1, 0, 0); // x=0
		assertTrue(L.isOnCircle(new Complex(0, 0.3)));
		assertFalse(L.isOnCircle(new Complex(0.3, 0)));
	}
}
