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
 * An edge of the polyhedron in one of three forms. Type 0 is built from three independent points
 * (P, Pinv, B0..B2, bsave), type 1 from dependent points via the frame V, W, Z, and type 2 from a
 * face. When isEmpty is true, only type and the fields set before emptiness was detected are
 * filled.
 */
public class Edge
{
	boolean isEmpty;
	int type;
	ArrayList<Integer> neighbors;
	Matrix H;  // Hermitian matrix of the Lorentzian form
	Matrix P;  // columns are the three points defining the edge
	Matrix Pinv;  //  inverse of P when type==0
	Vector B0, B1, B2; //  box products of the columns of P (type 0)
	Complex bsave;  //  H.Inn(B0, P.col(0))
	Vector V,W,Z;  // frame used for type 1 edges
	Face frame;  // face used for type 2 edges
    // epsilon is the fuzziness/tolerance of the various parts
    double epsilon; 
	int ngrid;
	static int defaultngrid = 1000; //this is the number of samples in the grid to find the interval of the real part of box product
    BoundingBox ballBox;  	// subset of spinal coordinates to search for intersections; it is 
    						//bounded where the sphere bundle and the real part of box product are defined
    BoundingBox faceBox;
	//
	// constructor for NULL case. 
	public Edge() { isEmpty = true; }
	//
	// constructor from a face (type 2)
	public Edge(Face f, double epsilon, int ngrid) 
	{ 
		H = f.H.myCopy(); 
        this.epsilon = epsilon;
		type = 2;
		frame = f; isEmpty = false; 
		this.ngrid = ngrid;
		findBallBox();
	}
	public Edge(Face f, double epsilon) { this(f,epsilon, defaultngrid); }
	// constructor with first 3 pts specified
	public Edge(Matrix H, Vector V1, Vector V2, Vector V3, double epsilon)
	{ this(H, V1, V2, V3, epsilon, defaultngrid); }
	public Edge(Matrix H, Vector V0, Vector V1, Vector V2, double epsilon, int ngrid)
	{
		this.H = H; this.epsilon = epsilon; this.ngrid=ngrid;
		Vector [] list = new Vector[3];
		list[0] = V0.myCopy(); list[1] = V1.myCopy(); list[2] = V2.myCopy();
		P = new Matrix(list);
		// The columns are taken as independent only when |det| exceeds epsilon. Nearly dependent
		// triples fall through to type 1.
		boolean test = (P.det33().norm()) > epsilon;
		isEmpty = false;
		if ( test ) 
		{
			// type 0: the three columns of P are independent
			type=0;  Pinv = P.inverse();
			B0 = H.boxProductBilinear(P.col(1), P.col(2));
			B1 = H.boxProductBilinear(P.col(2), P.col(0));
			B2 = H.boxProductBilinear(P.col(0), P.col(1));
			bsave =  H.Inn(B0, P.col(0));
		} else {
            type = 1;
            Circle Ctest = new Circle(H.Inn(V1, V0), H.Inn(V0, V0), 
                  H.Inn(V1, V2), H.Inn(V0, V2));
            Complex[] z = Ctest.intersectUnitCircle(epsilon);
            // A single tangent point (length 1) or no intersection leaves the edge empty. Only a
            // crossing in two points can give a negative vector.
            if (z.length > 1) {
                Vector Vtest = V0.plus(V1.scale(z[0]));
                double ntest = (H.Inn(Vtest, Vtest)).re();
                if (ntest < 0.0) {
                    // Scaling by the real factor 1/sqrt(-ntest) makes H(V,V) = -1. For example,
                    // ntest = -4 gives a factor of 0.5, and H(V,V) = -4*0.25 = -1.
                    V = Vtest.scale(new Complex(1.0 / Math.sqrt(-ntest), 0.0));
                    W = H.boxProduct(V0, V1,epsilon);
                    Z = H.boxProduct(V, W,epsilon);
                } else {
                    Vtest = V0.plus(V1.scale(z[1]));
                    ntest = (H.Inn(Vtest, Vtest)).re();
                    if (ntest < 0.0) {
                        V = Vtest.scale(new Complex(1.0 / Math.sqrt(-ntest), 0.0));
                        W = H.boxProduct(V0, V1,epsilon);
                        Z = H.boxProduct(V, W,epsilon);
                    } else {
                        isEmpty = true;
                    }
                }
            } else {
                isEmpty = true;
            }
 		}
		// findBallBox reads V, W or B0..B2, so it runs only once those exist. It may still turn
		// the edge empty.
		if ( !(isEmpty) )
		{
			// finds ballBox
			findBallBox();
		}
		
	}
	// computes ballBox; sets isEmpty if the image of the box in the sphere bundle is empty
	//
	public void findBallBox()
	{
		// sequentially for each real value x, find min, max values of y
		// where the slice of the sphere bundle is non empty
		if ( type == 0 )
		{
			// ymin starts above ymax, so if no slice is ever non-empty the check after the loops
			// sees ymin > ymax.
			double xmin=-.5, xmax=.5;
			double ymin=.5, ymax=-.5;
			// sucessive sampling of x values to find intervals where sphere bundle image is non empty
			double x=xmin;  // x is the value of the slice in the line [x,y)
			boolean test1 = false, test2 = false;
			boolean needShift = false;
			// x runs over one period [-0.5, 0.5) in turns. With the default ngrid = 1000 that is
			// 1000 samples, 0.001 apart.
			double dx = 1.0/ngrid;
			while ( x < .5 )
			{
				// exp(2*pi*i*x), so x = 0.25 gives the point i and x is measured in turns.
				Vector A1 = B0.plus(B1.scale(new Complex(Math.cos(2.0*Math.PI*x),Math.sin(2.0*Math.PI*x))));
				Vector A2 = B2.myCopy();
				Complex mu = H.Inn(A2,A1);
				double nu = - (H.Inn(A1, A1)).re() - (H.Inn(A2, A2)).re();
				Circle [] Clist = new Circle[1];
	            Clist[0] = new Circle(mu, nu, 1);
	            // find portions of unit circle in C^* that match the ray
	            // parameterized by s |-> (As+B) in C^2 (seen in PC^2)
	            UnionOfIntervals I = Circle.findUnitCircleArcs(-Math.PI,Math.PI,Clist).scaledBy(1.0/(2.0*Math.PI));
	            I.shiftCircle(epsilon);
				test2 = I.isNonEmpty();
				// for continuity purpose, there are cases where we need to shift...
				if ( (!test1)&&test2 ) 
				{
					// A run already non-empty at the very first sample may wrap around from the
					// right end of the period. Its real start is then found by the leftward scan
					// below, which can put xmin under -0.5.
					if ( x == -0.5 )
					{
						needShift = true;
					} else
						xmin = x-dx;
				}
				if ( (test1)&&(!test2) ) 
					xmax = x;
				if ( test2 ) 
				{
					// update values
					double y1 = I.getMin();
					double y2 = I.getMax();
					if ( y1 < ymin ) ymin = y1;
					if ( y2 > ymax ) ymax = y2;
				}
				test1 = test2;
				x += dx;
			}
			if ( needShift )
			{
				// restart this with some shift...
				// x goes down from -0.5 towards -1.5 in steps of dx
				for (x=-0.5; x > -1.5 ; x -=dx )
				{
					Vector A1 = B0.plus(B1.scale(new Complex(Math.cos(2.0*Math.PI*x),Math.sin(2.0*Math.PI*x))));
					Vector A2 = B2.myCopy();
					Complex mu = H.Inn(A2,A1);
					double nu = - (H.Inn(A1, A1)).re() - (H.Inn(A2, A2)).re();
					Circle [] Clist = new Circle[1];
		            Clist[0] = new Circle(mu, nu, 1);
		            // find portions of unit circle in C^* that match the ray
		            // parameterized by s |-> (As+B) in C^2 (seen in PC^2)
		            UnionOfIntervals I = Circle.findUnitCircleArcs(-Math.PI,Math.PI,Clist).scaledBy(1.0/(2.0*Math.PI));
		            I.shiftCircle(epsilon);
					test2 = I.isNonEmpty();
					// going leftwards, the end of a non empty run gives the lower bound
					if ( (test1)&&(!test2) ) 
						xmin = x;
					if ( test2 ) 
					{
						// update values
						double y1 = I.getMin();
						double y2 = I.getMax();
						if ( y1 < ymin ) ymin = y1;
						if ( y2 > ymax ) ymax = y2;
					}
					test1 = test2;
				}
			}
			
			// No sampled slice met the sphere bundle. ballBox stays null and the edge is marked
			// empty.
			if ( ymin > ymax ) { isEmpty = true; return; }
			ballBox = new BoundingBox(xmin, xmax, ymin, ymax);
			return;
		}
		if ( type == 1 )
		{// V, W specifies real, imaginary part of z 
			ballBox = new BoundingBox(-1.0, 1.0, -1.0, 1.0); // trivial bounds
		} 
		else 
		{
			ballBox = new BoundingBox(-1.0, 1.0, -0.5, 0.5); // trivial bounds
		}
	}
	//
	public Edge opp()
	{
		Edge e;
		if ( type < 2 ) 
			 e = new Edge(H, P.col(0), P.col(2), P.col(1), epsilon, ngrid);
		else
			 e = new Edge(frame, epsilon, ngrid);
		return e;
	}
	//
	// determines whether the line contains the face f; result is false if they are disjoint or intersecting
	public boolean isContainedIn(Face f,double epsilon)
	{
		boolean test;
		if ( type == 0 )
		{
			test = (		  (f.p1.isDependent(P.col(1), epsilon))
							|| (f.p1.isDependent(P.col(2), epsilon))
							);
		} else if ( type == 1 )
		{
			test =  (Z.isDependent(f.p0, f.p1, epsilon)) 
					&&  ((Math.abs(H.Inn(Z, f.p0).normsq() - H.Inn(Z, f.p1).normsq())) < epsilon);
		} else 
			test = f.p1.isDependent(frame.p1,epsilon);
		return test;
	}
	//
	// finds intersection of this edge with the vertical line passing through x0
	// adds until the edge leaves the interval
	public UnionOfIntervals exploreVLine(double x0, ArrayList<Face> list, ArrayList<Integer> indices)
	{
		UnionOfIntervals I = new UnionOfIntervals();
    	int n0 = indices.size();
		if ( type == 0 )   
		{
			Vector A1 = B0.plus(B1.scale(Complex.exp2pi(x0)));
			Vector A2 = B2.myCopy();
			// Slot 0 holds the ball circle and slot k+1 holds face k. updateIndices relies on this
			// offset, and list must hold at least indices.size() faces.
			Circle[] Clist = new Circle[n0+1];
			Complex mu = H.Inn(A2,A1); 
			double nu = -(H.Inn(A1,A1)).re() - (H.Inn(A2,A2)).re();
			Clist[0] = new Circle(mu,nu,1);
			for (int k=0; k<n0; ++k)
			{
				Face f = list.get(k);
				// complexity of computation: 4n
				Clist[k+1] = new Circle(H.Inn(A2, f.p0), H.Inn(A1, f.p0), H.Inn(A2, f.p1), H.Inn(A1, f.p1));
			}	
			double ymin = ballBox.getYmin(), ymax =ballBox.getYmax();
			// ballBox stores y in turns, so it is converted back to radians here; for example ymin
			// = -0.5 becomes -pi. A type 2 edge returns an empty union.
			I =	Circle.findUnitCircleArcs(2.0*Math.PI*ymin,2.0*Math.PI*ymax,Clist).scaledBy(1.0/(2.0*Math.PI));
			I.shiftCircle(epsilon);
			I = updateIndices(I, indices);
		} else
			if ( type == 1 )
			{   
				Vector A1 = V.myCopy();
				Vector A2 = W.myCopy();
				Circle[] Clist = new Circle[n0+1];
				Clist[0] = new Circle(new Complex(1.0,0.0),new Complex(0.0,0.0),new Complex(0.0,0.0),new Complex(1.0,0.0));
				for (int k=0; k<n0; ++k)
				{
					// complexity: 4n
					Vector u = list.get(k).p1;
					Clist[k+1] = new Circle(H.Inn(A2, getP0()),H.Inn(A1, getP0()),H.Inn(A2, u),H.Inn(A1, u));
				}	
				double ymin = ballBox.getYmin(), ymax =ballBox.getYmax();
				I = Circle.findVerticalArcs(x0,ymin,ymax,Clist);
				I = updateIndices(I, indices);
			}
		return I;
	}
	//
	// finds intersection of this edge with the Horizontal line passing through y0
	// returns a value below xmin when no intersection is found
	// @xmin,xmax: bounds for torus coordinate x around the ideal vertex v
	public double exploreHLine(double y0, Face f, double xmin, double xmax)
	{
		System.out.println("Edge H short");
		double aa, bb, cc;
		double disc;
		// The sentinel xmin - 1 lies below the search range and means no intersection was found.
		double tmin=xmin-1;
		if ( type < 2 ) 
		{
			// complementary type...
			Edge e1 = opp();
			// The opposite edge's vertical search is reused with y0 as its line and [xmin, xmax]
			// as its y range, so its sentinel is also xmin - 1.
			return e1.exploreVLine( y0,  f,  xmin,  xmax);
		} else 
		{
			// complexity: 4
			Vector A1 = ((frame.v).scale(Complex.exp2pi(y0))).minus(frame.v2);
			Vector A2 = ((frame.v1).scale(new Complex(0.0, 1.0)));
			Complex a = H.Inn(A2, f.p0); 
			Complex b = H.Inn(A1, f.p0); 
			Complex c = H.Inn(A2, f.p1);
			Complex d = H.Inn(A1, f.p1);
			aa = a.normsq()-c.normsq(); 
			bb = (a.times(b.conj())).minus(c.times(d.conj())).re(); 
			cc = b.normsq() - d.normsq();
			// These are the roots of aa*t^2 + 2*bb*t + cc = 0 with the half-coefficient
			// discriminant. For aa = 1, bb = -3, cc = 8: disc = 1, giving roots 4 and 2.
			disc = bb*bb-aa*cc;
			if ( disc > epsilon ) 
			{
				System.out.println("two sols: " + ( -bb+Math.sqrt(disc) )/aa + ", " + ( -bb-Math.sqrt(disc) )/aa);
				if ( Math.abs(aa) > epsilon )
				{
					double t1 = ( -bb+Math.sqrt(disc) )/aa;
					if ( (t1 > xmin) && (t1 < xmax) )
						return t1;
					t1 = ( -bb-Math.sqrt(disc) )/aa;
					if ( (t1 > xmin) && (t1 < xmax) )
						return t1;
				} else
					if ( Math.abs(bb) > epsilon )
					{
						// When aa is about 0 the equation is linear, 2*bb*t + cc = 0.
						double t1 = - cc/(2*bb);
						if ( (t1 > xmin) && (t1 < xmax) )
							return t1;
					}
			} 
			else 
				if ( disc > -epsilon )
				{
					System.out.println("one sol: " + ( -bb/aa));
					return -bb/aa;
				}
				else 
				{
					System.out.println("no sol??");
					return tmin;
				}
		}
		return tmin;
	}
	//
	// finds intersection of this edge with the vertical line passing through x0
	// @ymin, ymax are the border of the y coord interval around the ideal vertex v
	public double exploreVLine(double x0, Face f, double ymin, double ymax)
	{
		System.out.println("Edge V short");
		System.out.println("ymin " + ymin);
		System.out.println("ymax " + ymax);
		System.out.println("type " + type);
		// The sentinel ymin - 1 lies outside [ymin, ymax] and is returned whenever no root falls
		// inside.
		double r0 = ymin - 1.0;  // new coordinate y outside the limits of y
		double ymid = (ymin+ymax)/2;
		if ( type == 0 )
		{
			Vector A1 = B0.plus(B1.scale(Complex.exp2pi(x0)));
			Vector A2 = B2.myCopy();
			// tangent circle to the horoball of the ideal vertex v
			Circle C = new Circle(H.Inn(A2, f.p0), H.Inn(A1, f.p0), H.Inn(A2, f.p1), H.Inn(A1, f.p1));
			System.out.println("C:"+C); 
			Complex [] z = C.intersectUnitCircle(epsilon);
			System.out.println("#z:"+ z.length);
			if ( z.length == 1 )
			{
				// one tangent point...
				double rt0 = z[0].arg2pi(ymid);
				System.out.println("test arg: "+ rt0);
				r0 = z[0].arg2pi(ymid);
				if ( (r0 > ymin) && (r0 < ymax))
					return r0;
			} else
			if ( z.length == 2 )
			{
				double rt0 = z[0].arg2pi(ymid), rt1 = z[1].arg2pi(ymid);
				System.out.println("test args: "+ rt0 + "; " + rt1);
				// two tangent points, we must pick the arg between ymin and ymax...
				r0 = z[0].arg2pi(ymid);
				if ( (r0 > ymin) && (r0 < ymax))
					return r0;
				r0 = z[1].arg2pi(ymid);
				if ( (r0 > ymin) && (r0 < ymax))
					return r0;
				System.out.println("PROBLEM USING EXPLOREVLINE...");
			}
		} else
		if ( type == 1 )
		{
			Vector A1 = V.myCopy();
			Vector A2 = W.myCopy();
			Vector u = f.p1;
			Circle C = new Circle(H.Inn(A2, getP0()),H.Inn(A1, getP0()),H.Inn(A2, u),H.Inn(A1, u));
			double [] rr = C.findY(x0);
			if ( rr == null ) return r0;
			if ( rr.length == 1 )
			{
				double t = rr[0];
				if ( (t > ymin) && (t < ymax))
					return t;
			} else
			if ( rr.length == 2 )
			{
				double t = rr[0];
				if ( (t > ymin) && (t < ymax))
					return t;
				t = rr[1];
				if ( (t > ymin) && (t < ymax))
					return t;
			}
		} else
		{
			Vector A1 = ((frame.v1).scale(new Complex(0,x0))).minus(frame.v2);
			Vector A2 = (frame.v).myCopy();
			Complex b = H.Inn(A1, frame.p0);
			double rr = Math.sqrt(1-x0*x0); 
			Vector u = f.p1;
			Circle C = new Circle(new Complex(), b, (H.Inn(A2, u)).scale(rr), H.Inn(A1,u));
			Complex [] z = C.intersectUnitCircle(epsilon);
			if ( z.length == 1 )
			{
				// one tangent point...
				System.out.println("tangent circle");
				r0 = z[0].arg2(ymid);
				if ( (r0 > ymin) && (r0 < ymax))
					return r0;
			} else
			if ( z.length == 2 )
			{
				// two tangent points, we must pick the arg between ymin and ymax...
				System.out.println("2 sols: " + z[0].arg2(ymid) + ", "+ z[1].arg2(ymid));
				r0 = z[0].arg2(ymid);
				if ( (r0 > ymin) && (r0 < ymax))
					return r0;
				r0 = z[1].arg2(ymid);
				if ( (r0 > ymin) && (r0 < ymax))
					return r0;
			}
		}
		return r0;
	}
	//
	// find the position of the vertex between faces f1 and f2
	// by Newton's method, starting from (x0,y0).
	public double [] findVertex(Face f1, Face f2, double x0, double y0)
	{
		double [] t = new double[2];
		double [] dt = new double[2];
		boolean far = true;
		t[0] = x0; t[1] = y0;
		int i; boolean test = true;
		Vector d1 = new Vector(3),  d2 = new Vector(3);
		// d1 = (H(B0, p1), H(B1, p1), H(B2, p1)) 
		d1.setComp(0, H.Inn(B0, f1.p1));
		d1.setComp(1, H.Inn(B1, f1.p1));
		d1.setComp(2, H.Inn(B2, f1.p1));
		d2.setComp(0, H.Inn(B0, f2.p1));
		d2.setComp(1, H.Inn(B1, f2.p1));
		d2.setComp(2, H.Inn(B2, f2.p1));
		//
		i=0;
		while ( far && test && i < 100)
		{
			// ft1, ft2 are real functions of (t1,t2); Newton's method
			// cancels both of them using the 2x2 Jacobian (a b; c d)
			Complex z1 = Complex.exp2pi(t[0]);
			Complex z2 = Complex.exp2pi(t[1]);
			// |d1_0 + d1_1 z1 + d1_2 z2|^2 - |bsave|^2
			double ft1 = d1.getComp(0).plus(d1.getComp(1).times(z1)).plus(d1.getComp(2).times(z2)).normsq() - bsave.normsq();
			// |d2_0 + d2_1 z1 + d2_2 z2|^2 - |bsave|^2
			double ft2 = d2.getComp(0).plus(d2.getComp(1).times(z1)).plus(d2.getComp(2).times(z2)).normsq() - bsave.normsq();
			//
			double a = -4.0*Math.PI*(z1.times(d1.getComp(1))).times((((d1.getComp(0)).plus((d1.getComp(2).times(z2)))).conj())).im();
			double b = -4.0*Math.PI*((z2.times(d1.getComp(2))).times(((d1.getComp(0)).plus((d1.getComp(1).times(z1)))).conj())).im();
			double c = -4.0*Math.PI*((z1.times(d2.getComp(1))).times(((d2.getComp(0)).plus((d2.getComp(2).times(z2)))).conj())).im();
			double d = -4.0*Math.PI*((z2.times(d2.getComp(2))).times(((d2.getComp(0)).plus((d2.getComp(1).times(z1)))).conj())).im();
			double aux = a*d-b*c;
			// The step is skipped when |det J| <= epsilon.
			test = (Math.abs(aux) > epsilon);
			if (test) 
			{
				// next approximants are:
				dt[0] = -( d*ft1 - b*ft2)/aux;
				dt[1] = -(-c*ft1 + a*ft2)/aux;
				t[0] += dt[0];
				t[1] += dt[1];
				far = ( Math.abs(dt[0]) + Math.abs(dt[1]) > epsilon );
			} else {
				// singular Jacobian
				t[0] = 1000;
				t[1] = 1000; 
			}
			i++;
        }
        System.out.println("" + i + " iterations");
		return t;
	}
	//
	// find the position of the ideal vertex on face f1
	// by Newton's method, starting from (x0,y0).
	public double [] findIdealVertex(Face f1, double x0, double y0)
	{
		double [] t = new double[2];
		double [] dt = new double[2];
		boolean far = true;
		t[0] = x0; t[1] = y0;
		int i; boolean test = true;
		Vector d1 = new Vector(3);
		// d1 = (H(B0, p1), H(B1, p1), H(B2, p1)) 
		d1.setComp(0, H.Inn(B0, f1.p1));
		d1.setComp(1, H.Inn(B1, f1.p1));
		d1.setComp(2, H.Inn(B2, f1.p1));
		//
		i=0;
		while ( far && test && i < 100)
		{
			// ft1 is the distance condition to f1, ft2 the isotropy condition H(V,V)=0;
			// Newton's method cancels both of them using the 2x2 Jacobian (a b; c d)
			Complex z1 = Complex.exp2pi(t[0]);
			Complex z2 = Complex.exp2pi(t[1]);
			// |d1_0 + d1_1 z1 + d1_2 z2|^2 - |bsave|^2
			double ft1 = d1.getComp(0).plus(d1.getComp(1).times(z1)).plus(d1.getComp(2).times(z2)).normsq() - bsave.normsq();
			// H(V,V) 
			Vector V = B0.plus(B1.scale(z1).plus(B2.scale(z2)));
			double ft2 = (H.Inn(V,V)).re();
			//
			double a = -4.0*Math.PI*(z1.times(d1.getComp(1))).times((((d1.getComp(0)).plus((d1.getComp(2).times(z2)))).conj())).im();
			double b = -4.0*Math.PI*((z2.times(d1.getComp(2))).times(((d1.getComp(0)).plus((d1.getComp(1).times(z1)))).conj())).im();
			// This is the derivative of H(V,V) in t1. The B1*z1 self-term does not depend on t1
			// because |z1| = 1.
			double c = -4.0*Math.PI*(z1.times(H.Inn(B1, B0.plus(B2.scale(z2))))).im();
			double d = -4.0*Math.PI*(z2.times(H.Inn(B2, B0.plus(B1.scale(z1))))).im();
			double aux = a*d-b*c;
			test = (Math.abs(aux) > epsilon);
			if (test) 
			{
				// next approximants are:
				dt[0] = -( d*ft1 - b*ft2)/aux;
				dt[1] = -(-c*ft1 + a*ft2)/aux;
				t[0] += dt[0];
				t[1] += dt[1];
				far = ( Math.abs(dt[0]) + Math.abs(dt[1]) > epsilon );
			} else {
					// singular Jacobian
						t[0] = 1000;
						t[1] = 1000; 
			}
			i++;
	    }
	    System.out.println("" + i + " iterations");
		return t;
	}
	//
	// assume this edge E is of type 2; computes the intersection of E 
	// with the slice at t0 against the faces of list
	//
	public UnionOfIntervals exploreComplexSlice(double t0, ArrayList<Face> list, ArrayList<Integer> indices)
	{
		UnionOfIntervals I = new UnionOfIntervals();
		if ( type == 2 ) 
		{
			Vector A1 = ((frame.v1).scale(new Complex(0.0, t0))).minus(frame.v2);
			Vector A2 = (frame.v).myCopy();
			Complex b = H.Inn(A1, frame.p0);
			double r = Math.sqrt(1-t0*t0); 
			if ( r < 0 ) return I;
			int n0 = indices.size();
			// There is no ball circle here, so slot k maps straight to indices.get(k) through
			// updateIndicesNoBall. Types 0 and 1 return an empty union.
			Circle[] Clist = new Circle[n0];
			for (int k=0; k<n0; ++k)
			{
				Vector u = list.get(k).p1;
				Clist[k] = new Circle(new Complex(), b, (H.Inn(A2, u)).scale(r), H.Inn(A1,u));
			} 
			double ymin = -Math.PI;
			double ymax = Math.PI;
			I =	Circle.findUnitCircleArcs(ymin,ymax,Clist).scaledBy(1.0/(2.0*Math.PI));
			I = updateIndicesNoBall(I, indices);
		}		
		return I;
	}
	//
	// given a spinal slice parameterized by t=t1+i t2 for torus coordinates and indices of 
	// faces, calculates the matching index for the spinal slice; index 0 stands for the ball.
	public static UnionOfIntervals updateIndices(UnionOfIntervals U, ArrayList<Integer> indices )
	{
		UnionOfIntervals J = U.myCopy();
		int n = J.nbComponents();
		for (int i=0; i<n; ++i)
		{
			TreeSet<Integer> oldbi = J.getComponent(i).getBottomIndices();
			TreeSet<Integer> oldti = J.getComponent(i).getTopIndices();
			TreeSet<Integer> bi = new TreeSet<Integer>();
			TreeSet<Integer> ti = new TreeSet<Integer>();
			Iterator <Integer> iter1 = oldbi.iterator();
			while ( iter1.hasNext() )
			{
				int k = iter1.next();
				if ( k == 0 ) bi.add(0);
				else bi.add(indices.get(k-1));
			}
			Iterator <Integer> iter2 = oldti.iterator();
			while ( iter2.hasNext() )
			{
				int k = iter2.next();
				if ( k == 0 ) 
					ti.add(0);
				else 
					ti.add(indices.get(k-1));
			}
			J.setBottomIndices(i, bi);
			J.setTopIndices(i, ti);
		}
		return J;
	}
	//
	// given a spinal slice parameterized by t=t1+i t2 for torus coordinates and indices of 
	// faces, calculates the matching index for the spinal slice
	// This version is used when ball condition is not checked.
	public static UnionOfIntervals updateIndicesNoBall(UnionOfIntervals U, ArrayList<Integer> indices )
	{
		UnionOfIntervals J = U.myCopy();
		int n = J.nbComponents();
		for (int i=0; i<n; ++i)
		{
			TreeSet<Integer> oldbi = J.getComponent(i).getBottomIndices();
			TreeSet<Integer> oldti = J.getComponent(i).getTopIndices();
			TreeSet<Integer> bi = new TreeSet<Integer>();
			TreeSet<Integer> ti = new TreeSet<Integer>();
			Iterator <Integer> iter1 = oldbi.iterator();
			while ( iter1.hasNext() )
			{
				int k = iter1.next();
				bi.add(indices.get(k));
			}
			Iterator <Integer> iter2 = oldti.iterator();
			while ( iter2.hasNext() )
			{
				int k = iter2.next();
				ti.add(indices.get(k));
			}
			J.setBottomIndices(i, bi);
			J.setTopIndices(i, ti);
		}
		return J;
	}
	//
	// given two torus coordinates t1, t2, returns an equivalent (up to positive multiple)
	// coordinate of the corresponding vertex
	public Vector convert(double t1, double t2)
	{
		if ( type == 0 )
		{
			Vector Z1 = P.col(0).minus(P.col(1).scale(Complex.exp2pi(t1)));
			Vector Z2 = P.col(2).minus(P.col(0).scale(Complex.exp2pi(t2)));
			return H.boxProduct(Z1,Z2);
		} else
			if ( type == 1 )
			{
				// For type 1, (t1, t2) are the real and imaginary parts of the W coefficient
				// rather than angles.
				Complex z = new Complex(t1,t2);
				return V.plus(W.scale(z));
			}
		// The face's convert takes the angle from t2 and the real parameter from t1, the reverse
		// of type 0's order.
		return frame.convert(Complex.exp2pi(t2), t1);
	}
	public Vector convert(double [] t) { return convert(t[0],t[1]); }
	//
	// given a point V, finds its spinal coordinates
	public double[] getSpinalCoordinates(Vector V) 
	{
		// This reads P, so it applies only to types 0 and 1.
		Complex z1 = (H.Inn(V, P.col(1))).divide(H.Inn(V, P.col(0)));
		Complex z2 = (H.Inn(V, P.col(2))).divide(H.Inn(V, P.col(0)));
		double [] sc = new double[2];
		sc[0] = z1.arg2pi();
		sc[1] = z2.arg2pi();
		return sc;
	}
	public void printBallBox()
	{
		System.out.println(ballBox);
	}
	//
	// accessors
	public BoundingBox getFaceBox() { return faceBox; }
	
	public BoundingBox getBallBox() { return ballBox; }

	public boolean isEmpty()
	{
		return isEmpty;
	}
	public int getType()
	{ return type; }
	//
	// print of the frame
	public void printFrame()
	{
		System.out.println("V="+V);	
		System.out.println("W="+W);	
		System.out.println("Z="+Z);	
	}
	public Vector getP0() { return P.col(0); }
	//
	public Vector getP1() { return P.col(1); }
	//
	public Vector getP2() { return P.col(2); }
}
