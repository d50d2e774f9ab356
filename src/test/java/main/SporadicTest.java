/*
 * Drives the application end to end through its Swing menus, starting from p=2 and tau s5. Each
 * test clicks items on the event thread, joins the worker thread that the listener stored in the
 * menu, then checks files in the working directory and the static fields of Sporadic. All tests
 * share that static state: job2 must leave tag 2s5 selected, and job3 shortens wordList before
 * rebuilding it. Helpers find menu items by their text, read the bundled word lists, and turn a
 * word into a point by applying its WMatrix to p0.
 */
package main;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import linalg.Complex;
import linalg.Matrix;
import linalg.Vector;
import linalg.WMatrix;
import polyhedron.Arc3D;
import polyhedron.Face;
import polyhedron.Polyhedron2;

/**
 * The jobs of shared/JOBS.md through the main window's menus, on tag 2s5 (the quickest lattice).
 * Runs in target/ (surefire's working directory), where the jobs write their files.
 * Methods run in name order: the later ones reuse the polyhedron explored by the earlier ones.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SporadicTest {

	@BeforeClass
	public static void start() throws Exception {
		// This is set before main runs, so it is already in force for the first computations.
		Polyhedron2.verbose = false;
		Sporadic.main(new String[0]);
		// p is chosen before tau, so the tag ends as 2s5, the order job2 also uses.
		click("Parameters", "p", "2");
		click("Parameters", "good tau", "s5");
	}

	/**
	 * Only the direct children of a menu are searched; a submenu is itself a JMenuItem, so click
	 * walks down one level for each text. A missing text throws AssertionError, and passing a
	 * plain item fails the cast.
	 */
	static JMenuItem find(JMenuItem menu, String text) {
		for (Component c : ((JMenu) menu).getMenuComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text)) return (JMenuItem) c;
		throw new AssertionError("no menu item " + text);
	}

	static JMenu topMenu(String text) {
		JMenuBar bar = Sporadic.mM.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
			if (bar.getMenu(i).getText().equals(text)) return bar.getMenu(i);
		throw new AssertionError("no menu " + text);
	}

	/**
	 * Running doClick inside invokeAndWait means the listener has returned before the test goes
	 * on; any thread that the listener started must still be joined.
	 */
	static void click(String top, String... path) throws Exception {
		JMenuItem item = topMenu(top);
		for (String s : path) item = find(item, s);
		final JMenuItem target = item;
		SwingUtilities.invokeAndWait(() -> target.doClick(0));
	}

	static List<String> lines(File f) throws Exception {
		return Files.readAllLines(f.toPath());
	}

	/**
	 * Returns null when /input<tag>.txt is absent, so the caller can assert with the tag as its
	 * message; each line is a word that WMatrix.convertString can read.
	 */
	static List<String> resourceLines(String tag) {
		InputStream is = Sporadic.class.getResourceAsStream("/input" + tag + ".txt");
		if (is == null) return null;
		List<String> l = new ArrayList<String>();
		Scanner sc = new Scanner(is, "UTF-8");
		while (sc.hasNextLine()) l.add(sc.nextLine());
		sc.close();
		return l;
	}

	/**
	 * Applies the product of Mlist generators named by the word to p0.
	 */
	static Vector point(int[] w) {
		return new WMatrix(Sporadic.Mlist, w).times(Sporadic.p0);
	}

	/**
	 * Removes any copy from an earlier run, so exists() and reads see only what this run writes;
	 * the result of delete is ignored because the file may be absent.
	 */
	static File fresh(String name) {
		File f = new File(name);
		f.delete();
		return f;
	}

	@Test
	public void job1StartOpensTheMainWindowWithItsMenus() {
		assertTrue(Sporadic.mM.isVisible());
		JMenuBar bar = Sporadic.mM.getJMenuBar();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < bar.getMenuCount(); i++) names.add(bar.getMenu(i).getText());
		assertEquals(Arrays.asList("File", "Parameters", "Methods", "Plot"), names);
	}

	@Test
	public void job2KnownLatticesFromTheParametersMenu() throws Exception {
		String[][] tags = {{"3","s1"},{"4","s1"},{"6","s1"},{"3","s4c"},{"4","s4c"},{"5","s4c"},{"6","s4c"},
				{"8","s4c"},{"12","s4c"},{"2","s5"},{"3","s5"},{"4","s5"}};
		for (String[] t : tags) {
			List<String> list = resourceLines(t[0] + t[1]);
			assertNotNull(t[0] + t[1], list);
			click("Parameters", "p", t[0]);
			click("Parameters", "good tau", t[1]);
			assertEquals(t[0] + t[1], Sporadic.tag);
			// P must hold one face more than the resource has lines.
			assertEquals(list.size(), Sporadic.P.getNbFaces() - 1);
			assertTrue(Sporadic.reps.length > 0);
			assertEquals(Sporadic.reps.length, topMenu("Plot").getItemCount());
			// Plot item i shows the resource line reps[i]-1; for example, a representative 5 gives
			// the text of line index 4.
			assertEquals(list.get(Sporadic.reps[0] - 1), topMenu("Plot").getItem(0).getText());
		}
		click("Parameters", "p", "2");
		// A bad tau must leave the Plot menu empty; s5 is chosen again so that later tests run on
		// 2s5.
		click("Parameters", "bad tau", "s7");
		assertEquals("2s7", Sporadic.tag);
		assertEquals(0, topMenu("Plot").getItemCount());
		click("Parameters", "good tau", "s5");
	}

	@Test
	public void job3GProcedureRecoversTheFacesTakenOut() throws Exception {
		List<String> full = resourceLines("2s5");
		File input = fresh("input2s5.txt"), incidence = fresh("incidence2s5.txt"), pres = fresh("pres2s5.g");
		// The last 12 words are dropped, so the run from scratch has to find those faces again.
		for (int k = 0; k < 12; k++) Sporadic.wordList.remove(Sporadic.wordList.size() - 1);
		click("Methods", "Start G-algo from scratch");
		// join waits for the worker thread that the listener stored in tscratch; without it the
		// asserts would race the computation.
		Sporadic.mM.tscratch.join();
		assertTrue(Polyhedron2.isGClosed);
		List<String> found = lines(input);
		assertEquals(full.size(), found.size());
		ArrayList<Vector> points = new ArrayList<Vector>();
		for (String s : found) points.add(point(WMatrix.convertString(s)));
		// Each expected word's point is compared with isMultipleOf2 against all the found points,
		// so the two lists need not agree word for word or in order.
		for (String s : full) assertTrue(s, point(WMatrix.convertString(s)).isMultipleOf2(points, Sporadic.eps));
		// full.size()+1 is P's face count, as job2 showed, so the incidence file has two lines per
		// face.
		assertEquals(2 * (full.size() + 1), lines(incidence).size());
		assertTrue(pres.exists()); // sortWords rebuilt the polyhedron and its permuted incidence passed the cycle check
		// At the end, wordList must again be as long as the full resource list.
		assertEquals(full.size(), Sporadic.wordList.size());
	}

	@Test
	public void job4and5FromTheListOfFacesThenFromTheIncidenceMatrix() throws Exception {
		File incidence = fresh("incidence2s5.txt"), pres = fresh("pres2s5.g");
		click("Methods", "Start from list of faces");
		Sporadic.mM.tinput.join();
		assertTrue(incidence.exists());
		assertTrue(pres.exists());
		assertEquals(Sporadic.reps.length, topMenu("Plot").getItemCount());
		// Each relation word, evaluated on Mlist, must be a scalar multiple of the 3x3 identity
		// within 1e-8.
		String[] relations = Sporadic.P.getPresentation().split("\n");
		assertTrue(relations.length > 3);
		for (String r : relations)
			assertTrue(r, new WMatrix(Sporadic.Mlist, WMatrix.convertString(r)).isMultipleOf(Matrix.getId(3), 1e-8));

		// pres is deleted first, so its presence afterwards shows that the incidence run wrote it
		// anew; the relations must then match the earlier ones line for line.
		pres.delete();
		click("Methods", "Start from incidence matrix");
		Sporadic.mM.tincidence.join();
		assertTrue(pres.exists());
		assertEquals(Arrays.asList(relations), Arrays.asList(Sporadic.P.getPresentation().split("\n")));
	}

	@Test
	public void job6and7DrawAFaceAndExportThePicture() throws Exception {
		// the class representatives with the fewest neighbours draw quickest
		int k = 0, k2 = 0, best = Integer.MAX_VALUE, second = Integer.MAX_VALUE;
		// Counts the faces that meet each representative, and k and k2 keep the smallest and
		// second smallest counts. With counts 5, 3, 4: after r=0, k=0; r=1 gives k=1 and k2=0; r=2
		// gives k2=2, since 4 beats the old second of 5.
		for (int r = 0; r < Sporadic.reps.length; r++) {
			int n = 0;
			for (int j = 0; j < Sporadic.P.getNbFaces(); j++) if (Sporadic.P.getDoIntersect(Sporadic.reps[r], j)) n++;
			if (n < best) { second = best; k2 = k; best = n; k = r; }
			else if (n < second) { second = n; k2 = r; }
		}
		int iface = Sporadic.reps[k];
		// Plot item k stands for reps[k].
		final JMenuItem item = topMenu("Plot").getItem(k);
		SwingUtilities.invokeAndWait(() -> item.doClick(0));
		Sporadic.mM.tpw.join();
		assertTrue(Sporadic.hasPlotBeenDrawn);

		// the skeleton that createPlotWindow drew
		ArrayList<Integer> faceList = new ArrayList<Integer>();
		// The face's neighbours, itself excluded, go to findSkeletonBetter and findLabels to
		// rebuild the arcs and their labels.
		for (int j = 0; j < Sporadic.P.getNbFaces(); j++) if (j != iface && Sporadic.P.getDoIntersect(iface, j)) faceList.add(j);
		ArrayList<Arc3D> arcs = Sporadic.P.findSkeletonBetter(iface, faceList);
		ArrayList<String> labels = Sporadic.findLabels(arcs, iface);
		assertFalse(arcs.isEmpty());
		Face f = Sporadic.P.getFace(iface);
		for (int a = 0; a < arcs.size(); a++) {
			String label = labels.get(a);
			// A label is a bracketed, comma-separated list of face indices, so it has more than
			// two characters.
			assertTrue(label, label.length() > 2);
			for (int l = 0; l < arcs.get(a).length(); l++) {
				double[] x = arcs.get(a).getPoint(l);
				// Each arc point (x, y, z) is taken back to a vector on face f with convert.
				Vector V = f.convert(new Complex(x[0], x[1]), x[2]);
				double scale = Sporadic.H0.Inn(V, V).norm();
				for (String s : label.substring(1, label.length() - 1).split(",")) {
					int j = Integer.parseInt(s);
					Face g = Sporadic.P.getFace(j);
					// For each face j in the label, |H0(V,P0)| and |H0(V,P1)| must agree within
					// 1e-4 times the larger of 1 and the square root of |H0(V,V)|.
					double gap = Math.abs(Sporadic.H0.Inn(V, g.getP0()).norm() - Sporadic.H0.Inn(V, g.getP1()).norm());
					assertTrue("arc " + a + " leaves face " + j + ": " + gap, gap < 1e-4 * Math.max(1, Math.sqrt(scale)));
				}
			}
			// 1-faces are closed: each end is an end of another arc, or the arc is a loop
			for (int end : new int[] {0, arcs.get(a).length() - 1}) {
				double[] x = arcs.get(a).getPoint(end);
				boolean met = false;
				for (int b = 0; b < arcs.size() && !met; b++) {
					for (int e : new int[] {0, arcs.get(b).length() - 1}) {
						// An end may meet any endpoint other than itself within 1e-3, including
						// the other end of the same arc, which is how a loop passes.
						if ((b != a || e != end) && dist(x, arcs.get(b).getPoint(e)) < 1e-3) met = true;
					}
				}
				assertTrue("loose end of arc " + a, met);
			}
		}

		// a click on the drawing writes pic<tag>_<NNN>.eps, one path per drawn arc
		String name = String.format("pic2s5_%03d.eps", iface);
		// %03d pads the face index to three digits; for example, face 7 gives pic2s5_007.eps.
		File eps = fresh(name);
		// The click at (300,300) is sent to every mouse listener of the main window on the event
		// thread.
		MouseEvent click = new MouseEvent(Sporadic.mM, MouseEvent.MOUSE_CLICKED, 0, 0, 300, 300, 1, false);
		SwingUtilities.invokeAndWait(() -> {
			for (MouseListener l : Sporadic.mM.getMouseListeners()) l.mouseClicked(click);
		});
		List<String> ps = lines(eps);
		assertTrue(ps.get(1).startsWith("%%BoundingBox: "));
		long strokes = ps.stream().filter(s -> s.equals("stroke")).count();
		// An arc of a single point draws nothing, so there is one stroke for each arc with more
		// than one point.
		long drawn = arcs.stream().filter(a -> a.length() > 1).count();
		assertEquals(drawn, strokes);
		// with their labels, in a font chosen first
		assertTrue(ps.get(3).endsWith("setfont"));
		for (int a = 0; a < arcs.size(); a++) {
			// Only arcs with more than two points must have their label shown.
			if (arcs.get(a).length() > 2) assertTrue(labels.get(a), ps.contains("gsave (" + labels.get(a) + ") show grestore"));
		}

		// File -> Export picture writes the same file as the click
		eps.delete();
		click("File", "Export picture");
		// Both exports must give the same file, line for line.
		assertEquals(ps, lines(eps));

		// another face takes the place of this one, listeners included: a click exports only the face now drawn
		final JMenuItem item2 = topMenu("Plot").getItem(k2);
		SwingUtilities.invokeAndWait(() -> item2.doClick(0));
		Sporadic.mM.tpw.join();
		eps.delete();
		File eps2 = fresh(String.format("pic2s5_%03d.eps", Sporadic.reps[k2]));
		assertEquals(1, Sporadic.mM.getMouseListeners().length);
		SwingUtilities.invokeAndWait(() -> Sporadic.mM.getMouseListeners()[0].mouseClicked(click));
		assertTrue(eps2.exists());
		// eps was deleted above, so its absence shows that the click did not also export the first
		// face.
		assertFalse(eps.exists());
	}

	@Test
	public void wordsJoinedForTheGProcedureKeepTheirMeaning() {
		// p=2: R1.R1 is the identity, not R1^{-1}; J has order 3 for every p
		assertArrayEquals(new int[] {1, 1}, Sporadic.concat(new int[] {1}, new int[] {1}));
		// The two trailing 4s merge into a single -4, while the two 1s stay as 1, 1.
		assertArrayEquals(new int[] {2, -4}, Sporadic.concat(new int[] {2, 4}, new int[] {4}));
	}

	/**
	 * Returns the Euclidean distance over the length of x, so y must be at least that long.
	 */
	static double dist(double[] x, double[] y) {
		double s = 0;
		for (int i = 0; i < x.length; i++) s += (x[i] - y[i]) * (x[i] - y[i]);
		return Math.sqrt(s);
	}
}
