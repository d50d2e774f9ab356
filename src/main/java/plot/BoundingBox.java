/*
 * Stores an axis-aligned rectangle and converts points between two rectangles with an independent
 * linear map on each axis. Instance methods resize, recenter or shift the box in place, while the
 * static methods only read the boxes they are given. Min and max are not kept in order, so a box
 * with ymin above ymax is allowed and makes map flip that axis.
 */
package plot;

import linalg.Complex;

public class BoundingBox{
  double xmin, xmax;
  double ymin, ymax;

  public BoundingBox(double xmin, double xmax, double ymin, double ymax){
    this.xmin = xmin;
    this.xmax = xmax;
    this.ymin = ymin;
    this.ymax = ymax;
  }
  
  public BoundingBox(){
    this.xmin = -1.05;
    this.xmax = 1.05;
    this.ymin = -1.05;
    this.ymax = 1.05;
  }
  
  public BoundingBox(Complex sw, Complex ne){
    this.xmin = sw.re();
    this.xmax = ne.re();
    this.ymin = sw.im();
    this.ymax = ne.im();
  }
  
  public void setBox(double x1, double x2, double y1, double y2){
    this.xmin = x1;
    this.xmax = x2;
    this.ymin = y1;
    this.ymax = y2;
  }
  
  /**
   * The new half-width equals the old full width, so the box doubles in size around z: [0,2] with
   * z=5 becomes [3,7].
   */
  public void doubleSize(Complex z){
    double xmid = z.re();
    double ymid = z.im();
    double xr = (xmax - xmin);
    double yr = (ymax - ymin);
    xmin = xmid - xr; 
    xmax = xmid + xr;
    ymin = ymid - yr; 
    ymax = ymid + yr;
  }
  
  /**
   * The half-width becomes a quarter of the old width, so the box halves around z: [0,4] with z=1
   * becomes [0,2].
   */
  public void halveSize(Complex z){
    double xmid = z.re();
    double ymid = z.im();
    double xr = (xmax - xmin)/4.0;
    double yr = (ymax - ymin)/4.0;
    xmin = xmid - xr; 
    xmax = xmid + xr;
    ymin = ymid - yr; 
    ymax = ymid + yr;
  }

  /**
   * z is subtracted, so the box moves by -z.
   */
  public void translate(Complex z){
    xmin = xmin - z.re(); 
    xmax = xmax - z.re();
    ymin = ymin - z.im(); 
    ymax = ymax - z.im();
  }
  
  /**
   * Sends b1's min to b2's min and b1's max to b2's max on each axis. For example, x=0 mapped from
   * [-1.05,1.05] to [0,400] gives (0 + 0 + 1.05*400)/2.1 = 200. b1 needs nonzero width and height,
   * or the result is infinite or NaN.
   */
  public static Complex map(Complex z, BoundingBox b1, BoundingBox b2){
    double x2 = ((b2.getXmax() - b2.getXmin())*z.re() + (b2.getXmin()*b1.getXmax() - b1.getXmin()*b2.getXmax()))/(b1.getXmax() - b1.getXmin());
    double y2 = ((b2.getYmax() - b2.getYmin())*z.im() + (b2.getYmin()*b1.getYmax() - b1.getYmin()*b2.getYmax()))/(b1.getYmax() - b1.getYmin());
    return new Complex(x2, y2);   
  }
  
  /**
   * Scales a length, not a position, so no offset is added: 0.5 taken from width 2.1 to width 420
   * gives 100.
   */
  public static double xScale(double x, BoundingBox b1, BoundingBox b2){
    double x2 = (b2.getXmax() - b2.getXmin())*x/(b1.getXmax() - b1.getXmin());
    return x2;
  }

  public static double yScale(double y, BoundingBox b1, BoundingBox b2){
    double y2 = (b2.getYmax() - b2.getYmin())*y/(b1.getYmax() - b1.getYmin());
    return y2;
  }
  
  public void setXmin(double xmin){
    this.xmin = xmin;
  }
  
  public void setXmax(double xmax){
    this.xmax = xmax;
  }

  public void setYmin(double ymin){
    this.ymin = ymin;
  }

  public void setYmax(double ymax){
    this.ymax = ymax;
  }

  public void zoom(double r){
  //zooms a factor r (r < 1 zooms in, r > 1 zooms out)
    double xmid = (xmin + xmax)/2.0;
    double ymid = (ymin + ymax)/2.0;
    double dx = (xmax - xmin)/2.0;
    double dy = (ymax - ymin)/2.0;
    xmin = xmid - r*dx;
    xmax = xmid + r*dx;
    ymin = ymid - r*dy;
    ymax = ymid + r*dy;
  }
  
  

  public double getXmin(){
    return this.xmin;
  }

  public double getXmax(){
    return this.xmax;
  }

  public double getYmin(){
    return this.ymin;
  }
  
  public double getYmax(){
    return this.ymax;
  }

  public String toString(){
    return "["+xmin+","+xmax+"]  "+"["+ymin+","+ymax+"]";
  }
    
}
