/*
 * Builds a family of 3×3 complex matrix groups from an integer p and a complex parameter tau, and
 * studies each one through a DirichletPolyhedron centred at a point p0 of negative norm for the
 * Hermitian form H0. main and resetParameters derive psi, H0, the generators R1, R2, R3 and J, the
 * tag and p0 in a fixed order, and the tag then names the word resource read by inputWords and the
 * files that the polyhedron exports and imports. All of this lives in static fields (p, tau, tag,
 * H0, Mlist, wordList, P, reps, p0), so the start methods, run on worker threads from the MainMenu
 * window, and the plotting methods all read and overwrite the same state. Words are int arrays of
 * signed letters, handed with Mlist to WMatrix; invertWord, concat, applyJ and applyJinv rewrite
 * them, and the plot methods project face skeletons of P into Swing windows that can be rotated,
 * zoomed and exported.
 */
package main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import linalg.Complex;
import linalg.Matrix;
import linalg.PVector;
import linalg.Vector;
import linalg.WMatrix;
import linalg.WVector;

import plot.BoundingBox;
import plot.BoundingBox3D;
import plot.FacePlotCanvas;
import plot.Plot2d;

import polyhedron.Arc;
import polyhedron.Arc2D;
import polyhedron.Arc3D;
import polyhedron.DirichletPolyhedron;
import polyhedron.Face;
import polyhedron.Ridge;

/**
 * For a given value of tau and given p.
 * The program reads the resource "input"+tag+".txt", with one word per line.
 * Example: p=3, tau=sigma_5 --> file "input3s5.txt" 
 * 
 *    M_1 = R_1
 *    M_2 = J  R_1 J^{-1}
 *    M_3 = J^{-1} R_1 J
 *    M_4 = J
 *    
 * */

public class Sporadic {
	/**
	 * Size of the matrices and vectors, used by Inn to build its identity matrix.
	 */
	public static int dim=3;
	/**
	 * Common tolerance for every approximate test here: matching tau against the sigma constants,
	 * the sign test on the norm of p0, the involution test in sortWords, and linear dependence in
	 * removeDoubles.
	 */
	public static double eps=1e-10;
	
	public static Complex z3=Complex.exp2pi(.25/3);
	/**
	 * The sigma constants share one shape, z squared plus twice a cosine times the conjugate of z;
	 * sigma1, sigma2 and sigma3 use the same z3 and differ only in the angle. Here 2cos(π/4) = √2.
	 */
	public static Complex sigma1=(z3.times(z3)).plus(z3.conj().scale(2*Math.cos(Math.PI/4)));
	public static Complex sigma2=(z3.times(z3)).plus(z3.conj().scale(2*Math.cos(Math.PI/5)));
	public static Complex sigma3=(z3.times(z3)).plus(z3.conj().scale(2*Math.cos(2*Math.PI/5)));
	
	public static Complex z0=Complex.exp2pi(1./7);  // exp(2/7.i.pi)
	public static Complex z1=z0.times(z0);
	/**
	 * z1 squared is z0 to the fourth, so sigma4 = z0 + z0² + z0⁴.
	 */
	public static Complex sigma4=(z0.plus(z1).plus(z1.times(z1)));
	
	public static Complex z2=new Complex(Math.cos(Math.PI/9),Math.sin(Math.PI/9));
	/**
	 * sigma5 to sigma9 reuse the pattern of sigma1 with z2 = cos(π/9) + i·sin(π/9) and five
	 * different cosines.
	 */
	public static Complex sigma5=(z2.times(z2)).plus(z2.conj().scale(2*Math.cos(2*Math.PI/5)));
	public static Complex sigma6=(z2.times(z2)).plus(z2.conj().scale(2*Math.cos(4*Math.PI/5)));
	public static Complex sigma7=(z2.times(z2)).plus(z2.conj().scale(2*Math.cos(2*Math.PI/7)));
	public static Complex sigma8=(z2.times(z2)).plus(z2.conj().scale(2*Math.cos(4*Math.PI/7)));
	public static Complex sigma9=(z2.times(z2)).plus(z2.conj().scale(2*Math.cos(6*Math.PI/7)));
	
	/**
	 * Order parameter; psi must be recomputed from it whenever it changes, which main and
	 * resetParameters do right after setting it.
	 */
	public static int p=3;
	public static double psi=2*Math.PI/p;
	
	/**
	 * Selects the group. createTag and getShortTag compare it within eps against each sigma and
	 * its conjugate, so a value matching none of them gives an empty tag.
	 */
	public static Complex tau=sigma1;
	
	/**
	 * p followed by the short tag, for example "3s5" for p = 3 and tau = sigma5; it names the
	 * input resource and the exported files.
	 */
	public static String tag;
	public static Matrix H0;
	/**
	 * Cyclic permutation matrix; its cube is the identity, which concat relies on when it rewrites
	 * two equal letters ±4.
	 */
	public static Matrix J=createCycle();
	public static Matrix R1, R2, R3; // generators
	/**
	 * Holds R1, R2, R3, J in slots 0 to 3. main allocates it, and resetParameters only overwrites
	 * the slots, so main must run first.
	 */
	public static Matrix[] Mlist; // list of all the generators in order


	  /**
	   * Primitive cube root of unity, −1/2 + i·√3/2, used to build the candidates for p0.
	   */
	  public static Complex omega=new Complex(-0.5,Math.sqrt(3)/2);

	  
	/**
	 * Current polyhedron; each start method and sortWords replace it with a new one built from
	 * wordList.
	 */
	public static DirichletPolyhedron P;
	public static ArrayList<int[]> wordList;
	/**
	 * Face indices returned by findIsometryClasses, one menu item per entry in updateMenu. The
	 * array stays empty until a computation fills it.
	 */
	public static int[] reps=new int[0];
	/**
	 * Centre of the Dirichlet domain, chosen so that its H0-norm is negative when one of the tried
	 * candidates allows it.
	 */
	public static Vector p0;
	
	public static File inFile;
	
	public static int icheck;
	public static boolean drawFilledTwoFace=true;
	/**
	 * The main window; createPlotWindow embeds its plot here.
	 */
	public static MainMenu mM;
	public static Plot2d p2d;
	/**
	 * The plot currently shown inside mM. hasPlotBeenDrawn tells createPlotWindow that the old
	 * plot and its mouse listeners must be removed first.
	 */
	public static Plot2d p2d2;
	public static boolean hasPlotBeenDrawn=false;
	
	
	public static void main(String[] args) {
		
		// These assignments take precedence over the field initialisers, so a launch always starts
		// with p = 5 and tau = sigma1, which gives the tag "5s1".
		p=5;
		psi=2*Math.PI/p;
		
		tau=sigma1;
		
		// Must run before the resource is read, because inputWords builds its resource name from
		// tag.
		createTag();
		
		System.out.println("psi=2pi/"+p);
		System.out.println("tau="+tau+"  ("+getShortTag()+")");
		H0=createMetric(tau,psi);
		System.out.println("H0="+H0);
		System.out.println("det H0="+H0.det().re());
		
		// R2 = J R1 J⁻¹ and R3 = J⁻¹ R1 J, so the three generators are cyclic conjugates of R1.
		R1=createGenerator(tau, psi);
		R2=J.times(R1.times(J.inverse()));
		R3=J.inverse().times(R1.times(J));
		Mlist=new Matrix[4];
		Mlist[0]=R1;
		Mlist[1]=R2;
		Mlist[2]=R3;
		Mlist[3]=J;
		
		// Tries (1, ω̄, ω), then (1, ω, ω̄), and keeps the first whose H0-norm lies below −eps;
		// when both fail, (1, 1, 1) is kept without a further test.
		p0=new Vector(3);
		p0.setComp(0,new Complex(1,0));
		p0.setComp(1,omega.conj());
		p0.setComp(2,omega);

		if(H0.Inn(p0, p0).re()>-eps){
			p0.setComp(1,omega);
			p0.setComp(2,omega.conj());
			if(H0.Inn(p0, p0).re()>-eps){
				p0.setComp(1,new Complex(1,0));
				p0.setComp(2,new Complex(1,0));

			}
		}
		
		System.out.println("p0="+p0);
		System.out.println("<p0,p0>="+H0.Inn(p0, p0).re());

		wordList=new ArrayList<int[]>();
		
		// inputWords reads the classpath resource of the same name, not this File.
		inFile=new File("input"+tag+".txt");
		inputWords();
		P=new DirichletPolyhedron(Mlist, wordList, H0, p0,eps);
		System.out.println("Polyhedron has been created.");
		// Finds the word moving p0 the least, measured by the hyperbolic cosine of the distance.
		// min starts at 100, so when every value is at least 100, or wordList is empty, indmin
		// stays 0. Otherwise it is the 1-based position that printWords shows.
		double min=100;
		int indmin=0;
		for(int i=0; i<wordList.size(); i++) {
			Vector p1=new WMatrix(Mlist,wordList.get(i)).times(p0);
			double ti=H0.coshDistance(p0, p1); 
			if(ti<min) {
				indmin=i+1;
				min=ti;
			}
		}
		System.out.println("Minimum coshDistance to center: "+min+", realized by face #"+indmin);
		mM=new MainMenu();
		// Overrides the 1000×400 size set in the constructor.
		mM.setSize(new Dimension(1000,600));
		mM.setVisible(true);
		mM.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);	
		
	} 

	/**
	 * Main window with File, Parameters, Methods and Plot menus; the Plot menu is rebuilt by
	 * updateMenu from reps after each computation.
	 */
	public static class MainMenu extends JFrame {
	    JMenu plotMenu;
	    ArrayList<JMenuItem> facePlotMenu;
	    /**
	     * Cleared by ThreadPlotWindow while it builds a plot and set again once that plot is done.
	     */
	    boolean doneWithPlot=true;

    	/**
    	 * Builds the menus and hands each item a listener that receives this window. The Plot menu
    	 * is filled by updateMenu before any computation, so it is empty unless the current tag is
    	 * one that isKnown accepts.
    	 */
    	public MainMenu() {
    		setSize(1000,400);

    		JMenuBar menuBar = new JMenuBar();

    		this.setJMenuBar(menuBar);
		    JMenu fileMenu = new JMenu("File");
		    JMenu parametersMenu = new JMenu("Parameters");
		    JMenu methodsMenu = new JMenu("Methods");
		    plotMenu = new JMenu("Plot");
		    menuBar.add(fileMenu);
		    menuBar.add(parametersMenu);
		    menuBar.add(methodsMenu);
		    menuBar.add(plotMenu);
		    
		    
		    JMenu pMenu=new JMenu("p");
		    JMenu sMenu=new JMenu("good tau");
		    JMenu otherSMenu=new JMenu("bad tau");
		    
		    parametersMenu.add(pMenu);
		    parametersMenu.add(sMenu);
		    parametersMenu.add(otherSMenu);
		    
		    JMenuItem exportPic=new JMenuItem("Export picture");
		    JMenuItem quit=new JMenuItem("Quit");
		    fileMenu.add(exportPic);
		    fileMenu.add(quit);
		    
		    exportPic.addActionListener(new ExportPictureListener(this));
		    quit.addActionListener(new QuitListener(this));
		    
		  	  
		    JMenuItem p2=new JMenuItem("2");
		    JMenuItem p3=new JMenuItem("3");
		    JMenuItem p4=new JMenuItem("4");
		    JMenuItem p5=new JMenuItem("5");
		    JMenuItem p6=new JMenuItem("6");
		    JMenuItem p8=new JMenuItem("8");
		    JMenuItem p12=new JMenuItem("12");
		    JMenuItem pother=new JMenuItem("other");
		    pMenu.add(p2);
		    pMenu.add(p3);
		    pMenu.add(p4);
		    pMenu.add(p5);
		    pMenu.add(p6);
		    pMenu.add(p8);
		    pMenu.add(p12);
		    pMenu.add(pother);
		    
		    JMenuItem s1=new JMenuItem("s1");
		    JMenuItem s4c=new JMenuItem("s4c");
		    JMenuItem s5=new JMenuItem("s5");
		    sMenu.add(s1);
		    sMenu.add(s4c);
		    sMenu.add(s5);
		    JMenuItem s1c=new JMenuItem("s1c");
		    JMenuItem s2=new JMenuItem("s2");
		    JMenuItem s2c=new JMenuItem("s2c");
		    JMenuItem s3=new JMenuItem("s3");
		    JMenuItem s3c=new JMenuItem("s3c");
		    JMenuItem s4=new JMenuItem("s4");
		    JMenuItem s5c=new JMenuItem("s5c");
		    JMenuItem s6=new JMenuItem("s6");
		    JMenuItem s6c=new JMenuItem("s6c");
		    JMenuItem s7=new JMenuItem("s7");
		    JMenuItem s7c=new JMenuItem("s7c");
		    JMenuItem s8=new JMenuItem("s8");
		    JMenuItem s8c=new JMenuItem("s8c");
		    JMenuItem s9=new JMenuItem("s9");
		    JMenuItem s9c=new JMenuItem("s9c");
		    otherSMenu.add(s1c);
		    otherSMenu.add(s2);
		    otherSMenu.add(s2c);
		    otherSMenu.add(s3);
		    otherSMenu.add(s3c);
		    otherSMenu.add(s4);
		    otherSMenu.add(s5c);
		    otherSMenu.add(s6);
		    otherSMenu.add(s6c);
		    otherSMenu.add(s7);
		    otherSMenu.add(s7c);
		    otherSMenu.add(s8);
		    otherSMenu.add(s8c);
		    otherSMenu.add(s9);
		    otherSMenu.add(s9c);

	 	  // The methods menu lists these three entries in reverse order of creation: incidence
	 	  // file, list of faces, then from scratch.
	 	  JMenuItem sfScratch=new JMenuItem("Start G-algo from scratch");
	 	  JMenuItem sfInput=new JMenuItem("Start from list of faces");
	 	  JMenuItem sfIncidence=new JMenuItem("Start from incidence matrix");
		  methodsMenu.add(sfIncidence);
		  methodsMenu.add(sfInput);
		  methodsMenu.add(sfScratch);
			facePlotMenu=new ArrayList<JMenuItem>();
			updateMenu();
			
			
			sfScratch.addActionListener(new StartFromScratchListener(this));

			sfInput.addActionListener(new StartFromInputFileListener(this));

			sfIncidence.addActionListener(new StartFromIncidenceFileListener(this));
			
			p2.addActionListener(new P2Listener(this));
			p3.addActionListener(new P3Listener(this));
			p4.addActionListener(new P4Listener(this));
			p5.addActionListener(new P5Listener(this));
			p6.addActionListener(new P6Listener(this));
			p8.addActionListener(new P8Listener(this));
			p12.addActionListener(new P12Listener(this));
			pother.addActionListener(new POtherListener(this));
			
			s1.addActionListener(new S1Listener(this));

			s4c.addActionListener(new S4cListener(this));
			
			s5.addActionListener(new S5Listener(this));

			s1c.addActionListener(new S1cListener(this));

			s2.addActionListener(new S2Listener(this));
			
			s2c.addActionListener(new S2cListener(this));
			
			s3.addActionListener(new S3Listener(this));
			
			s3c.addActionListener(new S3cListener(this));
			
			s4.addActionListener(new S4Listener(this));
			
			s5c.addActionListener(new S5cListener(this));

			s6.addActionListener(new S6Listener(this));
			
			s6c.addActionListener(new S6cListener(this));

			s7.addActionListener(new S7Listener(this));

			s7c.addActionListener(new S7cListener(this));

			s8.addActionListener(new S8Listener(this));
			
			s8c.addActionListener(new S8cListener(this));

			s9.addActionListener(new S9Listener(this));
			
			s9c.addActionListener(new S9cListener(this));
			
			for(jt=0; jt<facePlotMenu.size(); jt++) {
		    	facePlotMenu.get(jt).addActionListener(new PlotFaceListener(this, jt));

			}

    	}
      /**
       * Shared loop counter for the constructor and updateMenu. Each PlotFaceListener receives the
       * value of jt when it is created, so later changes do not affect it.
       */
      public int jt;
	  /**
	   * Removes the previous face items from the Plot menu and, when the tag is known, adds one
	   * item per entry of reps, labelled with the word of that face. Each listener gets the
	   * position in reps, not the face index.
	   */
	  public void updateMenu() {
			int n=facePlotMenu.size();
			for(int k=0; k<n; k++) {
				plotMenu.remove(facePlotMenu.get(k));
			}
	    	facePlotMenu=new ArrayList<JMenuItem>();
    	if(isKnown()) {
			for(jt=0; jt<reps.length; jt++) {
				System.out.println("Rep #"+jt+": "+convertWordToString(P.getWord(reps[jt])));
				facePlotMenu.add(new JMenuItem(convertWordToString(P.getWord(reps[jt]))));
				plotMenu.add(facePlotMenu.get(jt));
			}
			for(jt=0; jt<reps.length; jt++) {
		    	facePlotMenu.get(jt).addActionListener(new PlotFaceListener(this, jt));
			}
    	}

	  }
	  
		 /**
		  * Set to true for as long as one of the three start threads is running its computation.
		  */
		 public boolean isGiraudAlgorithmRunning=false;
		  public ThreadStartFromScratch tscratch;
		  public ThreadStartFromInputFile tinput;
		  public ThreadStartFromIncidenceFile tincidence;
		  
		  public ThreadPlotWindow tpw;
		  
	  /**
	   * Each start thread runs one computation off the event thread and then rebuilds the Plot
	   * menu from the new reps.
	   */
	  public class ThreadStartFromScratch extends Thread{
	        public void run() {
				isGiraudAlgorithmRunning=true;
	            Sporadic.studyGroupFromScratch();
	            updateMenu();
				isGiraudAlgorithmRunning=false;				
	        }
	    }
	  public class ThreadStartFromInputFile extends Thread{
	        public void run() {
				isGiraudAlgorithmRunning=true;
	        	Sporadic.startFromInputFile();
	        	updateMenu();
	        	isGiraudAlgorithmRunning=false;
	        }
	    }
	  public class ThreadStartFromIncidenceFile extends Thread{
	        public void run() {
				isGiraudAlgorithmRunning=true;
	        	Sporadic.startFromIncidenceFile();
	        	updateMenu();
	        	isGiraudAlgorithmRunning=false;
	        }
	    }
	  /**
	   * createPlotWindow(int) calls SwingUtilities.invokeAndWait, which cannot be called from the
	   * event dispatch thread, so plots are built on a thread like this one.
	   */
	  public class ThreadPlotWindow extends Thread{
		  int k;
	        public ThreadPlotWindow(int face) {k=face;}
	        public void run() {
	        	doneWithPlot=false;
			    Sporadic.createPlotWindow(k);
	        	doneWithPlot=true;
	        }
	    }

	  
	  /**
	   * Only prints a warning; it neither stops nor waits for the running computation.
	   */
	  public void askConfirmation() {
		  System.out.println("Something is already running, it may not be wise to start this method...");
	  }
	  
  }
	
	/**
	 * Recomputes everything that depends on p and tau in the same order as main, and replaces
	 * wordList with an empty list. P and reps are rebuilt only for tags accepted by isKnown; for
	 * any other tag they keep their previous values.
	 */
	public static void resetParameters() {

		psi=2*Math.PI/p;
		H0=createMetric(tau,psi);
		J=createCycle();
		R1=createGenerator(tau, psi);
		R2=J.times(R1.times(J.inverse()));
		R3=J.inverse().times(R1.times(J));
		Mlist[0]=R1;
		Mlist[1]=R2;
		Mlist[2]=R3;
		Mlist[3]=J;
		// createTag runs after the generators but before isKnown and inputWords, which both depend
		// on the new tag.
		createTag();
		System.out.println("psi=2pi/"+p);
		System.out.println("tau="+tau+"  ("+getShortTag()+")");
		System.out.println("H0="+H0);
		System.out.println("det H0="+H0.det().re());

		p0=new Vector(3);
		p0.setComp(0,new Complex(1,0));
		p0.setComp(1,omega.conj());
		p0.setComp(2,omega);

		if(H0.Inn(p0, p0).re()>-eps){
			p0.setComp(1,omega);
			p0.setComp(2,omega.conj());
			if(H0.Inn(p0, p0).re()>-eps){
				p0.setComp(1,new Complex(1,0));
				p0.setComp(2,new Complex(1,0));
			}
		}
		
		wordList=new ArrayList<int[]>();
		
		System.out.println("p0="+p0);
		System.out.println("<p0,p0>="+H0.Inn(p0, p0).re());
		
		if(isKnown()) {
			System.out.println("This should be a lattice!");
			inFile=new File("input"+tag+".txt");
			inputWords();
			P=new DirichletPolyhedron(Mlist, wordList, H0, p0,eps);
			System.out.println("Polyhedron has been created.");
			reps=P.findIsometryClasses();
		}
		else System.out.println("Not in the list of lattices...");
		
	}
	
	/**
	 * True only for the twelve tags listed, for example "3s5"; an empty tag gives false.
	 */
	public static boolean isKnown() {
		boolean isKnown=false;
		if((tag.equals("3s1"))||(tag.equals("4s1"))||(tag.equals("6s1"))||(tag.equals("3s4c"))||(tag.equals("4s4c"))||(tag.equals("5s4c"))||(tag.equals("6s4c"))||(tag.equals("8s4c"))||(tag.equals("12s4c"))||(tag.equals("2s5"))||(tag.equals("3s5"))||(tag.equals("4s5")))
			isKnown=true;
		return isKnown;
	}
	
	/**
	 * The presentation is exported only when testCycles succeeds, while reps is recomputed
	 * whenever P has more than one face. With one face or fewer, reps keeps its old value.
	 */
	public static void mainRoutine() {
		
		printWords();		
		
		if(P.getNbFaces()>1) {
			if(P.testCycles()) {
				P.exportPresentation(tag);
			}
			reps=P.findIsometryClasses();
		}
	}
/**
 * Reorders wordList so that each word is followed by its inverse and its images under J and J^{-1},
 * then rebuilds the polyhedron and imports the correspondingly permuted incidence.
 */
	public static boolean sortWords() {
		// Entry 0 stays 0, and each later entry is an old index plus one, so the k-th sorted word
		// (counted from 1) came from old position permutation[k]−1.
		ArrayList<Integer> permutation=new ArrayList<Integer>();
		permutation.add(0);

		// Images of p0 under every word, in wordList order, so an index into orb is also an index
		// into wordList.
		ArrayList<WVector> orb=new ArrayList<WVector>();
		for(int i=0; i<wordList.size(); i++) {
			WMatrix M=new WMatrix(Mlist,wordList.get(i));
			orb.add(M.times(p0));
		}
		ArrayList<int[]> sortedList=new ArrayList<int[]>();
		// Indices of words not yet placed; first() always takes the smallest, so each orbit is
		// started from its earliest word.
		TreeSet<Integer> S=new TreeSet<Integer>();
		for(int i=0; i<wordList.size(); i++) {
			S.add(i);
		}

		
		while(!S.isEmpty()) {
			int j=S.first();
			int[] w1=wordList.get(j);

			sortedList.add(w1);
			permutation.add(j+1);
			
			S.remove(j);

			// test if the word squares to a multiple of Id
			WMatrix Mt=new WMatrix(Mlist,w1);
			// A word whose square is a scalar matrix is treated as its own inverse, so only its J
			// and J⁻¹ images follow it, at most three words per group. Otherwise up to six follow:
			// w, w⁻¹, J(w), J(w⁻¹), J⁻¹(w), J⁻¹(w⁻¹).
			if((Mt.times(Mt).isMultipleOf(Matrix.getId(3),eps))) {
				// involution: do not invert word, only apply J and J^{-1}
				{
					int[] w2=applyJ(w1);
					int k=identifyInWordList(w2);
					if(k>=0) {
						sortedList.add(w2);
						permutation.add(k+1);
						S.remove(k);
					}
					else {
						System.out.print("Following word is not in the list: ");
						printWord(w2);
						Matrix M=new WMatrix(Mlist,w2);
						Vector V=M.times(p0);
						// l[0] == 1 is read as a match and l[1] as its position in orb; a word
						// whose image of p0 matches nothing is dropped and no entry is added.
						int[] l = V.findMultipleInList(orb, eps);						
						if(l[0]==1){ // well positioned
							System.out.print("Will use it instead of ");
							orb.get(l[1]).printParams();
							sortedList.add(w2);
							permutation.add(l[1]+1);							
							S.remove(l[1]);
						}
						
						
					}
				}
				{
					int[] w3=applyJinv(w1);

					int k=identifyInWordList(w3);
					if(k>=0) {
						sortedList.add(w3);
						permutation.add(k+1);
						S.remove(k);
					}
					else {
						System.out.print("Following word is not in the list: ");
						printWord(w3);
						Matrix M=new WMatrix(Mlist,w3);
						Vector V=M.times(p0);
						int[] l = V.findMultipleInList(orb, eps);						
						if(l[0]==1){ // well positioned
							System.out.print("Will use it instead of ");
							orb.get(l[1]).printParams();
							sortedList.add(w3);
							permutation.add(l[1]+1);							
							S.remove(l[1]);
						}
						
					}

				}
			}
			else {
				// not an involution:
				// invert word and apply J or J^{-1}
				int[] w1i=invertWord(w1);
				{
					int k=identifyInWordList(w1i);
					// Example: for w1 = {1}, the inverse is {−1} and the four J images are {2},
					// {−2}, {3}, {−3}. The six seed words of studyGroupFromScratch therefore keep
					// their order, and permutation becomes 0 to 6.
					if(k>=0) {
						sortedList.add(w1i);
						permutation.add(k+1);
						S.remove(k);
					}
					else {
						System.out.print("Following word is not in the list: ");
						printWord(w1i);
						Matrix M=new WMatrix(Mlist,w1i);
						Vector V=M.times(p0);
						int[] l = V.findMultipleInList(orb, eps);						
						if(l[0]==1){ // well positioned
							System.out.print("Will use it instead of ");
							orb.get(l[1]).printParams();
							sortedList.add(w1i);
							permutation.add(l[1]+1);							
							S.remove(l[1]);
						}
						
					}
					
				}
					{

					int[] w2=applyJ(w1);
					int k=identifyInWordList(w2);
					if(k>=0) {
						sortedList.add(w2);
						permutation.add(k+1);
						S.remove(k);
					}
					else {
						System.out.print("Following word is not in the list: ");
						printWord(w2);
						Matrix M=new WMatrix(Mlist,w2);
						Vector V=M.times(p0);
						int[] l = V.findMultipleInList(orb, eps);						
						if(l[0]==1){ // well positioned
							System.out.print("Will use it instead of ");
							orb.get(l[1]).printParams();
							sortedList.add(w2);
							permutation.add(l[1]+1);							
							S.remove(l[1]);
						}
						
					}

				}

				{
					int[] w2i=applyJ(w1i);
					int k=identifyInWordList(w2i);
					if(k>=0) {
						sortedList.add(w2i);
						permutation.add(k+1);						
						S.remove(k);
					}
					else {
						System.out.print("Following word is not in the list: ");
						printWord(w2i);
						Matrix M=new WMatrix(Mlist,w2i);
						Vector V=M.times(p0);
						int[] l = V.findMultipleInList(orb, eps);						
						if(l[0]==1){ // well positioned
							System.out.print("Will use it instead of ");
							orb.get(l[1]).printParams();
							sortedList.add(w2i);
							permutation.add(l[1]+1);							
							S.remove(l[1]);
						}
						
					}
					
				}
				

				{
					int[] w3=applyJinv(w1);
					int k=identifyInWordList(w3);
					if(k>=0) {
						sortedList.add(w3);
						permutation.add(k+1);
						S.remove(k);
					}
					else {
						System.out.print("Following word is not in the list: ");
						printWord(w3);
						Matrix M=new WMatrix(Mlist,w3);
						Vector V=M.times(p0);
						int[] l = V.findMultipleInList(orb, eps);						
						if(l[0]==1){ // well positioned
							System.out.print("Will use it instead of ");
							orb.get(l[1]).printParams();
							sortedList.add(w3);
							permutation.add(l[1]+1);							
							S.remove(l[1]);
						}
						
					}

				}
				{
					int[] w3i=applyJinv(w1i);
					int k=identifyInWordList(w3i);
					if(k>=0) {
						sortedList.add(w3i);
						permutation.add(k+1);						
						S.remove(k);
					}
					else {
						System.out.print("Following word is not in the list: ");
						printWord(w3i);
						Matrix M=new WMatrix(Mlist,w3i);
						Vector V=M.times(p0);
						int[] l = V.findMultipleInList(orb, eps);						
						if(l[0]==1){ // well positioned
							System.out.print("Will use it instead of ");
							orb.get(l[1]).printParams();
							sortedList.add(w3i);
							permutation.add(l[1]+1);							
							S.remove(l[1]);
						}
						
					}
					
				}

			}
			
			
		}
		// Success is judged only by the count. A word appended after its index was already removed
		// from S, or a word that could not be matched, changes the count and makes this test fail.
		if(wordList.size()==sortedList.size()) {
			int n=wordList.size();
			wordList=new ArrayList<int[]>();					
			for(int i=0; i<n; i++) {
				wordList.add(sortedList.get(i));
			}
			P=new DirichletPolyhedron(Mlist, wordList, H0, p0,eps);
			System.out.println("New Polyhedron has been created, with sorted words...");
			// studyGroupFromScratch exports the incidence under the same tag before calling
			// sortWords, and that incidence is imported here, reordered by permutation.
			P.importPermutedIncidence(tag, permutation);

			return true;
		}
		else {
			System.out.println("Problem sorting list of words...");
			return false;
		}

	}

	/**
	 * Returns the position of the first word equal to w letter for letter, or −1 if none is equal
	 * or the list is empty. It returns i−1 because i has already moved past the match.
	 */
	public static int identifyInWordList(int[] w) {
		boolean test=false;
		int i=0;
		while(!test&&i<wordList.size()) {
			int[] wt=wordList.get(i);
			test=false;
			if(wt.length==w.length) {
				int k=0; 
				test=true;
				while(test&&k<w.length) {
					test=(w[k]==wt[k]);
					k++;
				}
				
			}
			i++;
		}
		if (test) return i-1;
		else return -1;
	}
	
	/**
	 * Rebuilds P from the words in the resource and an incidence saved earlier under the same tag.
	 * If the import fails it returns before mainRoutine, so reps keeps its old value. inputWords
	 * appends, so words from an earlier run remain unless resetParameters has replaced wordList.
	 */
	public static void startFromIncidenceFile() {

		inFile=new File("input"+tag+".txt");
		inputWords();
		P=new DirichletPolyhedron(Mlist, wordList, H0, p0,eps);
		System.out.println("Polyhedron has been created.");
		if(!P.importIncidence(tag)) return;
		P.checkRoughPairings();
		mainRoutine();		
		
	}
	
	/**
	 * Computes the incidence of every face directly and exports it, so a later
	 * startFromIncidenceFile with the same tag can skip this step.
	 */
	public static void startFromInputFile() {
		inFile=new File("input"+tag+".txt");
		inputWords();
		P=new DirichletPolyhedron(Mlist, wordList, H0, p0,eps);
		System.out.println("Polyhedron has been created.");
		P.exploreAllFaces();
		P.exportIncidence(tag);
		mainRoutine();		

	}

	/**
	 * Seeds wordList with the single-letter generator words, positive letters only when p is 2,
	 * then runs the G procedure and exports faces and incidence. It then reorders the words into
	 * orbits and finishes with mainRoutine. The seeds are appended to whatever wordList already
	 * holds.
	 */
	public static void studyGroupFromScratch() {
		if(p==2) {
			int[] g1={1};
			int[] g3={2};
			int[] g5={3};

			wordList.add(g1);
			wordList.add(g3);
			wordList.add(g5);			
		}
		else {
			int[] g1={1};
			int[] g2={-1};
			int[] g3={2};
			int[] g4={-2};
			int[] g5={3};
			int[] g6={-3};

			wordList.add(g1);
			wordList.add(g2);
			wordList.add(g3);
			wordList.add(g4);			
			wordList.add(g5);			
			wordList.add(g6);			
		}
		P=new DirichletPolyhedron(Mlist, wordList, H0, p0,eps);
		System.out.println("Polyhedron has been created.");
		

		P.performGProcedure();
		P.exportFaces(tag);
		P.exportIncidence(tag);

		if(!sortWords()) System.out.println("Did not manage to sort the words correctly...");

		mainRoutine();
		
	}

	/**
	 * Same sequence as studyGroupFromScratch, but letter 4 and, when p is not 2, its inverse −4
	 * are also seeded.
	 */
	public static void studyGroupFromScratchIncludeJ() {
		if(p==2) {
			int[] g1={1};
			int[] g3={2};
			int[] g5={3};
			int[] g7={4};
			wordList.add(g1);
			wordList.add(g3);
			wordList.add(g5);			
			wordList.add(g7);			
		}
		else {
			int[] g1={1};
			int[] g2={-1};
			int[] g3={2};
			int[] g4={-2};
			int[] g5={3};
			int[] g6={-3};
			int[] g7={4};
			int[] g8={-4};
			wordList.add(g1);
			wordList.add(g2);
			wordList.add(g3);
			wordList.add(g4);			
			wordList.add(g5);			
			wordList.add(g6);			
			wordList.add(g7);			
			wordList.add(g8);			
		}
		P=new DirichletPolyhedron(Mlist, wordList, H0, p0,eps);
		System.out.println("Polyhedron has been created.");
		
		P.performGProcedure();
		P.exportFaces(tag);
		P.exportIncidence(tag);

		if(!sortWords()) System.out.println("Did not manage to sort the words correctly...");
		
		mainRoutine();
		
	}
	
	/**
	 * Face 0 is tested separately so that its presence is printed; every other face that
	 * intersects face i follows. The skeleton arcs of that list are drawn with findLabels texts on
	 * a 200×200 canvas.
	 */
	public static FacePlotCanvas createFacePlotCanvas(int i) {
		ArrayList<Integer> faceList=new ArrayList<Integer>();
		System.out.println("Will explore face #"+i+"...");
		P.exploreFace(i);
		System.out.println("Done.");
		if(P.getDoIntersect(i, 0)) {
			System.out.print("0,");
			faceList.add(0);
		}
		for(int j=1; j<P.getNbFaces(); j++) {
			if(P.getDoIntersect(i, j)) {
				faceList.add(j);
			}			
		}
		ArrayList<Arc3D> a3dList1=P.findSkeletonBetter(i, faceList);
		ArrayList<String> strings=findLabels(a3dList1, i);
		FacePlotCanvas fpc=new FacePlotCanvas(new BoundingBox(-1,1,-1,1),200,200);
		fpc.drawArcs(a3dList1, strings);
		return fpc;
	}
	
	/**
	 * Each label lists the faces found at a sample point of the arc, excluding iface itself. For
	 * example, indices 3, 7, 12 with iface = 7 give "[3,12]", and a point on iface alone gives
	 * "[]". isFirst decides whether a comma is needed.
	 */
	public static ArrayList<String> findLabels(ArrayList<Arc3D> a3dList, int iface) {
		Face f1=P.getFace(iface);
		ArrayList<String> labels=new ArrayList<String>();
		for(int i=0; i<a3dList.size(); i++) {
			Arc3D a=a3dList.get(i);
			double[] ut=a.getSample();			
			// The arc sample holds two real parts of a complex coordinate and a third real value,
			// which Face.convert maps back to a vector.
			Vector V=f1.convert(new Complex(ut[0],ut[1]), ut[2]);
			ArrayList<Integer> ind=P.findFaceIndices(V);
			boolean isFirst=true;
			String S="[";
			if(ind.size()>0) {
				int itest2=ind.get(0);
				if(itest2!=iface) {
					S+=Integer.toString(ind.get(0));
					isFirst=false;
				}
			}
			for(int j=1; j<ind.size(); j++) {
				int itest2=ind.get(j);
				if(itest2!=iface) {
					if(isFirst) {
						S+=Integer.toString(ind.get(j));
						isFirst=false;
					}
					else
						S+=","+Integer.toString(ind.get(j));
				}
			}
			S+="]";
			labels.add(S);
		}
		return labels;
	}
	
	/**
	 * Returns the centre of the bounding box and half its diagonal. Points (0,0,0) and (2,2,2)
	 * give centre (1,1,1) and radius √3, so dividing by the radius puts every point inside the
	 * unit ball. An empty list gives centre 0 and radius √3. A single repeated point gives radius
	 * 0, and centerPicture then divides by zero.
	 */
	public static double[] getScalingData(ArrayList<Arc3D> a3dl) {
		double xmin=1,xmax=-1,ymin=1,ymax=-1, zmin=1,zmax=-1;
		for(int i=0; i<a3dl.size(); i++) {
			Arc3D a=a3dl.get(i);
			for(int j=0; j<a.length(); j++) {
				double[] c=a.getPoint(j);
				if(c[0]<xmin) xmin=c[0];
				if(c[0]>xmax) xmax=c[0];
				if(c[1]<ymin) ymin=c[1];
				if(c[1]>ymax) ymax=c[1];
				if(c[2]<zmin) zmin=c[2];
				if(c[2]>zmax) zmax=c[2];
			}
		}
		double[] ctr={(xmin+xmax)/2,(ymin+ymax)/2,(zmin+zmax)/2};
		double[] t={xmax-ctr[0], ymax-ctr[1], zmax-ctr[2]};
		double rad=Math.sqrt(t[0]*t[0]+t[1]*t[1]+t[2]*t[2]);
		double[] res={ctr[0],ctr[1],ctr[2],rad};
		return res;
	}
	
	/**
	 * Builds new arcs in the same order, so index j still matches labels computed from the
	 * original list.
	 */
	public static ArrayList<Arc3D> centerPicture(ArrayList<Arc3D> a3dList) {
		double[] sd=getScalingData(a3dList);
		ArrayList<Arc3D> a3dnew=new ArrayList<Arc3D>();
		for(int i=0; i<a3dList.size(); i++) {
			Arc3D a=a3dList.get(i);
			Arc3D anew=new Arc3D();
			for(int j=0; j<a.length(); j++) {
				double[] u=a.getPoint(j);
				double[] v=new double[3];
				for(int k=0; k<3; k++) {
					v[k]=(u[k]-sd[k])/sd[3];
				}
				anew.addPoint(v);
			}
			a3dnew.add(anew);
		}
		return a3dnew;
	}
	
	/**
	 * Uses scaling data supplied by the caller, so two lists of arcs can share one frame.
	 */
	public static ArrayList<Arc3D> centerPicture(ArrayList<Arc3D> a3dList, double[] sd) {
		ArrayList<Arc3D> a3dnew=new ArrayList<Arc3D>();
		for(int i=0; i<a3dList.size(); i++) {
			Arc3D a=a3dList.get(i);
			Arc3D anew=new Arc3D();
			for(int j=0; j<a.length(); j++) {
				double[] u=a.getPoint(j);
				double[] v=new double[3];
				for(int k=0; k<3; k++) {
					v[k]=(u[k]-sd[k])/sd[3];
				}
				anew.addPoint(v);
			}
			a3dnew.add(anew);
		}
		return a3dnew;
	}
	
	
	/**
	 * The start values 1 and −1 mean that an empty list gives a box with each minimum above its
	 * maximum.
	 */
	public static BoundingBox3D findBoundingBox3D(ArrayList<Arc3D> a3dList) {
		double xmin=1,xmax=-1,ymin=1,ymax=-1,zmin=1,zmax=-1;
		for(int i=0; i<a3dList.size(); i++) {
			Arc3D a=a3dList.get(i);
			for(int j=0; j<a.length(); j++) {
				double[] c=a.getPoint(j);
				if(c[0]<xmin) xmin=c[0];
				if(c[0]>xmax) xmax=c[0];
				if(c[1]<ymin) ymin=c[1];
				if(c[1]>ymax) ymax=c[1];
				if(c[2]<zmin) zmin=c[2];
				if(c[2]>zmax) zmax=c[2];
			}
		}
		return new BoundingBox3D(xmin,xmax,ymin,ymax,zmin,zmax);
	}

	public static void popPlotWindowNoLabels(int i) {
		
		ArrayList<Integer> faceList=new ArrayList<Integer>();
		System.out.println("Will explore face #"+i+"...");
		P.exploreFace(i);
		System.out.println("Done.");
		if(P.getDoIntersect(i, 0)) {
			System.out.print("0,");
			faceList.add(0);
		}
		for(int j=1; j<P.getNbFaces(); j++) {
			if(P.getDoIntersect(i, j)) {
				faceList.add(j);
			}			
		}
		ArrayList<Arc3D> a3dList1=P.findSkeletonBetter(i, faceList);

		popPlotWindowNoLabels(a3dList1);
	}

	/**
	 * Centres the arcs and draws them unlabelled in a separate window. Dragging rotates the view
	 * and the wheel zooms it.
	 */
	public static void popPlotWindowNoLabels(ArrayList<Arc3D> a3dList1) {
		final ArrayList<Arc3D> a3dList=centerPicture(a3dList1);
		
		final BoundingBox3D B3=new BoundingBox3D(-1., 1., -1., 1., -1., 1.);
		final BoundingBox B2=new BoundingBox(-1., 1., -1., 1.);
		Plot2d p2d = new Plot2d(B2);
		p2d.setFont(new Font("Arial", Font.PLAIN, 6));
		
		JFrame f=new JFrame();
		Arc2D a;
		for(int j=0; j<a3dList.size(); j++) {
			a=B3.project(a3dList.get(j));
			p2d.drawLine(a.getX(),a.getY());
		}
		f.setSize(new Dimension(1000,1000));
		f.add(p2d);
		f.setVisible(true);
		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				
		MouseWheelListener mwl=new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent arg0) {
				double r=B2.getXmax();
				// Multiplicative zoom: with half-width 1, one notch gives 1.1 and minus one notch
				// gives 0.9. Ten notches back would give 0, so the box is left unchanged.
				double rn=r*(1+0.1*arg0.getWheelRotation());
				if(rn>0) {
					B2.setBox(-rn,rn,-rn,rn);
				}
				p2d.clear();
				Arc2D a;
				for(int j=0; j<a3dList.size(); j++) {
					a=B3.project(a3dList.get(j));
					p2d.drawLine(a.getX(),a.getY());
				}
				f.repaint();
			}			
		};

		MouseMotionListener mml=new MouseMotionListener() {
			int x1,x2,y1,y2;
			public void mouseDragged(MouseEvent arg0) {
				x2=arg0.getX();
				y2=arg0.getY();
				// Each pixel of drag turns the view by 0.01; vertical motion changes phi, and
				// horizontal motion changes theta.
				double dp=0.01*(y1-y2);
				double dt=0.01*(x1-x2);
				x1=x2;
				y1=y2;
				B3.addPhi(dp);
				B3.addTheta(dt);
				p2d.clear();
				Arc2D a;
				for(int j=0; j<a3dList.size(); j++) {
					a=B3.project(a3dList.get(j));
					p2d.drawLine(a.getX(),a.getY());
				}
				f.repaint();
			}

			public void mouseMoved(MouseEvent arg0) {
				// Records the pointer while it moves without a button pressed, so the first drag
				// step is measured from there.
				x1=arg0.getX();
				y1=arg0.getY();
			}
		};
		f.addMouseMotionListener(mml);
		f.addMouseWheelListener(mwl);	
	}
	

	/**
	 * Draws planar arcs once in a fixed box of ±1.1, with no interaction.
	 */
	public static void popPlot(ArrayList<Arc> arcs) {

		final BoundingBox B2=new BoundingBox(-1.1, 1.1, -1.1, 1.1);
		final Plot2d p2d = new Plot2d(B2);
		p2d.setFont(new Font("Arial", Font.PLAIN, 6));
		
		JFrame f=new JFrame();

		p2d.drawArc(arcs);
		f.setSize(new Dimension(1000,1000));
		f.add(p2d);
		f.setVisible(true);
		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				
	}
	

	/**
	 * Gathers the same face list as createFacePlotCanvas and opens the labelled interactive window
	 * for it.
	 */
	public static final void popPlotWindow(int i) {
		
		ArrayList<Integer> faceList=new ArrayList<Integer>();
		System.out.println("Will explore face #"+i+"...");
		P.exploreFace(i);
		System.out.println("Done.");
		if(P.getDoIntersect(i, 0)) {
			System.out.print("0,");
			faceList.add(0);
		}
		for(int j=1; j<P.getNbFaces(); j++) {
			if(P.getDoIntersect(i, j)) {
				faceList.add(j);
			}			
		}
		ArrayList<Arc3D> a3dList1=P.findSkeletonBetter(i, faceList);
		popPlotWindow(a3dList1,i);
	}
	
	public static void popPlotWindow(ArrayList<Arc3D> a3dList1, final int iface) {
		
		// Labels come from the uncentred arcs, whose sample points Face.convert can map back into
		// space; they must be computed before centerPicture replaces the arcs.
		final ArrayList<String> labels=findLabels(a3dList1, iface);
		
		final ArrayList<Arc3D> a3dList=centerPicture(a3dList1);
		
		final BoundingBox3D B3=new BoundingBox3D(-1., 1., -1., 1., -1., 1.);
		final BoundingBox B2=new BoundingBox(-1., 1., -1., 1.);
		final Plot2d p2d = new Plot2d(B2);
		p2d.setFont(new Font("Arial", Font.PLAIN, 6));
		
		JFrame f=new JFrame();
		Arc2D a;
		for(int j=0; j<a3dList.size(); j++) {
			a=B3.project(a3dList.get(j));
			// An arc that projects to a single point is drawn as a dot without a label.
			if(a.length()>1) p2d.drawLine(a.getX(),a.getY(),labels.get(j));
			else p2d.drawPoint(a.getX()[0],a.getY()[0]);
		}
		f.setSize(new Dimension(1000,1000));
		f.add(p2d);
		f.setVisible(true);
		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		MouseListener ml=new MouseListener() {
			public void mouseClicked(MouseEvent e) {
				// The export box is rebuilt from every projected arc before openFile, so the file
				// is framed by the current rotation.
				p2d.resetPSBBox();

				Arc2D a;
				for(int j=0; j<a3dList.size(); j++) {
					a=B3.project(a3dList.get(j));
					p2d.updatePSBBox(a.getX(),a.getY());
				}

				// face index padded to three digits in the file name
				String Stest=""+iface;
				String S1;
				if(Stest.length()==1) {
					// The face index is padded to three digits: 7 gives "007", 42 gives "042", and
					// 123 stays "123".
					S1="00"+iface;
				}
				else if(Stest.length()==2) {
					S1="0"+iface;
				}
				else S1=""+iface;
				p2d.openFile(tag+"_"+S1);
				for(int j=0; j<a3dList.size(); j++) {
					a=B3.project(a3dList.get(j));
					if(a.length()>1) p2d.drawLine(a.getX(),a.getY(),labels.get(j));
					else p2d.drawPoint(a.getX()[0],a.getY()[0]);
				}
				f.repaint();
				p2d.closeFile();
				
				
			}

			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
		};

		MouseWheelListener mwl=new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent arg0) {
				double r=B2.getXmax();
				// Additive zoom: each notch changes the half-width by 0.1, so ten notches back
				// from 1 reach 0 and are ignored.
				double rn=r+0.1*arg0.getWheelRotation();
				if(rn>0) {
					B2.setBox(-rn,rn,-rn,rn);
				}
				p2d.clear();
				Arc2D a;
				for(int j=0; j<a3dList.size(); j++) {
					a=B3.project(a3dList.get(j));
					if(a.length()>1) p2d.drawLine(a.getX(),a.getY(),labels.get(j));
					else p2d.drawPoint(a.getX()[0],a.getY()[0]);
				}
				f.repaint();
			}			
		};

		MouseMotionListener mml=new MouseMotionListener() {
			int x1,x2,y1,y2;
			public void mouseDragged(MouseEvent arg0) {
				x2=arg0.getX();
				y2=arg0.getY();
				double dp=0.01*(y1-y2);
				double dt=0.01*(x1-x2);
				x1=x2;
				y1=y2;
				B3.addPhi(dp);
				B3.addTheta(dt);
				p2d.clear();
				Arc2D a;
				for(int j=0; j<a3dList.size(); j++) {
					a=B3.project(a3dList.get(j));
					if(a.length()>1) p2d.drawLine(a.getX(),a.getY(),labels.get(j));
					else p2d.drawPoint(a.getX()[0],a.getY()[0]);
				}
				f.repaint();
			}

			public void mouseMoved(MouseEvent arg0) {
				x1=arg0.getX();
				y1=arg0.getY();
			}
		};
		f.addMouseListener(ml);
		f.addMouseMotionListener(mml);
		f.addMouseWheelListener(mwl);

		
	}

	/**
	 * The costly face exploration runs on the calling thread; only building the plot is passed to
	 * the event thread, which this call waits for. InterruptedException and
	 * InvocationTargetException are printed rather than thrown.
	 */
	public static final void createPlotWindow(int i) {
		
		ArrayList<Integer> faceList=new ArrayList<Integer>();
		System.out.println("Will explore face #"+i+"...");
		P.exploreFace(i);
		System.out.println("Done.");
		if(P.getDoIntersect(i, 0)) {
			System.out.print("0,");
			faceList.add(0);
		}
		for(int j=1; j<P.getNbFaces(); j++) {
			if(P.getDoIntersect(i, j)) {
				faceList.add(j);
			}			
		}
		ArrayList<Arc3D> a3dList1=P.findSkeletonBetter(i, faceList);
		try {
			// the main window and its listeners are only touched on the event thread
			SwingUtilities.invokeAndWait(() -> createPlotWindow(a3dList1,i));
		}
		catch(Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Embeds the plot for face iface in the main window instead of a new frame, replacing the
	 * previous plot. Each redraw after clear calls writeTags again, so the tag and the face word
	 * stay on screen.
	 */
	public static void createPlotWindow(ArrayList<Arc3D> a3dList1, final int iface) {
		
		final ArrayList<String> labels=findLabels(a3dList1, iface);
		
		final ArrayList<Arc3D> a3dList=centerPicture(a3dList1);
		
		final BoundingBox3D B3=new BoundingBox3D(-1., 1., -1., 1., -1., 1.);
		final BoundingBox B2=new BoundingBox(-1., 1., -1., 1.);
		// replace the previous plot in the main window
		if(hasPlotBeenDrawn) {
			mM.remove(p2d2);
			// and the listeners of the previous plot
			for(MouseListener l: mM.getMouseListeners()) mM.removeMouseListener(l);
			for(MouseMotionListener l: mM.getMouseMotionListeners()) mM.removeMouseMotionListener(l);
			for(MouseWheelListener l: mM.getMouseWheelListeners()) mM.removeMouseWheelListener(l);
		}
		p2d2 = new Plot2d(B2);
		p2d2.setFont(new Font("Arial", Font.PLAIN, 6));
		p2d2.setTag1(tag);
		System.out.println("iface: "+iface);
		System.out.println("word: "+convertWordToString(P.getWord(iface)));
		p2d2.setTag2(convertWordToString(P.getWord(iface)));
		p2d2.writeTags();
		
		Arc2D a;
		for(int j=0; j<a3dList.size(); j++) {
			a=B3.project(a3dList.get(j));
			if(a.length()>1) p2d2.drawLine(a.getX(),a.getY(),labels.get(j));
			else p2d2.drawPoint(a.getX()[0],a.getY()[0]);
		}
		hasPlotBeenDrawn=true;
		mM.add(p2d2);
		mM.setVisible(true);
		mM.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		MouseListener ml=new MouseListener() {
			public void mouseClicked(MouseEvent e) {
				p2d2.resetPSBBox();

				Arc2D a;
				for(int j=0; j<a3dList.size(); j++) {
					a=B3.project(a3dList.get(j));
					p2d2.updatePSBBox(a.getX(),a.getY());
				}

				// face index padded to three digits in the file name
				String Stest=""+iface;
				String S1;
				if(Stest.length()==1) {
					S1="00"+iface;
				}
				else if(Stest.length()==2) {
					S1="0"+iface;
				}
				else S1=""+iface;
				p2d2.openFile(tag+"_"+S1);
				for(int j=0; j<a3dList.size(); j++) {
					a=B3.project(a3dList.get(j));
					if(a.length()>1) p2d2.drawLine(a.getX(),a.getY(),labels.get(j));
					else p2d2.drawPoint(a.getX()[0],a.getY()[0]);
				}
				mM.repaint();
				p2d2.closeFile();
			}

			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
		};

		MouseWheelListener mwl=new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent arg0) {
				double r=B2.getXmax();
				double rn=r+0.1*arg0.getWheelRotation();
				if(rn>0) {
					B2.setBox(-rn,rn,-rn,rn);
				}
				p2d2.clear();
				p2d2.writeTags();
				Arc2D a;
				for(int j=0; j<a3dList.size(); j++) {
					a=B3.project(a3dList.get(j));
					if(a.length()>1) p2d2.drawLine(a.getX(),a.getY(),labels.get(j));
					else p2d2.drawPoint(a.getX()[0],a.getY()[0]);
				}
				mM.repaint();
			}			
		};

		MouseMotionListener mml=new MouseMotionListener() {
			int x1,x2,y1,y2;
			public void mouseDragged(MouseEvent arg0) {
				x2=arg0.getX();
				y2=arg0.getY();
				double dp=0.01*(y1-y2);
				double dt=0.01*(x1-x2);
				x1=x2;
				y1=y2;
				B3.addPhi(dp);
				B3.addTheta(dt);
				p2d2.clear();
				p2d2.writeTags();
				Arc2D a;
				for(int j=0; j<a3dList.size(); j++) {
					a=B3.project(a3dList.get(j));
					if(a.length()>1) p2d2.drawLine(a.getX(),a.getY(),labels.get(j));
					else p2d2.drawPoint(a.getX()[0],a.getY()[0]);
				}
				mM.repaint();
			}

			public void mouseMoved(MouseEvent arg0) {
				x1=arg0.getX();
				y1=arg0.getY();
			}
		};
		mM.addMouseListener(ml);
		mM.addMouseMotionListener(mml);
		mM.addMouseWheelListener(mwl);
	}
	
	/**
	 * Uses the scaling of the filled 2-face for both lists, so the ridge arcs and the grey filling
	 * share one frame. The filling is drawn after the labelled arcs, and black is restored for the
	 * next redraw.
	 */
	public static void popPlotWindowOneFace(int iface, int j, int iridge) {
		Ridge eTest=P.createRidge(iface, j);
		ArrayList<Arc3D> a3dList1=P.exploreOneFace(eTest,iridge,iface);
		ArrayList<Arc3D> filledFace1=P.findFilledTwoFace3D(iface,eTest,100,30);
		
		final ArrayList<String> labels=findLabels(a3dList1, iface);
		

		// center both picture and mask
		double[] td=getScalingData(filledFace1);

		final ArrayList<Arc3D> a3dList=centerPicture(a3dList1,td);
		final ArrayList<Arc3D> filledFace=centerPicture(filledFace1,td);
		
		final BoundingBox3D B3=new BoundingBox3D(-1., 1., -1., 1., -1., 1.);
		BoundingBox B2=new BoundingBox(-1., 1., -1., 1.);
		Plot2d p2d = new Plot2d(B2);
		p2d.setFont(new Font("Arial", Font.PLAIN, 6));
		
		JFrame f=new JFrame();
		Arc2D a;
		for(int j1=0; j1<a3dList.size(); j1++) {
			a=B3.project(a3dList.get(j1));
			p2d.drawLine(a.getX(),a.getY(),labels.get(j1));
		}
		p2d.setColor(Color.GRAY);
		for(int j1=0; j1<filledFace.size(); j1++) {
			a=B3.project(filledFace.get(j1));
			p2d.drawLine(a.getX(),a.getY());
		}
		p2d.setColor(Color.BLACK);
		f.setSize(new Dimension(1000,1000));
		f.add(p2d);
		f.setVisible(true);
		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		MouseWheelListener mwl=new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent arg0) {
				double r=B2.getXmax();
				double rn=r+0.1*arg0.getWheelRotation();
				if(rn>0) {
					B2.setBox(-rn,rn,-rn,rn);
				}
				p2d.clear();
				Arc2D a;
				for(int j=0; j<a3dList.size(); j++) {
					a=B3.project(a3dList.get(j));
					p2d.drawLine(a.getX(),a.getY(),labels.get(j));
				}
				p2d.setColor(Color.GRAY);
				for(int j=0; j<filledFace.size(); j++) {
					a=B3.project(filledFace.get(j));
					p2d.drawLine(a.getX(),a.getY());
				}
				p2d.setColor(Color.BLACK);
				f.repaint();
			}			
		};

		MouseMotionListener mml=new MouseMotionListener() {
			int x1,x2,y1,y2;
			public void mouseDragged(MouseEvent arg0) {
				x2=arg0.getX();
				y2=arg0.getY();
				double dp=0.01*(y1-y2);
				double dt=0.01*(x1-x2);
				x1=x2;
				y1=y2;
				B3.addPhi(dp);
				B3.addTheta(dt);
				p2d.clear();
				Arc2D a;
				for(int j=0; j<a3dList.size(); j++) {
					a=B3.project(a3dList.get(j));
					p2d.drawLine(a.getX(),a.getY(),labels.get(j));
				}
				p2d.setColor(Color.GRAY);
				for(int j=0; j<filledFace.size(); j++) {
					a=B3.project(filledFace.get(j));
					p2d.drawLine(a.getX(),a.getY());
				}
				p2d.setColor(Color.BLACK);
				f.repaint();
			}

			public void mouseMoved(MouseEvent arg0) {
				x1=arg0.getX();
				y1=arg0.getY();
			}
		};
		f.addMouseMotionListener(mml);
		f.addMouseWheelListener(mwl);
		
	}

	/**
	 * Shades one ridge of face iface over the whole skeleton of that face. Unlike
	 * popPlotWindowOneFace, it scales by the skeleton, so the shaded part appears at its true size
	 * within the face.
	 */
	public static void popPlotWindowShadeRidge(int iface, int j) {

		ArrayList<Integer> faceList=new ArrayList<Integer>();
		System.out.println("Will explore face #"+iface+"...");
		P.exploreFace(iface);
		System.out.println("Done.");
		if(P.getDoIntersect(iface, 0)) {
			System.out.print("0,");
			faceList.add(0);
		}
		for(int k=1; k<P.getNbFaces(); k++) {
			if(P.getDoIntersect(iface, k)) {
				faceList.add(k);
			}			
		}
		ArrayList<Arc3D> a3dList1=P.findSkeletonBetter(iface, faceList);

		Ridge eTest=P.createRidge(iface, j);
		ArrayList<Arc3D> filledFace1=P.findFilledTwoFace3D(iface,eTest,100,30);

		popPlotWindowShadeRidge(a3dList1,filledFace1, iface);
	}
	
	public static void popPlotWindowShadeRidge(ArrayList<Arc3D> a3dList1, ArrayList<Arc3D> filledFace1, final int iface) {
		ArrayList<String> labels=findLabels(a3dList1, iface);
		
		double[] td=getScalingData(a3dList1);

		final ArrayList<Arc3D> a3dList=centerPicture(a3dList1,td);
		final ArrayList<Arc3D> filledFace=centerPicture(filledFace1,td);
		
		final BoundingBox3D B3=new BoundingBox3D(-1., 1., -1., 1., -1., 1.);
		BoundingBox B2=new BoundingBox(-1., 1., -1., 1.);
		Plot2d p2d = new Plot2d(B2);
		p2d.setFont(new Font("Arial", Font.PLAIN, 6));
		
		JFrame f=new JFrame();
		Arc2D a;
		for(int j1=0; j1<a3dList.size(); j1++) {
			a=B3.project(a3dList.get(j1));
			p2d.drawLine(a.getX(),a.getY(),labels.get(j1));
		}
		p2d.setColor(Color.GRAY);
		for(int j1=0; j1<filledFace.size(); j1++) {
			a=B3.project(filledFace.get(j1));
			p2d.drawLine(a.getX(),a.getY());
		}
		p2d.setColor(Color.BLACK);
		f.setSize(new Dimension(1000,1000));
		f.add(p2d);
		f.setVisible(true);
		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		MouseWheelListener mwl=new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent arg0) {
				double r=B2.getXmax();
				double rn=r+0.1*arg0.getWheelRotation();
				if(rn>0) {
					B2.setBox(-rn,rn,-rn,rn);
				}
				p2d.clear();
				Arc2D a;
				for(int j=0; j<a3dList.size(); j++) {
					a=B3.project(a3dList.get(j));
					p2d.drawLine(a.getX(),a.getY(),labels.get(j));
				}
				p2d.setColor(Color.GRAY);
				for(int j=0; j<filledFace.size(); j++) {
					a=B3.project(filledFace.get(j));
					p2d.drawLine(a.getX(),a.getY());
				}
				p2d.setColor(Color.BLACK);
				f.repaint();
			}			
		};

		MouseMotionListener mml=new MouseMotionListener() {
			int x1,x2,y1,y2;
			public void mouseDragged(MouseEvent arg0) {
				x2=arg0.getX();
				y2=arg0.getY();
				double dp=0.01*(y1-y2);
				double dt=0.01*(x1-x2);
				x1=x2;
				y1=y2;
				B3.addPhi(dp);
				B3.addTheta(dt);
				p2d.clear();
				Arc2D a;
				for(int j=0; j<a3dList.size(); j++) {
					a=B3.project(a3dList.get(j));
					p2d.drawLine(a.getX(),a.getY(),labels.get(j));
				}
				p2d.setColor(Color.GRAY);
				for(int j=0; j<filledFace.size(); j++) {
					a=B3.project(filledFace.get(j));
					p2d.drawLine(a.getX(),a.getY());
				}
				p2d.setColor(Color.BLACK);
				f.repaint();
			}
			public void mouseMoved(MouseEvent arg0) {
				x1=arg0.getX();
				y1=arg0.getY();
			}
		};
		f.addMouseMotionListener(mml);
		f.addMouseWheelListener(mwl);
		
	}

	/**
	 * Numbers words from 1, the same numbering main uses when it reports the nearest face.
	 */
	public static void printWords() {
		for(int i=0; i<wordList.size(); i++) {
			System.out.print((i+1)+":  ");
			printWord(wordList.get(i));
		}
	}
	
	
	/**
	 * Appends one word per line, parsed by WMatrix.convertString, from the classpath resource
	 * named by tag. A missing resource makes getResourceAsStream return null, and the reader
	 * constructor then throws; that is caught and printed, and wordList is left as it was. Words
	 * read before a later error stay in the list.
	 */
	public static void inputWords() {		
		try(InputStream is=Sporadic.class.getResourceAsStream("/input"+tag+".txt");
			BufferedReader br=new BufferedReader(new InputStreamReader(is,"UTF-8"))) {
			String line;
			int[] w;
			while((line=br.readLine())!=null) {
				w=WMatrix.convertString(line);
				wordList.add(w);
			}
		}
		catch(Exception e) {
			System.out.println("Problem opening input file!");
			System.out.println(e);
		}
	}

	/**
	 * For every pair i < j of faces numbered from 1 that meet and are not cospinal, it adds the
	 * reduced word w_i⁻¹ w_j and its inverse. Empty products are skipped. If cutFurther leaves the
	 * face count unchanged, the set is reported as G-closed.
	 */
	public static void performGStep() {
		P.exploreAllFaces();
		ArrayList<int[]> newWords=new ArrayList<int[]>();
		for(int i=1; i<P.getNbFaces()-1; i++) {
			for(int j=i+1; j<P.getNbFaces(); j++) {
				if(P.getDoIntersect(i, j)&&(!P.isCospinal(i,j))) {

					int[] g=concat(invertWord(P.getWord(i)),P.getWord(j));
					int[] ginv=invertWord(g);
					if(g.length>0) {
						newWords.add(g);
						newWords.add(ginv);						
					}
				}
			}
		}
		System.out.println("new words:");
		for(int i=0; i<newWords.size(); i++) {
			printWord(newWords.get(i));
		}
		int nold=P.getNbFaces();
		P.cutFurther(newWords);
		if(P.getNbFaces()==nold) System.out.println("This set of group elements is G-closed");
	}
	
	


	/**
	 * Keeps the first vector of each group of linearly dependent vectors, comparing each new one
	 * with every kept one. The cost therefore grows with the square of the input size. A dot is
	 * printed for every thousand inputs.
	 */
	public static ArrayList<PVector> removeDoubles(ArrayList<PVector> pvlist){		
		ArrayList<PVector> shortList=new ArrayList<PVector>();

		int n0=pvlist.size();
		System.out.println("Before removing doubles, there were "+n0+" vectors in the list");
		int i=0;
		boolean isnew;
		while(i < n0){
			if(i % 1000 == 0) System.out.print(".");
			PVector pvtest=pvlist.get(i);
			isnew = true;
			int k=0;
			while(isnew&k<shortList.size()){
				Vector wtest=shortList.get(k).getVector();
				if(wtest.isDependent(pvtest.getVector(), eps)) isnew=false;
				k=k+1;
			}
			if(isnew) shortList.add(pvtest);
			i=i+1;
		}
		System.out.println("");
		System.out.println("The short list contains "+shortList.size()+" vectors");

		return shortList;
	}


	/**
	 * Concatenates the 72-element orbits of all the inputs without removing repeats; removeDoubles
	 * can do that afterwards.
	 */
	public static ArrayList<PVector> getStabOrbit(ArrayList<PVector> pvlist){
		int n=pvlist.size();
		ArrayList<PVector> pvorbit=new ArrayList<PVector>();

		for(int i=0; i<n; i++){
			PVector pv=pvlist.get(i);
			ArrayList<PVector> pvtest=getStabOrbit(pv);
			for(int j=0; j<pvtest.size(); j++){
				pvorbit.add(pvtest.get(j));
			}
		}
		return pvorbit;
	}


	/**
	 * Produces 2 × 6 × 6 = 72 parameter vectors. Two block orders are used, each with six powers
	 * of shiftIndices1 on entries 4 to 7, each with six powers of shiftIndices2 on entries 8 to
	 * 11. Both shifts have order 6, so the list includes pv itself.
	 */
	public static ArrayList<PVector> getStabOrbit(PVector pv){
		ArrayList<PVector> pvlist=new ArrayList<PVector>();
		PVector pv1=pv.myCopy();
		PVector pv2=pv.myCopy();
		PVector pv3=pv.myCopy();
		for(int half=0; half<2; half++){
			for(int rot=0; rot<6; rot++){
				pv3=pv2.myCopy();
				for(int col=0; col<6; col++){				
					// shift indices 8 to 11
					pv3= new PVector(shiftIndices2(pv3.getParams()));
					pvlist.add(pv3);
				}
				// shift indices 4 to 7
				pv2= new PVector(shiftIndices1(pv2.getParams()));
			}
			// swap indices 4-7 with 8-11
			pv1= new PVector(switchIndices(pv1.getParams()));
			pv2=pv1.myCopy();
		}
		return pvlist;
	}

	/**
	 * Maps each pair (a, b) to (b, b − a) in entries 4–5 and 6–7. Repeated six times, (1, 0) runs
	 * through (0, −1), (−1, −1), (−1, 0), (0, 1), (1, 1) and returns to (1, 0). The input needs at
	 * least 12 entries.
	 */
	public static int[] shiftIndices1(int [] ind){
		int[] ind1=new int[12];
		for(int i=0; i<4; i++){
			ind1[i]=ind[i];
		}
		ind1[4]=ind[5];
		ind1[5]=ind[5]-ind[4];
		ind1[6]=ind[7];
		ind1[7]=ind[7]-ind[6];
		for(int i=8; i<12; i++){
			ind1[i]=ind[i];
		}
		return ind1;
	}


	/**
	 * Applies the same order-6 map (a, b) → (b, b − a) to entries 8–9 and 10–11, leaving entries 0
	 * to 7 unchanged.
	 */
	public static int[] shiftIndices2(int [] ind){
		int[] ind2=new int[12];
		for(int i=0; i<8; i++){
			ind2[i]=ind[i];
		}
		ind2[8]=ind[9];
		ind2[9]=ind[9]-ind[8];
		ind2[10]=ind[11];
		ind2[11]=ind[11]-ind[10];
		return ind2;
	}

	/**
	 * Swaps the block of entries 4–7 with the block 8–11; applying it twice restores the input.
	 */
	public static int[] switchIndices(int [] ind){
		int[] ind3=new int[12];
		for(int i=0; i<4; i++){
			ind3[i]=ind[i];
		}
		for(int i=4; i<8; i++){
			ind3[i]=ind[i+4];
		}
		for(int i=8; i<12; i++){
			ind3[i]=ind[i-4];
		}
		return ind3;
	}

	/**
	 * Forms the reduced product of every ordered pair, a word with itself included, from the list
	 * as it was on entry. It then appends each nonempty result not already present. With p = 5,
	 * {1} and {−1} add {1,1} and {−1,−1}, while the mixed products cancel to empty and are
	 * skipped.
	 */
	public static void expandWordList(ArrayList<int[]> wlist) {
		int w[];
		int w1[], w2[];
		ArrayList<int[]> newWords=new ArrayList<int[]>();
		for(int i=0; i<wlist.size(); i++) {
			for(int j=0; j<wlist.size(); j++) {
				w1=wlist.get(i);
				w2=wlist.get(j);		

				// form products
				w=concat(w1, w2);
				// form new list of words
				newWords.add(w);

			}
		}
		int k;
		for(k=0; k<newWords.size(); k++) {
			w=newWords.get(k);
			// isInList also sees words appended earlier in this loop, so a product found twice is
			// added once.
			if(w.length>0&&!isInList(w,wlist)) {
				wlist.add(w);
			}
		}
	}

	/**
	 * Each round squares at most the number of candidates, so the list can grow very fast with N.
	 */
	public static void expandWordList(ArrayList<int[]> wlist,int N) {
		for(int i=0; i<N; i++) {
			expandWordList(wlist);
		}
	}

	
	/**
	 * Same exact letter-by-letter comparison as identifyInWordList, for any list; an empty list
	 * gives false.
	 */
	public static boolean isInList(int[] w, ArrayList<int[]> wlist) {
		int i=0;
		boolean test=false;
		int[] wt;
		while(i<wlist.size()&&!test) {
			wt=wlist.get(i);
			test=false;
			if(wt.length==w.length) {
				int k=0; 
				test=true;
				while(test&&k<w.length) {
					test=(w[k]==wt[k]);
					k++;
				}

			}
			i++;
		}
		return test;

	}


	public static void printWord(int[] w) {
		for(int i=0; i<w.length; i++) System.out.print(w[i]+",");
		System.out.println("");
	}
	
	/**
	 * Joins letters with commas and no trailing comma, for example "1,-2,4"; an empty word gives
	 * an empty string.
	 */
	public static String convertWordToString(int[] w) {
		String S="";
		for(int i=0; i<w.length-1; i++) {
			S+=w[i]+",";
		}
		if(w.length>0)S+=w[w.length-1];
		return S;
	}

	public static void printWords(ArrayList<int[]> list) {
		int[] w;
		for(int i=0; i<list.size(); i++) {
			System.out.print((i+1)+" :");
			w=list.get(i);
			printWord(w);
		}
	}


	/**
	 * Reverses the letters and negates each, for example {1, −2, 4} becomes {−4, 2, −1}.
	 */
	public static int[] invertWord(int[] w) {
		int n=w.length;
		int[] wf=new int[n];
		for(int i=0; i<n; i++) {
			wf[i]=-w[n-i-1];
		}
		return wf;
	}

	/**
	 * Inverse of applyJ letter by letter, so applyJinv(applyJ(w)) gives back w.
	 */
	public static int[] applyJinv(int[] w) {
		int n=w.length;
		int[] jw=new int[n];
		int k;
		for(int i=0; i<n; i++) {
			k=w[i];
			if(k==-3) {// is -3
				jw[i]=-2;// j^-1: -3 --> -2
			}
			else if(k==-2) {// is -2
				jw[i]=-1;// j^-1: -2 --> -1
			}
			else if(k==-1) {// is -1
				jw[i]=-3;// j^-1: -1 --> -3
			}
			else if(k==1) {// word is 1;
				jw[i]=3;// j^-1: 1 --> 3
			}
			else if(k==2) {// word is 2
				jw[i]=1;// j^-1: 2 --> 1
			}
			else if(k==3) {// word is 3;
				jw[i]=2;// j^-1: 3 --> 2
			}
			else {// J and J^-1: 4 --> 4, -4 --> -4
				jw[i]=k;
			}
		}
		return jw;
	}

	/**
	 * For example, {1, −3} becomes {2, −1}; any letter other than ±1, ±2 and ±3 is copied
	 * unchanged.
	 */
	public static int[] applyJ(int[] w) {
		int n=w.length;
		int[] jw=new int[n];
		int k;
		for(int i=0; i<n; i++) {
			k=w[i];
			// applies j: -3 --> -1 --> -2 --> -3 and j: 1 --> 2 --> 3 --> 1
			if(k==-3) {// is -3
				jw[i]=-1;// j: -3 --> -1
			}
			else if(k==-2) {// is -2
				jw[i]=-3;// j: -2 --> -3
			}
			else if(k==-1) {// is -1
				jw[i]=-2;// j: -1 --> -2
			}
			else if(k==1) {// word is 1;
				jw[i]=2;// j: 1 --> 2
			}
			else if(k==2) {// word is 2
				jw[i]=3;// j: 2 --> 3
			}
			else if(k==3) {// word is 3;
				jw[i]=1;// j: 3--> 1
			}
			else {// J and J^-1: 4 --> 4, -4 --> -4
				jw[i]=k;
			}
		}
		return jw;
	}


	/**
	 * Reduces only at the junction of v and w, repeating while the letters there can still
	 * combine. x followed by −x cancels. Two equal letters x x become −x when p is 3 or x is ±4.
	 * Example: {4} + {4,4} gives first {−4} + {4}, then the empty word, matching J³ = I.
	 */
	public static int[] concat(int[] v, int[] w) {
		ArrayList<Integer> va=new ArrayList<Integer>();
		for(int i=0; i<v.length; i++) va.add(v[i]);
		ArrayList<Integer> wa=new ArrayList<Integer>();
		for(int i=0; i<w.length; i++) wa.add(w[i]);
		boolean needToSimplify=((va.size()>0)&&(wa.size()>0)&&((va.get(va.size()-1)+wa.get(0)==0)||(va.get(va.size()-1)==wa.get(0)&&(p==3||Math.abs(wa.get(0))==4))));
		while(needToSimplify) {
			if(va.get(va.size()-1)+wa.get(0)==0) {
				wa.remove(0);
				va.remove(va.size()-1);				
			}
			else {
				int k=wa.get(0);
				wa.remove(0);
				va.set(va.size()-1, -k);
			}
			needToSimplify=((va.size()>0)&&(wa.size()>0)&&((va.get(va.size()-1)+wa.get(0)==0)||(va.get(va.size()-1)==wa.get(0)&&(p==3||Math.abs(wa.get(0))==4))));			
		}
		int n=va.size()+wa.size();
		int[] c=new int[n];
		for(int i=0; i<va.size(); i++) c[i]=va.get(i);
		for(int i=va.size(); i<n; i++) c[i]=wa.get(i-va.size());
		return c;
	}

	
	public static ArrayList<Vector> apply(Matrix M, ArrayList<Vector> Vlist) {
		ArrayList<Vector> Wlist=new ArrayList<Vector>();
		for(int i=0; i<Vlist.size(); i++) {
			Wlist.add(M.times(Vlist.get(i)));
		}
		return Wlist;
	}

	/**
	 * Prints M*·H0·M − H0, which is zero up to rounding exactly when M preserves the form H0.
	 */
	public static void checkMatrix(Matrix M) {
		Matrix N=M.star().times(H0.times(M));
		N=N.minus(H0);
		System.out.println(N);
	}

	/**
	 * Each diagonal entry is 2·sin(psi/2), which is √3 for p = 3. The entries (1,0), (2,1) and
	 * (0,2) all hold z, and their mirror entries hold its conjugate. The matrix is therefore
	 * Hermitian and unchanged by the cyclic relabelling that J performs.
	 */
	public static Matrix createMetric(Complex tau, double psi) {
		Matrix H=new Matrix(3,3);
		Complex d=new Complex(2*Math.sin(psi/2),0);
		
		H.setComp(0,0,d);
		H.setComp(1,1,d);
		H.setComp(2,2,d);
		Complex z=tau.times(new Complex(- Math.sin(psi/6),- Math.cos(psi/6)));
		H.setComp(0,1,z.conj());
		H.setComp(1,2,z.conj());
		H.setComp(2,0,z.conj());
		H.setComp(1,0,z);
		H.setComp(2,1,z);
		H.setComp(0,2,z);
		return H;
	}
	
	/**
	 * The first match wins, checking each sigma before its conjugate. For p = 12 and tau =
	 * conj(sigma4) the tag is "12s4c".
	 */
	public static void createTag() {
		if((tau.minus(sigma1).norm()<eps)) {
			tag=p+"s1";
		}
		else if ((tau.minus(sigma1.conj()).norm()<eps)) {
			tag=p+"s1c";
		}
		else if ((tau.minus(sigma2).norm()<eps)) {
			tag=p+"s2";
		}
		else if((tau.minus(sigma2.conj()).norm()<eps)) {
			tag=p+"s2c";
		}
		else if ((tau.minus(sigma3).norm()<eps)) {
			tag=p+"s3";
		}
		else if((tau.minus(sigma3.conj()).norm()<eps)) {
			tag=p+"s3c";
		}

		else if ((tau.minus(sigma4).norm()<eps)) {
			tag=p+"s4";
		}
		else if((tau.minus(sigma4.conj()).norm()<eps)) {
			tag=p+"s4c";
		}

		else if ((tau.minus(sigma5).norm()<eps)) {
			tag=p+"s5";
		}
		else if((tau.minus(sigma5.conj()).norm()<eps)) {
			tag=p+"s5c";
		}
		else if ((tau.minus(sigma6).norm()<eps)) {
			tag=p+"s6";
		}
		else if((tau.minus(sigma6.conj()).norm()<eps)) {
			tag=p+"s6c";
		}
		else if ((tau.minus(sigma7).norm()<eps)) {
			tag=p+"s7";
		}
		else if((tau.minus(sigma7.conj()).norm()<eps)) {
			tag=p+"s7c";
		}
		else if ((tau.minus(sigma8).norm()<eps)) {
			tag=p+"s8";
		}
		else if((tau.minus(sigma8.conj()).norm()<eps)) {
			tag=p+"s8c";
		}
		else if ((tau.minus(sigma9).norm()<eps)) {
			tag=p+"s9";
		}
		else if((tau.minus(sigma9.conj()).norm()<eps)) {
			tag=p+"s9c";
		}
		else
			tag="";
	}

	/**
	 * Uses the same matching order as createTag, without the prefix p.
	 */
	public static String getShortTag() {
		String S;
		if((tau.minus(sigma1).norm()<eps)) {
			S="s1";
		}
		else if ((tau.minus(sigma1.conj()).norm()<eps)) {
			S="s1c";
		}
		else if ((tau.minus(sigma2).norm()<eps)) {
			S="s2";			
		}
		else if((tau.minus(sigma2.conj()).norm()<eps)) {
			S="s2c";			
		}
		else if ((tau.minus(sigma3).norm()<eps)) {
			S="s3";
		}
		else if((tau.minus(sigma3.conj()).norm()<eps)) {
			S="s3c";
		}
		else if ((tau.minus(sigma4).norm()<eps)) {
			S="s4";			
		}
		else if((tau.minus(sigma4.conj()).norm()<eps)) {
			S="s4c";			
		}

		else if ((tau.minus(sigma5).norm()<eps)) {
			S="s5";
		}
		else if ((tau.minus(sigma5.conj()).norm()<eps)) {
			S="s5c";
		}
		else if ((tau.minus(sigma6).norm()<eps)) {
			S="s6";
		}
		else if((tau.minus(sigma6.conj()).norm()<eps)) {
			S="s6c";
		}
		else if ((tau.minus(sigma7).norm()<eps)) {
			S="s7";
		}
		else if((tau.minus(sigma7.conj()).norm()<eps)){
			S="s7c";
		}
		else if ((tau.minus(sigma8).norm()<eps)) {
			S="s8";
		}
		else if((tau.minus(sigma8.conj()).norm()<eps)) {
			S="s8c";
		}
		else if ((tau.minus(sigma9).norm()<eps)) {
			S="s9";
		}
		else if((tau.minus(sigma9.conj()).norm()<eps)) {
			S="s9c";
		}
		else
			S="";
		return S;
	}

	
	/**
	 * Upper triangular matrix with diagonal z², z̄, z̄, where z = e^{i·psi/3}. Its determinant is
	 * therefore 1, and its two distinct eigenvalues differ by the factor z³ = e^{i·psi}.
	 */
	public static Matrix createGenerator(Complex tau, double psi) {
		Complex z=new Complex(Math.cos(psi/3),Math.sin(psi/3));
		Matrix R=new Matrix(3,3);
		R.setComp(0,0,z.times(z));
		R.setComp(0,1,tau);
		R.setComp(0,2,tau.conj().times(z.opp()));
		R.setComp(1,1,z.conj());
		R.setComp(2,2,z.conj());
		return R;
	}

	/**
	 * Sends e0 to e1, e1 to e2 and e2 to e0, so applying it three times gives the identity.
	 */
	public static Matrix createCycle() {
		Matrix J0=new Matrix(3,3);
		J0.setComp(1,0,new Complex(1,0));
		J0.setComp(2,1,new Complex(1,0));
		J0.setComp(0,2,new Complex(1,0));
		return J0;
	}

	/**
	 * Evaluates the form of the identity matrix on H0·v and w, so H0 enters only through that
	 * product.
	 */
	public static Complex Inn(Vector v, Vector w) {
		Matrix M = new Matrix(dim,dim); 
		M.setToId();
		Complex z=M.Inn(H0.times(v), w);
		return z;
	}

	/**
	 * Prints in ascending order with a trailing comma, for example "{1, 4, }".
	 */
	public static void printSet(TreeSet<Integer> S) {
		System.out.print("{");
		Iterator<Integer> iter=S.iterator();
		int k;
		while(iter.hasNext()) {
			k=iter.next().intValue();
			System.out.print(k+", ");
		}
		System.out.println("}");
	}

	
 }
