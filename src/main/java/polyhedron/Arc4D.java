package polyhedron;

import java.util.ArrayList;

/**
 * A Arc/polygon is a vector of double arrays of size 4 which typically make up
 * a piece of an arc in 4D.
 */


public class Arc4D {
    /**
     * Each entry has length 4: x, y, z, w.
     */
    ArrayList<double[]> pts;

    /**
     * initiate with empty set
     */
    public Arc4D() {
        pts = new ArrayList<double[]>();
    }

    /**
     * initiate with point x0,y0,z0,w0
     */
    public Arc4D(double x0, double y0, double z0, double w0) {
        double[] u = {x0, y0, z0, w0};
        pts = new ArrayList<double[]>();
        pts.add(u);
    }

    /**
     * returns an Arc with the same points as this,
     * but with flipped (reversed) order
     */
    public Arc4D flipped() {
        int n = pts.size();
        Arc4D a = new Arc4D();
        for (int i = 0; i < n; i++) {
            // Same point arrays, in reverse order.
            a.addPoint(pts.get(n - i - 1));
        }
        return a;
    }

    /**
     * returns Arc a followed by the b: appends b to a
     */
    public Arc4D followedBy(Arc4D b) {
        Arc4D c = this.myCopy();
        int n = b.pts.size();
        for (int i = 0; i < n; i++) {
            c.addPoint(b.pts.get(i));
        }
        return c;
    }

    /**
     * add point x to list, size must be 4
     */
    public void addPoint(double[] x) {
        // Arrays of any other length are dropped silently. The array itself is stored, not copied.
        if (x.length == 4) {
            pts.add(x);
        }
    }

    /**
     * add point x0,y0,z0,w0 to list
     */
    public void addPoint(double x0, double y0, double z0, double w0) {
        double[] u = {x0, y0, z0, w0};
        addPoint(u);
    }

    /**
     * number of elements in this arc
     */
    public int length() {
        return pts.size();
    }

    public double[] getX() {
        int n = pts.size();
        double[] xx = new double[n];
        for (int i = 0; i < n; i++) xx[i] = pts.get(i)[0];
        return xx;
    }

    public double[] getY() {
        int n = pts.size();
        double[] yy = new double[n];
        for (int i = 0; i < n; i++) yy[i] = pts.get(i)[1];
        return yy;
    }

    public double[] getZ() {
        int n = pts.size();
        double[] zz = new double[n];
        for (int i = 0; i < n; i++) zz[i] = pts.get(i)[2];
        return zz;
    }

    public double[] getW() {
        int n = pts.size();
        double[] ww = new double[n];
        for (int i = 0; i < n; i++) ww[i] = pts.get(i)[3];
        return ww;
    }

    public double[] getPoint(int i) {
        // Returns the stored array; writing to it changes the arc.
        return pts.get(i);
    }

    /**
     * returns some sample point of arc
     */
    public double[] getSample() {
        // Middle point: index 2 for 4 or 5 points. Throws on an empty arc.
        return pts.get(pts.size() / 2);
    }

    /**
     * returns copy of this Arc
     */
    public Arc4D myCopy() {
        int n = pts.size();
        Arc4D a = new Arc4D();
        // Only the list is new; the point arrays are shared with this arc.
        for (int i = 0; i < n; i++)
            a.addPoint(pts.get(i));
        return a;
    }

    /**
     * includes only x,y,z components
     */
    public Arc3D getArc3D() {
        Arc3D as = new Arc3D();
        double[] ds;
        for (int i = 0; i < pts.size(); i++) {
            double[] d = pts.get(i);
            // New length-3 arrays, so the result shares no arrays with this arc, and w is dropped.
            ds = new double[3];
            ds[0] = d[0];
            ds[1] = d[1];
            ds[2] = d[2];
            // Length 3 is what Arc3D.addPoint accepts, so no point is dropped.
            as.addPoint(ds);
        }
        return as;
    }

    /**
     * returns String of all points of this Arc for debugging
     */
    @Override
    public String toString() {
        String S = "";
        int n = pts.size();
        for (int i = 0; i < n; i++) {
            S += "[" + pts.get(i)[0] + "," + pts.get(i)[1] + "," + pts.get(i)[2]+ "," + pts.get(i)[3] + "], ";
        }
        return S;
    }

}
