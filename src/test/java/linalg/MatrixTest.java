package linalg;

import static org.junit.Assert.*;

import org.junit.Test;

public class MatrixTest {

	// A[0][0]=0 forces a row swap; det = -1*(2(1+i)-1) = -1-2i by expanding along the first column
	static Matrix swapMatrix() {
		Complex[][] c = {
				{new Complex(0,0), new Complex(2,0), new Complex(1,0)},
				{new Complex(1,0), new Complex(0,1), new Complex(0,0)},
				{new Complex(0,0), new Complex(1,0), new Complex(1,1)}};
		return new Matrix(c);
	}

	@Test
	public void detInverseAndLinSolveWithRowSwap() {
		Matrix A = swapMatrix();
		Complex d = A.det();
		assertEquals(-1, d.re(), 1e-12);
		assertEquals(-2, d.im(), 1e-12);
		assertTrue(A.times(A.inverse()).isEqual(Matrix.getId(3), 1e-12));
		// A.(1,i,2) = (2+2i, 0, 2+3i)
		Vector b = new Vector(new Complex[] {new Complex(2,2), new Complex(0,0), new Complex(2,3)});
		Vector x = A.linSolve(b);
		double[][] expected = {{1,0},{0,1},{2,0}};
		for (int i=0; i<3; i++) {
			assertEquals(expected[i][0], x.getComp(i).re(), 1e-12);
			assertEquals(expected[i][1], x.getComp(i).im(), 1e-12);
		}
		assertEquals(2, b.getComp(0).re(), 0); // b is left as it was
		assertTrue(A.isEqual(swapMatrix())); // and so is A
	}

	@Test(expected = ArithmeticException.class)
	public void zeroRowIsSingular() {
		Matrix A = swapMatrix();
		A.setComp(1, 0, new Complex(0,0));
		A.setComp(1, 1, new Complex(0,0));
		A.luDecomp();
	}
}
