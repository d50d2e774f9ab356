package polyhedron;

import java.util.ArrayList;

/**
 * A Arc/polygon is a vector of double arrays of size 3 which typically make up
 * a piece of an arc in 3D.
 */


public class Arc3D {
    /**
     * Each entry has length 3: x, y, z.
     */
    ArrayList<double[]> pts;

    /**
     * initiate with empty set
     */
    public Arc3D() {
        pts = new ArrayList<double[]>();
    }

    /**
     * initiate with point x0, y0, z0
     */
    public Arc3D(double x0, double y0, double z0) {
        double[] u = {x0, y0, z0};
        pts = new ArrayList<double[]>();
        pts.add(u);
    }

    /**
     * returns an Arc with the same points as this,
     * but with flipped (reversed) order
     */
    public Arc3D flipped() {
        int n = pts.size();
        Arc3D a = new Arc3D();
        for (int i = 0; i < n; i++) {
            // Same point arrays, in reverse order.
            a.addPoint(pts.get(n - i - 1));
        }
        return a;
    }

    /**
     * returns Arc a followed by the b: appends b to a
     */
    public Arc3D followedBy(Arc3D b) {
        Arc3D c = this.myCopy();
        int n = b.pts.size();
        for (int i = 0; i < n; i++) {
            c.addPoint(b.pts.get(i));
        }
        return c;
    }

    /**
     * add point x to list, size must be 3
     */
    public void addPoint(double[] x) {
        // Arrays of any other length are dropped silently. The array itself is stored, not copied.
        if (x.length == 3) {
            pts.add(x);
        }
    }

    /**
     * add point x0,y0,z0 to list
     */
    public void addPoint(double x0, double y0, double z0) {
        double[] u = {x0, y0, z0};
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

    public double[] getPoint(int i) {
        // Returns the stored array; writing to it changes the arc.
        return pts.get(i);
    }

    /**
     * returns some sample point of arc
     */
    public double[] getSample() {
        // Middle point: index 2 for 4 or 5 points. Throws on an empty arc.
        return pts.get(pts.size()/2);
    }

    /**
     * returns copy of this Arc
     */
    public Arc3D myCopy() {
        int n = pts.size();
        Arc3D a = new Arc3D();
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
            S += "[" + pts.get(i)[0] + "," + pts.get(i)[1] + "," + pts.get(i)[2]+ "], ";
        }
        return S;
    }

}
