package polyhedron;

import intervals.UnionOfIntervals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import linalg.Complex;
import linalg.Matrix;
import linalg.Vector;

import plot.BoundingBox;

import oblalin.Circle;

/**
 * This implements the notion of non-convex edge, as the set
 * of points v of unit norm and equidistant between two given geodesics G1 (segment p0 p1), and G2 (segment p2 p3) 
 * */ 
public class NcEdge {
    
    boolean isEmpty;
    ArrayList<Integer> neighbors;
    Matrix H, P; // (p0 p1 p2 p3) matrix of vectors right in this order
    Vector B03, B13, B02, B12; // bilinear box products between p0,p1 and p2,p3 
    Complex inn02, inn12, inn03, inn13; // Hermitian products of p0,p1 with p2,p3
    
    Vector[] V; // set of singular points if a level is not negative definite
    Vector[] W; // second basis vector
    ArrayList<Double[]> singularPoints; // in parametric coordinates in the circle
    
    double epsilon;
    int ngrid; // number of grid points in x-coordinate
    
    BoundingBox ballBox, faceBox;
    
    /**
     * Defaults to a 1000-column grid for findBallBox.
     */
    public NcEdge(Matrix H, Vector V1, Vector V2, Vector V3, Vector V4, double epsilon){
        this(H, V1, V2, V3, V4, epsilon, 1000);
    }
            
    public NcEdge(Matrix H, Vector V0, Vector V1, Vector V2, Vector V3, double epsilon, int ngrid){
        this.H= H;
        this.epsilon = epsilon;
        this.ngrid = ngrid;
        Vector[] list = new Vector[4];
        list[0]=V0.myCopy();
        list[1]=V1.myCopy();
        list[2]=V2.myCopy();
        list[3]=V3.myCopy();
        // Column order p0, p1, p2, p3 matters: the box products, convert(t1,t2) and opp() all
        // index columns by position.
        P = new Matrix(list);
        B03 = H.boxProductBilinear(P.col(0), P.col(3));
        B13 = H.boxProductBilinear(P.col(1), P.col(3));
        B02 = H.boxProductBilinear(P.col(0), P.col(2));
        B12 = H.boxProductBilinear(P.col(1), P.col(2));
        inn02 = H.Inn(V0, V2);
        inn12 = H.Inn(V1, V2);
        inn03 = H.Inn(V0, V3);
        inn13 = H.Inn(V1, V3);

        // Its intersections with the unit circle are the candidate first coordinates of singular
        // points.
        Circle Ctest = new Circle(inn12.opp(),inn02,inn13.opp(),inn03);
        System.out.println("circle:"+Ctest);
        singularPoints= new ArrayList<Double[]>();
        Complex[] z = Ctest.intersectUnitCircle(epsilon);
        if(z != null){
            // V and W have one slot per candidate, but only the first singularPoints.size() slots
            // get filled; the rest stay null, and both arrays stay null when z is null.
            this.V= new Vector[z.length];
            this.W= new Vector[z.length];
            System.out.println("Found "+z.length+" complex numbers...");
            if(z.length >= 2) System.out.println(""+z[0]+ " and "+ z[1]);
            for(int k=0;k<z.length; k++){
                // find out if there is a second direction which creates 0 Hermitian product
                Vector Vtest = V0.minus(V1.scale(z[k]));
                Vector[] list2 = {Vtest,V2,V3};
                Matrix Mtest = new Matrix(list2);
                // Accepts a candidate when Vtest, V2 and V3 are nearly linearly dependent and
                // Vtest has positive norm.
                if( (Mtest.det33().normsq()<epsilon) 
                        & (H.Inn(Vtest,Vtest).re()>epsilon)){                    
                    Complex w =  H.Inn(V2,Vtest).divide(H.Inn(V3,Vtest));
                    Double[] sp = new Double[2];
                    // Stored in turns, matching convert(t1,t2), which uses exp2pi: e.g. z = i
                    // gives 0.25.
                    sp[0]= z[k].arg()/(2*Math.PI); sp[1]=w.arg()/(2*Math.PI); 
                    singularPoints.add(sp);
                    int l = singularPoints.size(); // l is now at least 1
                    //compute alpha
                    Complex alpha = H.Inn(V0, Vtest).divide(H.Inn(V1, Vtest));
                    V[l-1] = V0.minus(V1.scale(alpha));
                    // and compute the scalar product
                    Vector U = H.boxProduct(V[l-1],Vtest,epsilon);
                    // Scaled to Hermitian norm -1; needs Inn(U,U) to be negative.
                    U = U.scale(1./Math.sqrt(-H.Inn(U,U).re()));
                    W[l-1]=U;
                }
            }
        }
            
        // Always false at this point, so findBallBox always runs; findBallBox may set it back to
        // true.
        isEmpty = false;
        // assign the box here
        if(!isEmpty) this.findBallBox();
    }
    
    /**
     * Scans columns x in [-1/2,1/2) with step 1/ngrid (1000 columns by default) and records where
     * the edge meets the unit ball.
     */
    public void findBallBox(){
        
        // The y-range starts inverted (ymin > ymax), so it stays inverted only if no column is
        // hit, and that is how emptiness is detected.
        double xmin = -0.5, xmax = 0.5, ymin = 0.5, ymax = -0.5;
        boolean test1 = false, test2 = false, needShift = false;
        double dx = 1.0/ngrid;
        for(double x = xmin; x< 0.5; x+=dx){
       
            // for each x in [-1/2,1/2], find the union of circle intervals
            Complex zx = new Complex(Math.cos(2.0*Math.PI*x), Math.sin(2.0*Math.PI*x));
            Vector A1 = B12.opp().plus(B02.scale(zx));
            Vector A2 = (B13.minus(B03.scale(zx))).opp();
            Circle[] Clist = new Circle[1];
                    
            Complex mu = H.Inn(A2,A1);
            double nu = -H.Inn(A1, A1).re() - H.Inn(A2, A2).re();
            Clist[0] = new Circle(mu,nu,1);
            // Arcs come back in radians and are scaled to turns, matching x.
            UnionOfIntervals I = (Circle.findUnitCircleArcs(-Math.PI, Math.PI, Clist)).scaledBy(1./(2*Math.PI));
            
            I.shiftCircle(epsilon);
            I = I.removeThinParts(epsilon);
            // A column counts as hit only after the epsilon-thin parts are removed.
            test2 = I.isNonEmpty();
            // if new, second point appears, consider updating xmax
            if(test1 & !test2){
                // because we just found an inside/outside pair
                if(needShift)
                    xmax = x+1.0;
                else xmax = x;
            }
            // need to test the opposite situation also, if outside/inside pair:
            if(!test1 & test2){
                // because we just found an outside/inside pair
                if(needShift)
                    xmin = x-dx+1.0;
                else {
                    // x equals -0.5 only on the first pass. A hit there means the hit region
                    // crosses x = ±1/2, so later bounds are shifted by one turn.
                    if(x==-0.5){
                        needShift = true;
                    } else{
                        // Uses the previous column, the last one that was outside. Only the last
                        // transition of each kind is kept.
                        xmin = x-dx;
                    }
                }
            }
            
            if(test2){
                // if at least one line is inside the unit ball
                // consider updating the interval I.
                double y1 = I.getMin();
                double y2 = I.getMax();
                                      
                if(y1<ymin) ymin = y1;
                if(y2>ymax) ymax = y2;
            }
            // update the testers
            test1 = test2;
            
        }
        
        if(ymin > ymax){
            isEmpty = true;
        } else{
            ballBox = new BoundingBox(xmin, xmax, ymin, ymax);
        }
        
    }
    
    public NcEdge opp(){
        // Swapping the two geodesics exchanges the x and y roles. The new edge uses the default
        // grid size, not this.ngrid.
        NcEdge e = new NcEdge(H, this.P.col(3), this.P.col(2), this.P.col(0), this.P.col(1), epsilon);        
        return e;
    }
    
    /**
     * Tests if this non-convex edge is contained in a (convex) face f
     * @param f the bigger face
     * @param epsilon tolerance for the equidistance test
     * @param k number of random points to test
     * @return true if all sampled points lie on the bisector of f, false otherwise
     */
    public boolean isContainedIn(Face f, double epsilon, int k){
        boolean test = true;
        int i=0;
        // Stops at the first sample that fails; k <= 0 returns true.
        while(test & (i <k)){
            double x1=Math.random()-0.5;
            double x2=Math.random()-0.5;
            Vector Vtest = this.convert(x1, x2);
            test = (Math.abs(H.Inn(Vtest, f.p0).norm()-H.Inn(Vtest, f.p1).norm())< epsilon);
            i = i+1;
        }
        return test;
    }
    
    /**
     * Computes the set of second coordinates
     * into which a certain vertical line is hitting the face
     * 
     * (NB: a vertical line is {x0}X[-1/2,1/2])
     * 
     * @param x0 the fixed (first) coordinate of the line
     * @param Flist the ArrayList of faces
     * @param indices the indices used to label the faces
     * @return the union of intervals, labelled by face indices 
     */
    public UnionOfIntervals exploreVLine(double x0, ArrayList<Face> Flist, ArrayList<Integer> indices){
        UnionOfIntervals I = new UnionOfIntervals();
        int n0 = indices.size();
        
        Complex zx = new Complex(Math.cos(2.0*Math.PI*x0), Math.sin(2*Math.PI*x0));
        Vector A1  = B12.opp().plus(B02.scale(zx));
        Vector A2  = (B13.minus(B03.scale(zx))).opp();
        
        // Slot 0 is the ball circle and slot k+1 is face k, hence the shift handled by
        // updateIndices.
        Circle[] Clist = new Circle[n0+1];
        Complex mu = H.Inn(A2,A1);
        double nu = -H.Inn(A1, A1).re() - H.Inn(A2, A2).re();
        Clist[0] = new Circle(mu,nu,1);
        
        // Flist must hold at least indices.size() faces; face k goes with indices.get(k).
        for(int k=0; k<n0; k++){
            Vector u0 = Flist.get(k).p0;
            Vector u1 = Flist.get(k).p1;
            Clist[k+1]= new Circle(H.Inn(A2,u0), H.Inn(A1,u0), H.Inn(A2, u1), H.Inn(A1, u1));
        }
        
        // finds the y-extent of the ball to explore
        double ymin = this.ballBox.getYmin();
        // ballBox is null when findBallBox found the edge empty.
        double ymax = this.ballBox.getYmax();
        
        // now compute the arcs on circles Clist 
        I = (Circle.findUnitCircleArcs(2*Math.PI*ymin, 2*Math.PI*ymax, Clist)).scaledBy(1./(2*Math.PI));
        // and shift the indices !
        I = updateIndices(I, indices);
        
        return I;  
    }
    
    /**
     * Computes the set of first coordinate
     * in which a certain horizontal line is hitting the NC edge.
     */
    public double exploreHLine(double y0, Face f, double xmin, double xmax){
        NcEdge e1 = this.opp();
        return e1.exploreVLine(y0, f, xmin, xmax);        
    }
    
    public double exploreVLine(double x0, Face f, double ymin, double ymax){
        // ymin - 1 is the sentinel for no intersection.
        double r = ymin -1;
        Complex zx = new Complex(Math.cos(2.0*Math.PI*x0), Math.sin(2*Math.PI*x0));
        Vector A1  = B12.opp().plus(B02.scale(zx));
        Vector A2  = (B13.minus(B03.scale(zx))).opp();
        
        // now add the face:
        Vector u0 = f.p0;
        Vector u1 = f.p1;
        Circle C = new Circle(H.Inn(A2,u0), H.Inn(A1,u0), H.Inn(A2, u1), H.Inn(A1, u1));
        
        // find exactly the real points of the circle
        Complex[] z = C.intersectUnitCircle(epsilon);
        double ymid = (ymin+ymax)/2;
        if(z==null) return r;
        if(z.length==1){
            // Only roots strictly inside (ymin, ymax) are returned directly.
            r = z[0].arg2pi(ymid);
            //test if this point is inside ballBox
            if(r>ymin && r<ymax) return r;
        } else if(z.length == 2){
            
            // first point:
            r = z[0].arg2pi(ymid);
            //test if this point is inside the ballBox
            if(r>ymin && r<ymax) return r;
            
            // else look for the second point:
            
            r = z[1].arg2pi(ymid);
            //test if this point is inside ball 
            if(r>ymin && r<ymax)
                return r;
        }
        
        
        // otherwise return the last candidate (ymin-1 if there is none)
        return r;
        
    }
    
    /**
     * Index 0 (the ball) stays 0; index k maps to indices.get(k-1).
     */
    public static UnionOfIntervals updateIndices(UnionOfIntervals U, ArrayList<Integer> indices){
       UnionOfIntervals J = U.myCopy();
       int n = J.nbComponents();
       // for each connected component of U (or J)
       for(int i = 0; i<n; i++){
           TreeSet<Integer> oldbi = J.getComponent(i).getBottomIndices();
           TreeSet<Integer> oldti = J.getComponent(i).getTopIndices();
           TreeSet<Integer> bi = new TreeSet<Integer>();
           TreeSet<Integer> ti = new TreeSet<Integer>();
           // then for each index that occurs in the i-th component 
           // subtract and consider index -1
           Iterator<Integer> iter1 = oldbi.iterator();
           while(iter1.hasNext()){
               int k = iter1.next();
               if(k==0)
               {
                   //do nothing, but record 0!
                   bi.add(0);
               } else {
                   int l = indices.get(k-1);
                     bi.add(l);
               }
           }
           
           Iterator<Integer> iter2 = oldti.iterator();
           while(iter2.hasNext()){
               int k = iter2.next();
               if(k==0)
               {
                   //do nothing, but record 0!
                   ti.add(0);
               }
               else {
                   int l = indices.get(k-1);
                     ti.add(l);
               }
           }
           J.setBottomIndices(i, bi);
           J.setTopIndices(i, ti);
      }
      return J;
    }

    /**
     * With no ball circle in the list, index k maps straight to indices.get(k).
     */
    public static UnionOfIntervals updateIndicesNoBall(UnionOfIntervals U, ArrayList<Integer> indices){
       UnionOfIntervals J = U.myCopy();
       int n = J.nbComponents();
       // for each connected component of U (or J)
       for(int i = 0; i<n; i++){
           TreeSet<Integer> oldbi = J.getComponent(i).getBottomIndices();
           TreeSet<Integer> oldti = J.getComponent(i).getTopIndices();
           TreeSet<Integer> bi = new TreeSet<Integer>();
           TreeSet<Integer> ti = new TreeSet<Integer>();
           // then replace each index that occurs in the i-th component 
           // by its label
           Iterator<Integer> iter1 = oldbi.iterator();
           while(iter1.hasNext()){
               int k = iter1.next();
               bi.add(indices.get(k));
           }
           
           Iterator<Integer> iter2 = oldti.iterator();
           while(iter2.hasNext()){
               int k = iter2.next();
               
               ti.add(indices.get(k));
           }
           J.setBottomIndices(i, bi);
           J.setTopIndices(i, ti);
      }
      return J;
    }

    
    public Vector convert(double t1, double t2){
        // Both parameters are in turns, so the point is 1-periodic in t1 and in t2.
        Vector v1 =P.col(0).minus(P.col(1).scale(Complex.exp2pi(t1)));
        Vector v2 =P.col(2).minus(P.col(3).scale(Complex.exp2pi(t2)));
        
        return H.boxProduct(v1, v2);
    }
    
    public Vector convert(double[] t){
        return this.convert(t[0],t[1]);
    }
 
    public void printBallBox(){
        System.out.println(ballBox);
    }
    
    public void printSingularPoints(){
        System.out.println("Singular points at:");
        for(int k=0;k<this.singularPoints.size();k++){
            Double[] sp=singularPoints.get(k);            
            System.out.println("["+sp[0]+","+sp[1]+"]");
        }
    }
    
    public BoundingBox getFaceBox(){
        return faceBox;
    }
    
    public BoundingBox getBallBox(){
        return ballBox;
    }
    
    public Vector getP0(){
        return P.col(0);
    }
    
    public Vector getP1(){
        return P.col(1);
    }
    
    public Vector getP2(){
        return P.col(2);
    }
    
    public Vector getP3(){
        return P.col(3);
    }
    
}
