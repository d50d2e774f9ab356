/*
 * Pairs a square matrix with the word that produced it. In params, a letter k stands for generator
 * k-1 and -k for its inverse. Word constructors start from the identity and multiply on the right
 * by each letter in turn, so {1,-2} gives M0*M1^-1. Words come either as int arrays or as
 * comma-separated strings read by convertString. times and inverse keep the matrix and the word in
 * step.
 */
package linalg;

import java.util.ArrayList;

public class WMatrix extends Matrix{
	/**
	 * Signed generator numbers; an empty array means the identity.
	 */
	int[] params;
	
	public WMatrix(Matrix M, int[] p){
		m=M.getM();
		n=M.getN();
		comp=new Complex[m][n];
		for(int i=0;i<m;i++){
			for(int j=0;j<n;j++){
				// Entries are whatever M.getComp returns, while the word is put into a new array.
				comp[i][j]=M.getComp(i,j);
			}
		}
		params=new int[p.length];
		for(int i=0;i<p.length;i++) params[i]=p[i];
	}
	
	/*
	 * Default word: id
	 */
	public WMatrix(Matrix[] Mlist){
		m=Mlist[0].getM();
		n=Mlist[0].getN();
		if(m!=n) throw new IllegalArgumentException("Trying to build a nonsquare matrix as a word??");
		Matrix A=new Matrix(m,n);
		A.setToId();
		comp=A.getComps();
		// Mlist only supplies the size, so the result is the identity with an empty word.
		params=new int[0];
	}
	
	public WMatrix(Matrix[] Mlist, int[] p){
		m=Mlist[0].getM();
		n=Mlist[0].getN();
		if(m!=n) throw new IllegalArgumentException("Trying to build a nonsquare matrix as a word??");
		Matrix A=new Matrix(m,n);
		A.setToId();
		params=new int[p.length];
		for(int i=0;i<p.length;i++){
			int k=p[i];
			int absk;
			if(k<0){
				absk=-k;
			}else{
				absk=k;
			}
			params[i]=k;
			// A letter whose absolute value exceeds the generator count prints the count and the
			// wanted index, then throws.
			if(absk> Mlist.length){
				System.out.println(""+Mlist.length+" generators");
				System.out.println("trying to access generator #"+(absk-1));
				throw new IllegalArgumentException("Index out of bounds in a word...");
			}
			if(k<0) {
				A=A.times(Mlist[absk-1].inverse());
			}else{
				A=A.times(Mlist[absk-1]);
			}
		}
		comp=A.getComps();
	}
	
	public WMatrix(Matrix[] Mlist, String S){
		params=convertString(S);
		m=Mlist[0].getM();
		n=Mlist[0].getN();
		if(m!=n) throw new IllegalArgumentException("Trying to build a nonsquare matrix as a word??");
		Matrix A=new Matrix(m,m);
		A.setToId();
		for(int i=0;i<params.length;i++){
			int k=params[i];
			int absk;
			if(k<0){
				absk=-k;
			}else{
				absk=k;
			}
			if(absk> Mlist.length){
				System.out.println(""+Mlist.length+" generators");
				System.out.println("trying to access generator #"+(absk-1));
				throw new IllegalArgumentException("Index out of bounds in a word...");
			}
			if(k<0) {
				A=A.times(Mlist[absk-1].inverse());
			}else{
				A=A.times(Mlist[absk-1]);
			}
		}
		comp=A.getComps();
	}
	
	public WMatrix(ArrayList<Matrix> Mlist, String S){
		params=convertString(S);
		m=Mlist.get(0).getM();
		n=Mlist.get(0).getN();
		if(m!=n) throw new IllegalArgumentException("Trying to build a nonsquare matrix as a word??");
		Matrix A=new Matrix(m,m);
		A.setToId();
		for(int i=0;i<params.length;i++){
			int k=params[i];
			int absk;
			if(k<0){
				absk=-k;
			}else{
				absk=k;
			}
			if(absk> Mlist.size()){
				System.out.println(""+Mlist.size()+" generators");
				System.out.println("trying to access generator #"+(absk-1));
				throw new IllegalArgumentException("Index out of bounds in a word...");
			}
			if(k<0) {
				A=A.times(Mlist.get(absk-1).inverse());
			}else{
				A=A.times(Mlist.get(absk-1));
			}
		}
		comp=A.getComps();
	}
	
	/**
	 * Accepts only digits, commas and minus signs; any other character makes Integer.parseInt
	 * throw. A minus marks the next number as negative, and a digit right after another digit
	 * extends the last number. So "1,-12,3" gives 1, then -1, which becomes 10*(-1)-2=-12, then 3.
	 */
	public static int[] convertString(String S){
		ArrayList<Integer> tempInt=new ArrayList<Integer>();
		boolean sign=false;
		int n=S.length();
		for(int k=0;k<n;k++){
			Character s=S.charAt(k);
			if(s!=','){
				if(s=='-'){
					sign=true;
				}else if(k>0 && Character.isDigit(S.charAt(k-1))){ // next digit of the same index
					int last=tempInt.remove(tempInt.size()-1);
					tempInt.add(10*last+(last<0 ? -1 : 1)*Integer.parseInt(s.toString()));
				}else{
					if(sign) {
						tempInt.add(-Integer.parseInt(s.toString()));
						sign=false;
					}else{
						tempInt.add(Integer.parseInt(s.toString()));
						sign=false;
					}
				}
			}
		}
		int[] res=new int[tempInt.size()];
		for(int k=0;k<tempInt.size();k++) res[k]=tempInt.get(k);
		return res;
	}
	
	
	public void setToId(){
		// Resets the word together with the entries so both describe the identity.
		params=new int[0];
		for(int i=0;i<m;i++){
			for(int j=0;j<n;j++){
				if(i==j){
					comp[i][j]=new Complex(1.,0.);
				}else{
					comp[i][j]=new Complex(0.,0.);
				}
			}
		}
	}
	
	public WVector times(Vector V){
		Matrix M=new Matrix(comp);
		// The image vector carries this matrix's word.
		return new WVector(M.times(V),params);
	}
	
	public WMatrix times(WMatrix M2){
		int n1=params.length;
		int n2=M2.params.length;
		ArrayList<Integer> pa=new ArrayList<Integer>();
		for(int i=0;i<n1;i++) pa.add(this.params[i]);
		for(int j=0;j<n2;j++){
			if(pa.size()>0){
				int nlast=pa.get(pa.size()-1);
				int nnew=M2.params[j];
				// A letter that cancels the current last letter removes it, and the next letter is
				// then checked against the new last one. So {1,2} times {-2,-1} reduces to the
				// empty word, and {1,2} times {-2,3} gives {1,3}.
				if(nlast+nnew==0){
					pa.remove(pa.size()-1);
				}else{
					pa.add(nnew);
				}
			}else{
				int nnew=M2.params[j];
				pa.add(nnew);
			}
		}
		int[] p=new int[pa.size()];
		for(int i=0;i<pa.size();i++) p[i]=pa.get(i);
		Matrix M1=new Matrix(comp);
		Matrix M3=new Matrix(M2.comp);
		Matrix M=M1.times(M3);
		return new WMatrix(M,p);
	}
	
	public WMatrix inverse(){
		int n0=params.length;
		int[] p=new int[n0];
		// Reverses the word and flips every sign, so {1,-2,3} becomes {-3,2,-1}.
		for(int i=0;i<n0;i++) p[i]=-params[n0-i-1];
		Matrix M0=new Matrix(comp);
		Matrix M=M0.inverse();
		return new WMatrix(M,p);
	}
	
	public WMatrix myCopy(){
		int[] p=new int[params.length];
		for(int i=0;i<params.length;i++) p[i]=params[i];
		Matrix A=new Matrix(m,n);
		for(int i=0;i<m;i++){
			for(int j=0;j<n;j++){
				A.setComp(i,j,comp[i][j].myCopy());
			}
		}
		return new WMatrix(A,p);
	}
	
	public int[] getWord(){
		// Returns the internal array, so changes to it alter this word.
		return params;
	}
	
	public Matrix getMatrix(){
		return new Matrix(comp);
	}
	
	public String getString(){
		String S="";
		for(int i=0;i<params.length-1;i++){
			S+=params[i]+","; 
		}
		// Joins the letters with commas; an empty word gives an empty string.
		if(params.length>0) S+=params[params.length-1];
		return S;
	}
	
	public String toString(){
		String S="";
		for(int i=0;i<params.length-1;i++){
			S+=params[i]+","; 
		}
		if(params.length>0) S+=params[params.length-1];
		// Prints the word line first, then one bracketed line per matrix row.
		S+="\n";
		for(int i=0;i<m;i++){
			S+="[";
			for(int j=0;j<n;j++){
					S+=comp[i][j].toString()+" ";
			}
			S+="]";
			S+="\n";
		}
		return S;
	}
}
