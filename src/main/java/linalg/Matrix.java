/*
 * Dense complex matrix stored as rows of Complex entries, with arithmetic, determinants, LU-based
 * solving and inversion, and many operations that treat the receiver H as a Hermitian form through
 * Inn(v,w). Matrix products are built column by column through times(Vector) and the Vector[]
 * constructor. Determinant, inverse and linSolve all go through luDecomp and the LUdec it returns.
 * Box products, ball coordinates and coequidistance assume 3-component vectors. Most results are
 * new objects, but row, col, getComps and the Complex[][] constructor share entries or arrays with
 * other objects.
 */
package linalg;

import java.util.ArrayList;

public class Matrix {

	/**
	 * Row count m and column count n; every loop here uses them as the bounds for comp.
	 */
	int m;
	int n;
	
	/**
	 * Entries indexed as comp[row][column].
	 */
	Complex[][] comp;

	public Matrix() { //Default constructor gives 3x3 matrix
		
		this.m= 3;
		this.n= 3;
		this.comp = new Complex[3][3];
		for(int i=0;i<m;i++) {
			for(int j=0;j<n;j++) {
				this.comp[i][j] = new Complex();}
		}
}
	

	
	public Matrix(int m, int n) {
		
		this.m= m;
		this.n= n;
		this.comp = new Complex[m][n];
		for(int i=0;i<m;i++) {
			for (int j=0;j<n;j++) {
				this.comp[i][j] = new Complex(0,0);}
		}		
	}
	
	/**
	 * Each vector becomes one column, so the result has list[0].length rows and list.length
	 * columns, and entries are copied with myCopy; an empty array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Matrix(Vector[] list) {
		this.m = list[0].length;
		this.n = list.length;
		this.comp = new Complex[m][n];
		for(int i=0;i<m;i++) {
			for(int j=0;j<n;j++) {
				this.comp[i][j]= list[j].comp[i].myCopy();
			}
		}
}

	/**
	 * Takes the given array itself, not a copy, so later changes to either are seen by both; row
	 * count is list.length and column count is the length of row 0.
	 */
	public Matrix(Complex[][] list) {
		this.n = list[0].length;
		this.m = list.length;
		this.comp = list;
		
	}
	
	/**
	 * Also works on non-square matrices: ones go where i equals j, zeros elsewhere.
	 */
	public void setToId() {
		for(int i=0;i<m;i++) {
			for(int j=0;j<n;j++) {
				if(i==j) {this.comp[i][j]= new Complex(1,0);}
				else {this.comp[i][j]= new Complex(0,0);}
			}
		}
	}
	
	public static Matrix getRandomMatrix(int m1, int n1) {
		Matrix M = new Matrix(m1,n1);
		for(int i=0;i<m1;i++) {
			for(int j=0;j<n1;j++) {
				M.setComp(i, j, Complex.rand());
			}
		}
		return M;
	}
	
	/**
	 * Produces diag(-1, 1, ..., 1) in place; getStdForm builds the same pattern as a new k by k
	 * matrix.
	 */
	public void setToStdForm() {
		for(int i=0;i<m;i++) {
			for(int j=0;j<n;j++) {
				if(i==j) {
					if(i==0) {
						this.comp[i][j]= new Complex(-1,0);
					} else
					this.comp[i][j]= new Complex(1,0);
				}
				else {this.comp[i][j]= new Complex(0,0);}
			}
		}
	}
	
	public static Matrix getId(int k) {
		
		Matrix M = new Matrix(k,k);
		for(int i=0;i<k;i++) {
			for(int j=0;j<k;j++) {
				if(i==j) {M.comp[i][j]= new Complex(1,0);}
				else {M.comp[i][j]= new Complex(0,0);}
			}
		}
		return M;
	}
	
	public static Matrix getStdForm(int k) {
		
		Matrix M = new Matrix(k,k);
		for(int i=0;i<k;i++) {
			for(int j=0;j<k;j++) {
				if(i==j) {
					if(i==0) {
						M.comp[i][j]= new Complex(-1,0);
					} else
					M.comp[i][j]= new Complex(1,0);
				}
				else {M.comp[i][j]= new Complex(0,0);}
			}
		}
		return M;
	}

	
	/**
	 * Stores a copy of z, so the caller's Complex is never shared with the matrix.
	 */
	public void setComp(int i, int j, Complex z) {
		this.comp[i][j]=z.myCopy();
		}
	
	/**
	 * Sizes come from this, so M2 must have at least as many rows and columns or an index
	 * exception follows.
	 */
	public Matrix plus(Matrix M2) {
		
		Matrix M1 = this;
		int m=M1.m; int n=M1.n;
		Matrix A= new Matrix(m,n);
		for(int i=0;i<m;i++) {
			for(int j=0;j<n;j++) {
				A.comp[i][j]=M1.comp[i][j].plus(M2.comp[i][j]);
			}
		}
	return A;
	}
	
	public Matrix minus(Matrix M2) {
		
		Matrix M1 = this;
		int m=M1.m; int n=M1.n;
		Matrix A= new Matrix(m,n);
		for(int i=0;i<m;i++) {
			for(int j=0;j<n;j++) {
				A.comp[i][j]=M1.comp[i][j].minus(M2.comp[i][j]);
			}
		}
	return A;
	}
	
	/**
	 * Entry i of the result is row(i).dot(V), with one entry per row of this.
	 */
	public Vector times(Vector V) {
		Matrix M = this;
		int m = this.m;
		Vector W = new Vector(m);
		for(int i=0;i<m;i++) {
			W.setComp(i, M.row(i).dot(V));}
		return W;
	}
	
	/**
	 * Column i of the product is this times column i of M2; the Vector[] constructor then
	 * assembles those columns into an m by M2.n matrix.
	 */
	public Matrix times(Matrix M2) {
		Matrix M1 = this;
		Vector[] Vlist = new Vector[M2.n];
		for(int i=0;i<M2.n;i++) {
			Vlist[i]=M1.times(M2.col(i));
		}
		Matrix P = new Matrix(Vlist);
		return P;
	}
	
	
	/**
	 * k of 0 gives the identity of size m, and k of 2 multiplies once. For k of 1 or any negative
	 * k the loop never runs, so the receiver object itself is returned, not a copy.
	 */
	public Matrix power(int k) {
		Matrix M = this;
		Matrix N= M;
		if(k==0) return getId(m);
		for(int i=1;i<k;i++) {
			N= N.times(M);
		}
		return N;
	}
	
	public Matrix scale(Complex z) {
		Matrix A = new Matrix(m,n);
		for(int i=0;i<m;i++) {
			for(int j=0;j<n;j++) {
				A.setComp(i, j, z.times(this.comp[i][j]));
			}
		}
		return A;
	}
	
	/**
	 * Tests whether B equals z times this for one complex z, with eps compared against squared
	 * moduli. Entries are scanned row by row; until this has an entry above eps, B must be small
	 * at the same places. At the first such entry z is taken as B over this, and later entries
	 * must satisfy B minus z times this being small. Example: this = [[0,2],[1,0]] and B =
	 * [[0,6],[3,0]] gives z = 3, and every check passes.
	 */
	public boolean isMultipleOf(Matrix B, double eps) {
		
		if(B.getM()!=m || B.getN()!=n) {return false;}
		else {
		
		boolean test0 = false; //test0: "not all matrix entries vanish"
		boolean test1 = true;
		Complex z = new Complex();
		Complex w = new Complex();
		
		for(int i=0;i<m;i++) {
			for(int j=0;j<n;j++) {
					
					if(!test0) {
						test0 = (this.comp[i][j].normsq()>eps);
						if(test0)  {z= B.getComp(i, j).divide(this.comp[i][j]).myCopy();
						} else {test1=(B.getComp(i,j).normsq()<eps);}
						if(!test1) {return false;}
						
				} else {
						// A failed check is only detected on the next entry or at the final
						// return, so the loop may run one step further before stopping.
						if(!test1) {return test1;}
						else {w=B.getComp(i, j).minus(z.times(this.comp[i][j]));
						test1 = (w.normsq()<eps);
						}
					}
			}
			}
		
			return test1;
		}
	}
	
	/**
	 * Each WMatrix is assigned to a Matrix variable, so WMatrix is a subtype of Matrix; the scan
	 * stops at the first element that is a multiple.
	 */
	public boolean isMultipleOf(ArrayList<WMatrix> Mlist, double eps) {
		
		boolean test = false;
		Matrix M;
		int k=0;
		
			while((k<Mlist.size()) & (!test)) {
				M= Mlist.get(k);
				test = isMultipleOf(M, eps);
				k++;
			}
		return test;
	}
	
	public boolean isInListUpToMultiples(ArrayList<Matrix> Mlist, double eps) {
		
		boolean test = false;
		Matrix M;
		int k=0;
		
			while((k<Mlist.size()) & (!test)) {
				M= Mlist.get(k);
				test = isMultipleOf(M, eps);
				k++;
			}
		return test;
	}
	/**
	 * k has already been incremented past the match, hence k-1; -1 means no element is a multiple,
	 * including for an empty list.
	 */
	public int findMultipleInList(ArrayList<Matrix> Mlist, double eps) {
		
		boolean test = false;
		Matrix M;
		int k=0;
		
			while((k<Mlist.size()) & (!test)) {
				M= Mlist.get(k);
				test = isMultipleOf(M, eps);
				k++;
			}
		
			if(test) { return k-1;
			} else {return -1;}
	}
	
	/**
	 * Largest entry modulus; 0 for a matrix with no entries.
	 */
	public double getMaxComp() {
		double max=0; double r =0;
		Matrix M = this;
		int m=M.m;
		for(int i=0;i<m;i++) {
			for(int j=0;j<M.n;j++) {
				r=M.comp[i][j].norm();
				if(r>max) {max=r;}
			}
		}
		return max;
	}
	
	/**
	 * The returned vector holds the matrix's own Complex objects, not copies; col does the same
	 * for a column.
	 */
	public Vector row(int k) {
		Matrix M = this;
		Vector v = new Vector(M.n);
		for(int j=0;j<n;j++) {
			v.comp[j]=M.comp[k][j];
		}
		return v;
	}
	
	public Vector col(int k) {
		Matrix M = this;
		Vector v = new Vector(M.m);
		for(int i=0;i<m;i++) {
			v.comp[i]=M.comp[i][k];
		}
		return v;
	}
	
	public void print() {
		Matrix M = this;
		int m=M.m;
		for(int i=0;i<m;i++) {
			M.row(i).print();
		}
	}
	
	public int getM() {
		return this.m;
	}
	
	public int getN() {
		return this.n;
	}
	
	/**
	 * New outer arrays, but the Complex entries are the same objects as in this.
	 */
	public Complex[][] getComps() {
		Complex[][] comps = new Complex[m][n];
		for(int i=0;i<m;i++) {
			for(int j=0;j<n;j++) {
				comps[i][j]=this.comp[i][j];
			}
		}
		return comps;
	}
	
	public Complex getComp(int i, int j) {
		return this.comp[i][j];
	}
	
	/**
	 * Sums v_i times conj(w_j) times H[i][j] over all i, j up to the row count, so it is linear in
	 * v and conjugate-linear in w, and H must be square.
	 */
	public Complex Inn(Vector v, Vector w) {
		
		int n = this.getM(); Matrix H = this; Complex zsum= new Complex(0,0); Complex z= new Complex();
		for(int i=0;i<n;i++) {
			for(int j=0;j<n;j++) {
				z= v.comp[i];
				z= z.times(w.comp[j].conj());
				z= z.times(H.comp[i][j]);
				zsum= zsum.plus(z);
			}
		}
		return zsum;
	}
	
	
public boolean isEqual(Matrix M) {return this.isEqual(M, 0.0000000001);}	

/**
 * Walks the difference matrix in column-major order: k of m+1 maps to row 1, column 1. Mismatched
 * sizes return false without any subtraction.
 */
public boolean isEqual(Matrix M, double eps) {
		
		int m = this.m; int n = this.n;
		boolean test = (m == M.m && n==M.n);
		if(test) {

			Matrix N = this.minus(M);
			int k=0; double r;
			while((test) && (k<m*n)) {
				r = N.getComp(k%m,k/m).normsq();
				test = (r<eps);
				k++;
			}
		}
		return test;
	}

/**
 * Returns V minus (2<V,W>/<W,W>) W under Inn; <W,W> of zero gives a division by zero in Complex.
 */
public Vector refl(Vector V, Vector W) {
	Vector VZ = new Vector(V.length);
	Complex z1= this.Inn(V, W).scale(2);
	Complex z2= this.Inn(W, W);
	Complex z= z1.divide(z2);
	VZ = V.minus(W.scale(z));
	return VZ;
}

public Vector refl(Vector V, Vector W, int N) {
	//Complex reflection of order N with polar vector W
	Vector VZ = new Vector(V.length);
	// z = e^(2πi/N) - 1; for N of 2 this is -2, so the result matches the two-argument refl.
	Complex z= new Complex(Math.cos(2*Math.PI/N)-1,Math.sin(2*Math.PI/N));
	Complex z1= this.Inn(V, W).times(z);
	Complex z2= this.Inn(W, W);
	Complex z3= z1.divide(z2);
	VZ = V.plus(W.scale(z3));
	return VZ;
}

/**
 * Column i is refl applied to standardBasisVector(i), so the matrix maps each basis vector to its
 * image; m is used for the vector size.
 */
public Matrix reflMatrix(Vector V) {
	Vector[] list = new Vector[m];
	Vector Vi = new Vector(m);
	for(int i=0;i<m;i++) {
		Vi = Vi.standardBasisVector(i);
		list[i]= this.refl(Vi, V);}
	Matrix M = new Matrix(list);
	return M;
}

public Matrix reflMatrix(Vector V, int N) {
	Vector[] list = new Vector[m];
	Vector Vi = new Vector(m);
	for(int i=0;i<m;i++) {
		Vi = Vi.standardBasisVector(i);
		list[i]= this.refl(Vi, V, N);}
	Matrix M = new Matrix(list);
	return M;
}

/**
 * Each new vector has its Inn projections onto all earlier outputs subtracted; results are not
 * normalized, and the first output is the same object as Vlist[0].
 */
public Vector[] gramSchmidt(Vector[] Vlist) {
Matrix H = this;
int n = Vlist.length; //n<=m
Vector[] Vlist2 = new Vector[n];
Vlist2[0]= Vlist[0];
Vector V; Vector W; Complex[] z;
for(int i=1;i<n;i++) { 
	V= Vlist[i];
	z = new Complex[i];
	for(int j=0;j<i;j++) {
		W= Vlist2[j];
		z[j] = H.Inn(V,W).divide(H.Inn(W, W));
		V = V.minus(W.scale(z[j]));
	}
	Vlist2[i]= V;
}
return Vlist2;
}

public Vector midPoint(Vector V, Vector W) {
	//this, i.e., H, is nxn Hermitian; V,W are in H^n
	Matrix H= this;
	// Each step divides by the square root of the modulus of a self-product, so a null vector
	// under H gives infinite or NaN entries.
	Vector V2 = V.scale(new Complex(1/Math.sqrt(H.Inn(V, V).norm()),0));
	// Scaling W by -<V,W> before normalizing sets the phase of W2 relative to V.
	Vector W2 = W.scale(H.Inn(V, W).opp());
	W2 = W2.scale(new Complex(1/Math.sqrt(H.Inn(W2, W2).norm()),0));
	Vector MP = V2.plus(W2); 
	MP = MP.scale(new Complex(1/Math.sqrt(H.Inn(MP, MP).norm()),0));
	return MP;}

public double coshDistance(Vector V, Vector W) {
	Matrix H= this;
	// |<V,W>| divided by the square root of the real part of <V,V><W,W>.
	double r = H.Inn(V, W).norm()/Math.sqrt(H.Inn(V, V).times(H.Inn(W, W)).re());
	return r;
}

public Vector makeUnit(Vector V) {//this, i.e., H, is nxn Hermitian; V is in H^n
	Matrix H= this;
	// Uses the absolute real part, so vectors with negative <V,V> are scaled to <W,W> of -1.
	double r= Math.sqrt(Math.abs(H.Inn(V, V).re()));
	Vector W= V.scale(new Complex(1/r,0));
	return W;
}




//******** LU decomposition and solution of linear system of equations ********


public LUdec luDecomp() {
	//Crout decomposition with implicit partial pivoting

	int N = this.getM();
	int imax=0;
	double dum=0, temp=0, big=0;
	
	// vv[i] holds 1 over the largest entry modulus of row i, so pivots are compared after row
	// scaling without rescaling the matrix.
	double vv[] = new double[N];
	Complex sum= new Complex(); Complex dumm =new Complex();
	int[] index = new int[this.n];
	Complex[][] LUcomp = new Complex[N][N];
	
	// Work happens on the copy from getComps; rows are swapped and entries replaced in that copy,
	// so this keeps its own row order.
	LUcomp= this.getComps();
  
	// Flips sign on every row swap and ends up as the permutation sign used by det.
	double dswap = 1;
  
	for (int i=0; i<N; i++) {
		big = 0.0;
		for (int j=0; j<N; j++)
			if ((temp=LUcomp[i][j].norm()) > big) big=temp;
		// Only an all-zero row is caught here; other singular matrices pass this check.
		if (big == 0.0) throw new ArithmeticException("Singular matrix");
		vv[i]=1.0/big;
		}
	for (int j=0; j<N; j++) {
		for (int i=0; i<j; i++) {
			sum=LUcomp[i][j];
			for (int k=0; k<i; k++) 
				sum= (sum.minus(LUcomp[i][k].times(LUcomp[k][j])));
			LUcomp[i][j]=sum;
			}
      						  
		big=0.0;
		for (int i=j; i<N; i++) {
			sum=LUcomp[i][j];
			for (int k=0; k<j; k++)
				sum= (sum.minus(LUcomp[i][k].times(LUcomp[k][j])));
			LUcomp[i][j]=sum;
			// The >= makes imax be set to at least j in every column, even when all candidate
			// entries are zero.
			if ((dum=vv[i]*sum.norm()) >= big) {
				big=dum;
				imax=i;
				}
			}
		if (j!=imax) {
			for (int k=0; k<N;k++) {
				dumm=LUcomp[imax][k];LUcomp[imax][k]=LUcomp[j][k];LUcomp[j][k]=dumm;
				}
			dswap= -dswap; 
			vv[imax]=vv[j];
			}
        
		// index[j] records which row was swapped into position j, so luSub can apply the same
		// permutation to a right-hand side.
		index[j]=imax;
	
		// Below-diagonal entries become the L multipliers; L's unit diagonal is implied and not
		// stored.
		if (j != N-1) {
			dumm = (new Complex(1,0)).divide(LUcomp[j][j]);
			for (int i=j+1; i<N; i++) 
				LUcomp[i][j]= LUcomp[i][j].times(dumm);
			}
		
	}
	
	// Upper triangle including the diagonal is U, strictly lower triangle is L.
	Matrix A = new Matrix(LUcomp);
		
	return new LUdec(A,index,dswap);
}

/**
 * Each call redoes the decomposition; for several right-hand sides, call luDecomp once and then
 * luSub.
 */
public Vector linSolve(Vector b) {
	LUdec LUd= this.luDecomp();
	return LUd.luSub(b);
}

//****** calculate determinant ******


public Complex det() {
	//use Complex version of LU decomp
	
	int n=this.getN();  if (n!=this.getM()) throw new IllegalArgumentException("Matrix is not square");
    
	LUdec A = this.luDecomp();
	
	// Determinant is the swap sign times the product of U's diagonal, for example -1 · 2 · 3 = -6
	// after one swap.
	Complex d =new Complex(A.getDswap(),0);
	for (int j=0; j<n; j++) 
		d= d.times(A.getMatrix().getComp(j, j));
	return d;
	}

public Complex det22() {
	return (this.comp[0][0].times(this.comp[1][1])).minus(this.comp[0][1].times(this.comp[1][0]));
   }

/**
 * Rule of Sarrus on a 3 by 3 matrix: three diagonal products minus three anti-diagonal products.
 */
public Complex det33() {
	Complex z1= this.comp[0][0].times(this.comp[1][1].times(this.comp[2][2]));
	Complex z2= this.comp[0][1].times(this.comp[1][2].times(this.comp[2][0]));
	Complex z3= this.comp[1][0].times(this.comp[2][1].times(this.comp[0][2]));
	Complex w1= this.comp[2][0].times(this.comp[1][1].times(this.comp[0][2]));
	Complex w2= this.comp[0][0].times(this.comp[2][1].times(this.comp[1][2]));
	Complex w3= this.comp[1][0].times(this.comp[0][1].times(this.comp[2][2]));
	return (z1.plus(z2.plus(z3)).minus(w1.plus(w2.plus(w3))));
   			
}

public Matrix transpose() {
	Matrix MT= new Matrix(this.getN(),this.getM());
	for(int i=0;i<this.getN();i++) {
		for(int j=0;j<this.getM();j++) {
			MT.setComp(i, j, this.comp[j][i]);
		}
	}
	return MT;
}

public Matrix conj() {
	Matrix MC= new Matrix(this.getM(),this.getN()); 
	for(int i=0;i<this.getM();i++) {
		for(int j=0;j<this.getN();j++) {
			MC.setComp(i, j, this.comp[i][j].conj());
		}
	}
	return MC;
}

/**
 * Conjugate transpose.
 */
public Matrix star() {
	return this.conj().transpose();
}

public Complex trace() {
	Complex t= new Complex(0,0);
	for(int i=0;i<this.getM();i++) {
		t=t.plus(this.comp[i][i]);
	}
	return t;
}

public Complex traceSU21() { //Trace after dividing by a cube root of the determinant.
	
	// For a 3 by 3 matrix, dividing by a cube root d^(1/3) makes the determinant 1.
	Complex d = this.det();
	Matrix M = this.scale(d.cubeRoot().inverse());
	return M.trace();
}

public double discrTrace() {
	return this.trace().discr();
}

public double discrTraceSU21() {
	return this.traceSU21().discr(); 
}
	
public Matrix inverse() {
	int i, j;
	int n = this.getM(); if (n!=this.getN()) throw new IllegalArgumentException("Matrix is not square");
	Vector col = new Vector(n);
	Vector xvec = new Vector(n);
	Matrix invMat = new Matrix(n,n);
	Complex[][] inv = invMat.getComps();
	
	LUdec A = this.luDecomp();
	
	for (j=0; j<n; j++) {
		// col is reused for each column j, so it is cleared before the single 1 is set at position
		// j.
		for (i=0; i<n; i++) col.setComp(i, new Complex(0,0));
		col.setComp(j, new Complex(1,0));
		xvec = A.luSub(col);
		for (i=0; i<n; i++) inv[i][j]=xvec.getComp(i); 
	}
	return new Matrix(inv);
}

public Vector reflectAcrossSpine(Vector Z, Vector P0, Vector P1) {
	Complex z1;
	z1 =Inn(P0,P0);
	double nm0 = z1.re(); // <P0,P0> = nm, real
	
	Vector Q0 = P0.myCopy();
	// Q1 is P1 scaled by -<P0,P1>.
	Vector Q1 = P1.scale(Inn(P0,P1).opp());
	//Solve the 2x2 system for the coefficients of Z in the span of Q0, Q1
	Matrix A = new Matrix(2,2);
	Vector b = new Vector(2);
	A.setComp(0,0,Inn(Q0,Q0));
	A.setComp(0,1,Inn(Q1,Q0));
	A.setComp(1,0,Inn(Q0,Q1));
	A.setComp(1,1,Inn(Q1,Q1));
	b.setComp(0,Inn(Z,Q0));
	b.setComp(1,Inn(Z,Q1));
	Vector u = A.inverse().times(b);
	
	// The first solved coefficient, conjugated, multiplies Q1 and the second multiplies Q0.
	return Q1.scale(u.getComp(0).conj()).plus(Q0.scale(u.getComp(1).conj())); 
}

public Vector orthProj(Vector X, Vector C) {
	Matrix H = this;
	// Since Inn is linear in its first argument, the result satisfies Inn(Y, C) = 0.
	Vector Y = X.minus(C.scale((H.Inn(X, C).divide(H.Inn(C, C)))));
	return Y;
}

public double cartan(Vector V1,Vector V2,Vector V3) {
	Matrix H = this;
	// Argument of -<V1,V2><V2,V3><V3,V1>.
	return H.Inn(V1,V2).times(H.Inn(V2,V3)).times(H.Inn(V3,V1)).opp().arg();
}

public Vector getRandPt(Vector V1,Vector V2) {//returns random point on P_1(\C) of V_2 spanned by V1, V2
	Vector W1 = V1.scale(this.Inn(V1, V2).opp().inverse());
	// Math.random() lies in [0, 1), so the added multiple of V2 is a real number in that range.
	return W1.plus(V2.scale(Math.random()));
}

public Vector boxProduct(Vector V, Vector W, double epsilon) {//Hermitian box product on C^(2,1).
	Matrix H = this;
	// The cross product is taken of H times the conjugated inputs, so V and W must have 3
	// components.
	Vector V1 = H.times(V.conj());
	Vector W1 = H.times(W.conj());
	Complex[] list = new Complex[3];
	list[0]=((V1.getComp(1)).times(W1.getComp(2))).minus((V1.getComp(2)).times(W1.getComp(1)));
	list[1]=((V1.getComp(2)).times(W1.getComp(0))).minus((V1.getComp(0)).times(W1.getComp(2)));
	list[2]=((V1.getComp(0)).times(W1.getComp(1))).minus((V1.getComp(1)).times(W1.getComp(0)));
	Vector BP = new Vector(list);
	Complex nm= H.Inn(BP, BP);
	// Self-products with absolute real part above epsilon are normalized to ±1. Otherwise the
	// result is scaled by 1 over det(H) squared.
	if(Math.abs(nm.re())>epsilon) {BP = BP.scale(new Complex(1/Math.sqrt(Math.abs(nm.re())),0));}
	else {BP = BP.scale(H.det().times(H.det()).inverse());} //If spines are parallel, then return ideal point.
	return BP;
}

/**
 * Same computation as boxProduct, but it also prints the real part of <bp,bp> to standard output.
 */
public Vector boxProductVerbose(Vector V, Vector W, double epsilon) {//Hermitian box product on C^(2,1).
	Matrix H = this;
	Vector V1 = H.times(V.conj());
	Vector W1 = H.times(W.conj());
	Complex[] list = new Complex[3];
	list[0]=((V1.getComp(1)).times(W1.getComp(2))).minus((V1.getComp(2)).times(W1.getComp(1)));
	list[1]=((V1.getComp(2)).times(W1.getComp(0))).minus((V1.getComp(0)).times(W1.getComp(2)));
	list[2]=((V1.getComp(0)).times(W1.getComp(1))).minus((V1.getComp(1)).times(W1.getComp(0)));
	Vector BP = new Vector(list);
	Complex nm= H.Inn(BP, BP);
	System.out.println("<bp,bp>="+nm.re());
	if(Math.abs(nm.re())>epsilon) {BP = BP.scale(new Complex(1/Math.sqrt(Math.abs(nm.re())),0));}
	else {BP = BP.scale(H.det().times(H.det()).inverse());} //If spines are parallel, then return ideal point.
	return BP;
}



public Vector boxProduct(Vector V, Vector W) {return boxProduct(V, W, 1E-10);}

public Vector boxProductBilinear(Vector V, Vector W) {
	//computes the Bilinear box product on C^(2,1), with no attempt to normalize
	Matrix H = this;
	// Same cross product as boxProduct; the result is returned without scaling.
	Vector V1 = H.times(V.conj());
	Vector W1 = H.times(W.conj());
	Complex[] list = new Complex[3];
	list[0]=((V1.getComp(1)).times(W1.getComp(2))).minus((V1.getComp(2)).times(W1.getComp(1)));
	list[1]=((V1.getComp(2)).times(W1.getComp(0))).minus((V1.getComp(0)).times(W1.getComp(2)));
	list[2]=((V1.getComp(0)).times(W1.getComp(1))).minus((V1.getComp(1)).times(W1.getComp(0)));
	Vector BP = new Vector(list);
	return BP;
}

public boolean areCoequidistant(Vector p0, Vector p1, Vector p2, Vector p3, double eps) {//Tests if the two points p0,p1,
//and the two points p2,p3, are coequidistant within the epsilon nbhd of the classical definition of coequidistance.
//assumes p0,p1,p2,p3 are spans of the BP of given lifts of the endpts of the two spines in C^(2,1).
    Vector q0 = boxProduct(p0,p1);
	Vector q1 = boxProduct(p2,p3);
	// A is the 2 by 2 Gram matrix of the two box products under Inn.
	Matrix A =new Matrix(2,2);
	boolean out=false;
	A.setComp(0,0,Inn(q0, q0));
	A.setComp(0,1,Inn(q0, q1));
	A.setComp(1,0,Inn(q1, q0));
	A.setComp(1,1,Inn(q1, q1));
	// Requires the real part of det(A) to be strictly below -eps, so values within eps of zero
	// count as false.
	if(A.det().re()< -eps) {out=true;}   
	return out;
}

public boolean areCoequidistant(Vector p0, Vector p1, Vector p2, Vector p3) {
	return areCoequidistant(p0,p1,p2,p3,1E-10);
}

/**
 * Off-diagonal entries and each diagonal entry's difference from comp[0][0] are compared by
 * squared modulus against eps; non-square matrices are false.
 */
public boolean isScalar(double eps) {
	if(m!=n) {return false;}
	for(int i=0;i<m;i++) {
		for(int j=i+1;j<n;j++) {
			if(this.comp[i][j].normsq()>eps || this.comp[j][i].normsq()>eps) {return false;}
		}
	}
	Complex ztest= this.comp[0][0];
	for(int i=1;i<m;i++) {
		if(this.comp[i][i].minus(ztest).normsq()>eps) {return false;}
	}
	return true;
}

public Complex tripleHerm(Vector V1, Vector V2, Vector V3) {
	return Inn(V1,V2).times(Inn(V2,V3).times(Inn(V3,V1)));
}

public boolean isReal(Vector V1, Vector V2, Vector V3, double eps) {//Tests if Inn<V1,V2>Inn<V2,V3>Inn<V3,V1> is real up to eps, using tripleHerm.
	// Compares the plain absolute imaginary part with eps, not a squared modulus as the other
	// tests do.
	if(Math.abs(this.tripleHerm(V1, V2, V3).im())<eps) {return true;} else {return false;}
}

/**
 * Only checks the off-diagonal entries; diagonal values are unrestricted.
 */
public boolean isDiagonal(double eps) {
	if(m!=n) {return false;}
	for(int i=0;i<m;i++) {
		for(int j=i+1;j<n;j++) {
			if(this.comp[i][j].normsq()>eps || this.comp[j][i].normsq()>eps) {return false;}
		}
	}
	return true;
}

/**
 * Box product of the two box products.
 */
public Vector intersectComplexSpines(Vector p0, Vector p1, Vector p2, Vector p3) {
	Vector q0 = boxProduct(p0,p1);
	Vector q1 = boxProduct(p2,p3);
	return boxProduct(q0, q1);
}

/**
 * Entries are copied, so the result shares no Complex objects with this.
 */
public Matrix myCopy() {
	Matrix A = new Matrix(m,n);
	for(int i=0;i<m;i++) {
		for(int j=0;j<n;j++) {
			A.setComp(i, j, this.comp[i][j].myCopy());
		}
	}
	return A;
}

public Vector getBallCoordinates(Vector V) {
	Vector z = new Vector(2);
	// Computes the inverse through LU on every call, then divides coordinates 1 and 2 by
	// coordinate 0.
	Vector V1 = this.inverse().times(V);
	z.setComp(0,(V1.getComp(1)).divide(V1.getComp(0)));
	z.setComp(1,(V1.getComp(2)).divide(V1.getComp(0)));
	return z;
}

public RealVector getRealBallCoordinates(Vector V) {
	return this.getBallCoordinates(V).getReal();
}

public Vector liftFromBall(Vector z) {
	// Equals this times (1, z0, z1), so getBallCoordinates of the result gives back z.
	return this.col(0).plus(this.col(1).scale(z.getComp(0))).plus(this.col(2).scale(z.getComp(1)));
}

public Vector liftFromBall(RealVector x) {
	return this.liftFromBall(x.getComplex());
}


@Override
public String toString() {
	
	// Each row appears in brackets with a space after every entry, followed by a newline.
	String S="";
	for(int i=0;i<this.m;i++) {
		S=S+"[";
		for(int j=0;j<this.n;j++) {
			S=S+this.comp[i][j].toString()+" ";
		}
		S=S+"]";
		S=S+"\n";
	}
	return S;
}
}
