/*
 * Holds a complex vector as a length plus an array of Complex entries and returns new vectors for
 * sums, differences, scaling, negation and conjugation. Dependence tests compare vectors
 * numerically: two vectors through their three 2x2 minors, three through a 3x3 determinant from
 * Matrix. The list searches and eigenvector helpers are built on the two-vector test.
 */
package linalg;

import java.util.ArrayList;

public class Vector extends java.lang.Object{
	/**
	 * Entry count used by most loops; plus, minus, dot and print loop over comp.length instead.
	 */
	int length;
	Complex[] comp;
	
	
	/*
	 * default constructor
	 */
	public Vector() {
		this.length=3;
		this.comp=new Complex[3];
		for(int i=0;i<length;i++){
			comp[i]=new Complex(0.,0.);
		}
	}

	/**
	 * @param n length of the vector
	 */
	public Vector(int n) {
		length=n;
		comp=new Complex[n];
		for(int i=0;i<n;i++){
			comp[i]=new Complex(0.,0.);
		}
	}
	
	
	public void setComp(int i, Complex z){
		comp[i]=z.myCopy();
	}
	
	public Complex getComp(int i){
		return comp[i];
	}
	
	public Complex[] getComps(){
		// Returns the backing array itself, so writes into it change this vector.
		return comp;
	}
	
	public void setToStandardBasisVector(int i){
		// Clears every entry first, then sets entry i to 1, changing this vector in place.
		for(int k=0;k<length;k++) setComp(k,new Complex(0.,0.));
		setComp(i,new Complex(1.,0.));
	}
	

	/**
	 * @param i
	 * returns the i-th vector of the standard basis
	 */
	public Vector standardBasisVector(int i){
		// Leaves this vector unchanged and returns a new zero vector of the same length with 1 at
		// i.
		Vector V=new Vector(length);
		V.setComp(i,new Complex(1.,0.));
		return V;
	}

	public Vector(Complex[] l){
		this.length=l.length;
		// Keeps the caller's array as the backing store, so later changes to either show in both.
		this.comp=l;
	}
	
	
	
	
	public Vector plus(Vector v2){
		Complex[] w1=comp;
		Complex[] w2=v2.comp;
		int n=w1.length;
		Vector w=new Vector(n);
		for(int i=0;i<n;i++) w.comp[i]=w1[i].plus(w2[i]);
		return w;
	}
	
	public Vector minus(Vector v2){
		Complex[] w1=comp;
		Complex[] w2=v2.comp;
		int n=w1.length;
		Vector w=new Vector(n);
		for(int i=0;i<n;i++) w.comp[i]=w1[i].minus(w2[i]);
		return w;
	}
	
	
	/**
	 * @param w A complex number
	 * Multiply each component by w
	 */
	public Vector scale(Complex w){
		Vector V=new Vector(length);
		Complex z=new Complex();
		for(int i=0;i<length;i++){
			z=comp[i].myCopy();
			V.setComp(i,z.times(w));
		}
		return V;
	}
	
	public Vector scale(double r){
		return scale(new Complex(r,0.));
	}
	
	public Vector opp(){
		int n=length;
		Vector V=new Vector(n);
		for(int i=0;i<n;i++) V.setComp(i,getComp(i).opp());
		return V;
	}
	
	public Complex dot(Vector v2){
		Complex[] w1=comp;
		Complex[] w2=v2.comp;
		int n=w1.length;
		Complex z=new Complex();
		// Sums w1[i]*w2[i] with no conjugation, so this is the bilinear product, not the Hermitian
		// one.
		for(int i=0;i<n;i++) z=z.plus(w1[i].times(w2[i]));
		return z;
	}

	public Vector conj(){
		Vector V=new Vector(length);
		for(int i=0;i<length;i++)V.setComp(i,comp[i].conj());
		return V;
	}
	public void print(){
		Complex[] w=comp;
		String s="[";
		for(int i=0;i<w.length;i++)s+=w[i].re()+"+I*"+w[i].im()+" ";
		s+="]";
		System.out.println(s);
	}
	
	/**
	 * @param V1 vector
	 * @param V2 vector
	 * @return true if {this,V1,V2} is not a free family, false otherwise
	 */
	
	public boolean isDependent(Vector V1, Vector V2,double epsilon){
		Vector[] list=new Vector[3];
		list[0]=this;
		list[1]=V1;
		list[2]=V2;
		Matrix A=new Matrix(list);
		// The three vectors count as dependent when the norm of the determinant falls below
		// epsilon.
		if(A.det33().norm()<epsilon) return true;
			else return false;
	}

	
	public boolean isDependent(Vector V2, double epsilon){
		Vector V1=myCopy();
		// Only entries 0 to 2 are read; the pair counts as parallel when all three minors have
		// squared norm below epsilon. For (1,2,0) and (2,4,0) the minors 1*4-2*2, 1*0-0*2 and
		// 2*0-0*4 are all zero, so the result is true.
		Complex z1=V1.getComp(0).times(V2.getComp(1)).minus(V1.getComp(1).times(V2.getComp(0)));
		if(z1.normsq()<epsilon){
			z1=V1.getComp(0).times(V2.getComp(2)).minus(V1.getComp(2).times(V2.getComp(0)));
			if(z1.normsq()<epsilon){
				z1=V1.getComp(1).times(V2.getComp(2)).minus(V1.getComp(2).times(V2.getComp(1)));
				if(z1.normsq()<epsilon){
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	
	public boolean isMultipleOf(ArrayList<WVector> Vlist, double eps){
		boolean test=false;
		int k=0;
		Vector W;
		// Stops at the first parallel entry; an empty list gives false.
		while(k<Vlist.size() && !test) {
			W=Vlist.get(k);
			test=isDependent(W,eps);
			k++;
		}
		return test;
	}
	
	public boolean isMultipleOf2(ArrayList<Vector> Vlist, double eps){
		boolean test=false;
		int k=0;
		Vector W;
		while(k<Vlist.size() && !test) {
			W=Vlist.get(k);
			test=isDependent(W,eps);
			k++;
		}
		return test;
	}

	public int[] findMultipleInList(ArrayList<WVector> Vlist, double eps){
		int[] res=new int[2];
		boolean test=false;
		int k=0;
		Vector W;
		while(k<Vlist.size() && !test) {
			W=Vlist.get(k);
			test=isDependent(W,eps);
			k++;
		}
		// k has already moved one past the match, so a hit at index 2 leaves k at 3 and stores 2.
		// With no hit the result is {0,0}.
		if(test){
			res[0]=1;
			res[1]=(k-1);
		}else{
			res[0]=0;
		}
		return res;
	}
	
	public int[] findMultipleInList2(ArrayList<Vector> Vlist, double eps){
		int[] res=new int[2];
		boolean test=false;
		int k=0;
		Vector W;
		while(k<Vlist.size() && !test) {
			W=Vlist.get(k);
			test=isDependent(W,eps);
			k++;
		}
		if(test){
			res[0]=1;
			res[1]=(k-1);
		}else{
			res[0]=0;
		}
		return res;
	}

	
	
	
	
	public boolean isEigenVectorOf(Matrix M, double epsilon){
		// Compares M*v with v using the three-minor test, so only the first three entries decide.
		Vector W=M.times(this);
		return this.isDependent(W,epsilon);
	}
	
	public Complex findEigenValue(Matrix M, double epsilon){
		Vector V=this;
		Vector V1=M.times(this);
		boolean test=false;
		int k=-1;
		// Picks the first entry whose squared norm exceeds epsilon. If none does, k stops at the
		// last index, and that entry is still used as the divisor for (Mv)_k / v_k.
		while(!test && k< V.length-1) {
			k++;
			test = (V.getComp(k).normsq()>epsilon);
		}
		return(V1.getComp(k).divide(V.getComp(k)));
	}
	
	public Complex findScalar(Vector W){
		Vector V=this;
		double tolerance=1e-10;
		Complex z0=V.getComp(0);
		// Divides by entry 0 or entry 1, whichever first has squared norm above 1e-10; otherwise
		// entry 2 is used without a check.
		if(z0.normsq()>tolerance) return W.getComp(0).divide(z0);
		z0=V.getComp(1);
		if(z0.normsq()>tolerance) return W.getComp(1).divide(z0);
		return W.getComp(2).divide(V.getComp(2));
	}
	
	public RealVector getReal(){
		// Real parts fill slots 0..n-1 and imaginary parts fill n..2n-1, so (1+2i, 3) becomes (1,
		// 3, 2, 0).
		RealVector x=new RealVector(2*length);
		for(int i=0;i<length;i++){
			Complex z=comp[i];
			x.setComp(i,z.re());
			x.setComp(length+i,z.im());
		}
		return x;
	}

	public Vector myCopy() {
		int n=length;
		Vector V=new Vector(n);
		for(int i=0;i<n;i++)V.setComp(i,comp[i].myCopy());
		return V;
	}
	
	
	public String toString(){
		String S="[";
		// Expects at least one entry; the last one is appended after the loop with the closing
		// bracket instead of a comma.
		for(int i=0;i<length-1;i++){
			S+=comp[i].toString()+",";
		}
		S+=comp[length-1].toString()+"]";
		return S;
	}
	
}
