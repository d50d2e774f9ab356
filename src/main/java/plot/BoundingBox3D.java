/*
 * Keeps a 3D axis-aligned box together with a 3x3 rotation matrix R that turns 3D points into 2D
 * plot coordinates. A point passes through project, which multiplies it by R and keeps the first
 * and third components; a 2D BoundingBox used elsewhere then maps the result into image space. R
 * starts as the identity and changes only through addTheta and addPhi. The resizing and setter
 * methods touch only the six extents, never R. The static map and scale methods repeat the 2D
 * formulas axis by axis.
 */
package plot;

import linalg.RealMatrix;
import linalg.RealVector;

import polyhedron.Arc2D;
import polyhedron.Arc3D;

public class BoundingBox3D{
  double xmin, xmax;
  double ymin, ymax;
  double zmin, zmax;
  RealMatrix R; //rotation matrix

  public BoundingBox3D(double xmin, double xmax, double ymin, double ymax,
                       double zmin, double zmax){
    this.xmin = xmin;
    this.xmax = xmax;
    this.ymin = ymin;
    this.ymax = ymax;
    this.zmin = zmin;
    this.zmax = zmax;
    R = new RealMatrix(3,3);
    R.setToId();
  }
  
  public BoundingBox3D(){
    this.xmin = -1.05;
    this.xmax = 1.05;
    this.ymin = -1.05;
    this.ymax = 1.05;
    this.zmin = -1.05;
    this.zmax = 1.05;
    R = new RealMatrix(3,3);
    R.setToId();
  }
  
  public void setBox(double x1, double x2, double y1, double y2,
                     double z1, double z2){
    xmin = x1; xmax = x2;
    ymin = y1; ymax = y2;
    zmin = z1; zmax = z2;
  }

  /**
   * ctr must have at least three entries. On each axis the new half-extent is the old full extent,
   * so the box doubles around ctr.
   */
  public void doubleSize(double[] ctr){
    double xmid = ctr[0];
    double ymid = ctr[1];
    double zmid = ctr[2];
    double xr = (xmax - xmin);
    double yr = (ymax - ymin);
    double zr = (zmax - zmin);
    xmin = xmid - xr; 
    xmax = xmid + xr;
    ymin = ymid - yr; 
    ymax = ymid + yr;
    zmin = zmid - zr; 
    zmax = zmid + zr;
  }

  /**
   * Each half-extent becomes a quarter of the old extent, so the box halves around ctr: x [0,4]
   * with ctr[0]=1 becomes [0,2].
   */
  public void halveSize(double[] ctr){
    double xmid = ctr[0];
    double ymid = ctr[1];
    double zmid = ctr[2];
    double xr = (xmax - xmin)/4.0;
    double yr = (ymax - ymin)/4.0;
    double zr = (zmax - zmin)/4.0;
    xmin = xmid - xr; 
    xmax = xmid + xr;
    ymin = ymid - yr; 
    ymax = ymid + yr;
    zmin = zmid - zr; 
    zmax = zmid + zr;
  }

  /**
   * t is subtracted, so the box moves by -t; t needs at least three entries.
   */
  public void translate(double[] t){
    this.xmin -= t[0]; this.xmax -= t[0];
    this.ymin -= t[1]; this.ymax -= t[1];
    this.zmin -= t[2]; this.zmax -= t[2];
  }

  public double[] project(double[] u){
  //projects 3D coordinates onto 2D image; does not map back to BBox2D
  //this operates prior to the map() call
    double[] v = new double[2];
    // Input of any length other than 3 yields {0,0}.
    if (u.length == 3){
      RealVector U = new RealVector(u);
      RealVector V = R.times(U);
      v[0] = V.getComp(0);
      // Component 1, the rotated y, is dropped, so the view looks along the rotated y axis; with R
      // still the identity, (1,2,3) projects to (1,3).
      v[1] = V.getComp(2);
    }
    return v;
  }

  /**
   * Each point of a3 is projected in order, so the Arc2D has the same point count and order as a3.
   */
  public Arc2D project(Arc3D a3){
  //projects Arc3D struct into Arc2D struct 
    Arc2D a = new Arc2D();
    double[] tmpArr2;
    double[] tmpArr3;
    int n = a3.length();
    for(int i=0; i<n; i++){
      tmpArr3 = a3.getPoint(i);
      tmpArr2 = project(tmpArr3);
      a.addPoint(tmpArr2);
    }
    return a;  
  } 

  /**
   * The new rotation multiplies on the left, so it acts on projected points after every rotation
   * added earlier.
   */
  public void addTheta(double theta){
  //prepends the theta rotation to R
    R = (RealMatrix.rotTheta(theta)).times(R);
  }
  
  public void addPhi(double phi){
  //prepends the phi rotation to R
    R = (RealMatrix.rotPhi(phi)).times(R);
  }
  
  /**
   * Uses the same endpoint-preserving linear map as the 2D version on z[0], z[1] and z[2]
   * independently; b1 needs nonzero extent on all three axes.
   */
  public static double[] map(double[] z, BoundingBox3D b1, BoundingBox3D b2){
    double x2 = ((b2.getXmax() - b2.getXmin())*z[0] +
                 (b2.getXmin()*b1.getXmax() - b1.getXmin()*b2.getXmax()))/
                 (b1.getXmax() - b1.getXmin());
    double y2 = ((b2.getYmax() - b2.getYmin())*z[1] +
                 (b2.getYmin()*b1.getYmax() - b1.getYmin()*b2.getYmax()))/
                 (b1.getYmax() - b1.getYmin());
    double z2 = ((b2.getZmax() - b2.getZmin())*z[2] +
                 (b2.getZmin()*b1.getZmax() - b1.getZmin()*b2.getZmax()))/
                 (b1.getZmax() - b1.getZmin());
    double[] u = {x2,y2,z2};
    return u;  
  }
 
  public static double xScale(double x, BoundingBox3D b1, BoundingBox3D b2){
    double x2 = (b2.getXmax() - b2.getXmin())*x/(b1.getXmax() - b1.getXmin());
    return x2;
  }

  public static double yScale(double y, BoundingBox3D b1, BoundingBox3D b2){
    double y2 = (b2.getYmax() - b2.getYmin())*y/(b1.getYmax() - b1.getYmin());
    return y2;
  }

  public static double zScale(double z, BoundingBox3D b1, BoundingBox3D b2){
    double z2 = (b2.getZmax() - b2.getZmin())*z/(b1.getZmax() - b1.getZmin());
    return z2;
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

  public void setZmin(double zmin){
    this.zmin = zmin;
  }

  public void setZmax(double zmax){
    this.zmax = zmax;
  }

  /**
   * The center stays fixed and each half-extent is multiplied by r, so z [0,2] with r=3 becomes
   * [-2,4].
   */
  public void zoom(double r){
  //zooms a factor r (r < 1 zooms in, r > 1 zooms out)
    double xmid = (xmin + xmax)/2.0;
    double ymid = (ymin + ymax)/2.0;
    double zmid = (zmin + zmax)/2.0;
    double dx = (xmax - xmin)/2.0;
    double dy = (ymax - ymin)/2.0;
    double dz = (zmax - zmin)/2.0;
    xmin = xmid - r*dx;
    xmax = xmid + r*dx;
    ymin = ymid - r*dy;
    ymax = ymid + r*dy;
    zmin = zmid - r*dz;
    zmax = zmid + r*dz;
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

  public double getZmin(){
    return this.zmin;
  }

  public double getZmax(){
    return this.zmax;
  }

  public void printR(){
    System.out.println(R);
  } 

  public String toString(){
    return "["+xmin+","+xmax+"]  "+"["+ymin+","+ymax+"]"+
           "["+zmin+","+zmax+"]";
  }

}
