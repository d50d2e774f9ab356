package linalg;

public class LUdec {

	Matrix A; //Crout factors: L below the diagonal (unit diagonal implied), U on and above it
	int[] index; //index[j] is the row swapped with row j
	double dswap; //+1 or -1 depending on the parity of the number of swaps

	public LUdec(Matrix A, int[] index, double dswap) {
		this.A = A;
		this.index = index;
		this.dswap = dswap;
	}

	public Matrix getMatrix() {
		return this.A;
	}

	public double getDswap() {
		return this.dswap;
	}

	public Vector luSub(Vector b) {
		//forward and back substitution, solves A.x=b with the row swaps of the decomposition
		int N = A.getM();
		Complex[] x = new Complex[N];
		for (int i=0; i<N; i++) x[i]=b.getComp(i);
		for (int i=0; i<N; i++) {
			// Swaps are applied one at a time as i advances: x[index[i]] is read before slot i's
			// value moves there. Entries below i are already solved.
			Complex sum = x[index[i]];
			x[index[i]] = x[i];
			for (int j=0; j<i; j++)
				sum = sum.minus(A.getComp(i, j).times(x[j]));
			x[i] = sum;
		}
		for (int i=N-1; i>=0; i--) {
			Complex sum = x[i];
			for (int j=i+1; j<N; j++)
				sum = sum.minus(A.getComp(i, j).times(x[j]));
			// Only U's diagonal divides, because L's diagonal is an implied 1.
			x[i] = sum.divide(A.getComp(i, i));
		}
		return new Vector(x);
	}

}
