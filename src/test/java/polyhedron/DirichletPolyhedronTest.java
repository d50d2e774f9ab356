package polyhedron;

import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import linalg.Matrix;
import linalg.WMatrix;
import main.Sporadic;

/**
 * Rules of DirichletPolyhedron on small face lists of the lattice 2s5 (p=2, tau=sigma5),
 * whose generators R1, R2, R3 are involutions, set up as Parameters -> p -> 2, good tau -> s5 does.
 */
public class DirichletPolyhedronTest {

	@BeforeClass
	public static void set2s5() {
		Polyhedron2.verbose = false;
		// A fresh array of 4 is filled by resetParameters.
		Sporadic.Mlist = new Matrix[4];
		Sporadic.p = 2;
		Sporadic.tau = Sporadic.sigma5;
		Sporadic.resetParameters();
	}

	/**
	 * The list must be mutable, because the constructor removes the words it skips.
	 */
	static ArrayList<int[]> words(int[]... w) {
		return new ArrayList<int[]>(Arrays.asList(w));
	}

	/**
	 * Uses whatever H0, p0 and eps the last resetParameters left.
	 */
	static DirichletPolyhedron polyhedron(ArrayList<int[]> list) {
		return new DirichletPolyhedron(Sporadic.Mlist, list, Sporadic.H0, Sporadic.p0, Sporadic.eps);
	}

	@Test
	public void skippedWordsLeaveTheListAlignedWithTheFaces() {
		// J fixes p0, R1.R1 is a multiple of Id, and R1 comes twice
		ArrayList<int[]> list = words(new int[] {1}, new int[] {4}, new int[] {2}, new int[] {1},
				new int[] {1, 1}, new int[] {-1, 2}, new int[] {-1});
		DirichletPolyhedron P = polyhedron(list);
		// {4}, the second {1}, {1,1} and {-1} are dropped, since R1 is its own inverse.
		assertEquals(3, list.size());
		assertArrayEquals(new int[] {-1, 2}, list.get(2));
		// Face 0 has no word; face i comes from word i-1.
		assertEquals(4, P.getNbFaces());
		for (int i = 1; i < P.getNbFaces(); i++) {
			// The face keeps the very array from the list.
			assertSame(list.get(i - 1), P.getWord(i));
			assertTrue(P.getFace(i).getP1().isDependent(new WMatrix(Sporadic.Mlist, list.get(i - 1)).times(Sporadic.p0), Sporadic.eps));
		}
		// Only {3} is new here; {2} is already present and {-1} equals {1}.
		P.cutFurther(words(new int[] {2}, new int[] {3}, new int[] {-1}));
		assertEquals(5, P.getNbFaces());
		assertArrayEquals(new int[] {3}, P.getWord(4));
		assertFalse(P.getDoIntersect(4, 0));
	}

	@Test
	public void isometryClassesJoinPartnersAndImagesUnderJ() {
		// J.(-1,3).J^{-1} = (-2,1), the partner of (-1,2); R1, R2, R3 are images of each other under J
		DirichletPolyhedron P = polyhedron(words(new int[] {-1, 3}, new int[] {2}, new int[] {-1, 2},
				new int[] {1}, new int[] {-2, 1}, new int[] {3}, new int[] {-1, 2, 1, 2}));
		assertArrayEquals(new int[] {1, 2, 7}, P.findIsometryClasses());
	}

	@Test
	public void roughPairingsReportAFaceWithoutPartner() {
		// {-1,2} and {-2,1} are inverses of each other, and {1} pairs with itself.
		assertTrue(polyhedron(words(new int[] {-1, 2}, new int[] {-2, 1}, new int[] {1})).checkRoughPairings());
		assertFalse(polyhedron(words(new int[] {-1, 2}, new int[] {1})).checkRoughPairings());
	}

	@Test
	public void cyclesFailWhenTheyLeaveThePolyhedron() {
		// R1, R2, R3 alone: the cycle of the ridge of R1 and R2 goes on to the missing face of R1.R2
		DirichletPolyhedron P = polyhedron(words(new int[] {1}, new int[] {2}, new int[] {3}));
		// The incidence flags are only filled in by the exploration.
		P.exploreAllFaces();
		assertTrue(P.getDoIntersect(1, 2));
		assertFalse(P.testCycles());
	}

	@Test
	public void permutedIncidenceFollowsThePermutation() throws Exception {
		DirichletPolyhedron P = polyhedron(words(new int[] {1}, new int[] {2}, new int[] {3}));
		// file rows: hasBeenChecked[i][j] = (j == i+1 mod 4), doIntersect[i][j] = (j == 3-i)
		PrintWriter w = new PrintWriter("incidencePERM.txt");
		for (int m = 0; m < 2; m++)
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 4; j++) w.print(((m == 0 ? j == (i + 1) % 4 : j == 3 - i) ? 1 : 0) + ",");
				w.print("\r");
			}
		w.close();
		ArrayList<Integer> perm = new ArrayList<Integer>(Arrays.asList(0, 2, 3, 1));
		P.importPermutedIncidence("PERM", perm);
		new File("incidencePERM.txt").delete();
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++) {
				// Entry (i,j) must be the file entry at (perm[i], perm[j]).
				int fi = perm.get(i), fj = perm.get(j);
				assertEquals(fj == (fi + 1) % 4, P.getHasBeenChecked(i, j));
				assertEquals(fj == 3 - fi, P.getDoIntersect(i, j));
			}
	}

	@Test
	public void aBisectorThatOnlyTouchesAnEdgeMakesNoRidge() {
		// 8s4c: the bisector of the last word passes through the edge where the first four meet, and its
		// ridges with the third and fourth show up in one slice only
		Sporadic.p = 8;
		Sporadic.tau = Sporadic.sigma4.conj();
		Sporadic.resetParameters();
		// The finally block restores 2s5, since @BeforeClass runs only once for the class.
		try {
			DirichletPolyhedron P = polyhedron(words(new int[] {-3, -2, 3, -1, -3}, new int[] {-1, 2, 1, 2, 3, 1, 3},
					new int[] {-3, -2, 3, -1, -3, -1, -2, -1, -3, -2, -3, 2},
					new int[] {-1, 2, 1, 2, 3, 1, 3, 2, 3, -2, 1, 2},
					new int[] {-3, -2, 3, -1, -3, -1, -2, -1, -3, -2, -3, 2, -1, -3, 1, -2, -1}));
			P.exploreAllFaces();
			assertTrue(P.getDoIntersect(3, 4));
			// Faces 1 to 5 come from the five words, so face 5 is the last bisector.
			assertFalse(P.getDoIntersect(3, 5));
			assertFalse(P.getDoIntersect(4, 5));
		} finally {
			set2s5();
		}
	}
}
