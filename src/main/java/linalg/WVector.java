/*
 * Pairs a vector with the word of generators applied to reach it, in the same way WMatrix does for
 * matrices. Word constructors multiply the identity on the right by each generator or its inverse,
 * in order, and apply the product to a start vector. For example, {2,-1} applies M1*M0^-1 to
 * start. Every constructor runs Vector(), so the inherited length field holds 3 whatever the size
 * of comp.
 */
package linalg;

import java.util.ArrayList;

public class WVector extends Vector{
	int[] params;
	
	/*
	 * constructor simple : ajout des parametres du mot 
	 */
	public WVector(Vector W, int[] p){
		super();
		// comp becomes the very array W.getComps returns, while the word is copied letter by
		// letter.
		comp=W.getComps();
		params=new int[p.length];
		for(int k=0;k<p.length;k++){
			params[k]=p[k];
		}
	}
	
	/*
	 * Constructeur qui construit un vecteur a partir d'une liste de matrices et d'un mot (p)
	 */
	public WVector(Matrix[] Mlist, Vector start, int[] p){
		// The array-word constructors size the product from the first generator; the string
		// constructors use the start vector's length instead.
		int m=Mlist[0].getM();
		Matrix A=new Matrix(m,m);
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
			// An out-of-range letter prints the generator count and the wanted index, then throws.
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
		comp=A.times(start).getComps();
	}
	
	
	public WVector(ArrayList<Matrix> Mlist, Vector start, int[] p){
		int m=Mlist.get(0).getM();
		Matrix A=new Matrix(m,m);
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
		comp=A.times(start).getComps();
	}
	
	
	public WVector(ArrayList<Matrix> Mlist, Vector start, String S){
		params=convertString(S);
		int m=start.length;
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
		comp=A.times(start).getComps();
	}
	
	public WVector(Matrix[] Mlist, Vector start, String S){
		params=convertString(S);
		int m=start.length;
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
		comp=A.times(start).getComps();
	}
	
	/**
	 * Same parsing as WMatrix.convertString: digits, commas and minus signs, with consecutive
	 * digits forming one multi-digit letter.
	 */
	public int[] convertString(String S){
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
	
	
	
	public Vector getVector(){
		// Wraps comp without copying it, so the returned vector shares this vector's backing
		// array.
		return  new Vector(comp);
	}
	
	public int[] getWord(){
		// Unlike WMatrix.getWord, this returns a fresh copy of the word.
		int[] p=new int[params.length];
		for(int i=0;i<params.length;i++) p[i]=params[i];
		return p;
	}
	
	
	public String getStringParams(){
		String S="";
		for(int i=0;i<params.length-1;i++){
			S+=params[i]+","; 
		}
		if(params.length>0) S+=params[params.length-1];
		// Ends the string with a carriage return, which toString and printParams pass on.
		S+="\r";
		return S;
	}
	
	public void printParams(){
		System.out.println(getStringParams());
	}
	
	public WVector myCopy(){
		// Only the word is duplicated; the new vector wraps the same comp array as this one.
		Vector Vc=new Vector(comp);
		int[] pc=new int[params.length];
		for(int i=0;i<params.length;i++) pc[i]=params[i];
		return new WVector(Vc,pc);
	}
	
	public String toString(){
		// Vector text followed directly by the word and its trailing carriage return.
		Vector V=new Vector(comp);
		String S=V.toString();
		S+=getStringParams();
		return S;
	}
}
