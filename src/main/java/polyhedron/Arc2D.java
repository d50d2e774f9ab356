package polyhedron;

import java.util.ArrayList;

/**
 * A Arc/polygon is a vector of double arrays of length 2 which typically make up
 * a piece of an arc in 2D.
 */
public class Arc2D {
    /**
     * Each entry has length 2: x, then y.
     */
    ArrayList<double[]> pts;

    /**
     * initiate with empty set
     */
    public Arc2D() {
        pts = new ArrayList<double[]>();
    }

    /**
     * initiate with point x0,y0
     */
    public Arc2D(double x0, double y0) {
        double[] u = {x0, y0};
        pts = new ArrayList<double[]>();
        pts.add(u);
    }

    /**
     * swap all x,y coordinates of set of arcs
     */
    public static void swapXY(ArrayList<Arc2D> list) {
        for (int k = 0; k < list.size(); k++) {
            list.get(k).swapXY();
        }
    }

    /**
     * swap x,y coordinates of arcs
     */
    public void swapXY() {
        for (int k = 0; k < pts.size(); k++) {
            double[] x = new double[2];
            x[0] = pts.get(k)[1];
            x[1] = pts.get(k)[0];
            // A new array is stored, so arcs sharing the old arrays keep the old order.
            pts.set(k, x);
        }
    }

    /**
     * returns an Arc with the same points as this,
     * but with flipped (reversed) order
     */
    public Arc2D flipped() {
        int n = pts.size();
        Arc2D a = new Arc2D();
        for (int i = 0; i < n; i++) {
            // The new arc holds the same point arrays, only in reverse order.
            a.addPoint(pts.get(n - i - 1));
        }
        return a;
    }

    /**
     * returns Arc a followed by the b: appends b to a
     */
    public Arc2D followedBy(Arc2D b) {
        Arc2D c = this.myCopy();
        int n = b.pts.size();
        for (int i = 0; i < n; i++) {
            c.addPoint(b.pts.get(i));
        }
        return c;
    }

    /**
     * length 2 double array
     */
    public void addPoint(double[] x) {
        // Arrays of any other length are dropped silently. The array itself is stored, so later
        // changes by the caller show up in the arc.
        if (x.length == 2) {
            pts.add(x);
        }
    }

    public void addPoint(double x0, double y0) {
        double[] u = {x0, y0};
        addPoint(u);
    }

    /**
     * number of points in arc
     */
    public int length() {
        return pts.size();
    }

    /**
     * get vector of x-coordinates of all points in arc
     */
    public double[] getX() {
        int n = pts.size();
        double[] xx = new double[n];
        for (int i = 0; i < n; i++) xx[i] = pts.get(i)[0];
        return xx;
    }

    /**
     * get vector of y-coordinates of all points in arc
     */
    public double[] getY() {
        int n = pts.size();
        double[] yy = new double[n];
        for (int i = 0; i < n; i++) yy[i] = pts.get(i)[1];
        return yy;
    }

    /**
     * returns double[2] with coordinates of point
     */
    public double[] getPoint(int i) {
        // Returns the stored array; writing to it changes the arc.
        return pts.get(i);
    }

    /**
     * returns copy of this Arc
     */
    public Arc2D myCopy() {
        int n = pts.size();
        Arc2D a = new Arc2D();
        // Only the list is new; the point arrays are shared with this arc.
        for (int i = 0; i < n; i++)
            a.addPoint(pts.get(i));
        return a;
    }

    /**
     * returns String of all points of this Arc for debugging
     */
    @Override
    public String toString() {
        String S = "";
        int n = pts.size();
        for (int i = 0; i < n; i++) {
            S += "[" + pts.get(i)[0] + "," + pts.get(i)[1] + "],";
        }
        return S;
    }



}
