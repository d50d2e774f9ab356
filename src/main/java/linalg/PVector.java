/*
 * Builds a three-component complex Vector from twelve integer parameters and keeps both. Each
 * group of four parameters p[4k..4k+3] gives component k as (a + bω) + i√2(c + dω), where ω = -1/2
 * + i√3/2 is a primitive cube root of unity. The parameters come either from an int array or from
 * a comma-separated string. Copies and string forms are produced from the parameter array.
 */
package linalg;

public class PVector {
/**
 * The complex vector computed from params; only the constructors set it.
 */
Vector V;
/**
 * The twelve integer coordinates, four for each component.
 */
int[] params;

    
    public PVector()
    {
        V = new Vector(3);
        params = new int[12];
        for(int i=0;i<12;i++){
         params[i]=0;   
        }
    }
    /**
     * Copies the first twelve entries of p, so p needs at least twelve entries.
     */
    public PVector(int[] p)
    {
        params = new int[12];
        for(int i=0;i<12;i++){
         params[i]=p[i];   
        }
        V = new Vector(3);
        for(int i=0;i<12;i++){
                    // Example: p[0] = 1 and p[2] = 1 with the rest zero gives component 0 equal to
                    // 1 + i√2.
                    Complex omega = new Complex(-0.5,Math.sqrt(3.)/2.);
                    Complex rm2 = new Complex(0.0, Math.sqrt(2.));
                    Complex v0 = new Complex(p[0],0.0);
                    v0 = v0.plus(omega.scale(p[1]));
                    Complex z = new Complex(p[2],0.0);
                    z = z.plus(omega.scale(p[3]));
                    v0 = v0.plus(z.times(rm2));
                    Complex v1 = new Complex(p[4],0.0);
                    v1 = v1.plus(omega.scale(p[5]));
                    z = new Complex(p[6],0.0);
                    z = z.plus(omega.scale(p[7]));
                    v1 = v1.plus(z.times(rm2));
                    Complex v2 = new Complex(p[8],0.0);
                    v2 = v2.plus(omega.scale(p[9]));
                    z = new Complex(p[10],0.0);
                    z = z.plus(omega.scale(p[11]));
                    v2 = v2.plus(z.times(rm2));
                    V.setComp(0,v0.myCopy());
                    V.setComp(1,v1.myCopy());
                    V.setComp(2,v2.myCopy());
                }
    }
	/**
	 * Parses digits into params from left to right. Each comma moves to the next parameter and
	 * clears the sign, and a '-' makes later digits subtract, so "3,-12" gives params[0] = 3 and
	 * params[1] = -1·10 - 2 = -12. Parameters after the last comma stay zero, and any other
	 * non-digit character makes Integer.parseInt throw.
	 */
	public PVector(String S)
    {
        params = new int[12];
        V = new Vector(3);
        boolean sign = false;
        int ct = 0;
        int n = S.trim().length();
        int k=0;
        Character s;
        while((k < n) & (ct < 12)){
        s = S.charAt(k);
        if(s != ','){
            if(s == '-') sign = true; 
            else if(sign){ params[ct] = 10*params[ct]-Integer.parseInt(s.toString());} 
            else{ params[ct] = 10*params[ct]+Integer.parseInt(s.toString());} 
        }
        else{ ct++; sign = false;}
        k++;
        }
        for(int i=0;i<12;i++){
                    Complex omega = new Complex(-0.5,Math.sqrt(3.)/2.);
                    Complex rm2 = new Complex(0.0, Math.sqrt(2.));
                    Complex v0 = new Complex(params[0],0.0);
                    v0 = v0.plus(omega.scale(params[1]));
                    Complex z = new Complex(params[2],0.0);
                    z = z.plus(omega.scale(params[3]));
                    v0 = v0.plus(z.times(rm2));
                    Complex v1 = new Complex(params[4],0.0);
                    v1 = v1.plus(omega.scale(params[5]));
                    z = new Complex(params[6],0.0);
                    z = z.plus(omega.scale(params[7]));
                    v1 = v1.plus(z.times(rm2));
                    Complex v2 = new Complex(params[8],0.0);
                    v2 = v2.plus(omega.scale(params[9]));
                    z = new Complex(params[10],0.0);
                    z = z.plus(omega.scale(params[11]));
                    v2 = v2.plus(z.times(rm2));
                    V.setComp(0,v0.myCopy());
                    V.setComp(1,v1.myCopy());
                    V.setComp(2,v2.myCopy());
                }
    }
public Vector getVector(){ return V.myCopy();}

public int[] getParams(){
     int[] p = new int[12];
      for(int i=0;i<12;i++){
         p[i] = params[i];   
      }
      return p;
}
/**
 * Produces the comma-separated layout that the string constructor reads, followed by a carriage
 * return.
 */
public String getStringParams(){
String S = params[0]+",";
for(int i=1;i<11;i++){
             S = S+ params[i] + ",";     
         }
        S = S + params[11]+"\r";
 return S;
}
/**
 * Prints the parameters in braces, with a semicolon after each group of four.
 */
public void printParams(){
         String S = "{";
         for(int i=0;i<3;i++){
             S = S+ params[i] + ",";     
         }
         S = S + params[3] + "; ";
         for(int i=4;i<7;i++){
             S = S+ params[i] + ",";     
         }
         S = S + params[7] + "; ";
         for(int i=8;i<11;i++){
             S = S+ params[i] + ",";     
         }
        S = S + params[11]+"}";
         System.out.println(S);
     }
     
  /**
   * Rebuilds the copy from the parameters, so its vector is recomputed rather than copied.
   */
  public PVector myCopy(){
         int[] p = new int[12];
         for(int i=0;i<12;i++) p[i] = params[i];
         PVector W = new PVector(p);
         return W;
 }
 /**
  * Shows the parameter groups as printParams does, then a carriage return and the vector's own
  * string.
  */
 @Override 
	public String toString(){
         String S = "{";
         for(int i=0;i<3;i++){
             S = S+ params[i] + ",";     
         }
         S = S + params[3] + "; ";
         for(int i=4;i<7;i++){
             S = S+ params[i] + ",";     
         }
         S = S + params[7] + "; ";
         for(int i=8;i<11;i++){
             S = S+ params[i] + ",";     
         }
        S = S + params[11]+"}";
         S = S + "\r";
         S = S + V;
         return S;
     }
}
