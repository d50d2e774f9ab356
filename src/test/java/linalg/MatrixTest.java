/*
 * Tests Matrix determinant, inverse and solving on a matrix that needs a row swap, and checks that
 * a zero row makes the LU decomposition throw. It also covers the cube root of zero, a product of
 * non-square matrices, and PVector parameters that must survive a round trip through their text.
 * WMatrix words built from an array or a list of generators must give matrices of the generators'
 * size.
 */
package linalg;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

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
		// The inverse is checked only through A times A^-1 being the 3x3 identity within 1e-12.
		assertTrue(A.times(A.inverse()).isEqual(Matrix.getId(3), 1e-12));
		// A.(1,i,2) = (2+2i, 0, 2+3i)
		Vector b = new Vector(new Complex[] {new Complex(2,2), new Complex(0,0), new Complex(2,3)});
		Vector x = A.linSolve(b);
		// These are the real and imaginary parts of x = (1, i, 2), the vector that b was built
		// from.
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
		// Row 1 was (1, i, 0), so zeroing its first two entries leaves a zero row with no pivot,
		// and luDecomp must throw ArithmeticException.
		A.setComp(1, 0, new Complex(0,0));
		A.setComp(1, 1, new Complex(0,0));
		A.luDecomp();
	}

	@Test
	public void cubeRootOfZeroIsZero() {
		// Both parts are compared with zero tolerance, so the result must be exactly 0.
		Complex z = new Complex(0,0).cubeRoot();
		assertEquals(0, z.re(), 0);
		assertEquals(0, z.im(), 0);
	}

	@Test
	public void productOfNonSquareMatrices() {
		// (1 2 3) times the columns (1,1,1) and (1,0,0) is (6 1)
		Matrix row = new Matrix(new Complex[][] {{new Complex(1,0), new Complex(2,0), new Complex(3,0)}});
		Complex one = new Complex(1,0), zero = new Complex(0,0);
		Matrix cols = new Matrix(new Complex[][] {{one, one}, {one, zero}, {one, zero}});
		// A 1x3 matrix times a 3x2 matrix must give a 1x2 matrix.
		Matrix P = row.times(cols);
		assertEquals(1, P.getM());
		assertEquals(2, P.getN());
		assertEquals(6, P.getComp(0,0).re(), 0);
		assertEquals(1, P.getComp(0,1).re(), 0);
	}

	@Test
	public void parameterVectorsReadBackTheirText() {
		int[] p = {1,-12,3,10,0,0,0,0,0,0,0,25};
		PVector V = new PVector(p);
		// The values include a negative (-12) and a two-digit value (25), and both must read back
		// unchanged from getStringParams.
		assertArrayEquals(p, new PVector(V.getStringParams()).getParams());
	}

	@Test
	public void wordMatricesFromTextKeepTheirSize() {
		// generators of size 2; the empty word is the identity
		Matrix B = new Matrix(new Complex[][] {{new Complex(0,0), new Complex(1,0)}, {new Complex(1,0), new Complex(2,0)}});
		Matrix[] gens = {B};
		ArrayList<Matrix> genList = new ArrayList<Matrix>(Arrays.asList(gens));
		// Word "1,1" must equal B.B and "-1" must equal B's inverse; the empty word must give the
		// 2x2 identity for both the array and the list constructors.
		assertTrue(new WMatrix(gens, "1,1").myCopy().isEqual(B.times(B), 1e-12));
		assertTrue(new WMatrix(genList, "-1").myCopy().isEqual(B.inverse(), 1e-12));
		assertTrue(new WMatrix(gens, "").myCopy().isEqual(Matrix.getId(2), 1e-12));
		assertTrue(new WMatrix(genList, "").myCopy().isEqual(Matrix.getId(2), 1e-12));
	}
}
