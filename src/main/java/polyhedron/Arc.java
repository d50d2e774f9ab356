package polyhedron;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * A Arc/polygon is a list of points (x and y coordinates) which typically make up
 * a piece of an arc in the plane.
 */


public class Arc {
    /**
     * x and y are parallel lists; addPoint keeps them the same length.
     */
    ArrayList<Double> x;
    ArrayList<Double> y;
    TreeSet<Integer> indices;
    /**
     * True until a point is added after construction.
     */
    boolean isNew;
    public Arc() {
        x = new ArrayList<Double>();
        y = new ArrayList<Double>();
        indices = new TreeSet<Integer>();
        isNew = true;
    }

    public Arc(double x0, double y0) {
        this(x0, y0, new TreeSet<Integer>());
    }

    public Arc(double x0, double y0, String S) {
        this(x0, y0, new TreeSet<Integer>());
	    isNew = true;
    }

    public Arc(double x0, double y0, TreeSet<Integer> ind) {
        x = new ArrayList<Double>();
        y = new ArrayList<Double>();
        addPoint(x0, y0);
        // Set back to true after addPoint, so the starting point does not count as added.
        isNew = true;
        indices = ind;
    }

    public Arc(double x0, double y0, TreeSet<Integer> ind, String S) {
        this(x0, y0, S);
        isNew = true;
        // Replaces the empty set given by the constructor called above.
        indices = ind;
    }

    /**
     * returns an Arc with the same points as this,
     * but with flipped (reversed) order
     */
    public Arc flipped() {
        int n = x.size();
        Arc a = new Arc();
        for (int i = 0; i < n; i++)
            a.addPoint(x.get(n - i - 1), y.get(n - i - 1));
        // The reversed arc shares this arc's indices set, not a copy of it.
        a.setIndices(indices);
        return a;
    }

    /**
     * returns Arc a followed by the b: appends b to a
     */
    public Arc followedBy(Arc b) {
        // Keeps this arc's indices; those of b are not taken.
        Arc c = this.myCopy();
        int n = b.x.size();
        for (int i = 0; i < n; i++) {
            c.addPoint(b.x.get(i), b.y.get(i));
        }
        return c;
    }

    public void addPoint(double x0, double y0) {
        x.add(x0);
        y.add(y0);
        isNew = false;
    }

    public double[] getX() {
        int n = x.size();
        double[] xx = new double[n];
        for (int i = 0; i < n; i++) xx[i] = x.get(i);
        return xx;
    }

    /**
       * x-coordinate of last point in arc
       */
    public double getLastX() {
        int n = x.size();
        // Throws on an empty arc.
        return x.get(n - 1);
    }

    /**
       * y-coordinate of last point in arc
       */
    public double getLastY() {
        int n = y.size();
        return y.get(n - 1);
    }



    /**
     * returns vector of y coordinates
     */
    public double[] getY() {
        int n = x.size();
        double[] yy = new double[n];
        for (int i = 0; i < n; i++) yy[i] = y.get(i);
        return yy;
    }

    /**
     * sets indices
     */
    public void setIndices(TreeSet<Integer> S) {
        indices = S;
    }

    /**
     * number of elements in arc
     */
    public int length() {
        return x.size();
    }

    /**
     * returns point of arc
     */
    public double[] getPoint(int i) {
        double[] u = new double[2];
        // An index at or past the end gives {0, 0}.
        if (i < x.size()) {
            u[0] = x.get(i);
            u[1] = y.get(i);
        }
        return u;
    }

    /**
     * is this a new section (no points added since construction)
     */
    public boolean isNew() {
        return isNew;
    }

    /**
     * returns the indices of this Arc
     */

    public TreeSet<Integer> getIndices() {
        return indices;
    }

    /**
     * get sample point
     */
    public double[] getSample() {
        double[] z = new double[2];
        // Middle point: index 2 for 4 or 5 points. Throws on an empty arc.
        int n = x.size() / 2;
        z[0] = x.get(n);
        z[1] = y.get(n);
        return z;
    }

    /**
     * returns copy of this Arc
     */

    public Arc myCopy() {
        int n = x.size();
        Arc a = new Arc();
        for (int i = 0; i < n; i++)
            a.addPoint(x.get(i), y.get(i));
        // The points are copied, but the indices set is shared.
        a.setIndices(indices);
        return a;
    }

    /**
     * returns String of all points of this Arc for debugging
     */

    @Override
    public String toString() {
        String S = indices.toString();
        int n = x.size();
        for (int i = 0; i < n; i++) {
            S += "[" + x.get(i) + "," + y.get(i) + "], ";
        }
        return S;
    }

}
