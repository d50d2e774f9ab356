/*
 * A real vector backed by a double array, with arithmetic that returns new vectors. It also
 * converts to a complex Vector by pairing its two halves.
 */
package linalg;

public class RealVector {
int length;//real length vector as an array
double[] comp;

//constructors
public RealVector(int n){length = n;comp = new double[n];
    for(int i=0;i<n;i++){comp[i] = 0.;}
}
public void setComp(int i,double r){comp[i] = r;}
public double getComp(int i){return comp[i];}
public double[] getComps(){return comp;}
/**
 * Returns a zero vector of this vector's length with a 1 at index i.
 */
public RealVector standardBasisVector(int i){
    RealVector V = new RealVector(length);
    V.setComp(i,1.);
    return V;
}
/**
 * Keeps the array itself, and getComps also returns it, so changes through either are shared.
 */
public RealVector(double[] l){length = l.length; comp = l;}
//methods
public RealVector plus(RealVector v2){
  double[] w1 = this.comp; double[] w2 = v2.comp;
  int n = w1.length;
  RealVector w = new RealVector(n);   
  for(int i=0;i<n;i++) w.comp[i] = w1[i] + w2[i];
  return w;   
} 
public RealVector minus(RealVector v2){
  double[] w1 = this.comp; double[] w2 = v2.comp;
  int n = w1.length;
  RealVector w = new RealVector(n);   
  for(int i=0;i<n;i++) w.comp[i] = w1[i] - w2[i];
  return w;   
} 
public RealVector scale(double w){
      RealVector V = new RealVector(length);
      for(int i=0;i<length;i++){V.setComp(i,comp[i]*w);}
      return V;
}
public RealVector opp(){
	int n = length;
	RealVector V = new RealVector(n);
	for(int i=0;i<n;i++){
		V.setComp(i,-this.getComp(i));
	}
	return V;
}
/**
 * Loops over this vector's length, so v2 must be at least as long.
 */
public double dot(RealVector v2){
    double[] w1 = this.comp; double[] w2 = v2.comp;
  int n = w1.length;
  double z = 0.;   
  for(int i=0;i<n;i++) z = z + w1[i]*w2[i];
  return z;   
}
/**
 * The first half holds the real parts and the second half the imaginary parts, so [1,2,3,4]
 * becomes (1+3i, 2+4i); odd lengths throw.
 */
public Vector getComplex(){
	if(length%2 == 0){
		int n = length/2;
		Vector V = new Vector(n);
		for(int i=0;i<n;i++){
			V.setComp(i,new Complex(this.comp[i],this.comp[n+i]));
		}
		return V;
		}
		else{
        throw new IllegalArgumentException("Complex vectors must have an EVEN number of real components!");
		}
}
/**
 * Each entry comes from Math.random, so it lies in [0,1).
 */
public static RealVector rand(int k){
	RealVector x = new RealVector(k);
	int i = 0;
	while(i < k){
		double t = Math.random();
		x.setComp(i,t);
		i++;
	}
	return x;
}
public RealVector myCopy(){
	int n = this.length;
	RealVector V = new RealVector(n);
	for(int i=0;i<n;i++){V.setComp(i,comp[i]);}
	return V;
}
@Override 
	public String toString(){
		String S = "[";
		for(int i=0;i<length-1;i++){
			S = S + comp[i]+",";
			}
             S = S + comp[length-1] + "]";
           return S;
	}
}
