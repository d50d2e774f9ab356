/*
 * Complex arithmetic on the fields x and y, where the arithmetic methods return new objects rather
 * than altering this one. Angles come from arg, and both root methods take their angle from it, so
 * its range decides which root is returned. The list checks test this point against circles from
 * oblalin, or against other points by squared distance.
 */
package linalg;

import java.util.ArrayList;

import oblalin.Circle;

public class Complex {
double x,y;

public Complex(){x = 0.; y = 0.;}
public Complex(double xx,double yy){x = xx; y = yy;}
public double norm(){
  Complex z = this;
  double d = z.x*z.x + z.y*z.y;
  d = Math.sqrt(d);
  return d;
}
public double normsq(){
  Complex z = this;
  double d = z.x*z.x + z.y*z.y;
  return d;
}
public double re(){return x;}
public double im(){return y;}

public Complex plus(Complex z2){
  Complex z1 = this;
  Complex w = new Complex();
  w.x = z1.x + z2.x;
  w.y = z1.y + z2.y;
  return w;
}
public Complex minus(Complex z2){
  Complex z1 = this;
  Complex w = new Complex();
  w.x = z1.x - z2.x;
  w.y = z1.y - z2.y;
  return w;
}
public Complex times(Complex z2){
  Complex z1 = this;
  Complex w = new Complex();
  w.x = z1.x*z2.x - z1.y*z2.y;
  w.y = z1.x*z2.y + z2.x*z1.y;
  return w;
}
public Complex timesI(){return new Complex(-y,x);}

public Complex conj(){
  Complex z = this;
  Complex w = new Complex(z.x,-z.y); return w;
}
public Complex scale(double r){
  Complex w = new Complex (r*x,r*y); return w;}
public Complex opp(){return this.scale(-1.);}

/**
 * Computed as the conjugate scaled by 1/|z|².
 */
public Complex inverse(){
  Complex z1 = this;
  double r = 1./z1.normsq();
  Complex w = z1.conj().myCopy();
  w = w.scale(r);
  return w;
}
public Complex divide(Complex z2){
  Complex z1 = this.myCopy();
  Complex w = z2.inverse();
  w = z1.times(w);
  return w;
}
/**
 * Principal cube root: the modulus comes from exp(log n / 3) and the angle from arg/3. For -8, arg
 * returns -π, so the result is 2(cos(-π/3), sin(-π/3)) = 1 - i√3.
 */
public Complex cubeRoot(){
  double n = this.norm();
  if(n==0.) return new Complex(0.,0.);
  double n3 = Math.exp(Math.log(n)/3.);
  double th3 = this.arg()/3.;
  return new Complex(n3*Math.cos(th3),n3*Math.sin(th3));
}
/**
 * Returns |z|⁴ - 8·Re(z³) + 18|z|² - 27, so for z = 1 this is 1 - 8 + 18 - 27 = -16, and for z = 0
 * it is -27.
 */
public double discr(){
  Complex z = this.myCopy();
  Complex zc = z.times(z.times(z));
  double ns = z.normsq();
  return ns*ns - 8.*zc.re() + 18.*ns -27.;
}

/**
 * t is in turns, so t = 0.25 gives i; expi below takes radians instead.
 */
public static Complex exp2pi(double t){
    double x = 2.d*Math.PI*t;
    return new Complex(Math.cos(x),Math.sin(x));
}

public static Complex expi(double t){
    return new Complex(Math.cos(t),Math.sin(t));
}
/**
 * The angle in radians is acos of the normalised real part, signed by the imaginary part. When
 * that part is within 1e-10 of zero, positive reals get asin(y1) ≈ 0, and negative reals get -π
 * unless y1 is strictly positive.
 */
public double arg(){
    double x1 = re()/norm();
    double y1 = im()/norm();
    if(y1 > 1.e-10) return Math.acos(x1);
    if(y1 < -1.e-10) return -Math.acos(x1);
    if(x1 > 1.e-10) return Math.asin(y1);
    if(y1 > 0.) return Math.acos(x1);
    return -Math.acos(x1);
}
/**
 * Measures the angle against the reference t0: it rotates by -t0, takes arg and adds t0 back, so
 * the result lies within about π of t0 rather than of 0.
 */
public double arg2(double t0){
    Complex w = this.times(new Complex(Math.cos(t0),Math.sin(-t0)));
    return w.arg()+t0;
}
public double arg2pi(){return this.arg()/(2.*Math.PI);}
/**
 * Works like arg2 but in turns: x0 is the reference in turns, so the result stays within half a
 * turn of x0.
 */
public double arg2pi(double x0){
     double t0 = x0*2.0*Math.PI;
     double angle = this.arg2(t0);
     return x0+(angle-t0)/(2.*Math.PI);
}
/**
 * Most points use arg, which gives a root with angle in (-π/2, π/2]. On the negative real axis
 * arg2(π) puts the angle at π instead of -π, so -4 gives 2i.
 */
public Complex squareRoot(){
  double r = norm();
  if(r < 1.e-10) return new Complex();
  if((x > 1.e-10) || (Math.abs(y) > 1.e-10)){
      double th = this.arg();
      return new Complex(Math.cos(th/2),Math.sin(th/2)).scale(Math.sqrt(r));
  }
  double th = this.arg2(Math.PI);
  return new Complex(Math.cos(th/2),Math.sin(th/2)).scale(Math.sqrt(r));
}
/**
 * True only if every circle's eqEval accepts this point with tolerance eps. It stops at the first
 * failure, and an empty list gives true.
 */
public boolean checkEquations(ArrayList<Circle> Clist, double eps){
        boolean test = true;
        int i = 0;
        while((i < Clist.size()) & test){
            test = Clist.get(i).eqEval(this,eps);
            i++;
        }
        return test;
}
/**
 * eps is compared with the squared distance, so points closer than sqrt(eps) count as duplicates;
 * an empty list gives false.
 */
public boolean isAlreadyInList(ArrayList<Complex> list,double eps){
	boolean test = false;
        int i = 0;
        while((i < list.size()) & !test){
            test = ((this.minus(list.get(i))).normsq() < eps);
			i++;
        }
        return test;
    }
public static Complex rand(){
    Complex w;
    double x,y;
    x = Math.random();
    y = Math.random();
    w = new Complex(x,y);
    return w;
}
public static Complex zero(){
    Complex w;
    w = new Complex(0.0,0.0);
    return w;
}
public static Complex one(){
    Complex w;
    w = new Complex(1.0,0.0);
    return w;
}

public static Complex I(){
    Complex w;
    w = new Complex(0.0,1.0);
    return w;
}
public Complex myCopy(){
    return new Complex(this.x,this.y);
}
public void print(){
    Complex z = this;
    System.out.println(z.x + "+I*" + z.y);
}
/**
 * True only when each circle's eqEval(z) holds. Scanning stops at the first failure, and an empty
 * array gives true.
 */
public boolean isInside(Circle[] Clist, double eps){
           int m = Clist.length;
           Complex z = this;
           boolean test = true;
           int i = 0;
           Circle C;
           while(test & (i < m)){
            C = Clist[i]; test = C.eqEval(z); i++;   
           }
           return test;
       }
/**
 * Rounds to three decimals: 2.34567 becomes 2345.67, rounds to 2346, then divides back to 2.346.
 */
public static double roundOff(double r){
        double res = 1000.*r;
        res = Math.round(res)/1000.0;
        return res;
    }

@Override
public String toString(){
    return x + "+I*"+ y;
}
}
