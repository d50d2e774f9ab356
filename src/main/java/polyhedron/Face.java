package polyhedron;

import linalg.Complex;
import linalg.Matrix;
import linalg.Vector;

/* A face, i.e. the bisector of the two vectors p0 and p1:
 * the set of points at equal distance from p0 and p1.
 * We describe a point of the face by a complex number z and a real number t,
 * such that the point of coordinates (z,t) is:
 * 
 *     v*z + v1*(i*t) - v2
 * 
 * The data (v,v1,v2) defines a complex frame for C3
 * adapted to the bisector.
 */
public class Face {
    
    Matrix H; // the n X n matrix for the hermitian form
    
    Vector p0, p1, v1, v2, v;
    boolean isNonEmpty; // true if the object is non-empty
    
    // default constructor: uses the standard Hermitian form in dimension 3
    
    public Face(){
        // Points and frame stay null here, so computeFrame and every coordinate or test method
        // need p0 and p1 set first.
        H = Matrix.getStdForm(3); isNonEmpty = true;  
    }
    
    public Face(Matrix H){
        this.H = H; isNonEmpty = true;
    }
    
    
    /**
     * p1 is the image S(p0), so the face is the bisector of p0 and S(p0).
     */
    public Face(Matrix H, Vector p0, Matrix S){
        this.H = H; this.p0 = p0; this.p1 = S.times(p0);
        v1 = new Vector(3); v2 = new Vector(3);
        v = new Vector(3);
        computeFrame();
        isNonEmpty = true;
    }
    
    // builds the bisector of p0 and p1
    public Face(Matrix H, Vector p0, Vector p1){
        this.H = H; this.p0 = p0; this.p1 = p1;
        v1 = new Vector(3); v2 = new Vector(3);
        v = new Vector(3);
        computeFrame();
        isNonEmpty = true;        
    }
    
    /**
     * Frame rule: v1 always gets the positive one of p0 ± p1tilde with Hermitian norm 1, and v2
     * the negative one with norm -1.
     */
    public void computeFrame(){
        
        // Rescaling p1 by -1/<p1,p0> puts p0 and p1tilde in normal position; requires Inn(p1,p0)
        // to be nonzero.
        Complex z = H.Inn(p1,p0).inverse().opp();
        Vector p1tilde = p1.scale(z); // now p0 and p1tilde are in normal position
        // rescale p1tilde so that it has the same Hermitian norm as p0
        p1tilde = p1tilde.scale(Math.sqrt((H.Inn(p0,p0)).re()/(H.Inn(p1tilde, p1tilde)).re()));
        // define the vectors v1 and v2:
        Vector vt1 = p0.plus(p1tilde);
        // The rescaled p1tilde has the same real Hermitian norm as p0, and that needs both norms
        // to have the same sign for the square root.
        Vector vt2 = p0.minus(p1tilde);
        
        // one of the vectors vt1 or vt2 is positive
        // and the other negative.
        
        // normalize and choose the roles of vt1 and vt2 correctly:
            
            double r1 = (H.Inn(vt1, vt1)).re();
            double r2 = (H.Inn(vt2, vt2)).re();
            
                
        // An r1 of exactly 0 falls into the else branch.
        if (r1 > 0){
            // then r2 < 0:
            v1 = vt1.scale(1./Math.sqrt(r1));
            v2 = vt2.scale(1./Math.sqrt(-r2));
            // v is the normalized box product of p0 and p1tilde
            v = H.boxProduct(p0, p1tilde);
            // v does not depend on the branch; only the roles of vt1 and vt2 swap.
            v = H.makeUnit(v);
        }
        // now here r2 > 0 and r1 < 0
        else {
            v2 = vt1.scale(1./Math.sqrt(-r1));
            v1 = vt2.scale(1./Math.sqrt(r2));
            v = H.boxProduct(p0, p1tilde);
            v = H.makeUnit(v);
            
        }
    }
    

    // returns the complex coordinates of U in a ball model adapted to the frame (v,v1,v2).
    public Complex[] getBallCoordinates(Vector U){
        Complex[] coords = new Complex[2];
        // Dividing by Inn(U,v2) makes the coordinates independent of the scale of U; they are
        // undefined where Inn(U,v2) is 0.
        coords[0]=H.Inn(U,v).divide(H.Inn(U,v2));
        coords[1]=H.Inn(U,v1).divide(H.Inn(U,v2));
        return coords;
    }
    
    public double[] getRealBallCoordinates(Vector U){
        double[] coords = new double[4];
        coords[0]=H.Inn(U,v).divide(H.Inn(U,v2)).re();
        coords[1]=H.Inn(U,v).divide(H.Inn(U,v2)).im();
        coords[2]=H.Inn(U,v1).divide(H.Inn(U,v2)).re();
        coords[3]=H.Inn(U,v1).divide(H.Inn(U,v2)).im();
        return coords;
    }

    //same, but in the spinal model this time round:
    public Complex[] getSpinalCoordinates(Vector U){
        Complex[] coords = new Complex[2];
        coords[0]=H.Inn(U,v).divide(H.Inn(U,v2));
        // The factor -i undoes the i*t in convert(z,t), so the real part of coords[1] is the t
        // coordinate.
        coords[1]=H.Inn(U,v1).divide(H.Inn(U,v2)).times(new Complex(0,-1));
        return coords;
    }

    public double[] getRealSpinalCoordinates(Vector U){
        Complex[] c = getSpinalCoordinates(U);
        double[] x = new double[3];
        x[0] = c[0].re(); x[1] = c[0].im();
        // The imaginary part of c[1] is dropped; for points of the face t is real.
        // convert(double[]) takes this array back to a vector.
        x[2] = c[1].re();
        return x;
    }

    public Arc4D convert4D(Arc a, Edge e){
        int np = a.length();
        Arc4D a3 = new Arc4D();
        for(int l=0;l<np;l++){
                // Ball model, four real coordinates; convert(Arc, ...) below gives the spinal
                // model with three.
                a3.addPoint(getRealBallCoordinates(e.convert(a.getPoint(l))));
        }
        return a3;
    }
    
    public Arc4D convert4D(Arc a, Ridge e){
        int np = a.length();
        Arc4D a3 = new Arc4D();
        for(int l=0;l<np;l++){
                a3.addPoint(getRealBallCoordinates(e.convert(a.getPoint(l))));
        }
        return a3;
    }
    
    
    //converts an arc on an edge into an arc on the Face, in the spinal model
    public Arc3D convert(Arc a, Edge e){
            int np = a.length();
            Arc3D a3 = new Arc3D();
            for(int l=0;l<np;l++){
                    a3.addPoint(getRealSpinalCoordinates(e.convert(a.getPoint(l))));
            }
            return a3;
    }
    
    //converts an arc on an ridge into an arc on the Face, in the spinal model
    public Arc3D convert(Arc a, Ridge e){
            int np = a.length();
            Arc3D a3 = new Arc3D();
            for(int l=0;l<np;l++){
                    a3.addPoint(getRealSpinalCoordinates(e.convert(a.getPoint(l))));
            }
            return a3;
    }
    
    public Vector convert(double[] x){ 
        Vector U = v.scale(new Complex(x[0],x[1])).plus(v1.scale(new Complex(0,x[2]))).minus(v2);
        return U;
    }
    
    public Vector convert(Complex z, double t){ 
      Vector U = v.scale(z).plus(v1.scale(new Complex(0,t))).minus(v2);
      return U;
    }
    
    public Vector convert(Complex[] c){ 
      // Only the real part of c[1] is used as t.
      Vector U = v.scale(c[0]).plus(v1.scale(new Complex(0,c[1].re()))).minus(v2);
      return U;
    }
    
    
    
    public boolean isOnBisectorVerbose(Vector U, double epsilon){        
        System.out.println("is on bisector?   " +H.Inn(U, p0).norm() + 
                "  vs   " + H.Inn(U,p1).norm());
        if(Math.abs(H.Inn(U, p0).norm()-H.Inn(U, p1).norm())<epsilon) return true; else return false;
    }
    
    public boolean isInsideBisectorVerbose(Vector U, double epsilon){        
        System.out.println("is inside bisector?   " +H.Inn(U, p0).norm() 
                + "  <?   " + H.Inn(U, p1).norm());
        // with *sign conventions* here, p0 is the base point, p1 is the other.
        {if((H.Inn(U, p0).norm()-H.Inn(U, p1).norm())<epsilon) return true; else return false;}
    }
    
    
    public boolean isOnBisector(Vector U, double epsilon){
        if(Math.abs(H.Inn(U, p0).norm()-H.Inn(U, p1).norm())<epsilon) return true; else return false;
    }
    
    
    /**
     * Compares moduli, so epsilon is on the scale of |<,>|; isStrictlyInside compares squared
     * moduli.
     */
    public boolean isInside(Vector p, double epsilon){
        double r1 = H.Inn(p0,p).norm();
        double r2 = H.Inn(p,p1).norm();
        if(r1<r2+epsilon)return true; else return false;
    }
    
    public boolean[] isStrictlyInside(Vector p, double epsilon){
        boolean[] res = new boolean[2];
        double r1 = H.Inn(p0,p).normsq();
        double r2 = H.Inn(p,p1).normsq();
        // res[0] accepts points within epsilon of the bisector, res[1] only points at least
        // epsilon inside.
        res[0]=r1<r2+epsilon; res[1]=r1<r2-epsilon; return res;
    }
    
    
    public void printFrame(){
        System.out.println("v="+v);
        System.out.println("v1="+v1);
        System.out.println("v2="+v2);
    }
    
    public Vector getP0(){ 
        return p0;
    }
    
    public Vector getP1(){
        return p1;
    }
    
}
