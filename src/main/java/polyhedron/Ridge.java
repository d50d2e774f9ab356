package polyhedron;

import intervals.Interval;
import intervals.UnionOfIntervals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import linalg.Complex;
import linalg.Matrix;
import linalg.RealVector;
import linalg.Vector;

import plot.BoundingBox;

import oblalin.Circle;

/**
 * Implements ridges in complex hyperbolic space. <br />
 * Keeps track of the four vectors defining the ridge or, if it is a spinal sphere, of the underlying Face.
 *
 */
public class Ridge{

	/**
	 * Complex square matrix defining an Hermitian form <br />
	 * on the 3-dimensional complex vector space.
	 */
	Matrix H;

	/**
	 * Small positive double for square roots of vanishing quantities.
	 */
	double epsilon;

	/**
	 * Grid size used in exploration methods.
	 */
	int ngrid;

	/**
	 * First vectors defining the Ridge.
	 */
	Vector p0, p1;

	/**
	 * Second vectors defining the Ridge.
	 */
	Vector p2, p3;

	/**
	 * Change of basis matrix (and its inverse), used in the coequidistant cases.
	 */
	Matrix Q, Qinv;

	/**
	 * True when the Ridge is empty.
	 */
	boolean isEmpty;

	/**
	 * True when the two complex spines of the Ridge are equidistant.
	 */
	boolean isCoequidistant;

	/**
	 * True when the two complex spines of the Ridge coincide, <br /> 
	 * i.e. if the Ridge belongs to a hypercycle.
	 */
	boolean isCospinal;

	/**
	 * True when the Ridge is a (minimal) spinal sphere,
	 * i.e. when the Ridge is built from a single Face.
	 */
	boolean isSpinalSphere;

	/**
	 * True when the two complex spines meet inside the ball <br /> 
	 * (without touching the absolute).
	 */
	boolean isLinear;

	/**
	 * True when the two complex spines meet outside the ball <br />
	 * and both meet the absolute. This gives a singular bisector component.
	 */
	boolean isSingular;

	/**
	 * Singular point determined by the intersections of the two complex spines <br /> 
	 * with the absolute.
	 */
	double[] singularPoint;

	/**
	 * True when the Ridge is totally real.
	 */
	boolean isTotallyReal;

	/**
	 * Should be always true. False if there is a problem :-/
	 */
	boolean isConnected;
	
	/**
	 * Box products of the four vectors p0,p1,p2,p3 (computed by the constructor), <br />
	 * useful for all kinds of explorations.
	 */
	Vector[][] boxProducts;

	/**
	 * Orthonormal basis adapted to the Ridge.
	 */
	Matrix onBasis;

	/**
	 * Orthonormal real vectors spanning the coordinate plane of the Ridge (linear case).
	 */
	RealVector S1,S2;

	/**
	 * Actual face, when the Ridge is a Spinal Sphere.
	 */
	Face frame;


	/**
	 * Object encoding a rectangular box containing the ball component
	 * of this Ridge. Used for plotting among other things.
	 */ 
	BoundingBox ballBox;

	/**
	 * Boolean for over-verbose mode (debugging only!).
	 */
	public static boolean verbose = false;
	/**
	 * Extra tracing for the Newton iteration in findVertex.
	 */
	public static boolean verbose2 = false;

	/**
	 * Default grid size used in plotting methods.
	 */
	public static int defaultngrid = 1000;

	/**
	 * Dummy constructor!! Creates a "Ridge" with uninitialized fields and/or wrong parameters.
	 */
	public Ridge(){
	}

	/**
	 * Only H is set; every flag is false, and ballBox and p0..p3 stay null.
	 */
	public Ridge(Matrix H) {
		this.H=H;
	}


	/**
	 * Constructor with generic matrix H, 4 vectors, and error estimate.
	 * 
	 * @param H Complex square matrix defining an Hermitian form <br />
	 * on the 3-dimensional complex vector space.
	 * @param V1,V2,V3,V4 four vectors whose combinaisons span the ridge.
	 * @param epsilon error estimate.
	 */
	public Ridge(Matrix H, Vector V1, Vector V2, Vector V3, Vector V4, double epsilon){
		// defaultngrid is read at construction time, so changing it affects only Ridges built
		// afterwards.
		this(H, V1, V2, V3, V4, epsilon, defaultngrid);
	}

	/**
	 * Constructor with generic matrix H, 4 vectors, error estimate and grid size.
	 * 
	 * @param H Complex square matrix defining an Hermitian form <br />
	 * on the 3-dimensional complex vector space.
	 * @param V0,V1,V2,V3 four vectors whose combinaisons span the ridge.
	 * @param epsilon error estimate.
	 * @param ngrid grid size.
	 */
	public Ridge(Matrix H, Vector V0, Vector V1, Vector V2, Vector V3, double epsilon, int ngrid){

		//Init trivial attributes
		this.H=H;
		this.epsilon=epsilon;
		this.ngrid=ngrid;
		this.p0=V0.myCopy();
		this.p1=V1.myCopy();
		this.p2=V2.myCopy();
		this.p3=V3.myCopy();

		//Init attributes which must be computed.
		//Cross-products!
		boxProducts = new Vector[4][4];
		Vector U0 = H.boxProductBilinear(V0,V1);
		Vector U2 = H.boxProductBilinear(V2,V3);
		boxProducts[0][1]=U0.myCopy();
		boxProducts[1][0]=U0.opp();
		boxProducts[2][3]=U2.myCopy();
		boxProducts[3][2]=U2.opp();

		//Other box products
		boxProducts[0][2] = H.boxProductBilinear(p0, p2);
		boxProducts[2][0] = boxProducts[0][2].opp();
		boxProducts[0][3] = H.boxProductBilinear(p0, p3);
		boxProducts[3][0] = boxProducts[0][3].opp();
		boxProducts[1][2] = H.boxProductBilinear(p1, p2);
		boxProducts[2][1] = boxProducts[1][2].opp();
		boxProducts[1][3] = H.boxProductBilinear(p1, p3);
		boxProducts[3][1] = boxProducts[1][3].opp();

		//Cospinals?
		isCospinal = U0.isDependent(U2, epsilon);
		isLinear = false;
		isSingular = false;

		//Boolean defaults
		isCoequidistant=false;
		isEmpty=false;
		isTotallyReal=false;
		isConnected=true;
		isSpinalSphere=false;

		if(isCospinal){ //The two spines of the Ridge are cospinal. Then the Ridge belongs to a hypercycle 
			isCoequidistant=true;

			//Check possible intersections with the absolute!
			Circle Ctest = new Circle(H.Inn(V1,V2),H.Inn(V0,V2),H.Inn(V1,V3),H.Inn(V0,V3));
			Complex[] z=Ctest.intersectUnitCircle(epsilon);
			// Fewer than two intersection points, a single tangent point included, marks the Ridge
			// empty.
			if(z.length>1){
				Vector Vtest=V0.plus(V1.scale(z[0]));
				double ntest=H.Inn(Vtest, Vtest).re();
				if(ntest<0){ //So, intersection points define a hyperplane intersecting the ball component!

					//Set basis for the complex hyperplane
					Vector[] list = new Vector[3];
					// Scales Vtest to H-norm -1. The norm scales by the square of the real factor,
					// so ntest = -4 gives factor 0.5 and norm 0.25·(-4) = -1.
					list[0] = Vtest.scale(new Complex(1/Math.sqrt(-ntest),0));
					list[1] = H.boxProduct(V0,V1,epsilon);
					list[2] = H.boxProduct(list[0],list[1],epsilon);

					// onBasis columns here are the unit negative vector, the box product of V0 and
					// V1, and then their box product. angle, convertToDisk and the cospinal
					// explorers read these columns by position.
					onBasis = new Matrix(list);
				}else{ //If not, check other intersection point!
					Vtest=V0.plus(V1.scale(z[1]));
					ntest=H.Inn(Vtest, Vtest).re();
					if(ntest<0){//Defines a hyperplane intersecting the ball component!

						//Set basis for the complex hyperplane
						Vector[] list = new Vector[3];
						list[0] = Vtest.scale(new Complex(1/Math.sqrt(-ntest),0));
						list[1] = H.boxProduct(V0,V1,epsilon);
						list[2] = H.boxProduct(list[0],list[1],epsilon);

						onBasis = new Matrix(list);
					}
					else{
						isEmpty=true;//else the spinal locus is empty, i.e. the Ridge is empty!!
					}
				}
			}//No intersections with the absolute? Then the Ridge is empty!
			else{
				isEmpty=true;
			}

			//Find a good change-of-coordinate matrix
			if(!isEmpty){
				// If Q0 is dependent on V0 or V1, the columns [V0, V1, Q0] would be nearly
				// dependent. A random point of the hyperplane then replaces Q0.
				Vector Q0 = H.reflectAcrossSpine(V0, V3, V2);
				//Sometimes it is necessary to change Q0 (when too close to V0 or V1!)
				if(Q0.isDependent(V0, epsilon) || Q0.isDependent(V1, epsilon)){
					// |x| ≤ 0.5 and |y| ≤ 0.5/√(1 - x²), so |z0|² ≤ 0.25 + 0.25/0.75 ≈ 0.58 and z0
					// stays inside the unit disk. The choice is random, so Q differs from run to
					// run.
					double x = Math.random()-0.5;
					double y = 1/Math.sqrt(1-x*x) *(Math.random()-0.5);
					Complex z0 = new Complex(x,y);
					Q0 = onBasis.col(0).plus(onBasis.col(1).scale(z0));

					//Then compute Q1 and Q2 from that new Q0!
					Vector[] lv = new Vector[3];
					lv[0]=Q0;
					lv[1]=H.reflectAcrossSpine(Q0, V0, V1);
					lv[2]=H.reflectAcrossSpine(Q0, V2, V3);
					// The columns of Q differ by branch: here they are [Q0, two reflections of
					// Q0], and in the other branch [V0, V1, Q0]. Qinv is not computed in the
					// cospinal branch and stays null.
					Q=new Matrix(lv);
				}
				else{//Q0 is good
					Vector[] lv = new Vector[3];
					lv[0]=V0.myCopy();
					lv[1]=V1.myCopy();
					lv[2]=Q0; 

					Q=new Matrix(lv);
				}
			}
		} else{ //The spines are not cospinal!
			// U is the box product of the spine vectors U0 and U2. The sign of its H-norm t picks
			// the branch: t ≤ -epsilon goes to the cases where the Ridge meets the ball.
			Vector U = H.boxProduct(U0, U2, epsilon);
			//Four possible situations: singular, or one of the 3 components!
			double t=H.Inn(U, U).re();

			if(t>-epsilon){ //The Ridge does not meet the ball!
				
				System.out.println("Complex spines meet outside the ball");

				Complex z1 =H.Inn(V0,V1).minus(H.Inn(U, V1)).divide(H.Inn(V1, V1));
				Complex z2 =H.Inn(V3,V2).minus(H.Inn(U, V2)).divide(H.Inn(V3, V3));

				// b1 and b2 compare |z|² with 1 within epsilon. Only when both hold is the
				// singular case entered; otherwise no flag is set and later methods use the
				// generic formulas.
				boolean b1=Math.abs(z1.normsq()-1)<epsilon;
				boolean b2=Math.abs(z2.normsq()-1)<epsilon;

				if(b1&&b2){ //Singular bisectors: the spines both meet the absolute
					System.out.println("Singular intersection?");

					isSingular=true;
					singularPoint = new double[2];
					singularPoint[0]=z1.arg2pi();
					singularPoint[1]=z2.arg2pi();

					Complex w1 = H.Inn(V0,U).divide(H.Inn(V1,U));
					Complex w2 = H.Inn(V3,U).divide(H.Inn(V2,U));

					Vector X1= V0.minus(V1.scale(w1));
					Vector X2= V3.minus(V2.scale(w2));

					Vector[] list = new Vector[3];
					list[0] = H.midPoint(X1, X2);
					list[1]=U.myCopy();
					list[2]=H.boxProduct(list[0],list[1],epsilon);

					onBasis=new Matrix(list);

					// Every singular input ends here. The exception leaves the constructor, so no
					// Ridge is returned and the fields just set never reach a caller.
					throw new IllegalArgumentException("Singular bisector intersection!!");
				}
			} else{ //The Ridge meets the ball! Maybe Empty, Totally geodesic, or equidistant  
				boolean test1,test2;

				// test1 compares |<U,V0>|² with |<U,V1>|², and test2 does the same for V2 and V3.
				// Both true sets the linear flags, both false sets the coequidistant flags, and a
				// mixed result sets no flag.
				test1=Math.abs(H.Inn(U,V0).normsq()-H.Inn(U,V1).normsq())<epsilon;
				test2=Math.abs(H.Inn(U,V2).normsq()-H.Inn(U,V3).normsq())<epsilon;

				if(test1){ //First pairs of vectors are linearly dependent: it is a totally geodesic Ridge?
					if(test2){ //Totally geodesic!

						isLinear = true;
						isTotallyReal = true;
						Vector[] list = new Vector[3];
						list[0] = U.myCopy();
						// list[2] is computed before list[1] because list[1] is built from it.
						list[2]=H.boxProduct(list[0],V0);
						list[1]= H.boxProduct(list[0],list[2]);
						onBasis=new Matrix(list);


						//Computes the spinal base-points in the RH3 determined by U...
						RealVector R1=onBasis.getRealBallCoordinates(p1);
						R1=R1.scale(1/Math.sqrt(R1.dot(R1)));
						RealVector R3=onBasis.getRealBallCoordinates(p3);

						// Gram–Schmidt: R2 is R3 with its component along the unit vector R1
						// removed, then normalised.
						RealVector R2=R3.minus(R1.scale(R3.dot(R1)));
						R2=R2.scale(1/Math.sqrt(R2.dot(R2)));

						//Choose another random vector and make it orthogonal to R1 and R2
						RealVector R4 = RealVector.rand(4);
						RealVector R5 = RealVector.rand(4);
						S1=R4.minus((R1.scale(R4.dot(R1)).plus(R2.scale(R4.dot(R2)))));
						S1=S1.scale(1/Math.sqrt(S1.dot(S1)));

						// S2 also loses its component along S1, so S1·S2 = 0.
						S2=R5.minus(R1.scale(R5.dot(R1)).plus(R2.scale(R5.dot(R2))).plus(S1.scale(R5.dot(S1))));
						S2=S2.scale(1/Math.sqrt(S2.dot(S2)));

					}//else empty!
				}
				else{ //Not in the first case. Maybe it is still equidistant if U orthogonal to other vectors..
					if(!test2){ //equidistant case!!
						isCoequidistant=true;

						Vector[] vl = new Vector[3];
						vl[0]=U.myCopy();
						vl[1]=H.reflectAcrossSpine(U, V0, V1);
						vl[2]=H.reflectAcrossSpine(U, V3, V2);
						Q=new Matrix(vl);
						// Qinv is computed only in this branch.
						Qinv=Q.inverse();
					}//Otherwise the Ridge is empty or totally geodesic (as in first case)
				}
			}
		}
		
		//Find bounding box for the ball component
		if(!isEmpty){
			// An empty Ridge keeps ballBox null, so no method that reads ballBox may be called on
			// it.
			findBallBox();
		}
	}

	/**
	 * Constructor for a ridge, corresponding to a spinal sphere.
	 * @param f Face, whose dual is the Ridge,
	 * @param epsilon error estimate.
	 * @param ngrid grid size.
	 */
	public Ridge(Face f, double epsilon, int ngrid){
		// A spinal sphere keeps p0..p3, boxProducts and onBasis null; its methods work through
		// frame instead.
		isSpinalSphere=true;
		H=f.H.myCopy();
		this.epsilon=epsilon;
		frame=f;
		this.ngrid=ngrid;

		findBallBox();
	}	

	/**
	 * Returns the angle of this (minimal) ridge. Throws an Exception if the Ridge is not a hypercycle.
	 * @return the angle of this (minimal) Ridge.
	 */
	public double angle(){
		// Needs the cospinal case with onBasis set; an empty cospinal Ridge has no onBasis.
		if(!isCospinal){
			throw new IllegalArgumentException("Angle is not constant!");
		}
		Complex w1=H.Inn(onBasis.col(2), p1).times(H.Inn(p1,onBasis.col(0))).minus(H.Inn(onBasis.col(2), p0).times(H.Inn(p0,onBasis.col(0))));
		Complex w2=H.Inn(onBasis.col(2), p3).times(H.Inn(p3,onBasis.col(0))).minus(H.Inn(onBasis.col(2), p0).times(H.Inn(p0,onBasis.col(0))));
		// After normalising, w1 and w2 have modulus 1, so the result lies in [0, π]. Equal w1 and
		// w2 give π, and opposite ones give 0.
		w1=w1.scale(1/w1.norm());
		w2=w2.scale(1/w2.norm());	
		return Math.PI-Math.acos(w1.times(w2.conj()).re());
	}

	/**
	 * Tests if this Ridge contains a given point.
	 * @param V P1(C)-vector for the point to be tested.
	 * @param eps associated error estimate.
	 * @return true if the given point lies on the Ridge, up to an error which depends in eps.
	 */
	public boolean doesContain(Vector V, double eps){
		// Compares the squared modulus against eps without normalising V, so doubling V quadruples
		// the tested value.
		if(H.Inn(V,onBasis.col(2)).normsq()<eps){
			return true;
		}
		return false;
	}

	/**
	 * If the Ridge is a hypercycle, convert a given point V1 in the ridge <br />
	 * to a uniformizing coordinate z. If the Ridge is not cospinal, or V1 does <br />
	 * not define a point on the Ridge, the conversion makes no sense! We "pretend" that <br />
	 * the Ridge is a hypercycle.
	 * @param V1 P1(C)-vector to be converted.
	 * @return the uniformizing coordinate for V.
	 */
	public Complex convertToDisk(Vector V1){
		// Both inner products take V1 in the first slot, so scaling V1 by a non-zero real factor
		// leaves the ratio unchanged.
		Complex alp =H.Inn(V1, onBasis.col(0)).opp();
		Complex bet = H.Inn(V1, onBasis.col(1));
		return bet.divide(alp);
	}

	/**
	 * Constructor for a spinal sphere with the default grid size.
	 * @param f1 Face whose dual is the Ridge.
	 * @param epsilon error estimate
	 */
	public Ridge(Face f1, double epsilon){
		this(f1, epsilon, defaultngrid);
	}

	/**
	 * Constructor with two Faces and error bound <br />, uses another corresponding Constructor.
	 * @param f1,f2 Faces defining the Ridge!
	 * @param epsilon error estimate.
	 */
	public Ridge(Face f1, Face f2, double epsilon){
		// Only f1.H is read; f2.H is not.
		this(f1.H,f1.p0,f1.p1,f2.p0,f2.p1,epsilon);
	}

	/**
	 * Constructor with two Faces, an error bound and a grid size. <br />
	 * Simply uses the generic Constructor with 4 vectors.
	 * 
	 * @param f1,f2 Faces defining the Ridge!
	 * @param epsilon error estimate.
	 * @param ngrid grid size.
	 */
	public Ridge(Face f1, Face f2, double epsilon, int ngrid){
		this(f1.H,f1.p0,f1.p1,f2.p0,f2.p1,epsilon,ngrid);
	}

	/**
	 * Find the range of X values for this ridge, <br />
	 * looking for values around the circle on a grid.
	 * @return array of length 2 with minimal/maximal values of x. [-1/1] in the spinal sphere, linear and cospinal cases.
	 */
	public double[] findXRange(){
		double [] res =new double[2];

		// In these cases the range is fixed and no scan runs.
		if(isSpinalSphere||isLinear||isCospinal){
			res[0]=-1;
			res[1]=1;
			return res;
		}else{
			//Init...!
			double xmin = -0.5,xmax=.5,x=xmin;
			// xmin and xmax keep -0.5 and 0.5 if the scan never sees the Ridge appear or
			// disappear.
			boolean test1=false,test2=false,doneWithOneComponent=false,needShift=false;

			Complex zx;
			// 1. forces floating division; ngrid = 1000 gives 1000 samples, 0.001 turn apart.
			double dx=1./ngrid;

			// x is in turns: zx = exp(2πix), so x = 0.25 gives zx = i.
			while(x<.5){
				//Complex specifying the direction in which we look for ymin/ymax
				zx =new Complex(Math.cos(2*Math.PI*x),Math.sin(2*Math.PI*x));

				//Compute equation vector
				Vector A1 = boxProducts[1][3].minus(boxProducts[0][3].scale(zx));
				Vector A2 = boxProducts[2][1].plus(boxProducts[0][2].scale(zx));

				//Set parameters for the circle E 
				Complex mu = H.Inn(A2,A1);
				double nu = - H.Inn(A1,A1).re() - H.Inn(A2,A2).re();
				Circle[] Clist = new Circle[1];

				//Degree is 1 !!
				Clist[0]=new Circle(mu,nu,1);

				// Arcs come back in radians on [-π, π]. Dividing by 2π puts them in turns, so π
				// becomes 0.5.
				UnionOfIntervals I = Circle.findUnitCircleArcs(-Math.PI,Math.PI,Clist);

				//Get the actual list of intervals corresponding to x*zx contained in the Ridge!
				I=I.scaledBy(1/(2*Math.PI));
				I.shiftCircle(epsilon);
				I=I.removeThinParts(epsilon);

				test2=I.isNonEmpty();
				// An empty-to-non-empty change opens a component, and xmin is set one step back. A
				// second opening after a component has closed clears isConnected.
				if((!test1)&&test2){ 
					if(doneWithOneComponent){
						isConnected=false;
					}
					//Special case, apparently some intervals at the endpoints of -0.5/0.5, with small intersection with kernel vectors. :-(
					else{
						// The exact comparison matches only the first sample, which starts at
						// exactly -0.5. A component already present there wraps around and is
						// traced by the backward scan below.
						if(x==(-0.5)){
							needShift=true;
						}
						else{
							xmin=x-dx;
						}
					}
				}
				// A non-empty-to-empty change closes the component at x.
				if(test1&&(!test2)) {
					doneWithOneComponent=true;
					xmax=x;
					if(verbose) System.out.println("xmax="+xmax);
				}
				// test1 carries the state of the previous sample.
				test1=test2;
				x+=dx;
			}
			// The backward scan covers one turn, from -0.5 down to -1.5. test1 starts with the
			// state of the last forward sample, and xmin becomes the first x, moving left, where
			// the set is empty, so it can lie below -0.5.
			if(needShift){
		    	x=-0.5;
				while(x>-1.5){
					//Complex specifying the direction in which we look for ymin/ymax
					zx =new Complex(Math.cos(2*Math.PI*x),Math.sin(2*Math.PI*x));

					//Compute equation vector
					Vector A1 = boxProducts[1][3].minus(boxProducts[0][3].scale(zx));
					Vector A2 = boxProducts[2][1].plus(boxProducts[0][2].scale(zx));

					//Set parameters for the circle E 
					Complex mu = H.Inn(A2,A1);
					double nu = - H.Inn(A1,A1).re() - H.Inn(A2,A2).re();
					Circle[] Clist = new Circle[1];

					//Degree is 1 !!
					Clist[0]=new Circle(mu,nu,1);

					UnionOfIntervals I = Circle.findUnitCircleArcs(-Math.PI,Math.PI,Clist);

					//Get the actual list of intervals corresponding to x*zx contained in the Ridge!
					I=I.scaledBy(1/(2*Math.PI));
					// This scan does not call removeThinParts, so thin arcs count as non-empty
					// here.
					I.shiftCircle(epsilon);

					test2=I.isNonEmpty();

					if(test1&&(!test2)) {
						doneWithOneComponent=true;
						xmin=x;
					}

					if((!test1)&&test2&&doneWithOneComponent) {
						isConnected=false;
					}
					test1=test2;
					x-=dx;
				}
			}

			res[0]=xmin;
			res[1]=xmax;
			return res;
		}
	}

	/**
	 * Find the range of Y values for this ridge, <br />
	 * looking for values around the circle on a grid.
	 * @return array of length 2 with minimal/maximal values of y. [-1/1] in the totally geodesic and cospinal cases.
	 */
	public double[] findYRange(){
		double [] res =new double[2];

		// A spinal sphere gets [-0.5, 0.5] here, unlike the [-1, 1] of findXRange.
		if(isSpinalSphere){
			res[0]=-0.5;
			res[1]=0.5;
			return res;
		}else{
			if(isLinear||isCospinal){
				res[0]=-1;
				res[1]=1;
				return res;
			}

			//Init...!
			double ymin = -0.5,ymax=.5,y=ymin;
			boolean test1=false,test2=false,doneWithOneComponent=false,needShift=false;

			Complex zy;
			double dy=1./ngrid;

			while(y<.5){
				//Complex specifying the direction in which we look for ymin/ymax
				zy =new Complex(Math.cos(2*Math.PI*y),Math.sin(2*Math.PI*y));

				//Compute equation vector
				Vector A1 = boxProducts[3][1].minus(boxProducts[2][1].scale(zy));
				// Same scan as findXRange with the two vector pairs exchanged.
				Vector A2 = boxProducts[0][3].plus(boxProducts[2][0].scale(zy));

				//Set parameters for the circle E 
				Complex mu = H.Inn(A2,A1);
				double nu = - H.Inn(A1,A1).re() - H.Inn(A2,A2).re();
				Circle[] Clist = new Circle[1];

				//Degree is 1 !!
				Clist[0]=new Circle(mu,nu,1);

				UnionOfIntervals I = Circle.findUnitCircleArcs(-Math.PI,Math.PI,Clist);

				//Get the actual list of intervals corresponding to x*zx contained in the Ridge!
				I=I.scaledBy(1/(2*Math.PI));
				I.shiftCircle(epsilon);
				I=I.removeThinParts(epsilon);

				test2=I.isNonEmpty();
				if((!test1)&&test2){ 
					if(doneWithOneComponent){
						isConnected=false;
					}
					//Special case, apparently some intervals at the endpoints of -0.5/0.5, with small intersection with kernel vectors. :-(
					else{
						if(y==(-0.5)){
							needShift=true;
						}
						else{
							ymin=y-dy;
						}
					}
				}

				if(test1&&(!test2)) {
					doneWithOneComponent=true;
					ymax=y;
					if(verbose) System.out.println("ymax="+ymax);
				}

				test1=test2;

				y+=dy;
			}
			if(needShift){
		    	y=-0.5;
				while(y>-1.5){
					//Complex specifying the direction in which we look for ymin/ymax
					zy =new Complex(Math.cos(2*Math.PI*y),Math.sin(2*Math.PI*y));

					//Compute equation vector
					Vector A1 = boxProducts[3][1].minus(boxProducts[2][1].scale(zy));
					Vector A2 = boxProducts[0][3].plus(boxProducts[2][0].scale(zy));

					//Set parameters for the circle E 
					Complex mu = H.Inn(A2,A1);
					double nu = - H.Inn(A1,A1).re() - H.Inn(A2,A2).re();
					Circle[] Clist = new Circle[1];

					//Degree is 1 !!
					Clist[0]=new Circle(mu,nu,1);

					UnionOfIntervals I = Circle.findUnitCircleArcs(-Math.PI,Math.PI,Clist);

					//Get the actual list of intervals corresponding to x*zx contained in the Ridge!
					I=I.scaledBy(1/(2*Math.PI));
					I.shiftCircle(epsilon);
					test2=I.isNonEmpty();
					if(test1&&(!test2)){
						doneWithOneComponent=true;
						ymin=y;
					}
					if((!test1)&&test2&&doneWithOneComponent) {
						isConnected=false;
					}
					test1=test2;
					y-=dy;
				}
			}
			res[0]=ymin;
			res[1]=ymax;

			return res;
		}
	}

	/**
	 * Find a rectangular box containing the ball component of this Ridge.
	 * Uses the methods findXRange() and findYRange().
	 */
	public void findBallBox(){
		if(isSpinalSphere) { ballBox = new BoundingBox(-1.,1.,-0.5,0.5);}
		else{
			if(isLinear || isCospinal){
				ballBox = new BoundingBox(-1.,1.,-1.,1.);
			}
			else{
				if(isSingular){
					throw new IllegalArgumentException("findBallBox() not yet implemented in the SINGULAR case...");
				}

				// Both range scans may clear isConnected.
				double[] x=findXRange();
				if(verbose) System.out.println(x[0]+","+x[1]);
				double[] y=findYRange();
				if(verbose) System.out.println(y[0]+","+y[1]);

				ballBox=new BoundingBox(x[0],x[1],y[0],y[1]);
			}
		}
	}

	//Old method
	public void findBallBoxOld(){
		if(isSpinalSphere) { ballBox = new BoundingBox(-1.,1.,-0.5,0.5);}
		else{
			if(isLinear || isCospinal){
				ballBox = new BoundingBox(-1.,1.,-1.,1.);
			}
			else{
				if(isSingular){
					throw new IllegalArgumentException("findBallBox() not yet implemented in the SINGULAR case...");
				}

				//Init...!
				double xmin = -0.5,xmax=.5,x=xmin,ymin=0.5,ymax=-0.5;
				// ymin starts above ymax, so if no sample is non-empty they stay inverted and the
				// check after the scans marks the Ridge empty.
				boolean test1=false,test2=false,doneWithOneComponent=false,needShift=false;

				Complex zx;
				double dx=1./ngrid;

				while(x<.5){
					//Complex specifying the direction in which we look for ymin/ymax
					zx =new Complex(Math.cos(2*Math.PI*x),Math.sin(2*Math.PI*x));

					//Compute equation vector
					Vector A1 = boxProducts[1][3].minus(boxProducts[0][3].scale(zx));
					Vector A2 = boxProducts[2][1].plus(boxProducts[0][2].scale(zx));

					//Set parameters for the circle E 
					Complex mu = H.Inn(A2,A1);
					double nu = - H.Inn(A1,A1).re() - H.Inn(A2,A2).re();
					Circle[] Clist = new Circle[1];

					//Degree is 1 !!
					Clist[0]=new Circle(mu,nu,1);

					UnionOfIntervals I = Circle.findUnitCircleArcs(-Math.PI,Math.PI,Clist);

					//Get the actual list of intervals corresponding to x*zx contained in the Ridge!
					I=I.scaledBy(1/(2*Math.PI));
					I.shiftCircle(epsilon);
					I=I.removeThinParts(epsilon);

					test2=I.isNonEmpty();

					if((!test1)&&test2){ 
						if(doneWithOneComponent){
							isConnected=false;
						}
						//Special case, apparently some intervals at the endpoints of -0.5/0.5, with small intersection with kernel vectors. :-(
						else{
							if(x==(-0.5)){
								needShift=true;
							}
							else{
								xmin=x-dx;
							}
						}
					}
					if(test1&&(!test2)) {
						doneWithOneComponent=true;
						xmax=x;
					}

					// y bounds are collected in turns from every non-empty sample, in both scan
					// directions.
					if(test2){
						double y1 =I.getMin();
						double y2 = I.getMax();
						if(y1<ymin) ymin=y1;
						if(y2>ymax) ymax=y2;
					}

					test1=test2;
					x+=dx;
				}
				if(needShift){
					System.out.println("need shift!");

					//We have to do the same thing on the other side...
					x=-0.5;
					while(x>-1.5){
						//Complex specifying the direction in which we look for ymin/ymax
						zx =new Complex(Math.cos(2*Math.PI*x),Math.sin(2*Math.PI*x));

						//Compute equation vector
						Vector A1 = boxProducts[1][3].minus(boxProducts[0][3].scale(zx));
						Vector A2 = boxProducts[2][1].plus(boxProducts[0][2].scale(zx));

						//Set parameters for the circle E 
						Complex mu = H.Inn(A2,A1);
						double nu = - H.Inn(A1,A1).re() - H.Inn(A2,A2).re();
						Circle[] Clist = new Circle[1];

						//Degree is 1 !!
						Clist[0]=new Circle(mu,nu,1);

						UnionOfIntervals I = Circle.findUnitCircleArcs(-Math.PI,Math.PI,Clist);

						//Get the actual list of intervals corresponding to x*zx contained in the Ridge!
						I=I.scaledBy(1/(2*Math.PI));
						I.shiftCircle(epsilon);

						test2=I.isNonEmpty();

						if(test1&&(!test2)) {
							doneWithOneComponent=true;
							xmin=x;
						}

						if((!test1)&&test2&&doneWithOneComponent) {
							isConnected=false;
						}

						if(test2){
							double y1 =I.getMin();
							double y2 = I.getMax();
							if(y1<ymin) ymin=y1;
							if(y2>ymax) ymax=y2;
						}

						test1=test2;
						x-=dx;
					}
				}
				// Inverted bounds mean no sample met the Ridge; isEmpty is set and ballBox is left
				// unchanged.
				if(ymin>ymax){
					isEmpty=true;
					return;
				}
				ballBox=new BoundingBox(xmin,xmax,ymin,ymax);
			}
		}
	}

	/**
	 * Parametrize the Ridge along its boundaries! 
	 * @return list of arcs whose concatenation bounds the ball component of the ridge.
	 */
	public ArrayList<Arc2D> parametrizeBoundary(){
		ArrayList<Arc2D> arcs= new ArrayList<Arc2D>();
		// In the fixed-box cases ballBox is reset and an empty list is returned.
		if(isSpinalSphere) { ballBox = new BoundingBox(-1.,1.,-0.5,0.5);}
		else{
			if(isLinear || isCospinal){
				ballBox = new BoundingBox(-1.,1.,-1.,1.);
			}
			else{
				if(isSingular){
					throw new IllegalArgumentException("findBallBox() not yet implemented in the SINGULAR case...");
				}	

				//Init...!
				double xmin = -0.5,xmax=.5,x=xmin,ymin=0.5,ymax=-0.5;
				boolean test1=false,test2=false,doneWithOneComponent=false,needShift=false;
				Arc2D arc1, arc2;
				arc1 =new Arc2D();
				arc2=new Arc2D();

				Complex zx;
				double dx=1./ngrid;

				while(x<.5){
					//Complex specifying the direction in which we look for ymin/ymax
					zx =new Complex(Math.cos(2*Math.PI*x),Math.sin(2*Math.PI*x));

					//Compute equation vector
					Vector A1 = boxProducts[1][3].minus(boxProducts[0][3].scale(zx));
					Vector A2 = boxProducts[2][1].plus(boxProducts[0][2].scale(zx));

					//Set parameters for the circle E 
					Complex mu = H.Inn(A2,A1);
					double nu = - H.Inn(A1,A1).re() - H.Inn(A2,A2).re();
					Circle[] Clist = new Circle[1];

					//Degree is 1 !!
					Clist[0]=new Circle(mu,nu,1);

					UnionOfIntervals I = Circle.findUnitCircleArcs(-Math.PI,Math.PI,Clist);

					//Get the actual list of intervals corresponding to x*zx contained in the Ridge!
					I=I.scaledBy(1/(2*Math.PI));
					I.shiftCircle(epsilon);

					test2=I.isNonEmpty();
					
					if((!test1)&&test2){
						// Each component opens two arcs at its first sample, from the bottom and
						// top of component 0 of I. arc1 collects lower y values and arc2 upper
						// ones.
						arc1 =new Arc2D(x,I.getComponent(0).getBottom());
						arc2 =new Arc2D(x,I.getComponent(0).getTop());
						if(doneWithOneComponent){
							isConnected=false;
						}
						//Special case, apparently some intervals at the endpoints of -0.5/0.5, with small intersection with kernel vectors. :-(
						else{
							if(x==(-0.5)){
								needShift=true;
							}
							else{
								xmin=x-dx;
							}
						}
					}
					
					if(test1&&(!test2)) {
						// The outline is the lower arc, then the upper arc reversed, then the
						// lower arc again. A component still open at the last forward sample is
						// never added.
						arcs.add(arc1.followedBy(arc2.flipped()).followedBy(arc1));
						doneWithOneComponent=true;
						xmax=x;
					}

					if(test2){
						double y1 =I.getMin();
						double y2 = I.getMax();
						arc1.addPoint(x, y1);
						arc2.addPoint(x, y2);
						if(y1<ymin) ymin=y1;
						if(y2>ymax) ymax=y2;
					}

					test1=test2;
					x+=dx;
				}

				if(needShift){
					System.out.println("Need shift");
					
					//We have to do the same thing on the left side...
					x=-0.5;
					// The backward scan only widens xmin, ymin and ymax; it adds no points to any
					// arc.
					while(x>-1.5){
						//Complex specifying the direction in which we look for ymin/ymax
						zx =new Complex(Math.cos(2*Math.PI*x),Math.sin(2*Math.PI*x));

						//Compute equation vector
						Vector A1 = boxProducts[1][3].minus(boxProducts[0][3].scale(zx));
						Vector A2 = boxProducts[2][1].plus(boxProducts[0][2].scale(zx));

						//Set parameters for the circle E 
						Complex mu = H.Inn(A2,A1);
						double nu = - H.Inn(A1,A1).re() - H.Inn(A2,A2).re();
						Circle[] Clist = new Circle[1];

						//Degree is 1 !!
						Clist[0]=new Circle(mu,nu,1);

						UnionOfIntervals I = Circle.findUnitCircleArcs(-Math.PI,Math.PI,Clist);

						//Get the actual list of intervals corresponding to x*zx contained in the Ridge!
						I=I.scaledBy(1/(2*Math.PI));
						I.shiftCircle(epsilon);

						test2=I.isNonEmpty();

						if(test1&&(!test2)) {
							doneWithOneComponent=true;
							xmin=x;
						}

						if((!test1)&&test2&&doneWithOneComponent) {
							isConnected=false;
						}

						if(test2){
							double y1 =I.getMin();
							double y2 = I.getMax();
							if(y1<ymin) ymin=y1;
							if(y2>ymax) ymax=y2;
						}

						test1=test2;
						x-=dx;
					}
				}
				if(ymin>ymax){
					isEmpty=true;
					return arcs;
				}
				ballBox=new BoundingBox(xmin,xmax,ymin,ymax);
			}
		}
		return arcs;
	}

	/**
	 * Converts two reals coordinates in (0,1), sending to this Ridge, <br />
	 * to a vector in C3
	 * @param t1,t2 coordinates.
	 * @return given coordinates converted to a vector.
	 */
	public Vector convert(double t1, double t2){
		// Spinal sphere: t1 is a height in [-1, 1] and t2 an angle in radians. The radius √(1 -
		// t1²) is 0.8 for t1 = 0.6 and NaN for |t1| > 1.
		if(isSpinalSphere) return frame.convert(Complex.expi(t2).scale(Math.sqrt(1-t1*t1)), t1); 
		if(isLinear){
			// Linear case: t1 and t2 are real coordinates in the plane spanned by S1 and S2.
			RealVector x = S1.scale(t1).plus(S2.scale(t2));
			return onBasis.liftFromBall(x);
		}
		// Cospinal case: t1 + i·t2 is a disk coordinate on the first two onBasis columns.
		if(isCospinal) return onBasis.col(0).plus(onBasis.col(1).scale(new Complex(t1,t2)));
		if(isSingular){
			throw new IllegalArgumentException("convert() not yet implemented in the SINGULAR case...");
		}

		// Generic case: t1 and t2 are in turns, so t1 = 0.25 gives z1 = i. The point is the box
		// product of one unit vector from each pencil, p0 - z1·p1 and p2 - z2·p3.
		Complex z1 = Complex.exp2pi(t1),z2 = Complex.exp2pi(t2);
		Vector V1 = p0.minus(p1.scale(z1));
		Vector V2 = p2.minus(p3.scale(z2));

		V1=H.makeUnit(V1);
		V2= H.makeUnit(V2);

		return H.boxProduct(V1, V2,epsilon);
	}

	/**
	 * Same steps and result as convert(t1, t2).
	 */
	public Vector convertVerbose(double t1, double t2){
		if(isSpinalSphere) return frame.convert(Complex.expi(t2).scale(Math.sqrt(1-t1*t1)), t1); 
		if(isLinear){
			RealVector x = S1.scale(t1).plus(S2.scale(t2));
			return onBasis.liftFromBall(x);
		}
		if(isCospinal) return onBasis.col(0).plus(onBasis.col(1).scale(new Complex(t1,t2)));
		if(isSingular){
			throw new IllegalArgumentException("convert() not yet implemented in the SINGULAR case...");
		}

		Complex z1 = Complex.exp2pi(t1),z2 = Complex.exp2pi(t2);
		Vector V1 = p0.minus(p1.scale(z1));
		Vector V2 = p2.minus(p3.scale(z2));

		V1=H.makeUnit(V1);
		V2= H.makeUnit(V2);


		return H.boxProduct(V1, V2,epsilon);
	}

	/**
	 * Return the image of this Ridge by the given Matrix.
	 * @param M unitary matrix.
	 * @return image of this Ridge under M.
	 */
	public Ridge getImageBy(Matrix M){
		// Needs a Ridge built from four vectors, since a spinal sphere has null p0..p3. The new
		// Ridge reruns the full constructor, bounding-box scans included.
		return new Ridge(H, M.times(p0), M.times(p1), M.times(p2), M.times(p3), epsilon, ngrid);
	}

	/**
	 * Converts 2 real coordinates to respective Vector (calls a previous method).
	 * @param t two real coordinates in an array
	 * @return vector in P1(C) describing the point corresponding to the given coordinates.
	 */
	public Vector convert(double[] t){
		return convert(t[0],t[1]);
	}

	/**
	 * Opp ridge: simply exchanges the two faces!
	 * @return the same ridge, but with spines exchanged...
	 */
	public Ridge opp(){
		Ridge eo = new Ridge();
		// A spinal sphere is returned as itself. Otherwise the two pairs are exchanged, which
		// swaps the roles of the x and y coordinates.
		if(isSpinalSphere){return this;}
		else{
			eo = new Ridge(H,p2,p3,p0,p1,epsilon,ngrid);
		}

		return eo;
	}

	//Checks if this Ridge is contained in the given Face
	public boolean isContainedIn(Face f, double epsilon){
		// A single random sample decides, so the answer is probabilistic.
		return isContainedIn(f,epsilon,1);
	}


	//Checks if k random points of the ridge are equidistant from the two points of the face
	public boolean isContainedIn(Face f, double epsilon, int k){
		
		boolean test=true;
		double x1,x2;
		Vector Vtest;
		
		for(int i=0;test&&i<k;i++){
			// Samples lie in [-0.5, 0.5) in each coordinate and are read through convert, whose
			// meaning depends on the kind of Ridge.
			x1=Math.random()-0.5;
			x2=Math.random()-0.5;
			Vtest=convert(x1,x2);
			// The point counts as on the face when its inner products with f.p0 and f.p1 have
			// equal modulus within epsilon. The loop stops at the first sample that fails.
			test=Math.abs(H.Inn(Vtest, f.p0).norm()-H.Inn(Vtest, f.p1).norm())<epsilon;
		}
		return test;
	}


	/**
	 * Generalization of exploreVLine() for a given list of faces, and keeping track <br />
	 * of the indices of edges which touch the ridge against its boundary.
	 * 
	 * @param x0 x-coordinate for the line we are exploring
	 * @param list list of faces
	 * @param indices indices of the faces in the resulting vector are called "indices".
	 * @return union of intervals corresponding to the complement of the union of faces. 
	 */
	public UnionOfIntervals exploreVerticalOneFace(double x0, ArrayList<Face> list,ArrayList<Integer> indices){
		
		UnionOfIntervals I = new UnionOfIntervals();
		if(isSpinalSphere){
			// Side effect: we keep track of the faces against which we hop on the boundary!
			Vector A1 = frame.v1.scale(new Complex(0,x0)).minus(frame.v2);

			Complex b = H.Inn(A1, frame.p0);
			double rr = Math.sqrt(1-x0*x0);
			Vector A2 = frame.v.myCopy().scale(rr);

			// Circles come from list.get(k) for k < indices.size(), so list must hold at least
			// that many faces.
			int n0=indices.size();

			//Find Circle for each face...
			Circle[] Clist = new Circle[n0];
			for(int k = 0; k < n0; k++){
				Face f = list.get(k);
				Vector u = f.p1;
				Clist[k] = new Circle(new Complex(), b, H.Inn(A2, u), H.Inn(A1, u));
			}
			// Find a point in the unit circle which lies on none of the circles. 

			Complex ztest;
			boolean test =true;
			int i=0;
			// Stored as a double so that i/d divides in floating point; int/int would truncate to
			// 0.
			double d=ngrid;

			while(test && i<ngrid){
				ztest = Complex.exp2pi(i/d);
				test = ztest.isInside(Clist, epsilon);
				i++;
			}
			// Every sample lies inside some circle, so the whole circle is returned with no index
			// mapping.
			if(test){//Then it is contained in the whole hypercycle!
				I = new UnionOfIntervals(new Interval(-Math.PI,Math.PI));
			}
			else{
				// Take corresponding open interval in R containing the value.
				double ymin = 2*Math.PI*(i-1)/d + epsilon;
				double ymax = 2*Math.PI*(i-1)/d + 2*Math.PI - epsilon;
				I =  Circle.findUnitCircleArcs(ymin,ymax,Clist);
				I=updateIndices(I,indices);
			}

			return I;
		}//Cospinal case

		if(isCospinal){
			int n0=indices.size();
			
			Vector A1=onBasis.col(0),A2=onBasis.col(1);
			Circle[] Clist = new Circle[n0];
			// Slot 0 holds the fixed circle with coefficients (1, 0, 0, 1), the same boundary
			// circle findIdealVertex uses. Faces from list index 1 fill the remaining slots.
			Clist[0]=new Circle(new Complex(1,0),new Complex(0,0),new Complex(0,0),new Complex(1,0));
			
			for(int k=1; k<n0;k++){
				Face f=list.get(k);
				Clist[k]=new Circle(H.Inn(A2,f.p0),H.Inn(A1,f.p0),H.Inn(A2,f.p1),H.Inn(A1,f.p1));
			}
	    	double ymin = ballBox.getYmin();
			double ymax = ballBox.getYmax();
			
			I=Circle.findVerticalArcs(x0, ymin, ymax, Clist);
			I=updateIndices(I,indices);
			
			return I;
		}

		if(isLinear){
			// Side effect: we keep track of the faces touched by the Ridge at their boundaries.
			Vector T1=S1.getComplex();
			Vector T2=S2.getComplex();

			Vector A1 = onBasis.col(0).plus(((onBasis.col(1).scale(T1.getComp(0)).plus(onBasis.col(2).scale(T1.getComp(1))))).scale(x0));
			Vector A2 = (onBasis.col(1).scale(T2.getComp(0)).plus(onBasis.col(2).scale(T2.getComp(1))));

			Face f;

			double t1,t2,a,b,c,rmax=Math.sqrt(1-x0*x0);

			UnionOfIntervals I0;

			// Starts from the chord of the unit disk at x0, from -rmax to rmax; for example x0 =
			// 0.6 gives rmax = 0.8. The 0 given with each endpoint is the index that updateIndices
			// keeps for the ball boundary.
			I=new UnionOfIntervals(new Interval(-rmax,0,rmax,0));

			// Face 0 of the list is skipped. Each face k ≥ 1 narrows the set by intersection, and
			// the loop stops as soon as nothing is left.
			for(int k=1; k<list.size()&&I.nbComponents()>0;k++){

				f=list.get(k);
				// With V = A1 + t·A2, |<V,f.p0>|² - |<V,f.p1>|² = a·t² + 2b·t + c. That is why the
				// single root below is -c/(2b) and the discriminant is b² - a·c. Each branch keeps
				// the t where this value is negative.
				a=H.Inn(A2, f.p0).normsq()-H.Inn(A2, f.p1).normsq();
				b=H.Inn(A1, f.p0).times(H.Inn(f.p0, A2)).re()-H.Inn(A1, f.p1).times(H.Inn(f.p1, A2)).re();
				c=H.Inn(A1, f.p0).normsq()-H.Inn(A1, f.p1).normsq();

				I0 = new UnionOfIntervals(new Interval(-rmax,0,rmax,0));
				if(Math.abs(a)<epsilon){
					if(Math.abs(b)<epsilon){
						if(Math.abs(c)>epsilon){
							I0 = new UnionOfIntervals();
						}
					}
					else{
						t1 = - c/(2*b);
						if(b>epsilon){
							if(t1>-rmax) {
								I0 = new UnionOfIntervals(new Interval(-rmax,0,t1,k));
							}
							else{
								I0= new UnionOfIntervals();
							}
						}
						else{
							if(t1<rmax) {
								I0 = new UnionOfIntervals(new Interval(t1,k,rmax,0));
							}
							else{
								I0= new UnionOfIntervals();
							}
						}
					}
				}
				else{//Main case
					double discr = b*b-a*c;
					// With a discriminant below epsilon the quadratic keeps one sign. A positive a
					// empties the set, and a negative a leaves the whole chord in place.
					if(discr<epsilon){
						if(a>epsilon){
							I0= new UnionOfIntervals();
						}
					}
					else{
						t1 = (-b-Math.sqrt(discr))/a;
						t2 = (-b+Math.sqrt(discr))/a;
						// Dividing by a negative a reverses the order of the roots, hence the
						// swap.
						if(t2<t1){
							double t3;
							t3=t2;
							t2=t1;
							t1=t3;
						}
						// Reached only with |a| ≥ epsilon, so this branch means a ≤ -epsilon. The
						// parabola opens downward, and its negative part lies outside the two
						// roots.
						if(a<epsilon){
							if(t1>-rmax) {
								Interval I1 = new Interval(-rmax,0,t1,k);
								if(t2<rmax) {
									Interval I2 = new Interval(t2,k,rmax,0);
									I0 = new UnionOfIntervals(I1).union(I2);
								}
								else{
									I0 = new UnionOfIntervals(I1);
								}
							}
							else{
								if(t2<rmax) {
									Interval I2 = new Interval(t2,k,rmax,0);
									I0 = new UnionOfIntervals(I2);
								}
								else{
									I0= new UnionOfIntervals();
								}
							}
						}
						else{
							//Don't consider the whole unit circle!
							I0 = new UnionOfIntervals(new Interval(t1,k,t2,k));
						}
					}
				}

				I=I.intersection(I0);

			}

			I=updateIndices(I, indices);
			return I;
		}else{ // Main case!
			if(isSingular){
				throw new IllegalArgumentException("'exploreVLine' not yet implemented in SINGULAR case...");
			}


			// The list must hold at least indices.size() faces.
			int n0=indices.size();
			Complex zx=new Complex(Math.cos(2*Math.PI*x0),Math.sin(2*Math.PI*x0));
			Vector A1 = boxProducts[1][3].minus(boxProducts[0][3].scale(zx));
			// B02·zx - B12 equals B21 + B02·zx because boxProducts is antisymmetric, so this is
			// the same circle as the one scanned in findXRange.
			Vector A2 = (boxProducts[0][2].scale(zx)).minus(boxProducts[1][2]);

			Complex mu = H.Inn(A2,A1);
			double nu = - H.Inn(A1,A1).re() - H.Inn(A2,A2).re();
			Circle[] Clist = new Circle[n0];

			//Use local coordinates at point z and find ideal vertices!
			Clist[0]=new Circle(mu,nu,1);
			if(verbose) System.out.println("Circle 0: "+Clist[0]);
			// Slot 0 holds the Ridge's own circle and face k ≥ 1 fills slot k, which matches the k
			// - 1 mapping in updateIndices. The list must hold at least indices.size() faces.
			for(int k=1; k<n0;k++){
				Vector u0 =list.get(k).p0;
				Vector u1 =list.get(k).p1;
				if(verbose) System.out.print("Circle "+k+": ");
				Clist[k]=new Circle(H.Inn(A2,u0),H.Inn(A1,u0),H.Inn(A2,u1),H.Inn(A1,u1));
				if(verbose) Clist[k].printInfo();
			}

			//Solve equations manually

			double ymin = ballBox.getYmin();
			double ymax = ballBox.getYmax();
			// ballBox's y range is in turns. It is multiplied by 2π for the arc search and the
			// result scaled back, so ymin = -0.25 searches from -π/2.
			I =  Circle.findUnitCircleArcs(2*Math.PI*ymin,2*Math.PI*ymax,Clist).scaledBy(1/(2*Math.PI));

			I.shiftCircle(epsilon);
			I=I.removeThinParts(epsilon);

			I=updateIndices(I, indices);
			return I;
		}
	}

	
	/**
	 * Generalization of exploreVLine() for a given list of faces, and keeping track <br />
	 * of the indices of edges which touch the ridge against its boundary. <br />
	 * SAME as exploreVerticalOneFace(), but uses a different algorithm for the exploreVLine in the non-cospinal/non-linear case. <br />
	 * 
	 * @param x0 x-coordinate for the line we are exploring
	 * @param list list of faces
	 * @param indices indices of the faces in the resulting vector are called "indices".
	 * @return union of intervals corresponding to the complement of the union of faces. 
	 */
	public UnionOfIntervals exploreVLine(double x0, ArrayList<Face> list,ArrayList<Integer> indices){
		UnionOfIntervals I = new UnionOfIntervals();
		if(isSpinalSphere){
			// Side effect: we keep track of the faces against which we hop on the boundary!
			Vector A1 = frame.v1.scale(new Complex(0,x0)).minus(frame.v2);

			Complex b = H.Inn(A1, frame.p0);
			double rr = Math.sqrt(1-x0*x0);
			Vector A2 = frame.v.myCopy().scale(rr);

			int n0=indices.size();

			//Find Circle for each face...
			Circle[] Clist = new Circle[n0];
			for(int k = 0; k < n0; k++){
				Face f = list.get(k);
				Vector u = f.p1;
				Clist[k] = new Circle(new Complex(), b, H.Inn(A2, u), H.Inn(A1, u));
			}
			// Find a point in the unit circle which lies on none of the circles. 

			Complex ztest;
			boolean test =true;
			int i=0;
			double d=ngrid;

			while(test && i<ngrid){
				ztest = Complex.exp2pi(i/d);
				test = ztest.isInside(Clist, epsilon);
				i++;
			}
			if(test){//Then it is contained in the whole hypercycle!
				I = new UnionOfIntervals(new Interval(-Math.PI,Math.PI));
			}
			else{
				// Take corresponding open interval in R containing the value.
				double ymin = 2*Math.PI*(i-1)/d + epsilon;
				double ymax = 2*Math.PI*(i-1)/d + 2*Math.PI - epsilon;
				I =  Circle.findUnitCircleArcs(ymin,ymax,Clist);
				I=updateIndices(I,indices);
			}

			return I;
		}//Cospinal case

		if(isCospinal){
			int n0=indices.size();
			
			Vector A1=onBasis.col(0),A2=onBasis.col(1);
			Circle[] Clist = new Circle[n0];
			Clist[0]=new Circle(new Complex(1,0),new Complex(0,0),new Complex(0,0),new Complex(1,0));
			
			for(int k=1; k<n0;k++){
				Face f=list.get(k);
				Clist[k]=new Circle(H.Inn(A2,f.p0),H.Inn(A1,f.p0),H.Inn(A2,f.p1),H.Inn(A1,f.p1));
			}
	    	double ymin = ballBox.getYmin();
			double ymax = ballBox.getYmax();
			
			I=Circle.findVerticalArcs(x0, ymin, ymax, Clist);
			I=updateIndices(I,indices);

			return I;
		}

		if(isLinear){
			// Side effect: we keep track of the faces touched by the Ridge at their boundaries.
			Vector T1=S1.getComplex();
			Vector T2=S2.getComplex();

			Vector A1 = onBasis.col(0).plus(((onBasis.col(1).scale(T1.getComp(0)).plus(onBasis.col(2).scale(T1.getComp(1))))).scale(x0));
			Vector A2 = (onBasis.col(1).scale(T2.getComp(0)).plus(onBasis.col(2).scale(T2.getComp(1))));

			Face f;

			double t1,t2,a,b,c,rmax=Math.sqrt(1-x0*x0);

			UnionOfIntervals I0;

			I=new UnionOfIntervals(new Interval(-rmax,0,rmax,0));

			for(int k=1; k<list.size()&&I.nbComponents()>0;k++){

				f=list.get(k);
				a=H.Inn(A2, f.p0).normsq()-H.Inn(A2, f.p1).normsq();
				b=H.Inn(A1, f.p0).times(H.Inn(f.p0, A2)).re()-H.Inn(A1, f.p1).times(H.Inn(f.p1, A2)).re();
				c=H.Inn(A1, f.p0).normsq()-H.Inn(A1, f.p1).normsq();

				I0 = new UnionOfIntervals(new Interval(-rmax,0,rmax,0));
				if(Math.abs(a)<epsilon){
					if(Math.abs(b)<epsilon){
						if(Math.abs(c)>epsilon){
							I0 = new UnionOfIntervals();
						}
					}
					else{
						t1 = - c/(2*b);
						if(b>epsilon){
							if(t1>-rmax) {
								I0 = new UnionOfIntervals(new Interval(-rmax,0,t1,k));
							}
							else{
								I0= new UnionOfIntervals();
							}
						}
						else{
							if(t1<rmax) {
								I0 = new UnionOfIntervals(new Interval(t1,k,rmax,0));
							}
							else{
								I0= new UnionOfIntervals();
							}
						}
					}
				}
				else{//Main case
					double discr = b*b-a*c;
					if(discr<epsilon){
						if(a>epsilon){
							I0= new UnionOfIntervals();
						}
					}
					else{
						t1 = (-b-Math.sqrt(discr))/a;
						t2 = (-b+Math.sqrt(discr))/a;
						if(t2<t1){
							double t3;
							t3=t2;
							t2=t1;
							t1=t3;
						}
						if(a<epsilon){
							if(t1>-rmax) {
								Interval I1 = new Interval(-rmax,0,t1,k);
								if(t2<rmax) {
									Interval I2 = new Interval(t2,k,rmax,0);
									I0 = new UnionOfIntervals(I1).union(I2);
								}
								else{
									I0 = new UnionOfIntervals(I1);
								}
							}
							else{
								if(t2<rmax) {
									Interval I2 = new Interval(t2,k,rmax,0);
									I0 = new UnionOfIntervals(I2);
								}
								else{
									I0= new UnionOfIntervals();
								}
							}
						}
						else{
							//Don't consider the whole unit circle!
							I0 = new UnionOfIntervals(new Interval(t1,k,t2,k));
						}
					}
				}


				I=I.intersection(I0);
			}

			I=updateIndices(I, indices);
			return I;
		}else{ // Main case!
			if(isSingular){
				throw new IllegalArgumentException("'exploreVLine' not yet implemented in SINGULAR case...");
			}

			int n0 = indices.size();

			Complex zx = new Complex(Math.cos(2*Math.PI*x0),Math.sin(2*Math.PI*x0));
			Vector A1 = boxProducts[1][3].minus(boxProducts[0][3].scale(zx));
			Vector A2 = (boxProducts[0][2].scale(zx)).minus(boxProducts[1][2]);

			// Scaling A1 and A2 by the same real rf multiplies mu and nu by rf² and every face
			// coefficient by rf. For example, |<A1,A1>| = 4 gives rf = 0.5.
			double rf=1/Math.sqrt(H.Inn(A1, A1).norm());
			A1=A1.scale(rf);
			A2=A2.scale(rf);


			Complex mu = H.Inn(A2,A1);
			double nu = - H.Inn(A1,A1).re() - H.Inn(A2,A2).re();
			Circle[] Clist = new Circle[n0];

			//Use local coordinates at point z and find ideal vertices!
			Clist[0]=new Circle(mu,nu,1);
			if(verbose) System.out.println("Circle 0: "+Clist[0]);
			for(int k=1; k<n0;k++){
				Vector u0 =list.get(k).p0;
				Vector u1 =list.get(k).p1;
				if(verbose) System.out.print("Circle "+k+": ");
				Clist[k]=new Circle(H.Inn(A2,u0),H.Inn(A1,u0),H.Inn(A2,u1),H.Inn(A1,u1));
				if(verbose) Clist[k].printInfo();
			}

			//Solve equations manually

			double ymin = ballBox.getYmin();
			double ymax = ballBox.getYmax();
			I =  Circle.findUnitCircleArcsNew(2*Math.PI*ymin,2*Math.PI*ymax,Clist).scaledBy(1/(2*Math.PI));

			I.shiftCircle(epsilon);
			I=I.removeThinParts(epsilon);

			I=updateIndices(I, indices);

			return I;
		}
	}

	/**
	 * Same as exploreVLine(double, ArrayList, ArrayList).
	 * 
	 * @param x0 x-coordinate for the line we are exploring
	 * @param list list of faces
	 * @param indices indices of the faces in the resulting vector are called "indices".
	 * @return union of intervals corresponding to the complement of the union of faces. 
	 */
	public UnionOfIntervals exploreVLineNew(double x0, ArrayList<Face> list,ArrayList<Integer> indices){
		// Same steps as exploreVLine(double, ArrayList, ArrayList).
		UnionOfIntervals I = new UnionOfIntervals();
		if(isSpinalSphere){
			Vector A1 = frame.v1.scale(new Complex(0,x0)).minus(frame.v2);

			Complex b = H.Inn(A1, frame.p0);
			double rr = Math.sqrt(1-x0*x0);
			Vector A2 = frame.v.myCopy().scale(rr);

			int n0=indices.size();

			//Find Circle for each face...
			Circle[] Clist = new Circle[n0];
			for(int k = 0; k < n0; k++){
				Face f = list.get(k);
				Vector u = f.p1;
				Clist[k] = new Circle(new Complex(), b, H.Inn(A2, u), H.Inn(A1, u));
			}
			// Find a point in the unit circle which lies on none of the circles. 

			Complex ztest;
			boolean test =true;
			int i=0;
			double d=ngrid;

			while(test && i<ngrid){
				ztest = Complex.exp2pi(i/d);
				test = ztest.isInside(Clist, epsilon);
				i++;
			}
			if(test){//Then it is contained in the whole hypercycle!
				I = new UnionOfIntervals(new Interval(-Math.PI,Math.PI));
			}
			else{
				// Take corresponding open interval in R containing the value.
				double ymin = 2*Math.PI*(i-1)/d + epsilon;
				double ymax = 2*Math.PI*(i-1)/d + 2*Math.PI - epsilon;
				I =  Circle.findUnitCircleArcs(ymin,ymax,Clist);
				I=updateIndices(I,indices);
			}

			return I;
		}//Cospinal case

		if(isCospinal){
			int n0=indices.size();
			
			Vector A1=onBasis.col(0),A2=onBasis.col(1);
			Circle[] Clist = new Circle[n0];
			Clist[0]=new Circle(new Complex(1,0),new Complex(0,0),new Complex(0,0),new Complex(1,0));
			
			for(int k=1; k<n0;k++){
				Face f=list.get(k);
				Clist[k]=new Circle(H.Inn(A2,f.p0),H.Inn(A1,f.p0),H.Inn(A2,f.p1),H.Inn(A1,f.p1));
			}
	    	double ymin = ballBox.getYmin();
			double ymax = ballBox.getYmax();
			
			I=Circle.findVerticalArcs(x0, ymin, ymax, Clist);
			I=updateIndices(I,indices);

			return I;
		}

		if(isLinear){
			Vector T1=S1.getComplex();
			Vector T2=S2.getComplex();

			Vector A1 = onBasis.col(0).plus(((onBasis.col(1).scale(T1.getComp(0)).plus(onBasis.col(2).scale(T1.getComp(1))))).scale(x0));
			Vector A2 = (onBasis.col(1).scale(T2.getComp(0)).plus(onBasis.col(2).scale(T2.getComp(1))));

			Face f;

			double t1,t2,a,b,c,rmax=Math.sqrt(1-x0*x0);

			UnionOfIntervals I0;

			I=new UnionOfIntervals(new Interval(-rmax,0,rmax,0));

			for(int k=1; k<list.size()&&I.nbComponents()>0;k++){

				f=list.get(k);
				a=H.Inn(A2, f.p0).normsq()-H.Inn(A2, f.p1).normsq();
				b=H.Inn(A1, f.p0).times(H.Inn(f.p0, A2)).re()-H.Inn(A1, f.p1).times(H.Inn(f.p1, A2)).re();
				c=H.Inn(A1, f.p0).normsq()-H.Inn(A1, f.p1).normsq();

				I0 = new UnionOfIntervals(new Interval(-rmax,0,rmax,0));
				if(Math.abs(a)<epsilon){
					if(Math.abs(b)<epsilon){
						if(Math.abs(c)>epsilon){
							I0 = new UnionOfIntervals();
						}
					}
					else{
						t1 = - c/(2*b);
						if(b>epsilon){
							if(t1>-rmax) {
								I0 = new UnionOfIntervals(new Interval(-rmax,0,t1,k));
							}
							else{
								I0= new UnionOfIntervals();
							}
						}
						else{
							if(t1<rmax) {
								I0 = new UnionOfIntervals(new Interval(t1,k,rmax,0));
							}
							else{
								I0= new UnionOfIntervals();
							}
						}
					}
				}
				else{//Main case
					double discr = b*b-a*c;
					if(discr<epsilon){
						if(a>epsilon){
							I0= new UnionOfIntervals();
						}
					}
					else{
						t1 = (-b-Math.sqrt(discr))/a;
						t2 = (-b+Math.sqrt(discr))/a;
						if(t2<t1){
							double t3;
							t3=t2;
							t2=t1;
							t1=t3;
						}
						if(a<epsilon){
							if(t1>-rmax) {
								Interval I1 = new Interval(-rmax,0,t1,k);
								if(t2<rmax) {
									Interval I2 = new Interval(t2,k,rmax,0);
									I0 = new UnionOfIntervals(I1).union(I2);
								}
								else{
									I0 = new UnionOfIntervals(I1);
								}
							}
							else{
								if(t2<rmax) {
									Interval I2 = new Interval(t2,k,rmax,0);
									I0 = new UnionOfIntervals(I2);
								}
								else{
									I0= new UnionOfIntervals();
								}
							}
						}
						else{
							//Don't consider the whole unit circle!
							I0 = new UnionOfIntervals(new Interval(t1,k,t2,k));
						}
					}
				}


				I=I.intersection(I0);
			}

			I=updateIndices(I, indices);
			return I;
		}else{ // Main case!
			if(isSingular){
				throw new IllegalArgumentException("'exploreVLine' not yet implemented in SINGULAR case...");
			}

			int n0 = indices.size();

			Complex zx = new Complex(Math.cos(2*Math.PI*x0),Math.sin(2*Math.PI*x0));
			Vector A1 = boxProducts[1][3].minus(boxProducts[0][3].scale(zx));
			Vector A2 = (boxProducts[0][2].scale(zx)).minus(boxProducts[1][2]);

			double rf=1/Math.sqrt(H.Inn(A1, A1).norm());
			A1=A1.scale(rf);
			A2=A2.scale(rf);


			Complex mu = H.Inn(A2,A1);
			double nu = - H.Inn(A1,A1).re() - H.Inn(A2,A2).re();
			Circle[] Clist = new Circle[n0];

			//Use local coordinates at point z and find ideal vertices!
			Clist[0]=new Circle(mu,nu,1);
			if(verbose) System.out.println("Circle 0: "+Clist[0]);
			for(int k=1; k<n0;k++){
				Vector u0 =list.get(k).p0;
				Vector u1 =list.get(k).p1;
				if(verbose) System.out.print("Circle "+k+": ");
				Clist[k]=new Circle(H.Inn(A2,u0),H.Inn(A1,u0),H.Inn(A2,u1),H.Inn(A1,u1));
				if(verbose) Clist[k].printInfo();
			}

			//Solve equations manually

			double ymin = ballBox.getYmin();
			double ymax = ballBox.getYmax();
			I =  Circle.findUnitCircleArcsNew(2*Math.PI*ymin,2*Math.PI*ymax,Clist).scaledBy(1/(2*Math.PI));

			I.shiftCircle(epsilon);
			I=I.removeThinParts(epsilon);

			I=updateIndices(I, indices);

			return I;
		}
	}

	/**
	 * Finds a vertex of the Ridge where two given faces meet, by Newton iteration from x=x0 y=y0.
	 * @param x0,y0 starting values for newton iterations.
	 * @param f1 first Face containing the vertex.
	 * @param f2 second Face containing the vertex.
	 * @return coordinates of the vertex.
	 */
	public double[] findVertex(Face f1, Face f2, double x0, double y0){
		if(isSpinalSphere){
			throw new IllegalArgumentException("findVertex not implemented on spinal spheres.");
		}  
		else{
			if(isLinear||isSingular){
				throw new IllegalArgumentException("findVertex not implemented on linear/singular bisector intersections.");
			}

			if(isCospinal){
				Circle C1=  new Circle(H.Inn(onBasis.col(1),f1.p0),H.Inn(onBasis.col(0),f1.p0),H.Inn(onBasis.col(1),f1.p1),H.Inn(onBasis.col(0),f1.p1));
				Circle C2= new Circle(H.Inn(onBasis.col(1),f2.p0),H.Inn(onBasis.col(0),f2.p0),H.Inn(onBasis.col(1),f2.p1),H.Inn(onBasis.col(0),f2.p1));

				// Of two intersection points, the one whose real part is nearer x0 is kept; y0
				// plays no part. No intersection gives (1000, 1000).
				Complex[] ztest= Circle.intersect(C1, C2, epsilon);
				if(ztest.length==2){
					double xtest0=Math.abs(ztest[0].re()-x0);
					double xtest1=Math.abs(ztest[1].re()-x0);
					double[]t=new double[2];
					if(xtest0<xtest1){
						t[0]=ztest[0].re();
						t[1]=ztest[0].im();
					}
					else{
						t[0]=ztest[1].re();
						t[1]=ztest[1].im();
					}
					return t;
				}else if(ztest.length==1){
					double [] t =new double[2];
					t[0]=ztest[0].re();
					t[1]=ztest[0].im();

					return t;
				}else{
					System.out.println("Trouble with findVertex in cospinal case.");
					double []t=new double[2];
					t[0]=1000;t[1]=1000;
					return t;
				}
			}

			else{

				double[]t={x0,y0};
				double[]dt=new double[2];
				boolean far =true,test=true;
				Vector d1=new Vector(3), d2=new Vector(3);
				if(verbose2){
					System.out.println("pk1="+f1.p1);
					System.out.println("pk2="+f2.p1);				
				}
				d1.setComp(0, H.Inn(boxProducts[1][3], f1.p1)); 
				d1.setComp(1, H.Inn(boxProducts[3][0], f1.p1)); 
				d1.setComp(2, H.Inn(boxProducts[0][1], f1.p1));

				d2.setComp(0, H.Inn(boxProducts[1][3], f2.p1)); 
				d2.setComp(1, H.Inn(boxProducts[3][0], f2.p1)); 
				d2.setComp(2, H.Inn(boxProducts[0][1], f2.p1));
				if(verbose2){
					System.out.println("d1="+d1);
					System.out.println("d2="+d2);
				}
				// Both faces are solved against the same right-hand side bs = |<B13, p0>|². A
				// vertex is a pair t where |d(0) + d(1)·z1 + d(2)·z2|² = bs holds for both d1 and
				// d2, with z1 = exp2pi(t[0]) and z2 = exp2pi(t[1]).
				double ft1,ft2,bs=H.Inn(boxProducts[1][3], p0).normsq();
				Complex z1,z2;
				double a,b,c,d;
				double discr;

				// The loop stops after 100 iterations, once a step's L1 size is epsilon or less,
				// or when the Jacobian is near singular. Reaching the iteration limit still
				// returns the last iterate.
				for(int i=0;far&&test&&i<100;i++){
					if(verbose2) System.out.println(i+"-th approx: "+t[0]+","+t[1]);
					z1=Complex.exp2pi(t[0]);
					z2=Complex.exp2pi(t[1]);
					ft1 = d1.getComp(0).plus(d1.getComp(1).times(z1)).plus(d1.getComp(2).times(z2)).normsq()-bs;
					ft2 = d2.getComp(0).plus(d2.getComp(1).times(z1)).plus(d2.getComp(2).times(z2)).normsq()-bs;

					if(verbose2) System.out.println("eval eqs: "+ft1+", "+ft2);

					// Jacobian of the two equations in turns. With z = exp(2πit) and w = c·z +
					// rest, d/dt |w|² = 2·Re(2πi·c·z·conj(rest)) = -4π·Im(c·z·conj(rest)). The
					// factor 4π is 2 from the square times 2π from exp2pi; |c·z|² itself does not
					// move.
					a = -4*Math.PI*z1.times(d1.getComp(1)).times(d1.getComp(0).plus(d1.getComp(2).times(z2)).conj()).im();
					b = -4*Math.PI*z2.times(d1.getComp(2)).times(d1.getComp(0).plus(d1.getComp(1).times(z1)).conj()).im();
					c = -4*Math.PI*z1.times(d2.getComp(1)).times(d2.getComp(0).plus(d2.getComp(2).times(z2)).conj()).im();
					d = -4*Math.PI*z2.times(d2.getComp(2)).times(d2.getComp(0).plus(d2.getComp(1).times(z1)).conj()).im();

					discr = a*d-b*c;

					// A determinant within epsilon of zero stops here and returns (1000, 1000),
					// before any shift into the box; callers must read that pair as no vertex
					// found.
					test=Math.abs(discr)>epsilon;
					if(!test){
						t[0]=1000;t[1]=1000;
						return t;
					}
					// Cramer's rule for J·dt = -F with J = [[a, b], [c, d]] and determinant discr,
					// which is one Newton step on (ft1, ft2).
					dt[0]=-(d*ft1-b*ft2)/discr;
					dt[1]=-(-c*ft1+a*ft2)/discr;

					t[0]+=dt[0];t[1]+=dt[1];

					far=((Math.abs(dt[0])+Math.abs(dt[1]))>epsilon);
					if(verbose2) System.out.println("far test:"+(Math.abs(dt[0])+Math.abs(dt[1])));
				}//Values should be inside fundamental domain!
				// The equations see t only through exp2pi, so t and t ± 1 give the same point.
				// Whole turns are added or removed to move the result toward ballBox; for example
				// t[0] = -0.8 with xmin = -0.3 becomes 0.2.
				boolean bt1=t[0]>(ballBox.getXmin());
				if(!bt1){
					while(!bt1){
						t[0]+=1.;
						bt1=t[0]>(ballBox.getXmin());
					}
				}
				boolean bt2=t[0]<(ballBox.getXmax());
				if(!bt2){
					while(!bt2){
						t[0]-=1.;
						bt2=t[0]<(ballBox.getXmax());
					}
				}
				boolean bt3=t[1]>(ballBox.getYmin());
				if(!bt3){
					while(!bt3){
						t[1]+=1.;
						bt3=t[1]>(ballBox.getYmin());
					}
				}
				boolean bt4=t[1]<(ballBox.getYmax());
				if(!bt4){
					while(!bt4){
						t[1]-=1.;
						bt4=t[1]<(ballBox.getYmax());
					}
				}
				return t;
			}
		}
	}

	/**
	 * Find an ideal vertex on a given Ridge when the corresponding Face is known to touch the Ridge
	 * at an ideal point!
	 * @param f1 Face touching the Ridge at an ideal point.
	 * @param x0,y0 starting values for newton iterations near the ideal point in the ball bdy.
	 * @return local uniformizing coordinates, so that we can convert to the actual ideal point.
	 */

	public double[] findIdealVertex(Face f1, double x0, double y0){

		if(isSpinalSphere){
			throw new IllegalArgumentException("findIdealVertex does not make sense on spinal spheres.");
		}  
		else{
			if(isLinear||isSingular){
				throw new IllegalArgumentException("findIdealVertex not implemented on linear/singular bisector intersections.");
			}
			if(isCospinal){
				Circle C=new Circle(Complex.one(),Complex.zero(),Complex.zero(),Complex.one());
				Circle C1= new Circle(H.Inn(onBasis.col(1),f1.getP0()),H.Inn(onBasis.col(0),f1.getP0()),H.Inn(onBasis.col(1),f1.getP1()),H.Inn(onBasis.col(0),f1.getP1()));


				// Two boundary points are required. The one whose real part is nearer x0 is
				// returned; y0 is not used in this branch.
				Complex[] ztest= C1.intersectWith(C);
				if(verbose) System.out.println("Circle intersects bdy in "+ztest.length+" pts...");


				if(ztest.length==2){
					double xtest0=Math.abs(ztest[0].re()-x0);
					double xtest1=Math.abs(ztest[1].re()-x0);
					double[]t=new double[2];
					if(xtest0<xtest1){
						t[0]=ztest[0].re();
						t[1]=ztest[0].im();
					}
					else{
						t[0]=ztest[1].re();
						t[1]=ztest[1].im();
					}
					return t;
				}
				else{
					throw new IllegalArgumentException("Trouble with findIdealVertex in cospinal case.");
				}
			}
			else{

				double[]t={x0,y0};
				double[]dt=new double[2];
				boolean far =true,test=true;
				Vector d1=new Vector(3);
				d1.setComp(0, H.Inn(boxProducts[1][3], f1.p1)); 
				d1.setComp(1, H.Inn(boxProducts[3][0], f1.p1)); 
				d1.setComp(2, H.Inn(boxProducts[0][1], f1.p1));

				double ft1,ft2,bs=H.Inn(boxProducts[1][3], p0).normsq();
				Complex z1,z2;
				double a,b,c,d;
				double discr;
				Vector V;
				int i=0;

				while(far&&test&&i<100){
					z1=Complex.exp2pi(t[0]);
					z2=Complex.exp2pi(t[1]);
					ft1 = d1.getComp(0).plus(d1.getComp(1).times(z1)).plus(d1.getComp(2).times(z2)).normsq()-bs;
					// The second equation asks for the H-norm of B13 + B30·z1 + B01·z2 to vanish,
					// while the first keeps the point on face f1.
					V=boxProducts[1][3].plus(boxProducts[3][0].scale(z1).plus(boxProducts[0][1].scale(z2)));
					ft2=H.Inn(V, V).re();

					a = -4*Math.PI*z1.times(d1.getComp(1)).times(d1.getComp(0).plus(d1.getComp(2).times(z2)).conj()).im();
					b = -4*Math.PI*z2.times(d1.getComp(2)).times(d1.getComp(0).plus(d1.getComp(1).times(z1)).conj()).im();
					// In <V,V> only the cross terms depend on t. This gives -4π·Im(z1·<B30, B13 +
					// B01·z2>) for t[0], and the same form with B01 for t[1].
					c = -4*Math.PI*z1.times(H.Inn( boxProducts[3][0], boxProducts[1][3].plus(boxProducts[0][1].scale(z2)))).im();
					d = -4*Math.PI*z2.times(H.Inn( boxProducts[0][1], boxProducts[1][3].plus(boxProducts[3][0].scale(z1)))).im();
					discr = a*d-b*c;

					test=Math.abs(discr)>epsilon;
					if(!test){
						System.out.println("Ran into 0 discriminant :(");
						t[0]=1000;t[1]=1000;
						return t;
					}
					dt[0]=-(d*ft1-b*ft2)/discr;
					dt[1]=-(-c*ft1+a*ft2)/discr;

					t[0]+=dt[0];t[1]+=dt[1];

					far=((Math.abs(dt[0])+Math.abs(dt[1]))>epsilon);
					i++;
				}//Values should be inside fundamental domain!
				boolean bt1=t[0]>(ballBox.getXmin());
				if(!bt1){
					while(!bt1){
						t[0]+=1.;
						bt1=t[0]>(ballBox.getXmin());
					}
				}
				boolean bt2=t[0]<(ballBox.getXmax());
				if(!bt2){
					while(!bt2){
						t[0]-=1.;
						bt2=t[0]<(ballBox.getXmax());
					}
				}
				boolean bt3=t[1]>(ballBox.getYmin());
				if(!bt3){
					while(!bt3){
						t[1]+=1.;
						bt3=t[1]>(ballBox.getYmin());
					}
				}
				boolean bt4=t[1]<(ballBox.getYmax());
				if(!bt4){
					while(!bt4){
						t[1]-=1.;
						bt4=t[1]<(ballBox.getYmax());
					}
				}
				return t;
			}
		}
	}

	/**
	 * Finds a special point on the Ridge in local uniformizing coordinates <br />
	 * where the corresponding Face touches the Ridge at 2 points!
	 * @param f Face touching the Ridge at 2 points.
	 * @param x0,y0 starting guesses for newton iteration
	 * @return local uniformizing coordinates, so that we can find the actual vertex.
	 */
	public double[] findDoublePoint(Face f, double x0, double y0){
		if(isSpinalSphere){
			throw new IllegalArgumentException("findDoublePoint does not make sense on spinal spheres.");
		}  
		else{
			if(isLinear||isSingular){
				throw new IllegalArgumentException("findDoublePoint not implemented on linear/singular bisector intersections.");
			}
			if(isCospinal){
				throw new IllegalArgumentException("findDoublePoint does not make sense on Cospinal intersections!");
			}
			else{

				double[]t={x0,y0};
				double[]dt=new double[2];
				boolean far =true,test=true;
				Vector de=new Vector(3);

				de.setComp(0, H.Inn(boxProducts[1][3], f.p1)); 
				de.setComp(1, H.Inn(boxProducts[3][0], f.p1)); 
				de.setComp(2, H.Inn(boxProducts[0][1], f.p1));

				double a,b,c,d;
				double discr;
				Complex z1,z2;
				Complex u1,u2,u;
				double G1,G2;
				int i=0;
				while(far&&test&&i<100){
					z1=Complex.exp2pi(t[0]);
					z2=Complex.exp2pi(t[1]);
					u1=z1.times(de.getComp(1));
					u2=z2.times(de.getComp(2));
					u=de.getComp(0).plus(de.getComp(1).times(z1)).plus(de.getComp(2).times(z2)).conj();
					// G1 and G2 are the t-derivatives of |w|², divided by 2π, for w = de(0) +
					// de(1)·z1 + de(2)·z2. This Newton iteration looks for a critical point of
					// |w|², where both vanish, rather than for a root of the face equation.
					G1=-2*u1.times(u).im();
					G2=-2*u2.times(u).im();
					a = -4*Math.PI*u1.times(de.getComp(0).plus(de.getComp(2).times(z2)).conj()).re();
					b = 4*Math.PI*u2.times(u1.conj()).re();
					// a, b and d are the exact t-derivatives of G1 and G2. The mixed derivatives
					// agree, so the matrix is symmetric and c = b.
					c = b;
					d = -4*Math.PI*u2.times(de.getComp(0).plus(de.getComp(1).times(z1)).conj()).re();
					discr = a*d-b*c;
					test=Math.abs(discr)>epsilon;
					if(!test){
						t[0]=1000;t[1]=1000;
						return t;
					}
					dt[0]=-(d*G1-b*G2)/discr;
					dt[1]=-(-c*G1+a*G2)/discr;

					t[0]+=dt[0];t[1]+=dt[1];

					far=((Math.abs(dt[0])+Math.abs(dt[1]))>epsilon);
					i++;
				}
				if(verbose) {
					System.out.println("double pt solution before translating: "+t[0]+","+t[1]);
			    	System.out.println("Ball box:"+ballBox);
				}
				boolean bt1=t[0]>(ballBox.getXmin());
					
				if(!bt1){
					while(!bt1){
						t[0]+=1.;
						bt1=t[0]>(ballBox.getXmin());
					}
				}
				boolean bt2=t[0]<(ballBox.getXmax());
				if(!bt2){
					while(!bt2){
						t[0]-=1.;
						bt2=t[0]<(ballBox.getXmax());
					}
				}
				boolean bt3=t[1]>(ballBox.getYmin());
				if(!bt3){
					while(!bt3){
						t[1]+=1.;
						bt3=t[1]>(ballBox.getYmin());
					}
				}
				boolean bt4=t[1]<(ballBox.getYmax());
				if(!bt4){
					while(!bt4){
						t[1]-=1.;
						bt4=t[1]<(ballBox.getYmax());
					}
				}

				return t;
			}
		}

	}

	//Explore the Ridge vertically! no need to filter out invalid values for coordinate x0.
	public double exploreVLine(double x0, Face f, double ymin, double ymax){

		//If this is true, nothing smart can be said,since the number of intersections of the two surfaces may vary even inside the bdy of the Ridge...
		if(isContainedIn(f,epsilon)){
			// Reached when one random sample of the Ridge lies on f (see isContainedIn). This
			// check runs before every case, so the outcome can vary between calls.
			throw new IllegalArgumentException("face contains the Ridge, exploreVLine() failed!");
		}

		if(isSpinalSphere){
			Vector A1 = frame.v1.scale(new Complex(0,x0)).minus(frame.v2);
			Vector A2 = frame.v.myCopy();

			Complex b = H.Inn(A1, frame.p0);
			double rr = Math.sqrt(1-x0*x0);
			Vector u = f.p1;
			Circle C=new Circle(new Complex(), b, H.Inn(A2, u).scale(rr), H.Inn(A1, u));

			Complex[] z=C.intersectUnitCircle(epsilon);

			// ymid, the middle of the window, is the reference passed to arg2 when turning
			// intersection points into y values.
			double ymid=(ymin+ymax)/2;

			//Check if one of the two solutions is in the range
			if(z.length==1){
				System.out.println("tangent circle");
				double r=z[0].arg2(ymid);
				if(r>ymin&&r<ymax){
					return r;
				}
			}
			else{
				if(z.length==2){
					System.out.println("2 sols: "+z[0].arg2(ymid)+", "+z[1].arg2(ymid));
					double r=z[0].arg2(ymid);
					if(r>ymin&&r<ymax){
						return r;
					}

					r=z[1].arg2(ymid);
					if(r>ymin&&r<ymax){
						return r;
					}
				}
			}
		}//Linear case
		else{	
			if(isLinear){
				Vector T1=S1.getComplex();
				Vector T2=S2.getComplex();

				Vector A1 = onBasis.col(0).plus(((onBasis.col(1).scale(T1.getComp(0)).plus(onBasis.col(2).scale(T1.getComp(1))))).scale(x0));
				Vector A2 = (onBasis.col(1).scale(T2.getComp(0)).plus(onBasis.col(2).scale(T2.getComp(1))));


				// Same quadratic as in the list-based explorers: a·t² + 2b·t + c = 0.
				double a=H.Inn(A2, f.p0).normsq()-H.Inn(A2, f.p1).normsq();
				double b=H.Inn(A1, f.p0).times(H.Inn(f.p0, A2)).re()-H.Inn(A1, f.p1).times(H.Inn(f.p1, A2)).re();
				double c=H.Inn(A1, f.p0).normsq()-H.Inn(A1, f.p1).normsq();
				if(Math.abs(a)<epsilon){
					if(Math.abs(b)<epsilon){
						throw new IllegalArgumentException("exloreVLine() failed!! (LINEAR case)");
					}
					// When a ≈ 0 the single root is returned without checking the window.
					return - c/(2*b);
				}
				else{
					double discr=b*b-a*c;
					if(discr<-epsilon){
						throw new IllegalArgumentException("exloreVLine() failed!! (LINEAR case)");
					}
					else{
						// The + root is tried before the - root; the first one strictly inside
						// (ymin, ymax) is returned.
						double t=(-b+Math.sqrt(discr))/a;
						if(t>ymin&&t<ymax){
							return t;
						}
						t=(-b-Math.sqrt(discr))/a;
						if(t>ymin&&t<ymax){
							return t;
						}
						throw new IllegalArgumentException("exloreVLine() failed!! (LINEAR case)");
					}
				}
			}else{
				if(isCospinal){
					Vector A1=onBasis.col(0), A2=onBasis.col(1);
					Circle C=new Circle(H.Inn(A2, f.p0),H.Inn(A1, f.p0), H.Inn(A2, f.p1),H.Inn(A1, f.p1));
					// A null from findY counts as no crossing and is reported as a failure.
					double[] rr=C.findY(x0);
					if(rr==null){
						throw new IllegalArgumentException("exploreVLine failed!");
					}
					else{
						if(rr.length==1){
							double t=rr[0];
							if(t>ymin&&t<ymax){
								return t;
							}
						}
						else{
							if(rr.length==2){
								double t=rr[0];
								if(t>ymin&&t<ymax){
									return t;
								}
								t=rr[1];
								if(t>ymin&&t<ymax){
									return t;
								}
							}
						}
					}
				}
				else{
					Complex zx=new Complex(Math.cos(2*Math.PI*x0),Math.sin(2*Math.PI*x0));
					Vector A1 = boxProducts[1][3].minus(boxProducts[0][3].scale(zx));
					Vector A2 = (boxProducts[0][2].scale(zx)).minus(boxProducts[1][2]);
					double rf=1/Math.sqrt(H.Inn(A1, A1).norm());
					A1=A1.scale(rf);
					A2=A2.scale(rf);

					Circle C = new Circle(H.Inn(A2, f.p0),H.Inn(A1, f.p0), H.Inn(A2, f.p1),H.Inn(A1, f.p1));

					Complex[] z=C.intersectUnitCircle(epsilon);

					double ymid=(ymin+ymax)/2;

					//Check if one of the two solutions is in the range
					if(z.length==1){
						double r=z[0].arg2pi(ymid);
						if(r>ymin&&r<ymax){
							return r;
						}
					}
					else{
						if(z.length==2){
							double r=z[0].arg2pi(ymid);
							if(r>ymin&&r<ymax){
								return r;
							}

							r=z[1].arg2pi(ymid);
							if(r>ymin&&r<ymax){
								return r;
							}
							throw new IllegalArgumentException("Not clear what to do!!");
						}
						else{
							throw new IllegalArgumentException("exploreVLine(x0,f,ymin,ymax) failed!");
						}
					}
				}
			}
		}
		System.out.println("Huh");
		throw new IllegalArgumentException("exploreVLine(x0,f,ymin,ymax) failed!");
	}


	//Finds vertical intersections face by face!
	public double[]exploreVLine(double x0, Face f){
		// Returns 0, 1 or 2 y values, and callers tell the cases apart by length.
		double ymin=ballBox.getYmin(),ymax=ballBox.getYmax();

		if(isContainedIn(f,epsilon)){
			throw new IllegalArgumentException("face contains the Ridge, exploreVLine() failed!");
		}

		if(isSpinalSphere){
			Vector A1 = frame.v1.scale(new Complex(0,x0)).minus(frame.v2);
			Vector A2 = frame.v.myCopy();

			Complex b = H.Inn(A1, frame.p0);
			double rr = Math.sqrt(1-x0*x0);
			Vector u = f.p1;
			Circle C=new Circle(new Complex(), b, H.Inn(A2, u).scale(rr), H.Inn(A1, u));

			Complex[] z=C.intersectUnitCircle(epsilon);

			double ymid=(ymin+ymax)/2;

			//Check if one of the two solutions is in the range

			if(z.length==1){
				double r=z[0].arg2(ymid);
				if(r>ymin&&r<ymax){
					double[] res= new double[1];
					res[0]=r;
					return res;
				}
			}
			else{
				if(z.length==2){
					double[] res= new double[2];
					// Both spinal-sphere values are returned in the order found, without a window
					// check.
					res[0]=z[0].arg2(ymid);
					res[1]=z[1].arg2(ymid);
					return res;
				}
			}
		}//Linear case
		else{	
			if(isLinear){
				Vector T1=S1.getComplex();
				Vector T2=S2.getComplex();

				Vector A1 = onBasis.col(0).plus(((onBasis.col(1).scale(T1.getComp(0)).plus(onBasis.col(2).scale(T1.getComp(1))))).scale(x0));
				Vector A2 = (onBasis.col(1).scale(T2.getComp(0)).plus(onBasis.col(2).scale(T2.getComp(1))));


				double a=H.Inn(A2, f.p0).normsq()-H.Inn(A2, f.p1).normsq();
				double b=H.Inn(A1, f.p0).times(H.Inn(f.p0, A2)).re()-H.Inn(A1, f.p1).times(H.Inn(f.p1, A2)).re();
				double c=H.Inn(A1, f.p0).normsq()-H.Inn(A1, f.p1).normsq();
				if(Math.abs(a)<epsilon){
					if(Math.abs(b)<epsilon){
						throw new IllegalArgumentException("exloreVLine() failed!! (LINEAR case)");
					}
					double []res = new double[1];
					res[0]= - c/(2*b);
					return res;
				}
				else{
					double discr=b*b-a*c;
					if(discr<-epsilon){
						throw new IllegalArgumentException("exloreVLine() failed!! (LINEAR case)");
					}
					else{
						double res[]= new double[2];
						// These roots are in ascending order only when a > 0.
						res[0]=(-b-Math.sqrt(discr))/a;
						res[1]=(-b+Math.sqrt(discr))/a;
						return res;
					}
				}
			}else{
				if(isCospinal){
					Vector A1=onBasis.col(0), A2=onBasis.col(1);
					Circle C=new Circle(H.Inn(A2, f.p0),H.Inn(A1, f.p0), H.Inn(A2, f.p1),H.Inn(A1, f.p1));
					double[] rr=C.findY(x0);
					if(rr==null){
						double[] res=new double[0];
						return res;
					}
					else{
						// Short-circuit evaluation reads rr[1] only when rr has two entries.
						if(rr.length==1||rr[0]<rr[1]){
							return rr;
						}
						else{
							double[]res={rr[1],rr[0]};
							return res;
						}
					}
				}
				else{
					Complex zx=new Complex(Math.cos(2*Math.PI*x0),Math.sin(2*Math.PI*x0));
					Vector A1 = boxProducts[1][3].minus(boxProducts[0][3].scale(zx));
					Vector A2 = (boxProducts[0][2].scale(zx)).minus(boxProducts[1][2]);
					double rf=1/Math.sqrt(H.Inn(A1, A1).norm());
					A1=A1.scale(rf);
					A2=A2.scale(rf);

					Circle C = new Circle(H.Inn(A2, f.p0),H.Inn(A1, f.p0), H.Inn(A2, f.p1),H.Inn(A1, f.p1));

					Complex[] z=C.intersectUnitCircle(epsilon);

					double ymid=(ymin+ymax)/2;

					//Check if one of the two solutions is in the range
					if(z==null){
						double[] res=new double[0];
						return res;
					} 
					else{
						if(z.length==1){
							double r=z[0].arg2pi(ymid);
							if(r>ymin&&r<ymax){
								double[] res=new double[1];
								res[0]=r;
								return res;
							}
						}
						else{
							if(z.length==2){
								double []res=new double[2];
								double r0=z[0].arg2pi(ymid);
								double r1=z[1].arg2pi(ymid);
								// Two solutions are returned in ascending order.
								if(r0<r1){
									res[0]=r0;
									res[1]=r1;
								}
								else{
									res[0]=r1;
									res[1]=r0;
								}
								return res;
							}else{
								double[] res=new double[0];
								return res;
							}
						}
					}
				}
			}
		}
		throw new IllegalArgumentException("exploreVLine failed!");
	}





	//Traces the intersection of the given Face with this Ridge, as a list of arcs
	public ArrayList<Arc2D> exploreTwoFace(Face f){
		ArrayList<Arc2D> arcs= new ArrayList<Arc2D>();
		if(!isEmpty){

			double xmin=ballBox.getXmin();
			double xmax=ballBox.getXmax();
			// The y window is widened by 0.01 on each side so that crossings on the box edge still
			// count.
			double ymin=ballBox.getYmin()-0.01,ymax=ballBox.getYmax()+0.01;
			// ngrid columns span the box; for example [-0.3, 0.2] with ngrid = 1000 gives steps of
			// 0.0005.
			double dx=(xmax-xmin)/ngrid,x;
			double [] res,res1,oldRes = new double[2];

			int nbPts,oldNbPts = 0;


			Arc2D arc1 =new Arc2D(), arc2 = new Arc2D();

			for(x=xmin;x<xmax;x+=dx){
				// Any exception in a column, the containment test included, counts as zero
				// crossings.
				try{
					res1 = exploreVLine(x,f);
					if(res1[0]>ymin&&res1[0]<ymax){
						if(res1.length>1&&res1[1]>ymin&&res1[1]<ymax){
							if(res1[0]<res1[1]){
								res = new double[2];
								res[0]=res1[0];
								res[1]=res1[1];
							}else{
								res = new double[2];
								res[0]=res1[1];
								res[1]=res1[0];
							}
						}
						else{
							res = new double[1];
							res[0]=res1[0];
						}
					}else{
						if(res1.length>1&&res1[1]>ymin&&res1[1]<ymax){
							res = new double[1];
							res[0]=res1[1];
						}
						else{
							res = new double[0];
						}
					}
				}catch(Exception e){
					res= new double[0];
				}

				nbPts=res.length;

				// Arcs are tracked by crossing count. Going from 0 to n opens n arcs, an unchanged
				// count extends them, and any other change closes the open arcs and opens new
				// ones.
				if(oldNbPts==0){
					if(nbPts==2){
						arc1 = new Arc2D(x,res[0]);
						arc2 = new Arc2D(x,res[1]);
					}
					else{
						if(nbPts==1){
							arc1 = new Arc2D(x,res[0]);
						}
						else{
							//No arc created!
						}
					}
				}
				else{
					if(oldNbPts==1){
						if(nbPts==0){
							arcs.add(arc1);
							arc1 = new Arc2D();
						}else{

							if(nbPts==1){
								arc1.addPoint(x,res[0]);
							}else{//nbPts==2
								arcs.add(arc1);
								arc1=new Arc2D(x,res[0]);
								arc2=new Arc2D(x,res[1]);
							}
						}
					}else{//oldNbPts==2
						if(nbPts==0){
							arcs.add(arc1);
							arcs.add(arc2);

							arc1=new Arc2D();
							arc2 = new Arc2D();
						}else{
							if(nbPts==1){
								arcs.add(arc1);
								arc1=new Arc2D(x,res[0]);
								arcs.add(arc2);
								arc2=new Arc2D();
							}else{
								arc1.addPoint(x,res[0]);
								arc2.addPoint(x,res[1]);
							}
						}
					}
				}
				oldRes = new double[res.length];
				for(int k=0;k<res.length;k++){
					oldRes[k]=res[k];
				}

				oldNbPts=nbPts;
			}
			// Both current arcs are added at the end, even when empty.
			arcs.add(arc1);
			arcs.add(arc2);
		}
		return arcs;
	}

	public double[]exploreVLine(double x0){
		if(isSpinalSphere){
			throw new IllegalArgumentException("This method makes no sense in the case of a spinal sphere...");
		}else{
			if(isLinear){
				throw new IllegalArgumentException("This method makes no sense in the case of a spinal sphere...");
			}else{
				if(isCospinal){
					if(Math.abs(x0)>1){
						throw new IllegalArgumentException("No intersection with the ball (cospinal case)");
					}else{
						// Cospinal case: returns the chord of the unit disk, so x0 = 0.6 gives
						// [-0.8, 0.8].
						double r= Math.sqrt(1-x0*x0);
						double[] res= new double[2];
						res[0]=-r;
						res[1]=r;
						return res;
					}
				}
				else{
					Complex zx=new Complex(Math.cos(2*Math.PI*x0),Math.sin(2*Math.PI*x0));
					Vector A1 = boxProducts[1][3].minus(boxProducts[0][3].scale(zx));
					Vector A2 = (boxProducts[0][2].scale(zx)).minus(boxProducts[1][2]);
					Circle C;
					C =new Circle(H.Inn(A2, A1),H.Inn(A1, A1).re()+H.Inn(A2, A2).re()); 
					Complex[] zt=C.intersectUnitCircle(epsilon);
					if(zt==null){
						throw new IllegalArgumentException("Intersection with the ball seems to be a circle!? (generic case)");
					}else{
						if(zt.length==0){
							throw new IllegalArgumentException("No intersection with the ball!? (generic case)");
						}else{
							if(zt.length==1){
								if((zt[0].plus(Complex.one())).normsq()<epsilon){
									//hypercycle is tangent!
									double[] res = new double[2];
									res[0]=Math.PI;
									res[1]=Math.PI;
								}else{
									double[] res=new double[2];
									double s=zt[0].arg();
									res[0]=s;
									res[1]=s;
								}
								throw new IllegalArgumentException("Problem finding hypercycle...");
							}
							else{//Entering the main case!!!!
								//Step t from -0.5 until A1+A2*exp(-2*pi*i*t) is no longer negative
								double dt=0.1;
								// t starts one step early so that the first tested value is -0.5;
								// at most ten steps of 0.1 cover the turn.
								double t=-0.5-dt;
								boolean test=true;
								Complex z;
								Vector V;
								while(test&&t<0.5){
									t=t+dt;
									z = Complex.exp2pi(-t);
									V=A1.plus(A2.scale(z));
									// Stops at the first t where the H-norm of A1 + A2·exp(-2πit)
									// reaches epsilon; that t is the reference passed to arg2.
									test=(H.Inn(V, V)).re()<epsilon;
								}
								if(!test){
									double res[] = new double[2];
									res[0]=zt[0].arg2(t);
									res[1]=zt[1].arg2(t);
									return res;
								}else{
									throw new IllegalArgumentException("Intersection with the ball seems to be a circle!? (generic case)");
								}
							}

						}
					}
				}
			}
		}
	}



	public double exploreHLine(double y0, Face f, double xmin, double xmax){

		//If this is true, nothing smart can be said,since the number of intersections of the two surfaces may vary even inside the bdy of the Ridge...
		if(isContainedIn(f,epsilon)){
			throw new IllegalArgumentException("face contains the Ridge, exploreHLine() failed!");
		}

		if(isSpinalSphere){
			throw new IllegalArgumentException("exloreHLine() not implemented for SPINAL SPHERE case");
		}//Linear case
		else{	
			if(isLinear){
				Vector T1=S1.getComplex();
				Vector T2=S2.getComplex();

				// Same quadratic as the vertical case with S1 and S2 exchanged, so y0 fixes the S2
				// coordinate and t runs along S1.
				Vector A1 = onBasis.col(0).plus(((onBasis.col(1).scale(T2.getComp(0)).plus(onBasis.col(2).scale(T2.getComp(1))))).scale(y0));
				Vector A2 = (onBasis.col(1).scale(T1.getComp(0)).plus(onBasis.col(2).scale(T1.getComp(1))));


				double a=H.Inn(A2, f.p0).normsq()-H.Inn(A2, f.p1).normsq();
				double b=H.Inn(A1, f.p0).times(H.Inn(f.p0, A2)).re()-H.Inn(A1, f.p1).times(H.Inn(f.p1, A2)).re();
				double c=H.Inn(A1, f.p0).normsq()-H.Inn(A1, f.p1).normsq();
				if(Math.abs(a)<epsilon){
					if(Math.abs(b)<epsilon){
						throw new IllegalArgumentException("exloreHLine() failed!! (LINEAR case)");
					}
					return - c/(2*b);
				}
				else{
					double discr=b*b-a*c;
					if(discr<-epsilon){
						throw new IllegalArgumentException("exloreHLine() failed!! (LINEAR case)");
					}
					else{
						double t=(-b+Math.sqrt(discr))/a;
						if(t>xmin&&t<xmax){
							return t;
						}
						t=(-b-Math.sqrt(discr))/a;
						if(t>xmin&&t<xmax){
							return t;
						}
						throw new IllegalArgumentException("exloreHLine(y0,f,xmin,xmax) failed!! (LINEAR case)");
					}
				}
			}else{
				if(isCospinal){
					Vector A1=onBasis.col(0), A2=onBasis.col(1);
					Circle C=new Circle(H.Inn(A2, f.p0),H.Inn(A1, f.p0), H.Inn(A2, f.p1),H.Inn(A1, f.p1));
					double[] rr=C.findX(y0);
					if(rr==null){
						throw new IllegalArgumentException("exploreHLine(y0,f,xmin,xmax) failed! (cospinal) null");
					}	
					else{
						if(rr.length==1){
							double t=rr[0];
							if(t>xmin&&t<xmax){
								return t;
							}
						}
						else{
							if(rr.length==2){
								double t=rr[0];
								if(t>xmin&&t<xmax){
									return t;
								}
								t=rr[1];
								if(t>xmin&&t<xmax){
									return t;
								}
							}
						}
						throw new IllegalArgumentException("exploreHLine(y0,f,xmin,xmax) failed! (cospinal)");
					}
				}
				else{
					// Vertical lines of the exchanged Ridge are this Ridge's horizontal ones.
					// opp() builds a new Ridge on every call, which reruns the constructor and its
					// bounding-box scans.
					Ridge eo = this.opp();
					return eo.exploreVLine(y0, f, xmin,xmax);	
				}
			}
		}
	}

	public double[] exploreHLine(double y0, Face f){

		//If this is true, nothing smart can be said,since the number of intersections of the two surfaces may vary even inside the bdy of the Ridge...
		if(isContainedIn(f,epsilon)){
			throw new IllegalArgumentException("face contains the Ridge, exploreHLine() failed!");
		}

		if(isSpinalSphere){
			throw new IllegalArgumentException("exloreHLine() not implemented for SPINAL SPHERE case");
		}//Linear case
		else{	
			if(isLinear){
				Vector T1=S1.getComplex();
				Vector T2=S2.getComplex();

				Vector A1 = onBasis.col(0).plus(((onBasis.col(1).scale(T2.getComp(0)).plus(onBasis.col(2).scale(T2.getComp(1))))).scale(y0));
				Vector A2 = (onBasis.col(1).scale(T1.getComp(0)).plus(onBasis.col(2).scale(T1.getComp(1))));


				double a=H.Inn(A2, f.p0).normsq()-H.Inn(A2, f.p1).normsq();
				double b=H.Inn(A1, f.p0).times(H.Inn(f.p0, A2)).re()-H.Inn(A1, f.p1).times(H.Inn(f.p1, A2)).re();
				double c=H.Inn(A1, f.p0).normsq()-H.Inn(A1, f.p1).normsq();
				if(Math.abs(a)<epsilon){
					if(Math.abs(b)<epsilon){
						throw new IllegalArgumentException("exloreHLine() failed!! (LINEAR case)");
					}
					double [] res= new double[1];
					res[0]=-c/(2*b);
					return res;
				}
				else{
					double discr=b*b-a*c;
					if(discr<-epsilon){
						throw new IllegalArgumentException("exloreHLine() failed!! (LINEAR case)");
					}
					else{
						double []res= new double[2];
						res[0]=(-b-Math.sqrt(discr))/a;
						res[1]=(-b+Math.sqrt(discr))/a;
						return res;
					}
				}
			}else{
				if(isCospinal){
					Vector A1=onBasis.col(0), A2=onBasis.col(1);
					Circle C=new Circle(H.Inn(A2, f.p0),H.Inn(A1, f.p0), H.Inn(A2, f.p1),H.Inn(A1, f.p1));
					double[] rr=C.findX(y0);
					if(rr==null){
						double []res=new double[0];
						return res;
					}	
					else{
						if(rr.length==1||rr[0]<rr[1]){
							return rr;
						}
						else{
							double []res= new double[2];
							res[0]=rr[1];
							res[1]=rr[0];
							return res;
						}
					}
				}
				else{
					Ridge eo = this.opp();
					// The exchanged Ridge's findYRange evaluates the same circles as this Ridge's
					// findXRange, so the y window used there is this Ridge's x range.
					return eo.exploreVLine(y0, f);	
				}
			}
		}
	}

	public boolean hasVerticalLine(Face f, double ee){
		if(isCospinal){
			Vector A1=onBasis.col(0), A2=onBasis.col(1);
			Circle C=new Circle(H.Inn(A2, f.p0),H.Inn(A1, f.p0),H.Inn(A2, f.p1),H.Inn(A1, f.p1));
			// Cospinal case: only a degree-1 circle, a line, can be vertical, and it is vertical
			// when Im(mu) is within ee of zero.
			if(C.getDegree()!=1){
				return false;
			}
			else{
				if(Math.abs(C.getMu().im())<ee){
					return true;
				}
				else{
					return false;
				}
			}
		}
		else{
			boolean test = false;
			Vector d=new Vector(3);
			d.setComp(0, H.Inn(boxProducts[1][3], f.p1)); 
			d.setComp(1, H.Inn(boxProducts[3][0], f.p1)); 
			d.setComp(2, H.Inn(boxProducts[0][1], f.p1));
			Complex zs=H.Inn(boxProducts[1][3], p0);
			// With d(2) ≈ 0 the equation no longer involves z2, so each solution z1 on the unit
			// circle gives a whole vertical line.
			if(d.getComp(2).normsq()<ee){
				Circle Ctest = new Circle(d.getComp(1), d.getComp(0), Complex.zero(), zs);
				Complex[] z = Ctest.intersectUnitCircle(ee);
				test=z.length>0;

			}
			else{
				// Otherwise z1 = -d(0)/d(1) has modulus 1 when |d(0)| = |d(1)|. With that z1 the
				// equation reduces to |d(2)|² = |zs|² for every z2, which is a whole vertical
				// line. Both tests compare squared moduli within ee.
				test=(Math.abs(d.getComp(0).normsq()-d.getComp(1).normsq())<ee)&&(Math.abs(d.getComp(2).normsq()-zs.normsq())<ee);
			}
			return test;
		}
	}

	public boolean hasVerticalLine(Face f){
		return hasVerticalLine(f, epsilon);
	}



	public Vector getEquationGeneric(Face f){
		// Coefficients d of the face equation |d(0) + d(1)·z1 + d(2)·z2|² = getRHS(f), with z1 =
		// exp2pi(x) and z2 = exp2pi(y).
		Vector d=new Vector(3);
		d.setComp(0, H.Inn(boxProducts[1][3], f.p1)); 
		d.setComp(1, H.Inn(boxProducts[3][0], f.p1)); 
		d.setComp(2, H.Inn(boxProducts[0][1], f.p1));
		return d;
	}

	public Circle getEquationCospinal(Face f){
		Vector A1 = onBasis.col(0);
		Vector A2 = onBasis.col(1);
		Circle C=new Circle(H.Inn(A2, f.p0), H.Inn(A1, f.p0), H.Inn(A2, f.p1), H.Inn(A1, f.p1));

		return C;
	}

	public double getRHS(Face f){
		// The right-hand side depends only on this Ridge; f is not read.
		return H.Inn(boxProducts[1][3], p0).normsq();
	}

	public double[] findVerticalLines(Face f){
		if(isCospinal){
			Vector A1=onBasis.col(0), A2=onBasis.col(1);
			Circle C=new Circle(H.Inn(A2, f.p0),H.Inn(A1, f.p0),H.Inn(A2, f.p1),H.Inn(A1, f.p1));
			if(C.getDegree()!=1){
				double[] res = new double[0];
				return res;
			}
			else{
				double mure = C.getMu().re();
				if(Math.abs(mure)<epsilon){
					double res[]=new double[0];
					return res;
				}
				else{
					double res[]=new double[1];
					// The vertical line of the degree-1 circle sits at x = nu/(2·Re(mu)); for
					// example nu = 1 and Re(mu) = 2 give 0.25.
					res[0]=C.getNu()/(2*C.getMu().re());
					return res;
				}
			}
		}
		else{
			Vector d=new Vector(3);
			d.setComp(0, H.Inn(boxProducts[1][3], f.p1)); 
			d.setComp(1, H.Inn(boxProducts[3][0], f.p1)); 
			d.setComp(2, H.Inn(boxProducts[0][1], f.p1));

			Complex zs=H.Inn(boxProducts[1][3], p0);

			if(d.getComp(2).normsq()<epsilon){
				Circle Ctest = new Circle(d.getComp(1), d.getComp(0), Complex.zero(), zs);
				Complex[] z = Ctest.intersectUnitCircle(epsilon);			
				if(z.length==2){
					// xmid, the centre of the box, is the reference passed to arg2pi, and the two
					// values come back sorted.
					double xmid=(ballBox.getXmin()+ballBox.getXmax())/2;
					double[] x = new double[2];
					double x1 = z[0].arg2pi(xmid);
					double x2 = z[1].arg2pi(xmid);
					if(x1<x2){
						x[0]=x1; x[1]=x2;
					}
					else{
						x[0]=x2;x[1]=x1;
					}
					return x;
				}
				else{
					if(z.length==1){
						double xmid=(ballBox.getXmin()+ballBox.getXmax())/2;
						double[] x = new double[1];
						x[0]=z[0].arg2pi(xmid);
						return x;
					}
					else{
						return new double[0];
					}
				}
			}
			else{
				// Same test as hasVerticalLine, but on moduli rather than squared moduli.
				Complex u1 = (d.getComp(0).divide(d.getComp(1))).opp();
				if(Math.abs(u1.norm()-1)<epsilon&&(Math.abs(d.getComp(2).norm()-zs.norm())<epsilon)){
					double xmid=(ballBox.getXmin()+ballBox.getXmax())/2;
					double[] x = new double[1];
					x[0]=u1.arg2pi(xmid);
					return x;
				}
				else{
					return new double[0];
				}
			}
		}
	}

	public double findVerticalLine(Face f){
		// 1000 is returned when no vertical line is found, and callers must test for it.
		double x=1000;

		if(isCospinal){
			Vector A1=onBasis.col(0), A2=onBasis.col(1);
			Circle C=new Circle(H.Inn(A2, f.p0),H.Inn(A1, f.p0),H.Inn(A2, f.p1),H.Inn(A1, f.p1));
			if(C.getDegree()!=1){
				throw new IllegalArgumentException("There doesn't seem to be a vertical line...");
			}
			else{
				double mure = C.getMu().re();
				if(Math.abs(mure)<epsilon){
					throw new IllegalArgumentException("There doesn't seem to be a vertical line...");
				}
				else{
					return (C.getNu())/(2*C.getMu().re());
				}
			}
		}
		else{
			Vector d=new Vector(3);

			d.setComp(0, H.Inn(boxProducts[1][3], f.p1)); 
			d.setComp(1, H.Inn(boxProducts[3][0], f.p1)); 
			d.setComp(2, H.Inn(boxProducts[0][1], f.p1));

			Complex zs=H.Inn(boxProducts[1][3], p0);
			double xmid=(ballBox.getXmin()+ballBox.getXmax())/2;

			if(d.getComp(2).normsq()<epsilon){
				Circle Ctest = new Circle(d.getComp(1), d.getComp(0), Complex.zero(), zs);
				Complex[] z = Ctest.intersectUnitCircle(epsilon);			
				if(z.length==2){ 
					int j=0;
					for(;j<2;j++){
						x=z[j].arg2pi(xmid);
						try{
							// A candidate is kept only if exploreVLine(x) succeeds; otherwise the
							// next one is tried.
							exploreVLine(x);
							return x;
						}catch(Exception e){
							System.out.println(e);
							System.out.println("Problem finding hypercycle...");
							x=1000; // no vertical line there
						}
					}
				}
				else{
					if(z.length==1){
						x=z[0].arg2pi(xmid);
						try{
							exploreVLine(x);
						}catch(Exception e){
							System.out.println(e);
							System.out.println("Problem finding hypercycle...");
							x=1000; // no vertical line there
						}
					}
					else{
						throw new IllegalArgumentException("No vertical line in this intersection...");
					}
				}
			}
			else{
				Complex u1 = (d.getComp(0).divide(d.getComp(1))).opp();
				if(Math.abs(u1.norm()-1)<epsilon&&(Math.abs(d.getComp(2).norm()-zs.norm())<epsilon)){
					x=u1.arg2pi(xmid);
				}
				else{
					System.out.println("No vertical line!?");
				}
			}
		}
		return x;
	}

	public ArrayList<Arc> oneDimDirichlet(Complex zcenter, Matrix[] list){
		// Needs a cospinal Ridge, since it reads onBasis and uses getEquationCospinal.
		Vector P = onBasis.col(2);
		Vector C=convert(zcenter.re(),zcenter.im());
		Matrix M;
		Vector O;
		Face f;
		Circle D;

		ArrayList<Circle> Clist = new ArrayList<Circle>();
		ArrayList<TreeSet<Integer>> vLabels = new ArrayList<TreeSet<Integer>>();

		Clist.add(new Circle());
		
		for(int i=0;i<list.length;i++){
			M=list[i];
			// Only matrices that send P to a multiple of itself are used; the others are reported
			// and skipped.
			if(M.times(P).isDependent(P,epsilon)){
				O=M.times(C);
				// Each kept matrix gives the face between the centre point C and its image O.
				// Circles equal within epsilon are added only once.
				f=new Face(H,C,O);
				D=getEquationCospinal(f);
				if(!(D.isAlreadyInList(Clist, epsilon))){
					Clist.add(D);
				}
			}else{
				System.out.println("Matrix "+i+" does not preserve ridge...");
			}
		}
		System.out.println(Clist.size()+" circles:");
		for(int i=0;i<Clist.size();i++){
			System.out.print(i+": ");
			Clist.get(i).printInfo();
		}
		//Find vertices when circles intersect, computing labels each time
		ArrayList<Complex> vertices = new ArrayList<Complex>();

		Complex[] z;
		Complex zk;
		TreeSet<Integer> S;
		Circle C1,C2,E,F;
		for(int i=0;i<Clist.size()-1;i++){
			C1 = Clist.get(i);
			for(int j=i+1;j<Clist.size();j++){
				C2 = Clist.get(j);
				z = C1.intersectWith(C2);
				if(!(z==null)){
					for(int k=0;k<z.length;k++){
						zk=z[k];
						// A pairwise intersection becomes a vertex only if checkEquations accepts
						// it against the whole list. Its label is the set of indices of the
						// circles through it.
						if(zk.checkEquations(Clist,epsilon)){
							if(!(zk.isAlreadyInList(vertices, epsilon))){
								vertices.add(zk);
								S = new TreeSet<Integer>();
								for(int l=0;l<Clist.size();l++){
									E=Clist.get(l);
									if(E.isOnCircle(zk)){
										S.add(l);
									}
								}
								vLabels.add(S);
							}
						}
					}
				}
			}
		}
		
		//Print list of vertices and labels
		System.out.println(vertices);
		System.out.println(vLabels);
		
		//Now, we reconstruct faces from this info!
		Complex ctr;
		double rad,t0,th1,th2,dth;
		ArrayList<Arc> oneFaces=new  ArrayList<Arc>();
		ArrayList<Integer> verticesOnF;
		Arc a;
		
		for(int i=0;i<Clist.size();i++){
			F=Clist.get(i);
			ctr=F.getCenter();
			rad = F.getRadius();
			// Angles on each circle are measured with reference t0, the direction from the centre
			// toward the origin.
			t0=ctr.opp().arg();
			
			verticesOnF = new ArrayList<Integer>();
			
			for(int j=0;j<vertices.size();j++){
				if(F.isOnCircle(vertices.get(j))){
					verticesOnF.add(j);
				}
			}
			//Now we should have only two vertices, otherwise we have an issue
			if(verticesOnF.size()==2){
				// Reached only for circles with exactly two vertices; the other circles are
				// printed and skipped.
				Complex u1 = vertices.get(verticesOnF.get(0)).minus(ctr);
				Complex u2 = vertices.get(verticesOnF.get(1)).minus(ctr);
				
				th1 =u1.arg2(t0);
				th2 =u2.arg2(t0);
				
				//We just assume they are centered at a good place...
				if(th2<th1){double th3=th1; th1=th2; th2=th3;}
				
				// About 100 points are drawn per arc, and spans of 100·epsilon or less are not
				// drawn.
				dth=Math.abs(th2-th1)/100;
				if(dth>epsilon){
					a = new Arc();
					for(;th1<th2;th1+=dth){
						Complex zp = ctr.plus(Complex.expi(th1).scale(rad));
						a.addPoint(zp.re(), zp.im());
					}
					System.out.println("Drawing face with index "+i);
					oneFaces.add(a);
				}
			}
			else{
				System.out.println("vertices on F: "+verticesOnF);
			}
		}
		
		return(oneFaces);
	}

	public ArrayList<Arc> applyIsometry(Matrix[] Mlist, ArrayList<Arc> aList){
		ArrayList<Arc> bList= new ArrayList<Arc>();
		Matrix M;
		// Results are concatenated matrix by matrix, with one output arc per input arc.
		for(int i=0;i<Mlist.length;i++){
			M = Mlist[i];
			ArrayList<Arc> bi = applyIsometry(M,aList);

			bList.addAll(bi);
		}
		return bList;
	}

	public ArrayList<Arc> applyIsometry(Matrix M, ArrayList<Arc> aList){
		ArrayList<Arc> bList= new ArrayList<Arc>();
		Arc a,b;
		double [] u;
		Vector V;
		Complex z;
		for(int i=0;i<aList.size();i++){
			a=aList.get(i);
			b=new Arc();
			for(int j=0;j<a.length();j++){
				u=a.getPoint(j);
				V=(M.times(convert(u)));
				// Every image point must stay on the Ridge; a single miss throws and discards the
				// whole result.
				if(doesContain(V,epsilon)){
					z = convertToDisk(V);
					b.addPoint(z.re(),z.im());
				}
				else{
					throw new IllegalArgumentException("Isometry does not seem to preserve the ridge...");
				}
			}
			bList.add(b);
		}
		return bList;
	}


	public static UnionOfIntervals updateIndices(UnionOfIntervals U, ArrayList<Integer> indices){

		UnionOfIntervals J = U.myCopy();
		int n =J.nbComponents();
		TreeSet<Integer> oldbi,bi;
		TreeSet<Integer> oldti,ti;
		int k;
		Iterator<Integer> iter1,iter2;
		for(int i=0;i<n;i++){
			oldbi=J.getComponent(i).getBottomIndices();
			oldti=J.getComponent(i).getTopIndices();
			bi= new TreeSet<Integer>();
			ti= new TreeSet<Integer>();
			iter1=oldbi.iterator();
			while(iter1.hasNext()){
				k = iter1.next();
				// Index 0 is kept for the ball boundary, and any k ≥ 1 maps to indices.get(k - 1).
				// For example, indices [7, 3] turns 2 into 3.
				if(k==0){//This means the segment is on the bdy of the ball,so index cannot be changed.
					bi.add(0); 
				}
				else{
					bi.add(indices.get(k-1));
				}
			}
			iter2=oldti.iterator();
			while(iter2.hasNext()){
				k = iter2.next();
				if(k==0){//Idem
					ti.add(0);
				}
				else{
					ti.add(indices.get(k-1));
				}
			}
			J.setBottomIndices(i, bi);
			J.setTopIndices(i, ti);
		}
		return J;
	}
	
	//Version without the circle!
	public static UnionOfIntervals updateIndicesNoBall(UnionOfIntervals U, ArrayList<Integer> indices){

		UnionOfIntervals J = U.myCopy();
		int n =J.nbComponents();
		TreeSet<Integer> oldbi,bi;
		TreeSet<Integer> oldti,ti;
		int k;
		Iterator<Integer> iter1,iter2;
		for(int i=0;i<n;i++){
			oldbi=J.getComponent(i).getBottomIndices();
			oldti=J.getComponent(i).getTopIndices();
			bi= new TreeSet<Integer>();
			ti= new TreeSet<Integer>();
			iter1=oldbi.iterator();
			while(iter1.hasNext()){
				k = iter1.next();
				
				// No slot is kept for the boundary here: k maps to indices.get(k), so indices [7,
				// 3] turns 0 into 7.
				bi.add(indices.get(k));
				
			}
			iter2=oldti.iterator();
			while(iter2.hasNext()){
				k = iter2.next();
				
				ti.add(indices.get(k));
				
			}
			J.setBottomIndices(i, bi);
			J.setTopIndices(i, ti);
		}
		return J;
	}

	public BoundingBox getBallBox(){
		return ballBox;
	}

	public boolean isEmpty(){
		return isEmpty;
	}

	public boolean isLinear(){
		return isLinear;
	}

	public boolean isCospinal(){
		return isCospinal;
	}

	public boolean isSingular(){
		return isSingular;
	}

	public boolean isCoequidistant(){
		return isCoequidistant;
	}

	public boolean isTotallyReal(){
		return isTotallyReal;
	}

	public boolean isConnected(){
		return isConnected;
	}

	public Matrix getOnBasis(){
		return onBasis;
	}

	public Vector getP0(){
		return p0;
	}

	public Vector getP1(){
		return p1;
	}

	public Vector getP2(){
		return p2;
	}

	public Vector getP3(){
		return p3;
	}
	
	public boolean getIsEmpty(){
		return isEmpty;
	}
}
