/*
 * Writes an EPS drawing command by command as its methods are called. The constructor writes the
 * header and closeFile adds the trailer, so closeFile must be the last call. Double coordinates
 * are rounded to three decimals. If the file cannot be created, output goes to a null writer and
 * drawing calls keep working without writing anything.
 */
package plot;

import java.awt.Color;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

public class PSGraphics{
  PrintWriter file;
  double xmin,xmax,ymin,ymax;

  public PSGraphics(int w, int h, double xmin, double ymin, double xmax, double ymax){
    try{
      // The file is created in the working directory, and the header sets a 6-point Helvetica font
      // for later show commands.
      file = new PrintWriter(new FileWriter("pic.eps"));
      file.println("%!PS-Adobe-3.0 EPSF-3.0");
      file.println("%%BoundingBox: "+xmin+" "+ymin+" "+xmax+" "+ymax);
      file.println("%%Created by Alex Sample");
      file.println("/Helvetica findfont 6 scalefont setfont");
    }
    catch(IOException e){
      System.out.println("Can't open file pic.eps!");
      System.out.println(e.toString());
      file = new PrintWriter(Writer.nullWriter()); // nothing is written, drawing goes on
    }
  }
  public PSGraphics(int w, int h, double xmin, double ymin, double xmax, double ymax, String S){
    try{
      file = new PrintWriter(new FileWriter("pic"+S+".eps"));
      file.println("%!PS-Adobe-3.0 EPSF-3.0");
      file.println("%%BoundingBox: "+xmin+" "+ymin+" "+xmax+" "+ymax);
      file.println("%%Created by Alex Sample");
      file.println("/Helvetica findfont 6 scalefont setfont");
    }
    catch(IOException e){
      System.out.println("Can't open file pic"+S+".eps!");
      System.out.println(e.toString());
      file = new PrintWriter(Writer.nullWriter()); // nothing is written, drawing goes on
    }
  }
  
  public void setColor(Color c){
    // Channels are scaled from 0–255 to 0–1, so Color.RED gives 1.0 0.0 0.0.
    file.println(c.getRed()/255.0+" "+c.getGreen()/255.0+" "+c.getBlue()/255.0+" setrgbcolor");
  }

  public void setLineWidth(int k){
    file.println(k+" setlinewidth");
  }
  
  public void moveTo(double x, double y){
    double rx=round(x);
    double ry=round(y);
    file.println(rx+" "+ry+" moveto");
  }
  
  public void drawLine(int x1,int y1,int x2,int y2){
    file.println(x1+" "+y1+" moveto");
    file.println(x2+" "+y2+" lineto");
    file.println("stroke");
  }
  
  /**
   * Each call writes a complete moveto, lineto and stroke, so consecutive segments become separate
   * paths.
   */
  public void drawLine(double x1, double y1, double x2, double y2){
    double rx1=round(x1);
    double ry1=round(y1);
    double rx2=round(x2);
    double ry2=round(y2);
    file.println(rx1+" "+ry1+" moveto");
    file.println(rx2+" "+ry2+" lineto");
    file.println("stroke");
  }



  public void lineTo(double x, double y){
    double rx=round(x);
    double ry=round(y);
    file.println(rx+" "+ry+" lineto");
  }

  public void lineTo(int x, int y){
    file.println(x+" "+y+" lineto");
  }

  public void stroke(){
    file.println("stroke");
  } 

  public void newPath(){
    file.println("newpath");
  }

  public void closeFile(){
    file.println("%%EOF");
    file.close();
  }
  
  public void drawString(String S, int x, int y){
    file.println(x+" "+y+" moveto");
    file.println("gsave ("+S+") show grestore");
  }
  
  /**
   * gsave and grestore around show restore the path and the current point to (x,y), so an open
   * path continues from the label point.
   */
  public void drawString(String S, double x, double y){
    double rx=round(x);
    double ry=round(y);
    file.println(rx+" "+ry+" moveto");
    file.println("gsave ("+S+") show grestore");
  }
  
  /**
   * Uses the same three-decimal rounding as the canvas: 1.23456 gives 1.235.
   */
  public static double round(double x){
    return Math.round(1000.0*x)/1000.0;
  }
  
}
