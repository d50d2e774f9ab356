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

import oblalin.Circle;

/**
 * Takes care of all 2D plots (screen or file)
 * <p/>
 * A BoundingBox containing the original region to plot is given to the constructor
 * A BoundingBox (0.0, w, h, 0.0) is used for final plot in Graphics2D or PSGraphics
 * The calls drawLine etc maps the given points from the original BoundingBox to the
 * final BoundingBox
 */

public class Plot2d extends JPanel {
    /**
     * bi is the off-screen image that all screen drawing goes to. paintComponent copies it onto
     * the panel.
     */
    BufferedImage bi;
    Graphics2D g;
    BoundingBox bBox, resultBox;
    int w, h;
    /**
     * Bounding box of the mapped points, in result coordinates, used for the file output. It
     * starts inverted (min = w or h, max = 0) so that the first point replaces both ends.
     */
    double xmin, xmax, ymin, ymax;
    /**
     * Chooses where every drawing call goes: false draws into g, true into outPSGraph. Only
     * openFile and closeFile change it.
     */
    boolean writeToFile = false;
    PSGraphics outPSGraph;
    /**
     * round() snaps values to multiples of 1/N.
     */
    static double N = 600;
    String tag1 = "";
    String tag2 = "";


    /**
     * Initiate Plot2d object
     */
    public Plot2d() {
        this(new BoundingBox());
    }

    /**
     * Initiate Plot2d object within BoundingBox b
     */
    public Plot2d(BoundingBox b) {
        this(b, 600, 600);
    }

    /**
     * Initiate Plot2d object within BoundingBox b
     *
     * @param w - window width
     * @param h - window height
     */
    public Plot2d(BoundingBox b, int w, int h) {
        bBox = b;
        this.w = w;
        this.h = h;
        xmin = w;
        xmax = 0;
        ymin = h;
        ymax = 0;

        resultBox = new BoundingBox(0, w, h, 0);

        // writeToFile is always false here and bi is always null, so this branch always runs and g
        // is ready for screen drawing.
        if (!writeToFile) {
            if (bi == null) {
                bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            }
            g = bi.createGraphics();
            setBackground(Color.WHITE);
            g.setColor(Color.BLACK);
            g.setFont(new Font("Arial", Font.PLAIN, 9));
            g.drawString(tag1, 10, 15);
            g.drawString(tag2, 10, 30);
        }
    }

    /**
     * first string to appear in upper left corner
     */
    public void setTag1(String S) {
        tag1 = S;
    }

    /**
     * second string to appear in upper left corner
     */
    public void setTag2(String S) {
        tag2 = S;
    }

    /**
     * must resetPSBBox before calling updatePSBBox
     */
    public void setBBox(BoundingBox b) {
        bBox = b;
    }

    /**
     * must call this befor updatePSBBox
     */
    public void resetPSBBox() {
        xmin = w;
        xmax = 0;
        ymin = h;
        ymax = 0;
    }

    /**
     * must resetPSBBox before updatePSBBox
     * given arrays x[], y[]
     * BBox is adjusted to include these data points
     */
    public void updatePSBBox(double[] x, double[] y) {
        // Empty arrays, or arrays of different lengths, leave the box unchanged. Points keep
        // adding to the box from earlier calls until resetPSBBox.
        int n = x.length;
        if (n > 0 && n == y.length) {
            Complex z1 = new Complex(x[0], y[0]);
            Complex u1 = BoundingBox.map(z1, bBox, resultBox);
            if (u1.re() < xmin) xmin = u1.re();
            if (u1.re() > xmax) xmax = u1.re();
            if (u1.im() < ymin) ymin = u1.im();
            if (u1.im() > ymax) ymax = u1.im();
            for (int i = 1; i < n; i++) {
                Complex z2 = new Complex(x[i], y[i]);
                Complex u2 = BoundingBox.map(z2, bBox, resultBox);
                if (u2.re() < xmin) xmin = u2.re();
                if (u2.re() > xmax) xmax = u2.re();
                if (u2.im() < ymin) ymin = u2.im();
                if (u2.im() > ymax) ymax = u2.im();
            }
        }
    }

    /**
     * open PSGraphics, bounding box must be computed already
     * by using resetPSBBox and updatePSBBOx
     */
    public void openFile() {
        writeToFile = true;
        // The box is taken as it stands. With no updatePSBBox since the last reset, xmin, ymin,
        // xmax, ymax are still w, h, 0, 0.
        outPSGraph = new PSGraphics(w, h, round(xmin), round(ymin), round(xmax), round(ymax));
        // The file starts in black whatever color g had.
        outPSGraph.setColor(Color.BLACK);
    }

    /**
     * open PSGraphics, bounding box must be computed already
     * by using resetPSBBox and updatePSBBOx
     */
    public void openFile(String S) {
        writeToFile = true;
        outPSGraph = new PSGraphics(w, h, round(xmin), round(ymin), round(xmax), round(ymax), S);
        outPSGraph.setColor(Color.BLACK);
    }

    /**
     * close PSGraphics file
     */
    public void closeFile() {
        // Only valid after openFile. Afterwards drawing goes back to the off-screen image.
        outPSGraph.closeFile();
        writeToFile = false;
    }

    /**
     * Called automatically by Swing to render the image on the screen.
     */
    @Override
    public void paintComponent(Graphics g0) {
        super.paintComponent(g0);
        Graphics2D g2 = (Graphics2D) g0;
        // Shows bi as it is at this paint. The drawing methods here never call repaint themselves.
        g2.drawImage(bi, null, 0, 0);
    }

    /**
     * clear plot window
     */
    public void clear() {
        // This erases the tags as well; call writeTags to draw them again. The color is left
        // black, not the one set before.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.BLACK);
    }

    /**
     * write tags into the plot window
     */
    public void writeTags() {
        g.drawString(tag1, 10, 15);
        g.drawString(tag2, 10, 30);
    }

    /**
     * set line thickness Graphics2D g or PSGraphics
     * sets stroke width  to k
     */
    public void setThickness(int k) {
        // Applies to the current target only. Switching with openFile or closeFile does not carry
        // it over.
        if (!writeToFile) {
            g.setStroke(new BasicStroke(k));
        } else {
            outPSGraph.setLineWidth(k);
        }
    }

    /**
     * draw line from (x1,y1) to (x2,y2)
     * mapping into plot window
     */
    public void drawLine(double x1, double y1, double x2, double y2) {
        Complex z1 = new Complex(x1, y1);
        Complex z2 = new Complex(x2, y2);
        Complex u1 = BoundingBox.map(z1, bBox, resultBox);
        Complex u2 = BoundingBox.map(z2, bBox, resultBox);
        if (!writeToFile) {
            g.draw(new Line2D.Double(u1.re(), u1.im(), u2.re(), u2.im()));
        } else {
            outPSGraph.drawLine(u1.re(), u1.im(), u2.re(), u2.im());
        }
    }

    /**
     * draw connected lines given arrays x[] and y[]
     * mapping into plot window
     */
    public void drawLine(double[] x, double[] y) {
        int n = x.length;
        if (n > 0 && n == y.length) {
            Complex z1 = new Complex(x[0], y[0]);
            Complex u1 = BoundingBox.map(z1, bBox, resultBox);
            for (int i = 1; i < n; i++) {
                Complex z2 = new Complex(x[i], y[i]);
                Complex u2 = BoundingBox.map(z2, bBox, resultBox);
                if (!writeToFile) {
                    g.draw(new Line2D.Double(u1.re(), u1.im(), u2.re(), u2.im()));
                } else {
                    outPSGraph.drawLine(u1.re(), u1.im(), u2.re(), u2.im());
                }
                // The end of each segment becomes the start of the next. A single point draws
                // nothing.
                u1 = u2.myCopy();
            }
        }
    }

    /**
     * draw connected lines given arrays x[] and y[]
     * mapping into plot window
     * S is path tag to be written near the middle
     */
    public void drawLine(double[] x, double[] y, String S) {
        // S must have at least two characters. A second character '0' draws the path in red;
        // afterwards the color is black, not the color set before.
        if (S.charAt(1) == '0') setColor(Color.RED);
        int n = x.length;
        if (n > 0 && n == y.length) {
            Complex z1 = new Complex(x[0], y[0]);
            Complex u1 = BoundingBox.map(z1, bBox, resultBox);
            // In file mode the whole polyline is one path, stroked once at the end. On screen each
            // segment is drawn at once.
            if (writeToFile) outPSGraph.moveTo(u1.re(), u1.im());
            // The tag goes at the end of segment n/3, so with 9 points it goes at point 3. With
            // fewer than 3 points nmid is 0 and no tag is drawn.
            int nmid = n / 3;
            for (int i = 1; i < n; i++) {
                Complex z2 = new Complex(x[i], y[i]);
                Complex u2 = BoundingBox.map(z2, bBox, resultBox);
                if (!writeToFile) {
                    g.draw(new Line2D.Double(u1.re(), u1.im(), u2.re(), u2.im()));
                } else {
                    outPSGraph.lineTo(u2.re(), u2.im());
                }
                u1 = u2.myCopy();
                if (i == nmid) {
                    if (!writeToFile) {
                        g.drawString(S, (int) Math.floor(u1.re()), (int) Math.floor(u1.im()));
                    } else {
                        outPSGraph.drawString(S, u1.re(), u1.im());
                    }
                }
            }
            if (writeToFile) outPSGraph.stroke();
        }
        if (S.charAt(1) == '0') setColor(Color.BLACK);
    }

    /**
     * draw connected lines given array x of arrays of x points
     * and array y of arrays of y points
     * mapping into plot window
     */
    public void drawLine(ArrayList<double[]> x, ArrayList<double[]> y) {
        int n = x.size();
        // Lists of different sizes draw nothing. Each pair of arrays is its own polyline.
        if (n == y.size()) {

            for (int i = 0; i < n; i++) {
                drawLine(x.get(i), y.get(i));
            }
        }
    }

    /**
     * draw Arcs
     */
    public void drawArc(Arc a) {
        // getIndices must not return null.
        TreeSet<Integer> ind = a.getIndices();
	    /* arcs with index 0 are drawn in red */
        if (ind.contains(0)) {
            // After the arc the color goes back to black, not to the color set before.
            setColor(Color.red);
            double[] x = a.getX();
            double[] y = a.getY();
            drawLine(x, y);
            setColor(Color.black);
        } else {
            double[] x = a.getX();
            double[] y = a.getY();
            drawLine(x, y);
        }
    }

    /**
     * draw Arcs
     */
    public void drawArc(ArrayList<Arc> list) {
        int n = list.size();
        for (int i = 0; i < n; i++) {
            drawArc(list.get(i));
        }
    }

    /**
     * draw circles
     */
    public void drawCircle(Circle C) {
        Arc a = Circle.getArc(C);
        drawArc(a);
    }

    /**
     * draw circles inside unit disk
     */
    public void drawCircleUnitDisk(Circle C) {
        Arc a = Circle.getArcUnitDisk(C);
        drawArc(a);
    }

    /**
     * draw a dot at point (screen only)
     */
    public void drawPoint(double x0, double y0) {
        // Only draws on screen; in file mode the call does nothing. The circle has radius 3 pixels
        // around the mapped point.
        Complex u1 = BoundingBox.map(new Complex(x0, y0), bBox, resultBox);
        if (!writeToFile) {
            g.draw(new Ellipse2D.Double(u1.re() - 3, u1.im() - 3, 6, 6));
        }
    }

    /**
     * draw a dot at point and appends String s (screen only)
     */
    public void drawPoint(double x0, double y0, String S) {
        Complex u1 = BoundingBox.map(new Complex(x0, y0), bBox, resultBox);
        if (!writeToFile) {
            // A smaller circle of radius 2, with the string starting at its center.
            g.draw(new Ellipse2D.Double(u1.re() - 2, u1.im() - 2, 4, 4));
            g.drawString(S, (int) Math.floor(u1.re()), (int) Math.floor(u1.im()));
        }
    }

    /**
     * set drawing color
     */
    public void setColor(Color c) {
        if (!writeToFile) {
            g.setColor(c);
        } else {
            outPSGraph.setColor(c);
        }
    }

    /**
     * draws String S at given point in "Complex" coordinates
     */
    public void drawString(String S, double x, double y) {
        Complex z2 = new Complex(x, y);
        Complex u2 = BoundingBox.map(z2, bBox, resultBox);
        if (!writeToFile) {
            // Screen positions are floored to whole pixels; the file gets the exact values.
            g.drawString(S, (int) Math.floor(u2.re()), (int) Math.floor(u2.im()));
        } else {
            outPSGraph.drawString(S, u2.re(), u2.im());
        }
    }

    /**
     * new path: points in writeToFile mode
     */
    public void newPath() {
        // Only valid in file mode, after openFile.
        outPSGraph.newPath();
    }

    /**
     * in writeToFile mode: strokes the current path
     */
    public void stroke() {
        outPSGraph.stroke();
    }

    /**
     * return Graphics2D g
     */
    public Graphics2D getGraphics2D() {
        return g;
    }

    /**
     * Rounds to the nearest multiple of 1/N. With N = 600, 12.3456 gives 7407/600 = 12.345.
     */
    public static double round(double x) {
        return Math.round(N * x) / N;
    }
}
