/*
 * A Swing panel that draws polylines, labeled curves, points and text given in source coordinates,
 * either onto an off-screen image or into an EPS file. Every drawing call maps its points from
 * bBox to resultBox with BoundingBox.map. The result goes to the image's Graphics2D while
 * writeToFile is false, and to a PSGraphics writer while it is true. For file output the order is
 * updatePSBBox over all data, then openFile, then the drawing calls, then closeFile, because the
 * EPS bounding box is fixed when the file opens. 3D arcs are first projected by bBox3D and then
 * follow the same 2D path.
 */
package plot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.TreeSet;

import javax.swing.JPanel;

import linalg.Complex;

import polyhedron.Arc;
import polyhedron.Arc2D;
import polyhedron.Arc3D;

import oblalin.Circle;

public class FacePlotCanvas extends JPanel{
  BufferedImage bi;
  Graphics2D g;
  BoundingBox bBox; //source coordinates
  BoundingBox resultBox; //image coordinates
  int w,h;
  /**
   * Running extremes of the mapped points in image coordinates; openFile uses them as the EPS
   * bounding box.
   */
  double xmin,xmax,ymin,ymax;
  boolean writeToFile=false;
  PSGraphics outPSGraph;
  static double N=1000.0;
  ArrayList<Arc3D> a3dList;
  ArrayList<String> labels;
  BoundingBox3D bBox3D;

  public FacePlotCanvas(BoundingBox b, int w, int h){
    this.bBox=b;
    this.w=w;
    this.h=h;
    // Minima start at the image size and maxima at zero, so any point inside the image lowers the
    // minima and raises the maxima.
    xmin=w;
    xmax=0.0;
    ymin=h;
    ymax=0.0;
    // ymin=h and ymax=0 flip the y axis, so bBox's ymin maps to row h and larger source y is drawn
    // higher up.
    resultBox=new BoundingBox(0.0,w, h, 0.0);
    // writeToFile is still false at this point, so the image and its Graphics2D are always
    // created.
    if (!writeToFile){
      if (bi==null){
        bi=new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);
      }
      g=bi.createGraphics();
      setBackground(Color.WHITE);
      g.setColor(Color.BLACK);
      g.setFont(new Font("Arial",Font.PLAIN,9));
    }
    a3dList = new ArrayList<Arc3D>();
    labels = new ArrayList<String>();
    bBox3D = new BoundingBox3D(-1,1,-1,1,-1,1);
    this.setFont(new Font("Arial",Font.PLAIN,6));
  }


  public void drawArcs(ArrayList<Arc3D> arcs, ArrayList<String> strings){
  //appends the 3D arcs and the labels, then plots all stored arcs
    a3dList.addAll(arcs);
    labels.addAll(strings);
    // Every stored arc is projected and redrawn, including arcs added by earlier calls.
    for(int j=0; j<a3dList.size(); j++){
      Arc2D a = bBox3D.project(a3dList.get(j));
      drawLine(a.getX(),a.getY());
    } 
  }

  public void setBBox(BoundingBox b){
    this.bBox=b;
  }

  public void updatePSBBox(double[] x, double[] y){
  //scans all the points that need to be drawn and extends the
  //bounding box used for the PS file
    int n = x.length;
    // Empty arrays, or arrays of different lengths, are ignored. Points are mapped exactly as
    // drawLine maps them, so the box covers what is drawn.
    if (n>0 && n==y.length){
      Complex z1 = new Complex(x[0],y[0]);
      Complex u1 = BoundingBox.map(z1,bBox,resultBox);
      if (u1.re()<xmin) {xmin=u1.re();}
      if (u1.re()>xmax) {xmax=u1.re();}
      if (u1.im()<ymin) {ymin=u1.im();}
      if (u1.im()>ymax) {ymax=u1.im();}
      for (int i=1; i<n; i++){
        Complex z2 = new Complex(x[i],y[i]);
        Complex u2 = BoundingBox.map(z2,bBox,resultBox);
        if (u2.re()<xmin) {xmin=u2.re();}
        if (u2.re()>xmax) {xmax=u2.re();}
        if (u2.im()<ymin) {ymin=u2.im();}
        if (u2.im()>ymax) {ymax=u2.im();}
        u1 = u2.myCopy();
      } 
    }
  }
 
  public void openFile(){
    this.writeToFile=true;
    // The extremes are rounded to three decimals before they go into the EPS header.
    outPSGraph=new PSGraphics(w,h,round(xmin),round(ymin),round(xmax),round(ymax));
    outPSGraph.setColor(Color.BLACK);
  }

  public void openFile(String S){
    this.writeToFile=true;
    outPSGraph=new PSGraphics(w,h,round(xmin),round(ymin),round(xmax),round(ymax),S);
    outPSGraph.setColor(Color.BLACK);
  }

  public void closeFile(){
    outPSGraph.closeFile();
    this.writeToFile=false;
  }

  public void paintComponent(Graphics g0){
    super.paintComponent(g0);
    Graphics2D g2 = (Graphics2D) g0;
    // Only copies the off-screen image. Drawing methods change bi, and the panel shows it on the
    // next repaint.
    g2.drawImage(bi, null, 0, 0);
  }

  /**
   * Clears the image only; PostScript output is not affected.
   */
  public void clear(){
    g.setColor(Color.WHITE);
    g.fillRect(0,0,w,h);
    g.setColor(Color.BLACK);
  }

  public void setThickness(int k){
    if (!writeToFile){
      g.setStroke(new BasicStroke(k));
    }else{
      outPSGraph.setLineWidth(k);
    }
  }

  public void drawLine(double x1, double y1, double x2, double y2){
    Complex z1 = new Complex(x1,y1);
    Complex z2 = new Complex(x2,y2);
    Complex u1 = BoundingBox.map(z1,bBox,resultBox);
    Complex u2 = BoundingBox.map(z2,bBox,resultBox);
    if (!writeToFile){
      g.draw(new Line2D.Double(u1.re(),u1.im(),u2.re(),u2.im()));
    }else{
      outPSGraph.drawLine(u1.re(),u1.im(),u2.re(),u2.im());
    }
  }

  /**
   * Draws n-1 segments between consecutive points, so a single point draws nothing. In PS mode
   * each segment is stroked on its own.
   */
  public void drawLine(double[] x, double[] y){
    int n = x.length;
    if (n>0 && n==y.length){
      Complex z1 = new Complex(x[0],y[0]);
      Complex u1 = BoundingBox.map(z1,bBox,resultBox);
      for (int i=1; i<n; i++){
        Complex z2 = new Complex(x[i],y[i]);
        Complex u2 = BoundingBox.map(z2,bBox,resultBox);
        if (!writeToFile){
          g.draw(new Line2D.Double(u1.re(),u1.im(),u2.re(),u2.im()));
        }else{
          outPSGraph.drawLine(u1.re(),u1.im(),u2.re(),u2.im());
        }
        u1 = u2.myCopy();
      } 
    }
  }
  
  /**
   * S must have at least two characters, because charAt(1) is read before anything is drawn.
   */
  public void drawLine(double[] x, double[] y, String S){
  //draws a polygonal line defined by x[] and y[] and writes S
  //at about a third of the line
    if (S.charAt(1)=='0'){
      //labels whose second character is '0' are drawn in red
      this.setColor(Color.RED);
    }
    int n = x.length;
    if (n>0 && n==y.length){
      Complex z1 = new Complex(x[0],y[0]);
      Complex u1 = BoundingBox.map(z1,bBox,resultBox);
      if (writeToFile){
        //if writing to postscript file, need to do a moveto first
        outPSGraph.moveTo(u1.re(),u1.im());
      }
      // The label is placed at point index nmid: n=10 gives nmid=3. When n is below 3, nmid is 0,
      // the loop never reaches it, and no label is drawn.
      int nmid=n/3; //point where the label is written
      for (int i=1; i<n; i++){
        Complex z2 = new Complex(x[i],y[i]);
        Complex u2 = BoundingBox.map(z2,bBox,resultBox);
        if (!writeToFile){
          g.draw(new Line2D.Double(u1.re(),u1.im(),u2.re(),u2.im()));
        }else{
          outPSGraph.lineTo(u2.re(),u2.im());
        }
        u1 = u2.myCopy();
        if (i==nmid){
         if (!writeToFile){
            g.drawString(S,(int)Math.floor(u1.re()),(int)Math.floor(u1.im()));
          }else{
            outPSGraph.drawString(S,u1.re(),u1.im());
          }
        }
      }
      if (writeToFile) {
      //if writing to file need a stroke at the end
        outPSGraph.stroke();
      }
    }
    if (S.charAt(1)=='0'){
      //restore the default color
      this.setColor(Color.BLACK);
    }
  }
    
  public void drawLine(ArrayList<double[]> x, ArrayList<double[]> y){
    int n = x.size();
  //only draws if x and y have the same length
    if (n==y.size()) {
      for(int i=0; i<n; i++){
        drawLine(x.get(i),y.get(i));
      }
    } 
  }

  public void drawArc(Arc a){
    // Arcs whose index set contains 0 are drawn red, and black is restored afterwards.
    TreeSet<Integer> ind=a.getIndices();
    if (ind.contains(0)){
      this.setColor(Color.red);
      double[] x = a.getX();
      double[] y = a.getY();
      drawLine(x,y);
      this.setColor(Color.black);
    }else{
      double[] x = a.getX();
      double[] y = a.getY();
      drawLine(x,y);
    }
  }

  public void drawArc(ArrayList<Arc> list){
    int n=list.size();
    for(int i=0; i<n; i++){
      drawArc(list.get(i));
    }
  } 
    
  public void drawCircle(Circle C){
    Arc a=Circle.getArc(C);
    drawArc(a);
  }

  public void drawCircleUnitDisk(Circle C){
    Arc a=Circle.getArcUnitDisk(C);
    drawArc(a);
  }
  
  
  /**
   * Draws on the image only; in PS mode nothing is written.
   */
  public void drawPoint(double x0, double y0){
    Complex u1 = BoundingBox.map(new Complex(x0,y0),bBox,resultBox);
    if (!writeToFile){
      g.draw(new Ellipse2D.Double(u1.re()-1.0,u1.im()-1.0,2.0,2.0));
    }
  }
  
  public void drawPoint(double x0, double y0, String S){
    Complex u1 = BoundingBox.map(new Complex(x0,y0),bBox,resultBox);
    if (!writeToFile){
      g.draw(new Ellipse2D.Double(u1.re()-2.0,u1.im()-2.0,4.0,4.0));
      g.drawString(S,(int)Math.floor(u1.re()),(int)Math.floor(u1.im()));
    }
  }
      
  
  
  public void setColor(Color c){
    if (!writeToFile){
      g.setColor(c);
    }else{
      outPSGraph.setColor(c);
    }
  }
  
  public void drawString(String S, double x, double y){
    Complex z2 = new Complex(x,y);
    Complex u2 = BoundingBox.map(z2,bBox,resultBox);
    if (!writeToFile){
      g.drawString(S,(int)Math.floor(u2.re()),(int)Math.floor(u2.im()));
    }else{
      outPSGraph.drawString(S,u2.re(),u2.im());
    }  
  }
  
  /**
   * newPath and stroke need openFile to have been called, since outPSGraph is assigned only there.
   */
  public void newPath(){
    outPSGraph.newPath();
  }
  
  public void stroke(){
    outPSGraph.stroke();
  }
   
  public Graphics2D getGraphics2D(){
    return g;
  }
  
  

  /**
   * Rounds to three decimals: 12.34567 becomes 12346/1000 = 12.346.
   */
  public static double round(double x){
    return Math.round(N*x)/N;
  }
  
}
