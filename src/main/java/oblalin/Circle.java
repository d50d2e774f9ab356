package oblalin;

import intervals.Interval;
import intervals.UnionOfIntervals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.TreeSet;

import javax.swing.JFrame;

import linalg.Complex;

import plot.BoundingBox;
import plot.Plot2d;

import polyhedron.Arc;

public class Circle {
	Complex a,b,c,d;
	int degree;
	Complex center;
	double radius;	
	Complex mu;
	double nu;
    /**
     * Shared by every degree and boundary test. It is not final, so changing it affects all
     * circles.
     */
    static double epsilon=1e-8;
    public static boolean verbose=false;
    public static boolean verbose2=false;
    
    public Circle() { 
	   	 a=Complex.one(); b=Complex.zero();
		 c=Complex.zero();d=Complex.one();
		 degree=2;
		 center=Complex.zero();
	   	 radius=1;
      }
    
    /**
     * Returns 1000.0 as a marker when there is no angle: degenerate circles, coinciding lines, a
     * line missing the circle, or circles that do not meet. Distinct parallel lines give 0.
     */
    public  double angleWith(Circle C) {
    	if(degree<1) return 1000.0;
    	if(degree==1) {
    		if(C.degree<1) return 1000.0;
    		if(C.degree==1) {
    			// we compute the angle between the two lines
    			Complex z=mu.conj();
    			Complex z1=C.mu.conj();
    			Complex w=z.divide(z1);
    			if(Math.abs(w.im())<epsilon) {
    				// they are parallel
    				double rtest=w.re();
    				if(Math.abs(this.nu-C.nu*rtest)<epsilon) return 1000.0;
    				else return 0.0;  
    			}
    			double rr=z.normsq(); double rr1=z1.normsq();
     			// Law of cosines on conj(mu) and conj(mu1), the normals of the two lines.
     			double r=(rr+rr1-z.minus(z1).normsq())/(2*Math.sqrt(rr*rr1));
    			return Math.acos(r);
    		}
    		Complex c=C.center; double r=C.radius;
    		// The distance from C's center to the line, divided by the radius, is the cosine of
    		// the angle.
    		double rtest=Math.abs( (nu-2*mu.times(c).re())/(2*mu.norm()));
			if(rtest>r) return 1000.0;
			else return Math.acos(rtest/r);
    	}
    	if(C.degree<2) return C.angleWith(this);
    	Complex c=center;
    	Complex c2=C.center; double r1=radius, r2=C.radius;
  		double r=(r1*r1+r2*r2-c.minus(c2).normsq())/(2*r1*r2);
  		// Returns the supplement of the triangle angle at an intersection point.
  		if(Math.abs(r)<=1.0) return Math.PI-Math.acos(r);
  		return 1000.0;
    }
    
    public  Complex getRandomPt() {
    	// return a random point on the circle;
    	if(degree==1) {
    		double x=Math.random(); // get a random x
    		double[] y=findY(x);
    		if(y.length>1) return(new Complex(x,y[0]));
    		else {
    			// only one solution: we use a random y instead
        		double y1=Math.random(); // get a random y
        		double[] x1=findX(y1);
        		return(new Complex(x1[0],y1));    		}
     	}
    	double r=Math.random();
    	Complex z=Complex.exp2pi(r);
    	return center.plus(z.scale(radius));
    }

    public static double angle(Circle C1,Circle C2) {
		return(C1.angleWith(C2));
	} 
    
    public Circle(Complex a,Complex b,Complex c,Complex d) { 
    	this.a=a;this.b=b;
    	this.c=c;this.d=d;
    	// Expanding gives alpha|z|^2 + 2Re(beta z) + gamma. Completing the square gives center
    	// -conj(beta)/alpha and radius^2 = |center|^2 - gamma/alpha. Example: a=1, b=-z0, c=0, d=r
    	// gives center z0 and radius r.
    	double alpha=a.normsq()-c.normsq();
    	Complex beta=(a.times(b.conj())).minus(c.times(d.conj()));
  	    double gamma=b.normsq()-d.normsq();
  	    if(Math.abs(alpha)<epsilon) {
  	    	// With alpha and beta both near zero the expression is the constant gamma: degree 0 if
  	    	// gamma is below epsilon, -1 otherwise.
  	    	if(beta.normsq()<epsilon) { if(gamma<epsilon) degree=0; else degree=-1; }
  			else {  degree=1; mu=beta; nu=-gamma;}
  		} else {
  			Complex ctr=((beta.conj()).opp()).scale(1/alpha);
  			double radsq=ctr.normsq()-gamma/alpha;
  			if(radsq<epsilon) degree=-1; else {degree=2; center=ctr; radius=Math.sqrt(radsq);}
  		}
  	} 
  
  /**
   * The degree field is always set to 1; the argument only decides whether a, b, c, d are filled
   * in. Each branch makes |az+b|^2-|cz+d|^2 equal 2Re(mu z) - nu, so eqEval is true where 2Re(mu
   * z) < nu.
   */
  public Circle(Complex mu, double nu,int degree) {  // to create a line if degree=1
	  this.degree=1;
	  this.mu=mu;
	  this.nu=nu;
	  if(degree==1) {
	 	  if(nu<0) {
			  double t=Math.sqrt(-nu);
			  Complex a=mu.scale(1/t), b=new Complex(t,0);
	    	  this.a=a;this.b=b;this.c=a;this.d=new Complex(0,0);
		  } else if(nu>0) {
			  double t=Math.sqrt(nu);
			  Complex c=mu.scale(1/t).opp(), d=new Complex(t,0);
			  this.a=c;this.b=new Complex(0,0);this.c=c;this.d=d;
		  } else { // line through 0: |mu z+1/2|^2-|mu z-1/2|^2=2Re(mu z)
			  this.a=mu;this.b=new Complex(0.5,0);this.c=mu;this.d=new Complex(-0.5,0);
		  }  }
	  }
  
  /**
   * Builds |w-z|^2 - r^2, so eqEval is true inside the disk. mu and nu are left unset.
   */
  public Circle(Complex z,double r) {
	  degree=2;
	  center=z; radius=r;
	  a=new Complex(1,0); b=z.opp();
	  c=new Complex(0,0); d=new Complex(r,0);
  }
  
  public int getDegree() { return degree; }
  
  public boolean eqEval(Complex z) {
	  if(z.times(a).plus(b).normsq()-z.times(c).plus(d).normsq()<0) return true;
	  return false;
  }
  
  /**
   * Unlike the one-argument form, points up to epsilon beyond the boundary also count as inside.
   */
  public boolean eqEval(Complex z,double epsilon) {
	  double t=z.times(a).plus(b).normsq()-z.times(c).plus(d).normsq();
	  if(verbose) System.out.println("|az+b|^2-|cz+d|^2="+t);
	  if(t<epsilon) return true;
	  return false;
  }

  public boolean eqEvalVerbose(Complex z,double epsilon) {
	  double t=z.times(a).plus(b).normsq()-z.times(c).plus(d).normsq();
	  System.out.println("|az+b|^2-|cz+d|^2="+t);
	  if(t<epsilon) return true;
	  return false;
  }
  
  public boolean isOnCircle(Complex z) {
	  if(Math.abs(z.times(a).plus(b).normsq()-z.times(c).plus(d).normsq())<epsilon) return true;
	  return false;
  }

  /**
   * Returns null when x lies outside [cx-r, cx+r]. Example: center 0, radius 1, x=0.6 gives ±0.8.
   * For a line the single y solves 2(mu.re·x - mu.im·y) = nu.
   */
  public double[] findY(double x) {  // finds the possible values of y
	//  solves |center+ iy-x|^2=radius^2
	  // This is y^2-2 (ctr.im)y-(r^2-(x-ctr.re)^2)=0
	  if(degree>1) {
		  Circle C=this;
		  Complex c=C.center; double r=C.radius;
		  double[] sols=new double[2];
		double discr=2*c.re()*x+r*r-x*x-c.re()*c.re();
		if(discr<0.0) return null;
		sols[0]=c.im()-Math.sqrt(discr);
		sols[1]=c.im()+Math.sqrt(discr);
		return(sols);
	
	  }
	  double[] sols=new double[1];
	  Circle C=this;
	  	
	  sols[0]=(2*C.mu.re()*x-C.nu)/(2*C.mu.im());
	  return(sols);
  }
  
  public double[] findX(double y) {  // finds the possible values of x
	  // solves |center+ iy-x|^2=radius^2
	  Circle C=this;	  
	  if(degree==2) {
		  	  Complex c=C.center; double r=C.radius;
		  double[] sols=new double[2];
		double discr=2*c.im()*y+r*r-y*y-c.im()*c.im();
		if(discr<0.0) return null;
		sols[0]=c.re()-Math.sqrt(discr);
		sols[1]=c.re()+Math.sqrt(discr);
		return(sols);
	  }
	  if(degree==1) {	  
		  double[] sols=new double[1];
		  sols[0]=(C.mu.im()*y+C.nu/2)/C.mu.re();
		  return(sols);
	  }
	  throw new IllegalArgumentException("findX does not make sense, the circle is degenerate...");
  }
  
  public Complex getA() { return a;}
  public Complex getB() { return b;}
  public Complex getC() { return c;}
  public Complex getD() { return d;}
  public Complex getCenter() { 
	  if(degree==2) return center; else return null;
	  }
  public double getRadius() { 
	  if(degree==2) return radius; else return(0);
	  }
  public Complex getMu() { 
	  if(degree==1) return mu; else return null;
	  }
  public double getNu() { 
	  if(degree==1) return nu; else return 0;
	  }
  public void print() {
	  a.print();b.print();c.print();d.print();
  }
  
 public Complex[] intersectUnitCircle(double epsilon) {
		// find the intersections with the unit circle
		// the return is null or a table of length 0,1, or 2.
		Complex a=this.a,b=this.b,c=this.c,d=this.d;
		// On |z|=1, conj(z)=1/z, so multiplying the equation by z gives alpha z^2 - beta z +
		// conj(alpha) = 0. Its roots lie on the unit circle exactly when beta^2 < 4|alpha|^2.
		// Example: |z-1|=1 (a=1,b=-1,c=0,d=1) gives alpha=-1, beta=-1, discr=-3, and roots
		// (1∓i√3)/2.
		Complex alpha=(a.times(b.conj())).minus(c.times(d.conj()));
	  	double beta=-a.normsq()-b.normsq()+c.normsq()+d.normsq();
	  	// We solve alpha z^2+beta z+\bar\alpha=0
	  	if(alpha.normsq()<epsilon) {  
	  	if(Math.abs(beta)<epsilon) return(null); else return( new Complex[0] );
	  	}
	  	double discr=beta*beta-4*alpha.normsq();
	  	Complex[] z;
	  	// Here the roots have different moduli whose product is 1, so neither of them lies on the
	  	// unit circle.
	  	if(discr>epsilon*epsilon) z=new Complex[0];
	  		else if(discr>-epsilon*epsilon) {
	  			z=new Complex[1];
	  			z[0]= new Complex(beta,0).divide(alpha.scale(2));
	  	} else {
	  			double r=Math.sqrt(-discr);
	  			z=new Complex[2];
	  			z[0]= new Complex(beta,r).divide(alpha.scale(2));
	  			z[1]= new Complex(beta,-r).divide(alpha.scale(2));
	  	}
	  	return z;
  }
  
 public Complex[] intersectUnitCircle() {
	 return intersectUnitCircle(epsilon);
	}
  
 public Complex[] intersectWith(Circle C) {
		// find the intersections with two circles
	return intersect(this,C);
	}
 
 public static Complex[] intersect(Circle C1, Circle C2) {
	 return intersect(C1,C2,epsilon);
 }
 
 public static Complex[] intersect(Circle C1, Circle C2,double epsilon) {
   
	 // the general equation for a circle is
	 // (a z + b) \bar(a z+b)=(c z +d) \bar(c z+d)
	 // C1 is alpha z \bar z + \bar beta z + beta \bar z +\bar gamma=0
	 // returns null if the circles coincide, else returns the array of intersections
	 // this works even for a line C2
	  	double alpha1=C1.a.normsq()-C1.c.normsq();
	  	Complex beta1=(C1.b.conj().times(C1.a)).minus(C1.d.conj().times(C1.c));
	  	double gamma1=C1.b.normsq()-C1.d.normsq();
	  	double alpha2=C2.a.normsq()-C2.c.normsq();
       	Complex beta2=(C2.b.conj().times(C2.a)).minus(C2.d.conj().times(C2.c));
	  	double gamma2=C2.b.normsq()-C2.d.normsq();
	  Complex mu3; double nu3; 
       Complex a3,b3,c3,d3,ztest;
 	  	if(C1.degree==2) {
 	  		if(C2.degree==2) {
 	  			mu3=(beta1.scale(1/alpha1)).minus(beta2.scale(1/alpha2));
 	  			nu3=-gamma1/alpha1+gamma2/alpha2; // we solve 
 	  			// mu3 z + \bar mu3 \bar z = nu3
 	  			if(mu3.normsq()<epsilon) {    // concentric circles
 	  				if(Math.abs(nu3)<epsilon) return null;  // equal circles
 	     			return(new Complex[0]); // distinct radii => no intersection
 	  			}
 	  			// Substituting conj(z) = (nu3 - mu3 z)/conj(mu3) from the line into the first
 	  			// circle gives the quadratic a3 z^2 + b3 z + c3 = 0.
 	  			a3=((mu3.divide(mu3.conj())).scale(-alpha1));
 	  			b3=(mu3.conj().inverse().scale(alpha1*nu3)).plus(beta1).minus((mu3.divide(mu3.conj())).times(beta1.conj()));
 	  			c3=(beta1.conj().divide(mu3.conj())).scale(nu3).plus(new Complex(gamma1,0));
 	 // we solve the second degree equation a3 z^2+b3z+c3=0
 	  			d3=b3.times(b3).minus((a3.times(c3)).scale(4));
 	   	  		if(d3.normsq()<epsilon) {
 	   	  			ztest=(b3.opp()).divide(a3.scale(2));
 	   	  			if(Math.abs(2*mu3.times(ztest).re()-nu3)<epsilon)
 	   	  			{Complex[] z=new Complex[1]; z[0]=ztest; 
 	   	  			return z;} else return(new Complex[0]); 
 	   	  		}
 	   	  		Complex srd3=d3.squareRoot(); 
 	   	  		// we verify one solution in the initial equation
 	   	  	 	ztest=(b3.opp().plus(srd3)).divide(a3.scale(2));
	   	  		if(Math.abs(2*mu3.times(ztest).re()-nu3)<epsilon) {
	   	  			Complex[] z=new Complex[2]; z[0]=ztest; 
	   	  			z[1]=(b3.opp().minus(srd3)).divide(a3.scale(2));
 	   	  			return z;
 	   	  		} else return(new Complex[0]);
 	   	  	 	
 	  		} else if (C2.degree<1) return(new Complex[0]);
 	  		// For a line alpha2 is zero, so its equation is already 2Re(beta2 z) = -gamma2 and it
 	  		// plays the part of the radical line.
 	  		mu3=beta2; nu3=-gamma2; // we compute the intersection with the line
 	  		if(mu3.normsq()<epsilon) {
 	  			if(Math.abs(nu3)<epsilon) return null;
 	     		return(new Complex[0]);
 	  		}
  	   	  	a3=((mu3.divide(mu3.conj())).scale(-alpha1));
  	  		b3=(mu3.conj().inverse().scale(alpha1*nu3)).plus(beta1).minus((mu3.divide(mu3.conj())).times(beta1.conj()));
  	  		c3=(beta1.conj().divide(mu3.conj())).scale(nu3).plus(new Complex(gamma1,0));
	  	 // we solve the second degree equation a3 z^2+b3z+c3=0
	  	 d3=b3.times(b3).minus((a3.times(c3)).scale(4));
 	  		Complex srd3=d3.squareRoot(); 
 	   	  	ztest=(b3.opp().plus(srd3)).divide(a3.scale(2)); //compute one sol
 	   	  	if(Math.abs(2*mu3.times(ztest).re()-nu3)<epsilon) {
 	   	  		Complex[] z=new Complex[2]; z[0]=ztest; 
 	   	  		z[1]=b3.opp().minus(srd3).divide(a3.scale(2)); // compute the other one
 	   	  		return z;
 	   	  	} else return(new Complex[0] );
	   	  	
 	  	}
		if(C2.degree<1) return(new Complex[0]);
		if(C2.degree==1)
		{
			// A real ratio of the two beta values means the lines are parallel. Coinciding lines
			// also land here and return an empty array, not null.
			Complex test=(beta1.divide(beta2));		
			if(Math.abs(test.im())<epsilon) 
			{
				return(new Complex[0]); // this is parallel case
			}
	  		// Cramer's rule on beta1 z + conj(beta1 z) = -gamma1 and beta2 z + conj(beta2 z) =
	  		// -gamma2, solved for z and conj(z).
	  		Complex num=beta2.conj().opp().scale(gamma1).plus(beta1.conj().scale(gamma2)),
				den=beta2.conj().times(beta1).minus(beta1.conj().times(beta2));
			Complex[] z=new Complex[1];
			z[0]=num.divide(den);
		return(z);
		}
		// Here C1 is the line, so the roles are swapped and C2's coefficients go into the
		// quadratic.
		mu3=beta1; nu3=-gamma1; // we compute the intersection with the line
	  	a3=((mu3.divide(mu3.conj())).scale(-alpha2));
	  	b3=(mu3.conj().inverse().scale(alpha2*nu3)).plus(beta2).minus((mu3.divide(mu3.conj())).times(beta2.conj()));
	  	c3=(beta2.conj().divide(mu3.conj())).scale(nu3).plus(new Complex(gamma2,0));
	  	// we solve the second degree equation a3 z^2+b3z+c3=0
	  	d3=b3.times(b3).minus((a3.times(c3)).scale(4));
		Complex srd3=d3.squareRoot(); 
	  	ztest=(b3.opp().plus(srd3)).divide(a3.scale(2)); //compute one sol
	  	if(Math.abs(2*mu3.times(ztest).re()-nu3)<epsilon) {
	  		Complex[] z=new Complex[2]; z[0]=ztest; 
	  		z[1]=b3.opp().minus(srd3).divide(a3.scale(2)); // compute the other one
	  		return z;
	  	} else return(new Complex[0] );}
 	
 	/**
 	 * (2,0), which lies outside the unit disk, signals that no intersection has |z|<1.
 	 */
 	public static Complex intersectUnitDisk(Circle C1,Circle C2) {
 		Complex[] z=intersect(C1,C2);
 		if(z==null || z.length<1) {
 			return new Complex(2,0);
 		}
 		if(z[0].normsq()<1) return z[0];
 		if(z.length==1) return new Complex(2,0);
 		if(z[1].normsq()<1) return z[1];
 		return new Complex(2,0);
 	}
	
	  /**
	   * Arguments arrive as (ymax, ymin) and are forwarded in (ymin, ymax) order.
	   */
	  public static UnionOfIntervals findUnitCircleArcs(double ymax,double ymin,Circle C) {
		  // finds on the unit circle the intervals which lie within the disk bounded by C
		  Circle[] Cl=new Circle[1];
		  Cl[0]=C;
		  return findUnitCircleArcs(ymin,ymax,Cl);
	  }
	 
	   	  
	  /**
	   * Angles are in radians within [ymin, ymax]. Each endpoint is tagged with the indices of the
	   * circles that cut it, and the window ends get an empty set. The loop stops early once the
	   * result is empty.
	   */
	  public static UnionOfIntervals findUnitCircleArcs(double ymin,double ymax, Circle[] Clist){
			// finds on the unit circle the intervals which lie within all the disks of the list
		    int n=Clist.length;
			double ymid=(ymin+ymax)/2;
			UnionOfIntervals I=new UnionOfIntervals(new Interval(ymin,ymax)),J;
		    Circle C;
		    Complex[] z;
		    for(int i=0;i<n;i++) {
		    if(!(I.isNonEmpty())) return(I);
		    C=Clist[i];
		if(verbose) {
			System.out.println("i="+i+" "+C);
			C.printInfo();
		}
		 z=C.intersectUnitCircle();
		if(z==null) // if there are no intersection with the unit circle
		{ // either the whole unit circle lies outside this disc
		  // or inside this disc
		if(verbose) System.out.println("null");
		  	// Without crossing points, C contains either all of the unit circle or none of it, so
		  	// one sample at ymid decides.
		  	if(!C.eqEval(new Complex(Math.cos(ymid),Math.sin(ymid)))) {
		  		if(verbose) System.out.println("Becomes empty");
		  		I=new UnionOfIntervals();
		  		return I;
		  	}
		 		} else if(z.length==0) { // if there are no intersection with the unit circle
		 		// either the whole unit circle lies outside this disc
		 		// or inside this disc
		 			if(verbose) System.out.println("length 0");
		 		  	if(!C.eqEval(new Complex(Math.cos(ymid),Math.sin(ymid)))) {
		 		  		if(verbose) System.out.println("Becomes empty");
		 		  		I=new UnionOfIntervals();
		 		  		return I;
		 		  	}
		 		} else if(z.length==1) {// we split in two cases
		 		 if(verbose) System.out.println("one intersection");
		 			double t1=z[0].arg2(ymid);
		 			if(verbose) System.out.println("t1="+t1/(2*Math.PI)+"; ");
		 			// test at a random point of the unit circle
		 			double tt=Math.random();
		 			Complex ztest;
		 			if(Complex.exp2pi(tt).minus(z[0]).norm()<epsilon) ztest=Complex.exp2pi(tt+0.5);
		 			else ztest=Complex.exp2pi(tt);
		 			if(!C.eqEval(ztest,epsilon)) {
		 				{I=new UnionOfIntervals();
		 				return I;}
		 			}
		 	}
		 else {// there are two intersection points
		 	// we split in two cases
		 	double t0=z[0].arg2(ymid);
		 	double t1=z[1].arg2(ymid);
		 	if(t1<t0) {double t=t1;t1=t0;t0=t;} // we reorganize so that t0<t1
		 	if(verbose) {
		 		System.out.println("two intersections");
		 		System.out.println("t0="+t0/(2*Math.PI)+";   t1="+t1/(2*Math.PI)+"; ");
		 	}
		 	// we test whether the average is within the union of intervals.
		 	double t=(t0+t1)/2;
		 	Complex ztest=new Complex(Math.cos(t),Math.sin(t));
		 	if(C.eqEval(ztest,epsilon) )// we are inside
		 	{
		 		TreeSet<Integer> ilist0=new TreeSet<Integer>(); ilist0.add(i);
		 		Interval I0=new Interval(t0,ilist0,t1,ilist0);
		 		if(verbose) {System.out.print("Will intersect with "); System.out.println(I0.scaledBy(0.5/Math.PI));}
		 		I=I.intersection(I0);
		 		} else {	 		
		 		TreeSet<Integer> ilist0=new TreeSet<Integer>(), ilist1=new TreeSet<Integer>();
		 		ilist1.add(i);
		 		Interval I0=new Interval(ymid-Math.PI,ilist0,t0,ilist1);
		 		Interval I1=new Interval(t1,ilist1,ymid+Math.PI,ilist0);
		 		J=(new UnionOfIntervals(I0)).union(new UnionOfIntervals(I1));
		 		if(verbose) {System.out.print("Will intersect with "); System.out.println(J.scaledBy(0.5/Math.PI));}
		 		I=I.intersection(J);
		 	}
		  	}
		if(verbose) System.out.println("I now becomes="+I.scaledBy(0.5/Math.PI));
	 }
	return I;		
		 	 }  
	   
	public static void popPlotUnitCircleArcs(Circle[] Clist){	
		BoundingBox B2=new BoundingBox(-1.1,1.1,-1.1,1.1);
		Plot2d p2d=new Plot2d(B2);
	    Font myFont = new Font("Arial", Font.PLAIN, 6);
	    p2d.setFont(myFont);
    	     
    	    // create an instance of JFrame
    	    JFrame f = new JFrame();
    	    ArrayList<Arc> arcs=new ArrayList<Arc>();
    	    p2d.setColor(Color.RED);
    	    Circle C0=new Circle();
    	    p2d.drawCircle(C0);

		p2d.setColor(Color.BLACK);
    	    for(int i=0;i<Clist.length;i++) {
    	    	Circle C=Clist[i];
    	    	p2d.drawCircleUnitDisk(C);   	    	
    	      }  
    	    p2d.drawArc(arcs);
    	    f.setSize(new Dimension(1000, 1000));  	   	        
    	    // add panel to frame
    	    f.add(p2d);
    	    // set the frame visible
    	    f.setVisible(true);  
    	    f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}
   
	
	public static UnionOfIntervals findUnitCircleArcsNew(double ymin,double ymax, Circle[] Clist){
		// finds on the unit circle the intervals which lie within all the disks of the list
	    int n=Clist.length;
		double ymid=(ymin+ymax)/2;
		UnionOfIntervals I=new UnionOfIntervals(new Interval(ymin,ymax)),J;
	    Circle C;
	    Complex ztest;
	    Complex[] z;
	    for(int i=0;i<n;i++) {
	    if(!(I.isNonEmpty())) return(I);
	    C=Clist[i];
	    if(verbose) {
	    	System.out.println("i="+i+" "+C);
	    	C.printInfo();
	    }
	    // Degree -1 empties the result at once; degree 0 adds no condition.
	    if(C.degree<1) {
	    	if(C.degree==-1) {
	    		I=new UnionOfIntervals();
	    		if(verbose) System.out.println("Becomes empty");
		  		return I;	    		
	    	}
	    	continue;
	    }
	 z=C.intersectUnitCircle();
	 
	if(z==null) // if there are no intersection with the unit circle
	{ // either the whole unit circle lies outside this disc
	  // or inside this disc
	if(verbose) System.out.println("null");
	  	if(!C.eqEval(new Complex(Math.cos(ymid),Math.sin(ymid)),epsilon)) {
	  		if(verbose) System.out.println("Becomes empty");
	  		I=new UnionOfIntervals();
	  		return I;
	  		}
	} else if(z.length==0) { // if there are no intersection with the unit circle
			// either the whole unit circle lies outside this disc
			// or inside this disc
	  			if(verbose) System.out.println("length 0");
			  	if(!C.eqEval(new Complex(Math.cos(ymid),Math.sin(ymid)),epsilon)) {
			  		if(verbose) System.out.println("Becomes empty");
			  		I=new UnionOfIntervals();
			  		return I;
			  	}
			} else if(z.length==1) {// we split in two cases
			 if(verbose)
			 {System.out.println("one intersection");
			 	
			 }
	  			double t1=z[0].arg2(ymid);
	  			if(verbose) System.out.println("t1="+t1/(2*Math.PI)+"; ");
	  			// test at the end of the range that is not the tangency point
	  			if(Math.abs(t1-ymin)<epsilon) ztest=new Complex(Math.cos(ymax),Math.sin(ymax));    
	  			else ztest=new Complex(Math.cos(ymin),Math.sin(ymin));
	  			if(!C.eqEval(ztest,epsilon)) {
	  				{I=new UnionOfIntervals();if(verbose) {System.out.println("Becomes empty");}
	  				return I;}
	  			}
	}
	else {// there are two intersection points
	 	// we split in two cases
	 	double t0=z[0].arg2(ymid);
	 	double t1=z[1].arg2(ymid);
	 	if(t1<t0) {double t=t1;t1=t0;t0=t;} // we reorganize so that t0<t1
	 	if(verbose) {
	 		System.out.println("two intersections");
	 		System.out.println("t0="+t0/(2*Math.PI)+";   t1="+t1/(2*Math.PI)+"; ");
	 	}
	 	double t=(t0+t1)/2;
	 	ztest=new Complex(Math.cos(t),Math.sin(t));
	 	if(C.eqEval(ztest,epsilon) )// we are inside
	 	{ 
	 		TreeSet<Integer> ilist0=new TreeSet<Integer>(); ilist0.add(i);
	 		Interval I0=new Interval(t0,ilist0,t1,ilist0);
	 		if(verbose) System.out.println("Will intersect with "+I0.scaledBy(0.5/Math.PI));
	 		I=I.intersection(I0);
	 		} else {	 		
	 		TreeSet<Integer> ilist0=new TreeSet<Integer>(), ilist1=new TreeSet<Integer>();
	 		ilist1.add(i);
	 		Interval I0=new Interval(ymid-Math.PI,ilist0,t0,ilist1);
	 		Interval I1=new Interval(t1,ilist1,ymid+Math.PI,ilist0);
	 		J=(new UnionOfIntervals(I0)).union(new UnionOfIntervals(I1));
	 		if(verbose) System.out.println("Will intersect with "+J.scaledBy(0.5/Math.PI));
	 		I=I.intersection(J);
	 	}
	}
	if(verbose) System.out.println("I now becomes="+I.scaledBy(0.5/Math.PI));
	    }
	return I;		
	}  		

	
		/**
		 * Angles are measured around C's own center and need degree 2. Example: if the crossings
		 * of |z-1|=1 come out at ∓2π/3, the midpoint 0 points to 2, which lies outside the unit
		 * disk. The result is then [2π/3, 4π/3], the arc through 0.
		 */
		public static Interval findArcUnitDisk(Circle C){
	// finds the range of angles of the arc of C that lies inside the unit disk
		Complex[] u=new Complex[2];
		Complex ctr=C.center; double r=C.radius;
	double t=ctr.arg();
	Complex[] z=C.intersectUnitCircle();
	 Complex znew;
	if(z==null) {
		Interval I=new Interval(); return(I);	}
	if(z.length==0) {
		Interval I=new Interval(); return(I);	} // no intersection
		else if(z.length==1) {// we split in two cases
			// With one touching point, a sample half a radian along C decides whether all of C
			// lies inside the unit disk.
			Complex ztest=new Complex(ctr.re()+r*Math.cos(t+0.5),ctr.im()+r*Math.sin(t+0.5));
			Interval I;
			if(ztest.normsq()<1.0) I=new Interval(t,t+2*Math.PI); else I=new Interval();
		return I;
		}
		// there are two intersection points
	u[0]=(z[0].minus(ctr)).scale(1/r);
	u[1]=(z[1].minus(ctr)).scale(1/r);
	double  t0=u[0].arg2(-t), t1=u[1].arg2(-t);
 	if(t1<t0) {double tt=t1;t1=t0;t0=tt;} // we reorganize so that t0<t1
	t=(t0+t1)/2; // we compute a midpoint to see what is the correct arrangement
	znew=new Complex(ctr.re()+r*Math.cos(t),ctr.im()+r*Math.sin(t));
	Interval I;
	if(znew.normsq()<1.0) I=new Interval(t0,t1); else I=new Interval(t1,t0+2*Math.PI);
	return(I);
		}

	 
	/**
	 * The line meets |z|=1 at the roots of m z^2 - n z + conj(m) = 0, which lie on the circle when
	 * n^2 < 4|m|^2. k+1 evenly spaced points join the roots along the chord, so k must be at least
	 * 1. A chord shorter than 1e-5, or a line that misses the circle, gives an empty arc.
	 */
	public static Arc getArcDegreeOne(Circle C,int k) {
Arc a= new Arc();
Complex m=C.mu; double n=C.nu, d=n*n-4*m.normsq();
if(d<0) {
	Complex z=new Complex(n,Math.sqrt(-d));
Complex z1=z.divide(m.scale(2)),z2=z.conj().divide(m.scale(2));
Complex dz=(z2.minus(z1)).scale((double)1/k);
if(dz.norm()>0.00001) {
	z=z1;
	for(int i=0;i<k+1;i++) {
		a.addPoint(z.re(),z.im());
		z=z.plus(dz);
	}
}
}
return a;
}

	 
			/**
			 * The k+1 points run from angle 0 to 2π, so the first and last points coincide.
			 */
			public static Arc getArc(Circle C,int k) {
	Arc a=new Arc();
	if(C.degree==2) {
	Complex ctr=C.center.myCopy(); double r=C.radius;
	double t=0;
	 double dt=2*Math.PI/k;
		   for(int i=0;i<k+1;i++) {
			   double x=ctr.re()+r*Math.cos(t),y=ctr.im()+r*Math.sin(t);
			   t=t+dt;
			  	a.addPoint(x,y);
			   
		   }
	}
	return a;
	
}
	 
	public static Arc getArc(Circle C) {
		return(getArc(C,100));	
}
	 
	public static Arc getArcUnitDisk(Circle C,int k) {
		// the part of C inside the unit disk, sampled with k intervals
			Arc a=new Arc();
			if(C.degree==2) {
			Complex ctr=C.center.myCopy(); double r=C.radius; 
			Interval I=findArcUnitDisk(C);
		   double dt=(I.getTop()-I.getBottom())/k; // no need to *2Pi here
			   double  t0=I.getBottom(), t=t0;
			   for(int i=0;i<k+1;i++) {
				   double x=ctr.re()+r*Math.cos(t),y=ctr.im()+r*Math.sin(t);
				   t=t+dt;
				  	a.addPoint(x,y);
				   
			   }
				} else 	if(C.degree==1) {
		   return(getArcDegreeOne(C,k));
		  }	return a;
			
}
	 
	public static Arc getArcUnitDisk(Circle C) {
		return(getArcUnitDisk(C,100));	
}
	 
	/**
	 * Keeps the y in [ymin, ymax] for which x0+iy lies in the unit disk and inside every circle of
	 * Clist. The unit disk's endpoints are tagged 0, the same tag Clist[0] gets.
	 */
	public static UnionOfIntervals findVerticalArcs(double x0,double ymin,double ymax,Circle[] Clist){
		// finds the part of this vertical line in the disk in Clist
	    int n=Clist.length;
		UnionOfIntervals I=new UnionOfIntervals(new Interval(ymin,ymax)),J;
		double discr;
		double alpha=0,beta=x0*x0-1,r;
		double y1,y2;
		Complex a,b,c,d,z;
		// we start with the unit disk alone
		  
		 discr=alpha*alpha-beta;
		if(discr<=0) {I=new UnionOfIntervals(); return I;} // no intersection at all
	
		if(discr>0) { // two intersection points
		r=Math.sqrt(discr);  y1=-alpha-r;y2=-alpha+r;
		TreeSet<Integer> ind=new TreeSet<Integer>();
		ind.add(0);Interval I0=new Interval(y1,ind,y2,ind);
		I=I.intersection(I0		);
		} else { // one tangency point
			y1=-alpha;
			TreeSet<Integer> ind=new TreeSet<Integer>();
			ind.add(0);Interval I0=new Interval(y1,ind,y1,ind);
			I=I.intersection(I0		);
		}
		    for(int i=0;i<n;i++) {
		    if(!(I.isNonEmpty())) return(I);
		    a=Clist[i].getA(); b=Clist[i].getB(); c=Clist[i].getC(); d=Clist[i].getD();
			// On x = x0 the expression is r y^2 - 2Im(z) y + r x0^2 + 2Re(z) x0 + |b|^2 - |d|^2.
			r=a.normsq()-c.normsq(); // coefficient of |z|^2
		  	z=(a.times(b.conj())).minus(c.times(d.conj()));
			if(Math.abs(r)<epsilon) {
				// first degree equation in y
				alpha=-z.im(); beta=2*z.re()*x0+b.normsq()-d.normsq();
		 	if(Math.abs(alpha)<epsilon) {
		 		if(beta>0) {I=new UnionOfIntervals(); return I;} // circle excluded completely
		 	} else {
		 		y1=-beta/(2*alpha);
		 		TreeSet<Integer> ind0=new TreeSet<Integer>(), ind1=new TreeSet<Integer>();
				 		ind0.add(i);
		 			if(alpha>0) {Interval I0=new Interval(ymin,ind0,y1,ind1); I=I.intersection(I0); }
								else {Interval I0=new Interval(y1,ind1,ymax,ind0); I=I.intersection(I0);}
		 	}
		} else  {
		 		// After dividing by r this is y^2 + 2 alpha y + beta. For r>0 inside lies between
		 		// the roots; for r<0 it lies outside them. Example: Circle(0.5, 0.5) at x0=0.5
		 		// gives alpha=0, beta=-0.25, roots ±0.5.
		 		alpha=-z.im()/r;
		 		beta=x0*x0+(2*z.re()*x0+b.normsq()-d.normsq())/r;
		  		discr=alpha*alpha-beta;
				 if(discr<0) { 
					 if(r>0) {
					I=new UnionOfIntervals(); return I; // always greater than 0
				 }
				 } else {
			 y1=-alpha-Math.sqrt(discr);
			 y2=-alpha+Math.sqrt(discr);
			  if(r>0) {
			TreeSet<Integer> ind1=new TreeSet<Integer>();
			ind1.add(i);
			Interval I0=new Interval(y1,ind1,y2,ind1);
			I=I.intersection(I0);		  	
			 }
			 else {
				 TreeSet<Integer> ind0=new TreeSet<Integer>();
			 	TreeSet<Integer> ind1=new TreeSet<Integer>();
				ind1.add(i);
			// r<0, so that the allowed part lies outside [y1,y2]
				 if(ymin<=y1) {
					 if(y2<=ymax) { // y1 and y2 both appear in the interval
				Interval I0=new Interval(ymin,ind0,y1,ind1);
				Interval I1=new Interval(y2,ind1,ymax,ind0);
				 J=(new UnionOfIntervals(I0)).union(I1);
				 I=I.intersection(J);
				 } else { // only y1
				Interval I0=new Interval(ymin,ind0,y1,ind1);
				I=I.intersection(I0);		  	
				 	 }}
				 else {  // y1<ymin, remains only y2
						  if(!(y2<=ymax)) 
						  {
								 I=new UnionOfIntervals(); return I;}  // not even y2 belongs in this interval
					Interval I1=new Interval(y2,ind1,ymax,ind0);
					I=I.intersection(I1);
					}
				 	}
		  	}
			}
		}
	return I;
	
}
	
	public boolean isAlreadyInList(ArrayList<Circle> list,double eps) {
		// test whether this disk is in the list
		boolean test=false;
		int j=0;
		while(j<list.size()&&!test) {
			// we verify whether it coincides
			test=coincidesWith(list.get(j),eps);j++;
		}
		return test;
	}
	
	public boolean coincidesWith(Circle D,double eps) {
		// test whether this circle coincides with D
		if(degree!=D.degree) return false;
		if(degree==2) {
			if(center.minus(D.center).normsq()<eps) {if(Math.abs(radius-D.radius)<eps) return true;}
			return false;
		}
		if(degree==1) {
		// Lines match when (mu.re, mu.im, nu) is proportional to D's, checked by pairwise cross
		// products.
		if(Math.abs(mu.re()*D.mu.im()-mu.im()*D.mu.re())<eps) {  // same direction
			if(Math.abs(mu.re()*D.nu-D.mu.re()*nu)<eps) {
				// vectors are proportional
				if(Math.abs(mu.im()*D.nu-D.mu.im()*nu)<eps) {
				return true;	
				}
			}
		}
		return false;
		}
		// Any two degenerate circles of the same degree count as equal.
		return true; // degenerate cases of the same degree
	}
	
	
	public Circle myCopy() {
		Circle P1=new Circle();
		P1.a=a.myCopy(); P1.b=b.myCopy(); P1.c=c.myCopy(); P1.d=d.myCopy();
		P1.degree=degree;
		if(degree==2) {
		 P1.center=center.myCopy();
		 P1.radius=radius;
	 }
		if(degree==1) {
			 P1.mu=mu.myCopy();
			 P1.nu=nu;
		 }
		return P1;
	}
	
	public void printInfo() {
		if(degree>1) System.out.println("ctr="+center+"   |ctr|="+center.norm()+"   radius="+radius);
		else
		System.out.println("degree:"+this.degree+"   "+this.a.norm()+","+this.b.norm()+","+this.c.norm()+","+this.d.norm());
		
	}

	@Override
	public String toString() {
		return a.toString()+
				","+b.toString()+
				","+c.toString()+
				","+d.toString();
		
	}
     
}
