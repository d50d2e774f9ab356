/*
 * Describes where two faces meet, each face given by a pair of vectors (p0, p1) and (p2, p3), or a
 * single face treated as a spinal sphere, and maps that locus to two real coordinates for
 * plotting. The constructor sorts the pair into a case (cospinal, singular, totally real,
 * coequidistant or generic) using box products and inner products under H. It stores per-case
 * bases and flags, and the later methods branch on those flags. findBallBox runs at the end of
 * construction and fixes the coordinate rectangle and whether the locus is connected. convert maps
 * coordinates to vectors, and the exploreVLine/exploreHLine methods find where other faces'
 * circles cut lines of constant coordinate. opp swaps the two pairs, which swaps the generic
 * coordinates.
 */
package polyhedron;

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

public class Ridge2 {
	
	/**
	 * Form used for every inner product (Inn), box product and reflection here; the spinal-sphere
	 * constructor stores a copy of the face's form.
	 */
	Matrix H;
	
	/**
	 * Tolerance for the dependence, unit-modulus and equal-norm tests, and for trimming thin
	 * interval pieces.
	 */
	double epsilon;
	/**
	 * Number of scan steps per unit of x in findBallBox; the step is 1/ngrid.
	 */
	int ngrid;
	
	/**
	 * Copies of the two defining pairs; in the generic parametrization the first pair drives x and
	 * the second drives y. They stay null for a spinal sphere.
	 */
	Vector p0, p1, p2, p3;
	/**
	 * Set only in the non-empty cospinal branch and the generic imaginary branch of the
	 * constructor; Qinv is filled only in the imaginary branch.
	 */
	Matrix Q;
	Matrix Qinv;
	
	/**
	 * Set when the cospinal test finds no point of negative norm, or when the bounding-box scan
	 * finds no nonempty column. findBallBox is then skipped or returns early, so ballBox stays
	 * null.
	 */
	boolean isEmpty;
	boolean isCoequidistant;
	boolean isCospinal;
	boolean isSpinalSphere;
	
	// totally real case
	boolean isLinear;
	
	// flags for the singular case
	boolean isSingular;
	/**
	 * Two angles taken with arg2pi from the unit-modulus values z1 and z2, recorded just before
	 * the constructor throws.
	 */
	double[] singularPoint;
		
	boolean isTotallyReal;
	/**
	 * Starts true; only the generic scan in findBallBox changes it.
	 */
	boolean isConnected;
	
	/**
	 * Entry [i][j] holds boxProductBilinear(pi, pj) and [j][i] holds its opposite; the diagonal
	 * stays null. Only the vector constructor fills it.
	 */
	Vector[][] boxProducts;
	
	// ad hoc cases:
	Matrix onBasis;		// basis of vectors adapted to the co-equidistant locus
	RealVector S1, S2; // directions spanning the real coordinates in the linear case
	
	// Parametrization of the spinal sphere
	Face frame;
	
	// Drawing parameters:
	BoundingBox ballBox;
	
	/**
	 * With 1000 the scan step is 0.001, so about 1000 columns cover x in [-0.5, 0.5).
	 */
	public static int defaultngrid = 1000;
	
	/**
	 * Leaves every field at its default value.
	 */
	public Ridge2()
	{
		super();
	}
	
	/**
	 * Sets only H; no classification or bounding box is computed.
	 */
	public Ridge2(Matrix H_)
	{
		super();
		H = H_;
	}
	
	public Ridge2(Matrix H_, Vector V1, Vector V2, Vector V3, Vector V4, double epsilon_)
	{
		this(H_, V1, V2, V3, V4, epsilon_, defaultngrid);
	}
	
	/**
	 * Classifies the two pairs and fills the case fields, then computes the bounding box unless
	 * the locus is already known to be empty. Throws IllegalArgumentException in the singular
	 * case. It also throws when a totally real spine's circles meet the unit circle in fewer than
	 * two points.
	 */
	public Ridge2(Matrix H_, Vector V0, Vector V1, Vector V2, Vector V3, double epsilon_, int ngrid_)
	{
		super();
		H = H_;
		epsilon = epsilon_;
		ngrid = ngrid_;
		
		// Backup pi:
		p0 = V0.myCopy();
		p1 = V1.myCopy();
		p2 = V2.myCopy();
		p3 = V3.myCopy();
		
		// Precompute box products
		boxProducts = new Vector[4][4];
		// Only the six off-diagonal pairs are computed; the mirrored entries reuse them negated.
		Vector U0 = H.boxProductBilinear(V0, V1);
		Vector U2 = H.boxProductBilinear(V2, V3);
		boxProducts[0][1] = U0.myCopy();
		boxProducts[1][0] = U0.opp();
		boxProducts[2][3] = U2.myCopy();
		boxProducts[3][2] = U2.opp();
		
		boxProducts[0][2] = H.boxProductBilinear(p0, p2);  boxProducts[2][0] = boxProducts[0][2].opp();
		boxProducts[0][3] = H.boxProductBilinear(p0, p3);  boxProducts[3][0] = boxProducts[0][3].opp();
		boxProducts[1][2] = H.boxProductBilinear(p1, p2);  boxProducts[2][1] = boxProducts[1][2].opp();
		boxProducts[1][3] = H.boxProductBilinear(p1, p3);  boxProducts[3][1] = boxProducts[1][3].opp();
		
		// The locus is cospinal when the box products of the two pairs are dependent within
		// epsilon; it is then also flagged coequidistant.
		isCospinal = U0.isDependent(U2, epsilon);		
		
		isLinear = false;
		isSingular = false;
		isCoequidistant = false;
		isEmpty = false;
		isTotallyReal = false;
		isConnected = true;
		isSpinalSphere = false;
		
		if(isCospinal)
		{
			isCoequidistant = true;
			
			// Circle whose coefficients are the four cross inner products. Fewer than two points
			// on the unit circle leave no candidate point, and the locus is marked empty.
			Circle Ctest = new Circle(H.Inn(V1, V2), H.Inn(V0, V2), H.Inn(V1, V3), H.Inn(V0, V3));
			Complex[] z = Ctest.intersectUnitCircle(epsilon);
			if(z.length > 1)
			{
				// Find a vector of the form Vtest = V0 + z V1 which is timelike
				Vector Vtest = V0.plus(V1.scale(z[0]));
				// Only the real part of the norm is tested; a non-negative value moves the search
				// to the second intersection point.
				double ntest = H.Inn(Vtest, Vtest).re();
				if(ntest < 0)
				{
					Vector[] list = new Vector[3];
					// Dividing by sqrt(-ntest) gives list[0] norm -1: for ntest = -4 the factor is
					// 0.5, and the norm becomes 0.25 * -4 = -1.
					list[0] = Vtest.scale(new Complex(1 / Math.sqrt(-ntest), 0));
					list[1] = H.boxProduct(V0, V1,  epsilon);
					list[2] = H.boxProduct(list[0], list[1], epsilon);
					onBasis = new Matrix(list);
				}
				
				else
				{
					Vtest = V0.plus(V1.scale(z[1]));
					ntest = H.Inn(Vtest, Vtest).re();
					if(ntest < 0)
					{
						Vector[] list = new Vector[3];
						list[0] = Vtest.scale(new Complex(1 / Math.sqrt(-ntest), 0));
						list[1] = H.boxProduct(V0, V1,  epsilon);
						list[2] = H.boxProduct(list[0], list[1], epsilon);
						onBasis = new Matrix(list);
					}
					
					else
					{
						// Neither intersection point gives a negative norm, so no basis is built
						// and findBallBox is skipped.
						isEmpty = true;
					}
				}									
			}
			
			else
			{
				isEmpty = true;
			}
				
			if(!isEmpty)
			{
				// Reflect V0 across the spine of (V3, V2)
				Vector Q0 = H.reflectAcrossSpine(V0, V3, V2);
				// When the reflection of V0 is dependent on V0 or V1, those vectors cannot form Q.
				// A random point of the onBasis plane is reflected instead, so Q then differs from
				// one construction to the next.
				if(Q0.isDependent(V0, epsilon) || Q0.isDependent(V1, epsilon))				
				{
					// Compute Q0 and the matrix Q:
					
					// WARNING: need Q0 to be TIMELIKE
					double x = Math.random() - 0.5;
					// x lies in [-0.5, 0.5) and |y| is at most 0.5/sqrt(1 - x*x). This keeps
					// |z0|^2 below about 0.25 + 0.333 = 0.583.
					double y = (1 / Math.sqrt(1 - x*x)) * (Math.random() - 0.5);
					
					Complex z0 = new Complex(x, y);
					Q0 = onBasis.col(0).plus(onBasis.col(1).scale(z0));										
					Vector[] lv = new Vector[3];
					lv[0] = Q0;
					lv[1] = H.reflectAcrossSpine(Q0, V0, V1);
					lv[2] = H.reflectAcrossSpine(Q0, V2, V3);									
					Q = new Matrix(lv);
				}
				
				else
				{
					Vector[] lv = new Vector[3];
					lv[0] = V0.myCopy();
					lv[1] = V1.myCopy();
					lv[2] = Q0;
					Q = new Matrix(lv);
				}
			}
		}		
		
		else // generic case:		
		{
			// U is the box product of the two pairs' box products; the real part t of its norm
			// chooses between the two generic branches.
			Vector U = H.boxProduct(U0, U2, epsilon);
			double t = H.Inn(U, U).re();
			if(t > -epsilon) // Check if a generic bisector exists
			{					
				
				// Test if 0 and infinity are in E:
				Complex z1 = H.Inn(V0, V1).minus(H.Inn(U, V1)).divide(H.Inn(V1, V1));
				Complex z2 = H.Inn(V3, V2).minus(H.Inn(U, V2)).divide(H.Inn(V3, V3));
				// b1 and b2 test whether z1 and z2 have modulus 1 within epsilon. Only both
				// together give the singular case; otherwise construction goes on to the generic
				// scan in findBallBox.
				boolean b1 = (Math.abs(z1.normsq() - 1) < epsilon);
				boolean b2 = (Math.abs(z2.normsq() - 1) < epsilon);
				
				if(b1 && b2) // BAD! Singular case
				{
					isSingular = true;
					
					singularPoint = new double[2];
					singularPoint[0] = z1.arg2pi();
					singularPoint[1] = z2.arg2pi();
					
					// Find NICE points on the bisectors U^S(p0, p1) and U^S(p2, p3) and complete into basis
					
					// On U^S(p0, p1): Find linear relation 'w1. <p0,p1,U> = 0' (non-unique)
					Complex w1 = H.Inn(V0, U).divide(H.Inn(V1, U));
					
					// On U^S(p2, p3): Find linear relation 'w2. <p2,p3,U> = 0' (non-unique)
					Complex w2 = H.Inn(V3, U).divide(H.Inn(V2, U));
										
					// Save vectors pairs spanning U^S(p0, p1) and U^S(p2, p3)
					Vector X1 = V0.minus(V1.scale(w1));
					Vector X2 = V3.minus(V2.scale(w2));
					
					// Take the midpoint:					
					Vector[] list = new Vector[3];
					list[0] = H.midPoint(X1, X2);
					list[1] = U.myCopy();
					list[2] = H.boxProduct(list[0], list[1], epsilon);
					onBasis = new Matrix(list);		
					
					// The basis and the singular angles are filled before this throw, but the
					// exception means this branch never returns an object.
					throw new IllegalArgumentException("Singular bisector intersection!!");					
				}
			}
			
			else // No generic bisector: check if the spine SE is real, totally real, or imaginary (complex)
			{			
				// Compares |<U, V>|^2 for the two vectors of each pair. Both equal gives the
				// totally real case and neither equal gives the imaginary case. With exactly one
				// equal no flag is set, so findBallBox runs its generic scan.
				boolean test1 = (Math.abs(H.Inn(U, V0).normsq() - H.Inn(U, V1).normsq()) < epsilon);
				boolean test2 = (Math.abs(H.Inn(U, V2).normsq() - H.Inn(U, V3).normsq()) < epsilon);
					
				if(test1)
				{
					if(test2) // totally real
					{
						isLinear = true;
						isTotallyReal = true;
						
						// Compute projection basis using an arbitrary vector perpendicular to U:
						Vector[] list = new Vector[3];
						list[0] = U.myCopy();
						// list[2] is built before list[1] because list[1] is the box product of U
						// with it.
						list[2] = H.boxProduct(list[0], V0);
						list[1] = H.boxProduct(list[0], list[2]);
						onBasis = new Matrix(list);
						
						// Each circle comes from one pair's cross inner product and the sum of
						// that pair's two real norms; each must meet the unit circle in two
						// points.
						Circle C1 = new Circle(H.Inn(p1, p0), H.Inn(p0, p0).re() + H.Inn(p1, p1).re());
						Circle C2 = new Circle(H.Inn(p3, p2), H.Inn(p2, p2).re() + H.Inn(p3, p3).re());
						
						Complex[] z1 = C1.intersectUnitCircle(epsilon);
						Complex[] z2 = C2.intersectUnitCircle(epsilon);
						if(z1.length < 2 || z2.length < 2)
							throw new IllegalArgumentException("Real spine does not seem to meet the boundary!!");
						
						Vector T1 = p0.minus(p1.scale(z1[0]));
						Vector T2 = p2.minus(p3.scale(z2[0]));
						
						S1 = onBasis.getRealBallCoordinates(T1);
						RealVector S2_ = onBasis.getRealBallCoordinates(T2);
						// S2 loses its component along S1, scaled by their dot product. S1 and S2
						// are the real directions that convert combines with t1 and t2.
						S2 = S2_.minus(S1.scale(S2_.dot(S1)));
					}
				}
				else
				{
					if(!test2) // generic imaginary case
					{
						// Compute normed basis:
						isCoequidistant = true;
						// Columns are U and its reflections across the spines of (V0, V1) and (V3,
						// V2).
						Vector[] vl = new Vector[3];
						vl[0] = U.myCopy();
						vl[1] = H.reflectAcrossSpine(U, V0, V1);
						vl[2] = H.reflectAcrossSpine(U, V3, V2);
						Q = new Matrix(vl);
						Qinv = Q.inverse();
					}										
				}
			}
		}
		
		// An empty cospinal locus skips this, leaving ballBox null.
		if(!isEmpty)
			findBallBox();
	}
	
	/**
	 * Treats one face as a spinal sphere. Only H, epsilon, frame and ngrid are set, so p0..p3 and
	 * boxProducts stay null and convert goes through frame.
	 */
	public Ridge2(Face f, double epsilon_, int ngrid_)
	{
		isSpinalSphere = true;
		
		H = f.H.myCopy();
		epsilon = epsilon_;
		frame = f;
		ngrid = ngrid_;
		
		findBallBox();
	}
	
	public Ridge2(Face f, double epsilon_)
	{
		this(f, epsilon_, defaultngrid);
	}
	
	/**
	 * Both face-pair constructors take the form from f1 and the p0, p1 of each face.
	 */
	public Ridge2(Face f1, Face f2, double epsilon_)
	{
		this(f1.H, f1.p0, f1.p1, f2.p0, f2.p1, epsilon_);
	}
	
	public Ridge2(Face f1, Face f2, double epsilon_, int ngrid_)
	{
		this(f1.H, f1.p0, f1.p1, f2.p0, f2.p1, epsilon_, ngrid_);
	}
	
	/**
	 * Sets ballBox, the (x, y) rectangle the locus occupies, and in the generic case also
	 * isConnected and possibly isEmpty. The special cases get fixed boxes, while the generic case
	 * scans columns of x.
	 */
	public void findBallBox()
	{	
		if(isSpinalSphere)		
		{
			// x is the height t1 in [-1, 1] and y is a fraction of a turn, matching convert.
			ballBox = new BoundingBox(-1, 1, -0.5, 0.5);
		}
		
		else if (isLinear || isCospinal)	
		{
			ballBox = new BoundingBox(-0.5, 0.5, -0.5, 0.5);
		}		
		
		else if(isSingular)
		{
			throw new IllegalArgumentException("findBallBox() not yet implemented in the SINGULAR case...");
		}
		
		else 
		{			
			// ymin and ymax start inverted so the first nonempty column sets both. If no column is
			// nonempty they stay inverted, and the locus is marked empty.
			double xmin = -0.5, xmax = 0.5, ymin = 0.5, ymax = -0.5; 
			double x = xmin;
			
			boolean test1 = false, test2 = false;
			boolean doneWithOneComponent = false;
			boolean needShift = false;
			int laterStarts = 0; // parts that start after the first one has ended
			
			double dx = 1.0 / ngrid;
			while(true)			
			{				
				if(x >= 0.5)
					break;
				
				// zx = e^{2 pi i x}, so x is measured in turns and the scan covers one full
				// period.
				Complex zx = new Complex(Math.cos(2 * Math.PI * x), Math.sin(2 * Math.PI * x));
				Vector A1 = boxProducts[1][3].minus(boxProducts[0][3].scale(zx));
				Vector A2 = boxProducts[2][1].plus(boxProducts[0][2].scale(zx));											
				Complex mu = H.Inn(A2, A1);
				// findUnitCircleArcs returns, in radians over (-pi, pi), the arcs of the unit
				// circle that it selects for the circle built from mu and nu. Those arcs are this
				// column's y values.
				double nu = -H.Inn(A1, A1).re() - H.Inn(A2, A2).re();									
				Circle[] Clist = new Circle[1];				
				Clist[0] = new Circle(mu, nu, 1);
				
				UnionOfIntervals I = Circle.findUnitCircleArcs(-Math.PI, Math.PI, Clist);
				// Scaling by 1/(2 pi) turns radians into turns: an arc from -pi/2 to pi/2 becomes
				// (-0.25, 0.25).
				I = I.scaledBy(1 / (2 * Math.PI));
				I.shiftCircle(epsilon);
				
				I = I.removeThinParts(epsilon);
				
				test2 = I.isNonEmpty();
				
				// A change from nonempty to empty ends a part; only the last end seen is kept as
				// xmax.
				if(test1 && !test2)
				{
					doneWithOneComponent = true;
					xmax = x;
				}
				
				// A change from empty to nonempty starts a part. After an end it counts as a later
				// part. At the very first column it sets needShift for the backward pass, and
				// otherwise xmin is placed one step before it.
				if(!test1 && test2)
				{
					if(doneWithOneComponent)
					{
						isConnected = false;
						laterStarts++;
					}
					else
					{
						if(x == xmin)	
							needShift = true;
						else
							xmin = x - dx;
					}
				}
				
				if(test2)
				{
					double y1 = I.getMin();
					double y2 = I.getMax();
					if(y1 < ymin)
						ymin = y1;
					if(y2 > ymax)
						ymax = y2;
				}
								
				test1 = test2;
				x += dx;
			}
			
			// The locus meets x = -1/2: continue the scan to the left of it, over the part past the last end seen above
			if(needShift)
			{
				x = -0.5;
				if(test1) // the part seen last reaches x = 1/2: it is the first one again
					isConnected = laterStarts < 2;
				doneWithOneComponent = false;
				// x has period 1, so scanning left from -0.5 down to xmax - 1 covers the columns
				// past the last end seen: xmax = 0.3 stops the scan at -0.7. An end found here
				// sets xmin, which can fall below -0.5.
				while(x > xmax - 1)				
				{
					Complex zx = new Complex(Math.cos(2 * Math.PI * x), Math.sin(2 * Math.PI * x));
					Vector A1 = boxProducts[1][3].minus(boxProducts[0][3].scale(zx));
					Vector A2 = boxProducts[2][1].plus(boxProducts[0][2].scale(zx));											
					Complex mu = H.Inn(A2, A1);
					double nu = -H.Inn(A1, A1).re() - H.Inn(A2, A2).re();									
					Circle[] Clist = new Circle[1];				
					Clist[0] = new Circle(mu, nu, 1);
					
					UnionOfIntervals I = Circle.findUnitCircleArcs(-Math.PI, Math.PI, Clist);
					I = I.scaledBy(1 / (2 * Math.PI));
					I.shiftCircle(epsilon);
						
					test2 = I.isNonEmpty();
					
					if(test1 && !test2)
					{
						doneWithOneComponent = true;
						xmin = x;
					}
					
					if(!test1 && test2 && doneWithOneComponent)
						isConnected = false;
																	
					if(test2)
					{
						double y1 = I.getMin();
						double y2 = I.getMax();
						if(y1 < ymin)
							ymin = y1;
						if(y2 > ymax)
							ymax = y2;
					}									
									
					test1 = test2;
					x -= dx;
				}
			}
			
			if(ymin > ymax)
			{
				isEmpty = true;
				return;
			}
			
			ballBox = new BoundingBox(xmin, xmax, ymin, ymax);
		}
	}
	
	/**
	 * Maps (t1, t2) to a vector of the locus. In the generic case both values are turns: (0.25, 0)
	 * uses z1 = i and z2 = 1, and returns the box product of p0 - i p1 and p2 - p3.
	 */
	public Vector convert(double t1, double t2)
	{
		// Ad hoc coordinates
		if(isSpinalSphere)
		{
			// The circle point at turn t2 gets radius sqrt(1 - t1^2), which is 0.8 for t1 = 0.6.
			return frame.convert(Complex.exp2pi(t2).scale(Math.sqrt(1 - t1 * t1)), t1);
		}
		
		if(isLinear)
		{
			RealVector x = S1.scale(t1).plus(S2.scale(t2));
			return onBasis.liftFromBall(x);
		}
		
		if(isCospinal)
		{
			// The cospinal locus is the complex line col0 + (t1 + i t2) col1 in the onBasis plane.
			return onBasis.col(0).plus(onBasis.col(1).scale(new Complex(t1, t2)));
		}
		
		if(isSingular)
		{
			throw new IllegalArgumentException("convert() not yet implemented in the SINGULAR case...");
		}
		
		else
		{
			Complex z1 = Complex.exp2pi(t1);
			Complex z2 = Complex.exp2pi(t2);
			
			Vector V1 = p0.minus(p1.scale(z1));
			Vector V2 = p2.minus(p3.scale(z2));
			
			return H.boxProduct(V1, V2);
		}
	}
	
	/**
	 * Returns the locus with the pairs swapped, so generic (x, y) becomes (y, x). Each call builds
	 * a new Ridge2 and reruns its bounding-box scan; a spinal sphere returns itself.
	 */
	public Ridge2 opp()
	{
		Ridge2 eo = new Ridge2();
		
		if(isSpinalSphere)
			return this;
		
		eo = new Ridge2(H, p2, p3, p0, p1, epsilon, ngrid);
		
		return eo;
	}
	
	public boolean isContainedIn(Face f, double epsilon)
	{
		return isContainedIn(f, epsilon, 1);
	}
		
	/**
	 * Draws up to k random coordinate pairs in [-0.5, 0.5) and converts each one. Each point must
	 * have inner products with f.p0 and f.p1 of equal modulus within the epsilon argument, which
	 * shadows the field; the loop stops at the first failure. Results can vary between calls.
	 */
	public boolean isContainedIn(Face f, double epsilon, int k)
	{
		boolean test = true;

		int i = 0;
		double x1, x2;
		Vector Vtest;
		while(test & (i < k))
		{
			x1 = Math.random()-0.5;
			x2 = Math.random()-0.5;
			Vtest = convert(x1, x2);			
			test &= (Math.abs(H.Inn(Vtest, f.p0).norm() - H.Inn(Vtest, f.p1).norm()) < epsilon);
			i++;
		}
		
		return test;
	}
	
	/* Compute the intervals of the vertical line at x0, with the indices of the faces bounding them */
	public UnionOfIntervals exploreVLine(double x0, ArrayList<Face> list, ArrayList<Integer> indices)
	{	
		// Circle 0 is the locus's own circle, and circle k+1 belongs to list.get(k); updateIndices
		// then turns circle numbers into the caller's indices. indices.size() sets how many faces
		// are read.
		UnionOfIntervals I = new UnionOfIntervals();
		
		if(isSpinalSphere) 
		{
			throw new IllegalArgumentException("'exploreVLine' not yet implemented in SPINAL SPHERE case...");
		}
		
		else if(isCospinal) 
		{
			int n0 = indices.size();
			
			Vector A1 = onBasis.col(0);
			Vector A2 = onBasis.col(1);
			Circle[] Clist = new Circle[n0+1];
			// Fixed circle with coefficients (1, 0, 0, 1) acts as circle 0; the y range comes from
			// ballBox.
			Clist[0] = new Circle(new Complex(1, 0), new Complex(0, 0), new Complex(0, 0), new Complex(1, 0));
			
			for (int k = 0; k < n0; k++)
			{
				Face f = list.get(k);
				Clist[1+k] = new Circle(H.Inn(A2, f.p0), H.Inn(A1, f.p0), H.Inn(A2, f.p1), H.Inn(A1, f.p1));
			}
			
			double ymin = ballBox.getYmin();
			double ymax = ballBox.getYmax();
			I = Circle.findVerticalArcs(x0, ymin, ymax, Clist);
			I = updateIndices(I, indices);
						
			return I;
		}		
		
		else if (isLinear) 
		{
			throw new IllegalArgumentException("'exploreVLine' not yet implemented in LINEAR case...");
		}
		
		else if(isSingular) 
		{	
			throw new IllegalArgumentException("'exploreVLine' not yet implemented in SINGULAR case...");
		}				
		
		else 
		{
			I = new UnionOfIntervals();
			I.shiftCircle(epsilon);
			I = I.removeThinParts(epsilon);
			
			int n0 = indices.size();
			
			// Same column point zx as in findBallBox; every face contributes a circle from its
			// inner products with A1 and A2.
			Complex zx = new Complex(Math.cos(2 * Math.PI * x0), Math.sin(2 * Math.PI * x0));
			Vector A1 = boxProducts[1][2].plus(boxProducts[2][0].scale(zx));
			Vector A2 = boxProducts[0][3].scale(zx).minus(boxProducts[1][3]);
			Complex mu = H.Inn(A2, A1);
			double nu = -H.Inn(A1, A1).re() - H.Inn(A2, A2).re();
			Circle[] Clist = new Circle[1+n0];
			Clist[0] = new Circle(mu, nu, 1);
			
			for (int k = 0; k < n0; k++)
			{
				Vector u0 = list.get(k).p0;
				Vector u1 = list.get(k).p1;
				Clist[1+k] = new Circle(H.Inn(A2, u0), H.Inn(A1, u0), H.Inn(A2, u1), H.Inn(A1, u1));
			}
			
			double ymin = ballBox.getYmin();
			double ymax = ballBox.getYmax();
			// The search is limited to the ballBox y range converted to radians, then scaled back
			// to turns.
			I = Circle.findUnitCircleArcs(2 * Math.PI * ymin, 2 * Math.PI * ymax, Clist);
			I = I.scaledBy(1 / (2 * Math.PI));
			I.shiftCircle(epsilon);
			I = I.removeThinParts(epsilon);
			
			I = updateIndices(I, indices);
			
			return I;
		}
	}

	// Returns only one solution in (ymin, ymax)
	public double exploreVLine(double x0, Face f, double ymin, double ymax)
	{
		// Returns the first crossing of the face's circle with column x0 that lies strictly
		// between ymin and ymax, trying the solutions in order. Throws if none qualifies.
		if(isSpinalSphere)
		{
			// x0 is a height, so rr = sqrt(1 - x0^2) is the radius of that column; only f.p1
			// enters the circle.
			Vector A1 = frame.v1.scale(new Complex(0, x0)).minus(frame.v2);
			Vector A2 = frame.v.myCopy();
			Complex b = H.Inn(A1, frame.p0);
			double rr = Math.sqrt(1 - x0 * x0);
			Vector u = f.p1;
			
			Circle C = new Circle(new Complex(), b, H.Inn(A2, u).scale(rr), H.Inn(A1, u));
			
			Complex[] z = C.intersectUnitCircle(epsilon);
			
			double ymid = (ymin + ymax) / 2;
			// One intersection is printed as tangency and two give two candidates; each is read
			// with arg2pi using ymid as reference.
			if(z.length == 1)
			{
				System.out.println("tangent circle");
				double r = z[0].arg2pi(ymid);
				if(r > ymin && r < ymax)
					return r;
			}
			
			else if(z.length == 2)
			{
				System.out.println("2 sols: " + z[0].arg2pi(ymid) + ", " + z[1].arg2pi(ymid));
				
				double r = z[0].arg2pi(ymid);
				if(r > ymin && r < ymax)
					return r;
				
				r = z[1].arg2pi(ymid);
				if(r > ymin && r < ymax)
					return r;
			}
		}
		
		else
		{
			if(isLinear)
				throw new IllegalArgumentException("exloreVLine() not implemented for LINEAR case");
			
			if(isCospinal)
			{
				Vector A1 = onBasis.col(0);
				Vector A2 = onBasis.col(1);
								
				Circle C = new Circle(H.Inn(A2, f.p0), H.Inn(A1, f.p0), H.Inn(A2, f.p1), H.Inn(A1, f.p1));								
				// findY returns null or the one or two y values of the circle at x0.
				double[] rr = C.findY(x0);
				if(rr != null)
				{	
					if(rr.length == 1)
					{						
						double t = rr[0];
						if(t > ymin && t < ymax)
							return t;						
					}
					
					else if(rr.length == 2)
					{
						double t = rr[0];
						if(t > ymin && t < ymax)
							return t;
						
						t = rr[1];
						if(t > ymin && t < ymax)
							return t;
					}					
				}
				
				throw new IllegalArgumentException("exploreVLine failed!");
			}
			
			else
			{
				Complex zx = new Complex(Math.cos(2 * Math.PI * x0), Math.sin(2 * Math.PI * x0));
				Vector A1 = boxProducts[1][2].plus(boxProducts[2][0].scale(zx));
				Vector A2 = boxProducts[0][3].scale(zx).minus(boxProducts[1][3]);
				
				Circle C = new Circle(H.Inn(A2, f.p0), H.Inn(A1, f.p0), H.Inn(A2, f.p1), H.Inn(A1, f.p1));				
				
				Complex[] z = C.intersectUnitCircle(epsilon);
				
				double ymid = 0.5 * (ymin + ymax);				
				if(z.length == 1)				
				{
					// arg2 divided by 2 pi gives the angle in turns, the unit of ymin and ymax.
					double r = z[0].arg2(ymid) / (2 * Math.PI);
					if(r > ymin && r < ymax)
						return r;
				}
				
				else if(z.length == 2)					
				{
					double r = z[0].arg2(ymid) / (2 * Math.PI);
					if(r > ymin && r < ymax)
						return r;
					
					r = z[1].arg2(ymid) / (2 * Math.PI);
					if(r > ymin && r < ymax)
						return r;
				}
				
				else
					throw new IllegalArgumentException("exploreVLine failed!");
			}
		}
		
		// Reached when every spinal-sphere or generic candidate falls outside (ymin, ymax).
		throw new IllegalArgumentException("exploreVLine failed!");
	}
	
	/**
	 * Returns a crossing of the face's circle with row y0 strictly between xmin and xmax. Cospinal
	 * rows are solved with findX. Other cases use opp, so the row becomes the column x = y0 of the
	 * swapped locus.
	 */
	public double exploreHLine(double y0, Face f, double xmin, double xmax)
	{
		if(isSpinalSphere)
			throw new IllegalArgumentException("exloreHLine() not implemented for SPINAL SPHERE case");
		
		if(isLinear)
			throw new IllegalArgumentException("exloreHLine() not implemented for LINEAR case");
		
		if(isCospinal)
		{
			Vector A1 = onBasis.col(0);
			Vector A2 = onBasis.col(1);
							
			Circle C = new Circle(H.Inn(A2, f.p0), H.Inn(A1, f.p0), H.Inn(A2, f.p1), H.Inn(A1, f.p1));							
			double[] rr = C.findX(y0);
			if(rr != null)
			{
				if(rr.length == 1)
				{						
					double t = rr[0];
					if(t > xmin && t < xmax)
						return t;						
				}
			
				else if(rr.length == 2)
				{
					double t = rr[0];
					if(t > xmin && t < xmax)
						return t;
					
					t = rr[1];
					if(t > xmin && t < xmax)
						return t;
				}
			}
			
			throw new IllegalArgumentException("exploreVLine failed!");
		}
		
		// Swap the two pairs of vectors and explore the vertical line instead
		Ridge2 eo = opp();
		return eo.exploreVLine(y0, f, xmin, xmax);
	}
	
	/**
	 * Works on a copy and maps each component's bottom and top circle numbers: 0 stays 0 for the
	 * locus's own circle, and k >= 1 becomes indices.get(k-1). With indices = [7, 3], {0, 2}
	 * becomes {0, 3}; the TreeSet merges duplicates.
	 */
	public static UnionOfIntervals updateIndices(UnionOfIntervals U, ArrayList<Integer> indices)
	{
		UnionOfIntervals J = U.myCopy();
		int n = J.nbComponents();
		for(int i = 0; i < n; i++)
		{
			TreeSet<Integer> oldbi = J.getComponent(i).getBottomIndices();
			TreeSet<Integer> oldti = J.getComponent(i).getTopIndices();

			TreeSet<Integer> bi = new TreeSet<Integer>();
			TreeSet<Integer> ti = new TreeSet<Integer>();

			Iterator<Integer> iter1 = oldbi.iterator();			
			while(iter1.hasNext())
			{
				int k = iter1.next();
				if(k == 0)
				{
					bi.add(0);
				}
				else
				{
					bi.add(indices.get(k-1));
				}
			}

			Iterator<Integer> iter2 = oldti.iterator();			
			while(iter2.hasNext())
			{
				int k = iter2.next();
				if(k == 0)
					ti.add(0);
				else
					ti.add(indices.get(k-1));
			}

			J.setBottomIndices(i, bi);
			J.setTopIndices(i, ti);			
		}
		
		return J;
	}

	/**
	 * Same mapping with no reserved circle 0: each k becomes indices.get(k), so with indices = [7,
	 * 3] the set {0, 1} becomes {7, 3}.
	 */
	public static UnionOfIntervals updateIndicesNoBall(UnionOfIntervals U, ArrayList<Integer> indices)
	{
		UnionOfIntervals J = U.myCopy();
		int n = J.nbComponents();
		for(int i = 0; i < n; i++)
		{
			TreeSet<Integer> oldbi = J.getComponent(i).getBottomIndices();
			TreeSet<Integer> oldti = J.getComponent(i).getTopIndices();

			TreeSet<Integer> bi = new TreeSet<Integer>();
			TreeSet<Integer> ti = new TreeSet<Integer>();

			Iterator<Integer> iter1 = oldbi.iterator();			
			while(iter1.hasNext())
			{
				int k = iter1.next();
				bi.add(indices.get(k));
			}

			Iterator<Integer> iter2 = oldti.iterator();			
			while(iter2.hasNext())
			{
				int k = iter2.next();
				ti.add(indices.get(k));
			}

			J.setBottomIndices(i, bi);
			J.setTopIndices(i, ti);			
		}
		
		return J;
	}
	
	/**
	 * Null when construction skipped findBallBox or when the scan found the locus empty.
	 */
	public BoundingBox getBallBox()
	{
		return ballBox;
	}
	
	public boolean isEmpty()
	{
		return isEmpty;
	}	
	
	public boolean isLinear()
	{
		return isLinear;
	}
	
	public boolean isCospinal()
	{
		return isCospinal;
	}
	
	public boolean isSingular()
	{
		return isSingular;
	}
	
	public boolean isCoequidistant()
	{
		return isCoequidistant;
	}
	
	public boolean isTotallyReal()
	{
		return isTotallyReal;
	}
	
	public boolean isConnected()
	{
		return isConnected;
	}
	
	/**
	 * Null for a spinal sphere, as are the other three getters.
	 */
	public Vector getP0()
	{
		return p0;
	}
	
	public Vector getP1()
	{
		return p1;
	}
	
	public Vector getP2()
	{
		return p2;
	}
	
	public Vector getP3()
	{
		return p3;
	}
	
}
