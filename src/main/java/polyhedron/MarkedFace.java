package polyhedron;

import linalg.Matrix;
import linalg.Vector;
import linalg.WMatrix;

/**
 * A face together with the word matrix pairing its two base points.
 */

public class MarkedFace extends Face {

    WMatrix pairing;

    /**
     * The implicit Face() runs first and sets the standard form, which is then replaced by H;
     * points, pairing and frame stay null.
     */
    public MarkedFace(Matrix H) {
        this.H = H; isNonEmpty = true;
    }

    // builds the bisector of p0 and p1 = M(p0), where the pairing M
    // is given by an array of matrices Mlist and a word w
    public MarkedFace(Matrix H, Matrix[] Mlist, Vector p0, int[] w) {
        this.H = H; this.p0 = p0;
        pairing = new WMatrix(Mlist,w);
        // p1 must exist before computeFrame.
        p1 = pairing.times(p0);
        v1 = new Vector(3); v2 = new Vector(3);
        v = new Vector(3);
        computeFrame();
        isNonEmpty = true;        
    }

    // builds the bisector of p0 and p1 = M(p0), using a copy of M
    public MarkedFace(Matrix H, WMatrix M, Vector p0) {
        this.H = H; this.p0 = p0;
        pairing = M.myCopy();
        // p1 is derived from the stored pairing, so p1 = pairing(p0).
        p1 = pairing.times(p0);
        v1 = new Vector(3); v2 = new Vector(3);
        v = new Vector(3);
        computeFrame();
        isNonEmpty = true;        
    }

    // builds the bisector of copies of q0 and q1, with pairing a copy of M
    public MarkedFace(Matrix H, WMatrix M, Vector q0, Vector q1) {
        this.H = H; 
        // Here p1 is taken as given and never checked against M(p0).
        p0 = q0.myCopy(); p1 = q1.myCopy();
        pairing = M.myCopy();
        v1 = new Vector(3); v2 = new Vector(3);
        v = new Vector(3);
        computeFrame();
        isNonEmpty = true;        
    }
    
    public WMatrix getPairing(){
        return pairing;
    }
    
    public int[] getWord(){
        return pairing.getWord();
    }
    
}
