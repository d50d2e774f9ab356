package polyhedron;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import intervals.Interval;
import intervals.UnionOfIntervals;
import linalg.Complex;
import linalg.Matrix;
import linalg.Vector;
import main.Sporadic;

/**
 * Rules of the exploration of faces, ridges and edges, on the polyhedron of the lattice 2s5 built from its face list
 * (Parameters -> p -> 2, good tau -> s5).
 */
public class ExplorationTest {

	@BeforeClass
	public static void set2s5() {
		// Sporadic.P, the whole 2s5 polyhedron, is built by resetParameters.
		DirichletPolyhedronTest.set2s5();
	}

	static Face face(int i) {
		return Sporadic.P.getFace(i);
	}

	/**
	 * Dividing by the modulus of the product with P0 makes the gap independent of the scale of V;
	 * it is 0 when V lies on the bisector of the face.
	 */
	static double gap(Vector V, Face f) {
		Matrix H = Sporadic.H0;
		return Math.abs(H.Inn(V, f.getP0()).norm() - H.Inn(V, f.getP1()).norm()) / H.Inn(V, f.getP0()).norm();
	}

	@Test
	public void everyOneFaceBoundsBothTwoFacesItLiesOn() {
		// 3s4c: the 2-faces of face 1 with faces 35 and 46 end on faces 6 and 9 in arcs glued at infinity
		Sporadic.p = 3;
		Sporadic.tau = Sporadic.sigma4.conj();
		Sporadic.resetParameters();
		// The finally block restores 2s5 for the other tests in this class.
		try {
			DirichletPolyhedron P = Sporadic.P;
			P.exploreFace(1);
			ArrayList<ArrayList<String>> labels = new ArrayList<ArrayList<String>>();
			for (int j = 0; j < P.getNbFaces(); j++) {
				ArrayList<String> l = new ArrayList<String>();
				// Faces that do not meet face 1 get an empty list, so labels.get(j) stays aligned
				// with face j.
				if (j != 1 && P.getDoIntersect(1, j)) l = Sporadic.findLabels(P.findSkeletonBetter(1, new ArrayList<Integer>(Arrays.asList(j))), 1);
				labels.add(l);
			}
			for (int j = 0; j < labels.size(); j++) {
				for (String s : labels.get(j)) {
					// A label of the form "(a,b)" is stripped of its brackets and split on the
					// comma.
					String[] k = s.substring(1, s.length() - 1).split(",");
					if (k.length == 2) { // an edge on face 1 and two others: the 2-face of the other one has it too
						// k holds j and one other face, so the other face is whichever index is
						// not j.
						int other = Integer.parseInt(k[0]) == j ? Integer.parseInt(k[1]) : Integer.parseInt(k[0]);
						assertTrue(s + " in 2-face 1," + j + " but not in 1," + other, labels.get(other).contains(s));
					}
				}
			}
		} finally {
			set2s5();
		}
	}

	@Test
	public void oldPolyhedronsExploreAllTheirFaces() {
		// a polyhedron of orbit points (the first is p0) and one of bisectors, on the faces of R1, R2, R3
		ArrayList<Vector> orbit = new ArrayList<Vector>();
		// The constructor expects p0 first, followed by its images.
		orbit.add(Sporadic.p0);
		for (int k = 0; k < 3; k++) orbit.add(Sporadic.Mlist[k].times(Sporadic.p0));
		Polyhedron P = new Polyhedron(orbit, Sporadic.H0, Sporadic.p0, Sporadic.eps);
		P.exploreAllFaces();
		assertTrue(P.getHasBeenChecked(1, 2));
		// a single face, which meets no other: explored, and found without 2-faces
		P = new Polyhedron(new ArrayList<Vector>(orbit.subList(0, 2)), Sporadic.H0, Sporadic.p0, Sporadic.eps);
		P.exploreAllFaces();
		assertEquals(0, P.getNumberOfRidges(1));
		// the 4D skeleton of a face of the whole 2s5 polyhedron, before any other skeleton
		ArrayList<Vector> points = new ArrayList<Vector>();
		// Face 0 is skipped, and each P1 is an orbit point of the 2s5 polyhedron.
		for (int i = 1; i < Sporadic.P.getNbFaces(); i++) points.add(face(i).getP1());
		Polyhedron2 Q = new Polyhedron2(points, new ArrayList<Vector>(), new ArrayList<Vector>(), Sporadic.H0, Sporadic.p0, Sporadic.eps);
		// Face 82 must be explored first, since the neighbours are read from its incidence flags.
		Q.exploreFace(82);
		ArrayList<Integer> neighbors = new ArrayList<Integer>();
		for (int j = 0; j < Q.getNbFaces(); j++) if (j != 82 && Q.getDoIntersect(82, j)) neighbors.add(j);
		assertFalse(Q.findSkeleton4D(82, 82, neighbors).isEmpty());
	}

	@Test
	public void ridgeCoordinatesAreFractionsOfATurn() {
		// the vertical line of face 4 on the ridge of faces 1 and 2
		Ridge e = new Ridge(face(1), face(2), Sporadic.eps);
		assertEquals(e.findVerticalLines(face(4))[0], e.findVerticalLine(face(4)), 1e-9);
		// the ridge of faces 47 and 50 crosses x = -1/2 in one piece, as every Giraud disk is connected
		Ridge2 e2 = new Ridge2(face(47), face(50), Sporadic.eps, 100);
		assertTrue(e2.getBallBox().getXmin() < -0.5 && e2.getBallBox().getXmax() > -0.5);
		assertTrue(e2.isConnected());
		// the spinal sphere of face 1 meets face 2 at the point found on the vertical line
		Ridge2 s = new Ridge2(face(1), Sporadic.eps);
		Vector V = s.convert(0.3, s.exploreVLine(0.3, face(2), -0.5, 0.5));
		// A null vector under H0 lies on the boundary sphere; dividing by the product with p0
		// makes the test independent of scale.
		assertEquals(0, Sporadic.H0.Inn(V, V).norm() / Sporadic.H0.Inn(V, Sporadic.p0).norm(), 1e-9);
		assertEquals(0, gap(V, face(2)), 1e-9);
		// a cospinal ridge spans the unit disk: at x0 = 1/2, y runs over [-sqrt(3)/2, sqrt(3)/2]
		Matrix H = new Matrix(3, 3);
		H.setToStdForm();
		Ridge c = new Ridge(H, disk(0, 0), disk(0.5, 0), disk(0, 0), disk(0, 0.5), Sporadic.eps, 100);
		assertTrue(c.isCospinal());
		// At x0=1/2 the edge of the unit disk is at y=sqrt(1-1/4).
		assertEquals(Math.sqrt(0.75), c.exploreVLine(0.5)[1], 1e-12);
	}

	// the point (z1, 0) of the unit ball, for the standard form
	static Vector disk(double x, double y) {
		// Needs x*x+y*y<1, otherwise the square root gives NaN; the scale makes the first
		// coordinate squared minus |z1| squared equal to 1.
		double s = 1 / Math.sqrt(1 - x * x - y * y);
		return new Vector(new Complex[] {new Complex(s, 0), new Complex(x * s, y * s), new Complex(0, 0)});
	}

	@Test
	public void nonConvexEdgesMeetFacesWhereTheirVerticalLinesDo() {
		Vector p0 = Sporadic.p0;
		NcEdge e = new NcEdge(Sporadic.H0, p0, Sporadic.Mlist[0].times(p0), Sporadic.Mlist[1].times(p0), Sporadic.Mlist[2].times(p0), Sporadic.eps);
		double xmin = e.getBallBox().getXmin(), xmax = e.getBallBox().getXmax();
		double ymin = e.getBallBox().getYmin(), ymax = e.getBallBox().getYmax();
		int met = 0;
		for (int k = 1; k < 10; k++) {
			// k runs from 1 to 9, so only points strictly inside the x range of the box are
			// sampled.
			double x = xmin + k * (xmax - xmin) / 10;
			UnionOfIntervals U = e.exploreVLine(x, new ArrayList<Face>(Arrays.asList(face(5))), new ArrayList<Integer>(Arrays.asList(5)));
			for (int c = 0; c < U.nbComponents(); c++) {
				Interval I = U.getComponent(c);
				if (I.getBottomIndices().contains(5)) {
					assertEquals(I.getBottom(), e.exploreVLine(x, face(5), ymin, ymax), 1e-9);
					met++;
				}
			}
		}
		// At least one sample must meet face 5, or the loop has checked nothing.
		assertTrue(met > 0);
		// the bisector of p0 with itself has no circle of its own: no crossing
		assertEquals(ymin - 1, e.exploreVLine(xmin, new Face(Sporadic.H0, p0, p0), ymin, ymax), 0);
	}
}
