package polyhedron;

import intervals.Interval;
import intervals.Match;
import intervals.UnionOfIntervals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import linalg.Complex;
import linalg.Matrix;
import linalg.Vector;

/**
 * Face 0 is the base face (the ball boundary); faces 1..nbFaces-1 are bisectors. The per-pair
 * tables are nbFaces x nbFaces and are written symmetrically, and most loops over faces start at 1
 * so face 0 is never tested as a bisector.
 */
public class Polyhedron {
	
	/**
	 * The number of bisectors
	 */
	int nbFaces;
	/**
	 * Numerical tolerance 
	 */
	double epsilon;
	/**
	 * The base point of the polyhedron.
	 */
	Vector p0;
	Matrix H;
	ArrayList<Face> faces;
	ArrayList<int[]> relations;
	/**
	 * Records whether we checked if faces i and j intersect 
	 */
	boolean[][] hasBeenChecked;
	/**
	 * Records whether the intersection of faces i and j is nonzero
	 */
	boolean[][] doIntersect;
	/**
	 * Records the faces that meet the intersection of faces i and j
	 */
	TreeSet<Integer>[][] neighborsOfRidge;
	/**
	 * Records whether we checked face i for neighbors 
	 */
	boolean[] faceHasBeenChecked;
	/**
	 * Records whether face i is non-empty
	 */
	boolean[] faceIsNonEmpty;
	ArrayList<Vector> orbit;
	ArrayList<ArrayList<Integer>> indices;
	public static  boolean verbose = false;
	
	/**
	 * Creates a polyhedron from a base point, a list of orbit points and two further
	 * lists of points defining extra bisectors.
	 * Nothing is done at that stage, the instance variables are given their initial values.
	 * @param orbitVectors points whose bisectors with p0 are faces
	 * @param firstVertices first points of the extra bisectors
	 * @param secondVertices second points of the extra bisectors
	 * @param H a matrix
	 * @param p0 the basepoint for the polyhedron
	 * @param epsilon numerical tolerance
	 */
	public Polyhedron (
			ArrayList<Vector> orbitVectors, 
			ArrayList<Vector> firstVertices, 
			ArrayList<Vector> secondVertices, 
			Matrix H,
			Vector p0, 
			double epsilon)
	{
		this.epsilon = epsilon;
		this.H = H;
		this.p0 = p0;
		this.relations =  new ArrayList<int[]>();
		this.orbit = orbitVectors;
		this.indices = new ArrayList<ArrayList<Integer>>();
		for (int i = 0; i < orbitVectors.size() + firstVertices.size(); i++) {
			/**
			 * For each face, the indices of the bisector orbits that produced it.
			 */
			ArrayList<Integer> ind = new ArrayList<Integer>();
			ind.add(i);
			this.indices.add(ind);
		}
		// Face 0 is reserved, so 4 orbit points and 2 extra bisectors give nbFaces = 7 with
		// indices 0..6.
		nbFaces =  1  + orbitVectors.size() + firstVertices.size();
		
		this.hasBeenChecked = new boolean[nbFaces][nbFaces];
		this.doIntersect = new boolean[nbFaces][nbFaces];
		this.faceHasBeenChecked = new boolean[nbFaces];
		this.faceIsNonEmpty = new boolean[nbFaces];
		this.neighborsOfRidge = new TreeSet[nbFaces][nbFaces];
		for (int i = 0; i < nbFaces; i++) {
			for (int j = 0; j < nbFaces; j++) {
				this.neighborsOfRidge[i][j] = new TreeSet<Integer>();
			}
		}
		
		
		this.faces = new ArrayList<Face>();
		// Face 0 is built from p0 twice. Every bisector face is p0 against an orbit point, or
		// firstVertices(i) against secondVertices(i), so the two lists must be at least as long as
		// each other's use here.
		faces.add(new Face(H, p0, p0));
		for (int i = 0; i < this.orbit.size(); i++) {
			faces.add(new Face(H, p0, orbitVectors.get(i)));
		}
		for (int i = 0; i < firstVertices.size(); i++) {
			faces.add(new Face(H, firstVertices.get(i), secondVertices.get(i)));
		}
		
	}
	
	/**
	 * Creates a polyhedron without any symmetry. The user has to feed it two lists
	 *  of points of the same size; for all i, face i+1 is the bisector of
	 *  n1[i] and n2[i]. 
	 */
	public Polyhedron (
			ArrayList<Vector> n1, 
			ArrayList<Vector> n2, 
			Matrix H, 
			double epsilon)
	{
		int n = n1.size();
		if (n != n2.size()) {
			throw new IllegalArgumentException("List of vectors defining a polyhedron should have the same size");
		}
		// p0, orbit and relations are not set by this constructor, so methods that read p0, such
		// as findBisectorHit and findFirstHit, need one of the other constructors.
		this.epsilon = epsilon;
		this.H = H;
		this.indices = new ArrayList<ArrayList<Integer>>();
		for (int i = 0; i < n; i++) {
			ArrayList<Integer> ind = new ArrayList<Integer>();
			ind.add(i);
			this.indices.add(ind);
		}
		nbFaces =  1  + n;
		this.hasBeenChecked = new boolean[nbFaces][nbFaces];
		this.doIntersect = new boolean[nbFaces][nbFaces];
		this.neighborsOfRidge = new TreeSet[nbFaces][nbFaces];
		for (int i = 0; i < nbFaces; i++) {
			for (int j = 0; j < nbFaces; j++) {
				this.neighborsOfRidge[i][j] = new TreeSet<Integer>();
			}
		}
		this.faceHasBeenChecked = new boolean[nbFaces];
		this.faceIsNonEmpty = new boolean[nbFaces];
		
		this.faces = new ArrayList<Face>();
		faces.add(new Face(H));//Initializes face 0
		for (int i = 0; i < n; i++) {
			faces.add(new Face(H, n1.get(i), n2.get(i)));
		}
	}
	
	/**
	 * Creates a polyhedron using a central point p0 and a list of orbit points
	 * @param orbit list of orbit points
	 * @param H
	 * @param p0 the basepoint for the polyhedron
	 * @param epsilon tolerance factor
	 */
	public Polyhedron (
			ArrayList<Vector> orbit, 
			Matrix H, 
			Vector p0,
			double epsilon)
	{
		this.epsilon = epsilon;
		this.H = H;
		this.p0 =  p0;
		this.relations =  new ArrayList<int[]>();
		this.orbit = orbit;
		this.indices = new ArrayList<ArrayList<Integer>>();
		for (int i = 0; i < orbit.size(); i++) {
			ArrayList<Integer> ind = new ArrayList<Integer>();
			ind.add(i);
			this.indices.add(ind);
		}
		// orbit.get(0) does not give a face; faces 1..n come from orbit entries 1..n. An orbit of
		// 5 points gives faces 0..4.
		int n =  orbit.size() - 1;
		nbFaces =  1  + n;
		this.hasBeenChecked = new boolean[n + 1][n + 1];
		this.doIntersect = new boolean[n + 1][n + 1];
		this.faceHasBeenChecked = new boolean[nbFaces];
		this.faceIsNonEmpty = new boolean[nbFaces];
		this.neighborsOfRidge = new TreeSet[nbFaces][nbFaces];
		for (int i = 0; i < nbFaces; i++) {
			for (int j = 0; j < nbFaces; j++) {
				this.neighborsOfRidge[i][j] = new TreeSet<Integer>();
			}
		}
		
		this.faces = new ArrayList<Face>();
		this.faces.add(new Face(H, p0, p0));
		for (int i = 1; i < n + 1; i++) {
			faces.add(new Face(H, p0, orbit.get(i)));
		}
	}
	
	
	public void exploreAllFaces(){
		
		int i = 0;
		boolean test = false;
		// Faces are tried in index order until one comes out non-empty. From there, isComplete is
		// rerun until no neighbor of a non-empty face is left unchecked, so only faces reachable
		// through doIntersect from that first face get explored.
		while( i < faces.size() - 1 && test == false) {
			i++;
			System.out.println("Will now explore face #" + i);
			exploreFace( i );
			test =  faceIsNonEmpty[i];
			if (test) {					
				boolean test1 =  false;
				// Exploring a face can reveal new neighbors, so the unchecked set is recomputed
				// until it comes back empty.
				while (test1 == false) {
					TreeSet<Integer> S =  isComplete();
					test1 = S.size() < 1;
					for (Iterator<Integer> it = S.iterator(); it.hasNext();) {
						Integer k = it.next();
						if (!faceHasBeenChecked[k]) {
							System.out.println("Will now explore face #" + k);
							exploreFace(k);
						}
					}
				}
			}
		}
		
		printNeighbors();
		
	}

	
	public TreeSet<Integer> findFacesContaining(Ridge e, TreeSet<Integer> S){
		
		TreeSet<Integer> S0 = new TreeSet<Integer>();
		for (Iterator<Integer> it = S.iterator(); it.hasNext();){
			int k = it.next();
			if (e.isContainedIn(faces.get(k), epsilon))
				S0.add(k);
		}
		return S0;
	}

	
	public void exploreFace( int i ){
		
		if (verbose)
			System.out.println("Exploring face #" + i);
		
		Face f1 = faces.get( i );
		 
		// First check: is there any component of the union of the 
		// neighboring faces that meets the face?
		//-----------------------------------------------------
		
		boolean test0 = false;
		int l =  0;
		// Starts at 1, so a known intersection with face 0 alone does not count. test0 is true if
		// some earlier ridge exploration already recorded a neighbor of face i.
		while (l < faces.size() - 1 && test0 == false) {
			l++;
			test0 = doIntersect[i][l];
		}
		
		if ( test0 ){
		
			boolean test = false;
			// Each exploreRidge call can add faces to neighborsOfRidge, so isFaceComplete is asked
			// again until every listed pair has been checked.
			while (test == false) {
				TreeSet<Integer> S =  isFaceComplete(i);
				test = S.size() < 1;
				for (Iterator<Integer> it = S.iterator(); it.hasNext();) {
					Integer j = it.next();
					exploreRidge( i,  j );
				}
			}
			
		}else{
			TreeSet<Integer> S = new TreeSet<Integer>();
			boolean test = false;
			int j = 1;
			// This finds the first face j whose ridge with face i has neighbors. j is incremented
			// after the test, so the face found is j-1.
			while (j < faces.size() && test == false){
				if (verbose)
					System.out.println("testing face " + j);
				if (j != i){
					Face f2 = faces.get(j);
					Ridge e = new Ridge(H, f1.p0, f1.p1, f2.p0, f2.p1, epsilon);
					S =  findNeighbors(e);
					test = S.size() > 0;
					this.hasBeenChecked[i][j] = true;
					this.hasBeenChecked[j][i] = true;
				}
				j++;
			}
			
			if (test){
				this.doIntersect[i][j-1] = true;
				this.doIntersect[j-1][i] = true;
				
				if (verbose) {
					System.out.println("Neighbors for pair " + i + "," + (j-1) + ": ");
					System.out.println(S);
				}
				neighborsOfRidge[i][j-1] = S;
				neighborsOfRidge[j-1][i] = S;
				
				boolean test1 =  false;
				while (test1 == false) {
					TreeSet<Integer> S1 =  isFaceComplete(i);
					test1 = S1.size() == 0;
					for (Iterator<Integer> it = S1.iterator(); it.hasNext();) {
						Integer j1 = it.next();
						exploreRidge( i,  j1 );
					}
				}
			}else{
				// This value is overwritten by getNumberOfRidges at the end of exploreFace, which
				// sets faceIsNonEmpty for every explored face.
				this.faceIsNonEmpty[i] = false;
			}
		}
		
		//First check done.
		
		this.faceHasBeenChecked[i] = true;
		/**
		 * Checks if this face is really non-empty
		 */
		getNumberOfRidges( i );
		
		
	}
	
	/**
	 * Finds all neighbors of a given face. The face must be explored first! (otherwise
	 * this makes no sense!)
	 * @param i index of the face
	 * @return the indices of the neighbors
	 */
	public TreeSet<Integer> getNeighbors( int i ){
		
		TreeSet<Integer> S =  new TreeSet<Integer>();
		if (!faceHasBeenChecked[i] )
			throw new IllegalArgumentException("Face " + i + " has not been explored yet!");
		for (int k = 0; k < faces.size(); k++) {
			if (doIntersect[i][k])
				S.add(k);
		}
		
		return S;
	}
	
	/**
	 * Finds the correct number of edges of the given face. Meant to verify that the
	 * face is correct.
	 * @param i index of the face
	 * @return number of edges
	 */
	public int getNumberOfRidges( int i ) {
		
		int ct =  -1;
		if (!faceHasBeenChecked[i] )
			throw new IllegalArgumentException("Face " + i + " has not been explored yet!");
		TreeSet<Integer> S = getNeighbors(i);
		if (verbose)
			System.out.println("Face is adjacent to " + S.size() + " bisectors");
		TreeSet<Integer> S0 =  new TreeSet<Integer>();
		S0.addAll(S);
		ct = 0;
		// Greedy count of distinct ridges. Each pass takes the smallest remaining neighbor k and
		// removes every neighbor whose face contains ridge (i,k), so bisectors sharing one ridge
		// count once. The iterator is restarted because S0 was modified. For example, neighbors
		// {2,5,7} where 5 and 7 contain the same ridge give 2.
		for (Iterator<Integer> it0 = S0.iterator(); it0.hasNext(); ){
			int k = it0.next();
			Ridge eT =  createRidge( i, k );
			TreeSet<Integer> Sk = findFacesContaining(eT, S);
			if (verbose)
				System.out.println(Sk);
			S0.removeAll(Sk);
			it0 = S0.iterator();
			ct++;
		}
		if (verbose)
			System.out.println("Actual number of 2-faces: " + ct);
		// A face counts as non-empty only when it has at least two distinct ridges.
		this.faceIsNonEmpty[i] = ct > 1;
		
		return ct;
	}

	/**
	 * Returns the set of faces that have not been checked among the known
	 *  neighbors of a given face.
	 * @param i index of the face
	 * @return set of indices (empty iff the face is complete)
	 */
	public TreeSet<Integer> isFaceComplete(int i) {
		
		// Collects every face l named as a neighbor of a ridge of face i for which the pair (i,l)
		// is still unchecked.
		TreeSet<Integer> S0 =  new TreeSet<Integer>();
		for (int k = 0; k < faces.size(); k++) {
			if (k != i && doIntersect[i][k]){
				TreeSet<Integer> S = neighborsOfRidge[i][k];
				for (Iterator<Integer> it = S.iterator(); it.hasNext();){
					int l = it.next();
					if (!hasBeenChecked[i][l])
						S0.add(l);
				}
			}
		}
		
		return S0;
	}
	
	/**
	 * Analyze all faces of the polyhedron to determine whether the polyhedron
	 * is complete, that is, all faces are checked. Does that directly from
	 * doIntersect, which only works properly provided that the nonemptiness
	 * is correct.
	 * @return the set of faces that have not been checked, among all faces
	 */
	public TreeSet<Integer> isComplete(){
		
		TreeSet<Integer> S0 =  new TreeSet<Integer>();
		for (int k = 0; k < faces.size(); k++) {
			if (faceIsNonEmpty[k]){
				TreeSet<Integer> S = getNeighbors(k);
				for (Iterator<Integer> it = S.iterator(); it.hasNext();){
					int l = it.next();
					if (!faceHasBeenChecked[l])
						S0.add(l);
				}
			}
		}
		
		return S0;
	}
	
	/**
	 * Find the neighbors of two faces f_i, f_j, and store the information
	 *  in the necessary variables. If the first face is the base face,
	 *  no neighbors are searched.
	 * @param i index of first face
	 * @param j index of second face
	 */
	public void exploreRidge(int i, int j)	{
		if (verbose)
			System.out.println("exploring neighbors for pair "+ i +","+ j);
		TreeSet<Integer> S = new TreeSet<Integer>();
		Face f1 =  faces.get(i);
		Face f2 =  faces.get(j);
		// When i is 0, S stays empty, so the pair is recorded as checked and not intersecting.
		if ( i == 0 ){
			new Ridge(f2, epsilon );
		}else if ( j == 0 ){
			Ridge e =  new Ridge( f1, epsilon );
			S =  findNeighbors(e);
		}else{
			Ridge e =  new Ridge(H, f1.p0, f1.p1, f2.p0, f2.p1, epsilon);
			S =  findNeighbors(e);
		}
		this.hasBeenChecked[i][j] = true;
		this.hasBeenChecked[j][i] = true;
		// Both orientations are written so the tables stay symmetric, since readers index them
		// either way.
		this.doIntersect[i][j] = S.size() > 0;
		this.doIntersect[j][i] = S.size() > 0;
		neighborsOfRidge[i][j] = S;
		neighborsOfRidge[j][i] = S;

	}

	
	/**
	 * Find the neighbors of two faces f_i, f_j, and store the information
	 *  in the necessary variables, then recursively explores the unchecked
	 *  neighbors. If the first face is the base face, no neighbors are searched.
	 * @param i index of first face
	 * @param j index of second face
	 */
	public void exploreNeighbors(int i, int j)	{
		if (verbose)
			System.out.println("exploring neighbors for pair "+ i +","+ j);
		TreeSet<Integer> S = new TreeSet<Integer>();
		Face f1 =  faces.get(i);
		Face f2 =  faces.get(j);
		if ( i == 0 ){
			new Ridge(f2, epsilon );
		}else if ( j == 0 ){
			Ridge e =  new Ridge( f1, epsilon );
			S =  findNeighbors(e);
		}else{
			Ridge e =  new Ridge(H, f1.p0, f1.p1, f2.p0, f2.p1, epsilon);
			S =  findNeighbors(e);
		}
		this.hasBeenChecked[i][j] = true;
		this.hasBeenChecked[j][i] = true;
		this.doIntersect[i][j] = S.size() > 0;
		this.doIntersect[j][i] = S.size() > 0;
		neighborsOfRidge[i][j] = S;
		neighborsOfRidge[j][i] = S;
		
		// The recursion ends because hasBeenChecked[i][j] is set before recursing, and each pair
		// is explored at most once.
		for (Iterator<Integer> iter = S.iterator(); iter.hasNext();){
			int k =  iter.next();
			if (!hasBeenChecked[i][k])
				exploreNeighbors(i, k);
		}
	}
	
	public void shootAlongFace(Vector p){
		
	}
	
	public void findEdges(){
		
	}
	
	public void refinePolyhedron(Face[] newfaces){
		
	}
	
	public double findBisectorHit(Vector ptilde, Vector q){
		
		// Step 1: Solve quadratic equation to find where
		// the geodesic ptilde-q hits the bisector
		Complex i00 =  H.Inn(p0, p0);
		// Fixed at -1 rather than computed, consistent with the rescaling of ptilde by -1/<p,p0>
		// in findFirstHit.
		Complex i01 =  new Complex(-1., .0);
		Complex i0q =  H.Inn(p0, q);
		Complex iq1 =  H.Inn(q, ptilde);
		double r00 =  i00.normsq();
		double r0q =  i0q.normsq();
		Complex z0001 = i00.times(i01);
		Complex z0qq1 =  i0q.times(iq1);
		double a2 =  r00 + 1. - r0q - iq1.normsq() - 2. * z0001.re() + 2.
				* z0qq1.re();
		double a1 =  -r00 + r0q + z0001.re() - z0qq1.re();
		double a0 =  r00 - r0q;
		
		// This is the quadratic a2*t^2 + 2*a1*t + a0 = 0 in half-coefficient form, so the roots
		// are (-a1 ± sqrt(discr))/a2. The first root strictly inside (0,1) is returned. 2 means no
		// hit on the segment, and since findFirstHit starts from tmin = 1, it never lowers the
		// result.
		double discr =  a1 * a1 - a0 * a2;
		if (discr > .0) {
			double t1 = (-a1 + Math.sqrt(discr)) / a2;
			double t2 =  (-a1 - Math.sqrt(discr)) / a2;
			if (t1 > 0 && t1 < 1)
				return t1;
			else if (t2 > 0 && t2 < 1)
				return t2;
			else
				return 2.;
		} else {
			return 2.;
		}
	}
	
	public Vector findFirstHit(Vector p){
		int n = faces.size();
		// ptilde is p rescaled by -1/<p,p0>. Points on the segment are (1-t)*p0 + t*ptilde.
		Complex z = H.Inn(p, p0).inverse().opp();
		Vector ptilde = p.scale(z);
		double tmin =  1.;
		
		for (int i = 1; i < n; i++){
			Vector p1 = faces.get(i).p1;
			double r1 =  H.Inn(p0, p).normsq();
			double r2 =  H.Inn(p, p1).normsq();
			// Only bisectors where p is farther from p0 than from p1 (beyond epsilon) are
			// intersected. If none is hit, tmin stays 1 and ptilde itself is returned.
			if (r1 > r2 + epsilon){
			double t0 =  findBisectorHit(ptilde, p1);
			if (t0 < tmin)
				tmin = t0;
			}
		}
		Vector closest = (p0.scale(new Complex(1 - tmin, 0)))
				.plus(ptilde.scale(new Complex(tmin, 0.)));
		return closest;
	}
	
	public boolean testPoint(Vector p){
		
		int n = faces.size();
		// "Inside the ball" is a negative Hermitian norm, allowed up to epsilon. The loop stops at
		// the first face that rejects p.
		boolean test = H.Inn(p, p).re() < epsilon;
		int i =  1;
		while ( i < n && test){
			test = faces.get(i).isInside( p, epsilon );
			i++;
		}
		
		return test;
	}
	
	public ArrayList<Integer> findBisectors(Vector p){
		int n = faces.size();
		ArrayList<Integer> result = 
			new ArrayList<Integer>(0);
		
		// Face 0 is reported when |<p,p>| is within epsilon, that is, p is on the ball boundary.
		if (H.Inn(p, p).norm() < epsilon)
			result.add(0);
		for (int i = 1; i < n; i++){
			boolean test = faces.get(i).isOnBisector(p, epsilon);
			if (test)
				result.add(i);
		}
		return result;
	}
	
	public int findABisector(Vector p){
		int n = faces.size();
		
		for (int i = 1; i < n; i++){
			boolean test = faces.get(i).isOnBisector(p, epsilon);
			if (test)
				return i;
		}
		// "No bisector" is signalled by faces.size(), not by -1.
		return n;
	}
	
	/**
	 * Returns -1 when p is outside. Otherwise it counts the boundary (when |<p,p>| < epsilon) and
	 * each face p lies on but not strictly inside, capped at 3. A point inside the ball on two
	 * bisectors gives 2.
	 */
	public int findCodimension(Vector p){
		int n = faces.size();
		ArrayList<Integer> ind = 
			new ArrayList<Integer>(0);
		
		double r = H.Inn(p, p).re();
		boolean test = (r < epsilon);
		
		if (test && r > -epsilon)
			ind.add(0);
		for (int i = 1; i < n && test; i++){
			Face f = faces.get(i);
			boolean[] test2 = f.isStrictlyInside(p, epsilon);
			test = test2[0];
			if (test && !test2[1])
				ind.add(i);
		}
		if (!test) //does not belong to polyhedron!
			return -1;
		else if (ind.size() < 3)
			return ind.size();
		else
			return 3;
	}
	
	
	public void checkNonEmpty(Edge e, double eps){
		
		boolean test = false;
		boolean test0 =  false;
		boolean test1 =  false;
		// If edge is already declared empty, nothing happens and the routine
		// returns "test"=false
		if (!e.isEmpty){
			int n0 =  faces.size();
			ArrayList<Integer> indices = new ArrayList<Integer>();
			Face f0;
			ArrayList<Face> list = new ArrayList<Face>();
			for (int i = 1; i < n0; i++) {
				f0 = faces.get(i);
				if (!e.isContainedIn(f0, epsilon)) {
					indices.add(i);
					list.add(f0);
				}
			}
			// Types below 2 are scanned along vertical lines; others are scanned by complex
			// slices.
			boolean typeTest = (e.type < 2);
			
			double xmin = e.ballBox.getXmin();
			double xmax = e.ballBox.getXmax();
			
			double dx = (xmax - xmin) / e.ngrid;
			UnionOfIntervals U0 = new UnionOfIntervals();
			for (double x = xmin; x < xmax && !test; x += dx) {
				
				UnionOfIntervals U;
				if (typeTest)
					U = e.exploreVLine(x, list, indices);
				else
					U = e.exploreComplexSlice(x, list, indices);
				U0 = U.removeThinParts(eps);
				test1 = U0.isNonEmpty();
				// Non-emptiness needs two consecutive grid lines with non-thin components, and the
				// scan stops at the first such pair. An edge already marked empty stays empty.
				test = test0 && test1;
				test0 = test1;
			}
		}else
			test = false;
		
		// once the test is done, we modify e according to the result
		e.isEmpty = !test;
		
	}
	
	
	/**
	 * Finds the neighbors of a ridge by scanning it in both orientations.
	 * This one has the advantage of not being confused even if some
	 * neighboring faces are exactly in the same direction.
	 * @param e the ridge
	 * @return the indices of the neighboring faces
	 */
	public TreeSet<Integer> findNeighbors(Ridge e)	{
		// The ridge is scanned in both orientations and the results are united, so a face missed
		// in one direction can still be found.
		TreeSet<Integer> S1 = findNeighborsVertical(e);
		S1.addAll(findNeighborsVertical(e.opp()));
		if(verbose) {
			System.out.println("Found the following neighbors:");
			printSet(S1);
		}
		return S1;
	}
	
	
	public TreeSet<Integer> findNeighborsVertical(Ridge e) {
		// Look for all neighbors met along vertical lines of the ridge

		TreeSet<Integer> neighbors = new TreeSet<Integer>();
		if (!e.isEmpty) {
			int n0 = faces.size();
			ArrayList<Integer> indices = new ArrayList<Integer>();
			Face f0;
			ArrayList<Face> list = new ArrayList<Face>();
			/*
			 * Here test to see if the intersection is trivial. In any case,
			 * these faces are useless...
			 */
			for (int i = 1; i < n0; i++) {
				f0 = faces.get(i);
				// Faces that contain the whole ridge are left out, so they never show up as
				// neighbors of it.
				if (!e.isContainedIn(f0, epsilon)) {
					indices.add(i);
					list.add(f0);
				}
			}

			double xmin = e.ballBox.getXmin();
			double xmax = e.ballBox.getXmax();

			double dx = (xmax - xmin) / e.ngrid;
			
			/*
			 * Scan the ridge along vertical lines and collect the indices of
			 * all faces bounding the components found.
			 */
			for (double x = xmin; x < xmax; x += dx) {
				/*
				 * Explore situation along one vertical line;
				 */
				UnionOfIntervals U = e.exploreVLine(x, list, indices);

				/*
				 * If the i_th is "new", we have to determine, for any
				 * component of the intervals of the vertical line, what exactly
				 * is the set of faces that define it. To do that, we add the
				 * bottom and top points of each of those intervals to test if
				 * it lies on a bisector. If all correspond to only one face,
				 * all is good. If 0, then the component is a fake one (it
				 * corresponds to a range where the vertical line was _not_ in
				 * the ridge). If more than 1, then something is wrong!
				 */
				U = findAllIndices(e, x, U, indices);

				/*
				 * The following fixes the case when there is a tiny interval.
				 * This really shouldn't be necessary, but it may be safe to do
				 * it anyway.
				 */
				U = U.removeThinParts(epsilon);
				
				neighbors.addAll(U.getAllIndices());
			}

			return neighbors;
		} else
			return neighbors;
	}

	public ArrayList<Arc> findFilledTwoFace(Ridge e) {
		int n0 = faces.size();
		ArrayList<Integer> indices = new ArrayList<Integer>();
		Face f0;
		ArrayList<Face> list = new ArrayList<Face>();
		for (int i = 1; i < n0; i++) {
			f0 = faces.get(i);
			if (!e.isContainedIn(f0, epsilon)) {
				indices.add(i);
				list.add(f0);
			}
		}
		
		ArrayList<Arc> arcs = new ArrayList<Arc>();
		
		if (!e.isEmpty) {
			// We have to first explore the ridge all across.

			double xmin = e.ballBox.getXmin();
			double xmax = e.ballBox.getXmax();

			double dx = (xmax - xmin) / e.ngrid;

			for (double x = xmin; x < xmax; x += dx) {
				/*
				 * Explore situation along one vertical line;
				 */
				UnionOfIntervals U = e.exploreVLine(x, list, indices);

				/*
				 * If the i_th is "new", we have to determine, for any
				 * component of the intervals of the vertical line, what exactly
				 * is the set of faces that define it. To do that, we add the
				 * bottom and top points of each of those intervals to test if
				 * it lies on a bisector. If all correspond to only one face,
				 * all is good. If 0, then the component is a fake one (it
				 * corresponds to a range where the vertical line was _not_ in
				 * the ridge). If more than 1, then something is wrong!
				 */
				U = findAllIndices(e, x, U, indices);
				/*
				 * The following fixes the case when there is a tiny interval.
				 * This really shouldn't be necessary, but it may be safe to do
				 * it anyway.
				 */
				U = U.removeThinParts(epsilon);

				System.out.println("x=" + x + ": ");
				U.printIndices();
				

				/*
				 * The number of components between x and x+dx along that line
				 * is also the number of 2D faces that meet the 3D face along
				 * that interval.
				 */
				for (int k = 0; k < U.nbComponents(); k++) {

					Interval I = U.getComponent(k);
					// To create the arc. It is vertical, so we just
					// add this point.
					Arc a = new Arc(x, I.getBottom());
					a.addPoint(x, I.getTop());

					// Add the twoFace to the list of twoFaces

					arcs.add(a);

				}

			}

			return arcs;
		} else
			return arcs;

	}
	
	public ArrayList<Arc> exploreTwoFace(Ridge e){
		
		int n0 =  faces.size();
		ArrayList<Integer> indices =  new ArrayList<Integer>();
		Face f0;
		ArrayList<Face> list =  new ArrayList<Face>();
		for (int i = 1; i < n0; i++) {
			f0 =  faces.get(i);
			if (!e.isContainedIn(f0, epsilon)) {
				indices.add(i);
				list.add(f0);
			}
		}
		/**
		 * The array where we store the arcs, which are open polygons that accumulate
		 *  information as the exploration progresses...
		 */
		ArrayList<Arc> oneFaces = new ArrayList<Arc>();
		if (!e.isEmpty) {
			//We have to first explore the ridge all across.

			double xmin = e.ballBox.getXmin();
			double xmax = e.ballBox.getXmax();

			double dx = (xmax - xmin) / e.ngrid;
			
			// A union of intervals that stores the side components up to x-dx.
			UnionOfIntervals U0 = new UnionOfIntervals();
			for (double x = xmin; x < xmax; x += dx) {
				/*
				 * Explore situation along one vertical line;
				 */
				UnionOfIntervals U = e.exploreVLine(x, list, indices);
				
				
				/*
				 * If the i_th is "new", we have to determine, for any
				 * component of the intervals of the vertical line, what exactly
				 * is the set of faces that define it. To do that, we add the
				 * bottom and top points of each of those intervals to test if
				 * it lies on a bisector. If all correspond to only one face,
				 * all is good. If 0, then the component is a fake one (it
				 * corresponds to a range where the vertical line was _not_ in
				 * the ridge). If more than 1, then something is wrong!
				 */
				U = findAllIndices( e, x, U, indices);
				
				/*
				 * The number of components between starting at x is also the 
				 * number of 2D faces that meet the 3D face along that interval.
				 */
				
				int nComps = U.nbComponents();
				U.printIndices();
				/**
				 * Looking at the combinatorics of the interval decomposition. 
				 */
				if (UnionOfIntervals.haveSameCombinatorics(U0, U)){
				/*
				 * In this case, we just have to add a point to all our previous
				 *  2D faces!
				 */
				int n1 =  oneFaces.size();
					for (int i = 0; i < nComps; i++) {

						// Arcs are stored in bottom/top pairs, and the last 2*nComps arcs are the
						// pairs opened for the current components, so n1 + 2*(i - nComps) is the
						// bottom arc of component i. With n1 = 6 and nComps = 2, component 0 uses
						// arcs 2 and 3 and component 1 uses arcs 4 and 5. This holds only because
						// haveSameCombinatorics guarantees the previous line had the same number
						// of components.
						oneFaces.get(n1 + 2 * (i - nComps)).addPoint( x, U.getComponent(i).getBottom() );
						oneFaces.get(n1 + 2 * (i - nComps) + 1).addPoint( x, U.getComponent(i).getTop() );

					}
				}else{
					for (int i = 0; i < nComps; i++){
						Interval I =  U.getComponent(i);
						//create new arcs out of these components
						oneFaces.add( new Arc( x, I.getBottom(), I.getBottomIndices(), "BOTTOM") );
						oneFaces.add( new Arc( x, I.getTop() , I.getTopIndices(), "TOP") );
					}
				}
				/* Side data for the next round.
				 * 
				 */
				U0 = U.myCopy();

			}
			
		}
		System.out.println("Found " + oneFaces.size() + " arcs..........");
		System.out.println("(including some fake ones)");
		return oneFaces;
	}

	public ArrayList<Arc> exploreTwoFaceAgain(Ridge e){
		
		int n0 =  faces.size();
		ArrayList<Integer> indices =  new ArrayList<Integer>();
		Face f0;
		// The list of faces that intersect the ridge. It is contained in the
		// list of faces defined by the list of indices. So we know, when we get
		// a list of intervals, to which faces they correspond.
		ArrayList<Face> list =  new ArrayList<Face>();

		for (int i = 1; i < n0; i++) {
			f0 =  faces.get(i);
			if (!e.isContainedIn( f0, epsilon, 10) ) {
				indices.add(i);
				list.add(f0);
			}
		}
		
		/**
		 * The array where we store the arcs, which are open polygons that accumulate
		 *  information as the exploration progresses...
		 */
		ArrayList<Arc> oneFaces = new ArrayList<Arc>();
		/**
		 * Shows the beginnings and ends of gluings between  1-faces, for later use.
		 */
		ArrayList<Arc> gluings = new ArrayList<Arc>();
		
		if (!e.isEmpty) {
			//We have to first explore the ridge all across.

			double xmin = e.ballBox.getXmin();
			double xmax = e.ballBox.getXmax();

			double dx = (xmax - xmin) / e.ngrid;
			
			// A union of intervals that stores the side components up to x-dx.
			UnionOfIntervals U0 = new UnionOfIntervals();
			/**
			 * The list of 1-faces currently "in construction".
			 */
			ArrayList<Arc> currentOneFaces = new ArrayList<Arc>(0);
			for (double x = xmin; x < xmax; x += dx) {
				
				//Explore situation along one vertical line;
				UnionOfIntervals U = e.exploreVLine(x, list, indices);
				
				/*
				 * If the i_th is "new", we have to determine, for any
				 * component of the intervals of the vertical line, what exactly
				 * is the set of faces that define it. To do that, we add the
				 * bottom and top points of each of those intervals to test if
				 * it lies on a bisector. If all correspond to only one face,
				 * all is good. If 0, then the component is a fake one (it
				 * corresponds to a range where the vertical line was _not_ in
				 * the ridge). If more than 1, then something is wrong!
				 */
				U = findAllIndices( e, x, U, indices);
				/*
				 * The following fixes the case when there is a tiny interval.
				 * This really shouldn't be necessary, but it may be safe to do
				 * it anyway.
				 */
				U = U.removeThinParts(epsilon);
				
				/*
				 * The number of components between starting at x is also the 
				 * number of 2D faces that meet the 3D face along that interval.
				 */
				int nComps = U.nbComponents();
				if (nComps > 0 && verbose){
					System.out.println("x=" + x + ": ");
					U.printIndices();
				}
				
				/*
				 * A set that will hold the indices in former "oneFaces" set, that are not used yet (they
				 *  correspond to non-matching bottom and/or top indices).
				 */
				TreeSet<Integer> endPts = new TreeSet<Integer>();
				/*
				 * For example with nComps =2, the set is {0,1,2,3}. Index 0 corresponds to bottom of component 0, index 1
				 *  corresponds to top of  component 0, index 2 corresponds to bottom of component 1,
				 *  and finally index 3 corresponds to top of component 1.
				 */
				for (int i = 0; i < 2*nComps; i++)
					endPts.add(i);
				/*
				 *  Looking for 1-faces that were already detected. We check if any bottom/top pair is detected, 
				 *  using the indices. Note that we only check the 2nd, 4th, 6th... oneFaces.
				 */
				for (int i = 0; i < currentOneFaces.size()/2; i++){
					// currentOneFaces always holds pairs: the bottom arc at 2i and the top arc at
					// 2i+1. endPts uses the same layout per component of U, so 2k is the bottom
					// and 2k+1 the top of component k, and whatever stays in endPts after this
					// loop opens new arcs.
					Arc a = currentOneFaces.get(2*i);
					Arc b = currentOneFaces.get(2*i+1);		
					if (verbose){
						System.out.println("indices for a: " + a.getIndices());
						System.out.println("indices for b: " + b.getIndices());
					
					}
					Match ma = U.matchBottomIndices(a);
					Match mb = U.matchTopIndices(b);
					if (ma.hasMatch()) {
						int ka = ma.getMatch();
						endPts.remove(2 * ka);
						a.addPoint(x, U.getComponent(ka).getBottom());
						if (mb.hasMatch()) {
							int kb = mb.getMatch();
							if (ka == kb) {
								endPts.remove(2 * kb + 1);
								b.addPoint(x, U.getComponent(kb).getTop());
							} else {
								/*
								 * In this case that means: a corresponds to both bottom_ka and top_kb,
								 *  while b corresponds only to bottom_kb. We treat that case by adding
								 *   virtual components corresponding to a and b, that we will glue by a vertex
								 *    at a later stage.
								 */
								currentOneFaces.add(2 * i + 1,
										new Arc(x, U.getComponent(ka)
												.getTop(), U.getComponent(ka)
												.getTopIndices()));
								currentOneFaces
										.add(2 * i + 2,
												new Arc(x, U.getComponent(kb)
														.getBottom(), U
														.getComponent(kb)
														.getBottomIndices()));
								// After the two insertions the list reads a, new top, new bottom,
								// b at 2i..2i+3, so one pair became two. gluings keeps the two new
								// arcs adjacent, and the gluing pass after the scan joins them.
								gluings.add(currentOneFaces.get(2 * i + 1));
								gluings.add(currentOneFaces.get(2 * i + 2));
								endPts.remove(2 * ka + 1);
								endPts.remove(2 * kb);
								endPts.remove(2 * kb + 1);

							}

						} else {
							/*
							 * In this case the top b has no match. We can already declare
							 * b as a closed 1-face!
							 */
							if (2 * i + 3 < currentOneFaces.size()){
								// Merging b with the next pair is possible only if a full pair (c,
								// d) follows it in the list.
								Arc c = currentOneFaces.get(2 * i + 2);
								Arc d = currentOneFaces.get(2 * i + 3);
								Match md = U.matchTopIndices(d);
								if (c.indices.equals(b.indices) && md.hasMatch()){
									oneFaces.add(b.followedBy(c.flipped()));
									if (verbose)
										System.out.println("adding 1-face with indices: " 
												+  b.getIndices());
									int kd =  md.getMatch();
									endPts.remove(2 * kd);
									endPts.remove(2 * kd + 1);
									a.addPoint(x, U.getComponent(kd).getBottom());
									d.addPoint(x, U.getComponent(kd).getTop());
									/*
									 * b and c are definitively closed.
									 */
									currentOneFaces.remove(2*i+2);
									// The higher index is removed first so that 2i+1 still names
									// b. After i--, the next pass looks again at slot i, which now
									// holds a with d as its top.
									currentOneFaces.remove(2*i+1);
									i--;
									
									
								}else{
								Interval I = U.getComponent(ka);
								oneFaces.add(currentOneFaces.get(2*i + 1));
								if (verbose)
									System.out.println("adding 1-face with indices: " 
										+  currentOneFaces.get(2 * i +1).getIndices());
								currentOneFaces.set(2 * i + 1, new Arc(x, I.getTop(), I
										.getTopIndices()));
								a.addPoint(x, I.getBottom());
								endPts.remove(2 * ka + 1);
								}
							}else{
								//that means b is the last 1-face left.
								Interval I =  U.getComponent(ka);
								oneFaces.add(b);
								if (verbose)
									System.out.println("adding 1-face with indices: " 
										+  b.getIndices());
								// b is closed and handed to oneFaces, and a fresh top arc starting
								// at component ka's top takes its slot, so the pair at 2i stays
								// complete.
								currentOneFaces.set(2 * i + 1, new Arc(x, I.getTop(), I
										.getTopIndices()));
								a.addPoint(x, I.getBottom());
								endPts.remove(2 * ka + 1);
							}
						}
					} else { // case when top_kb is not found, or no bottom at
								// all (fake 1-faces)
						/*
						 * First we check whether a is a fake 1-face, that is,
						 * it was not on a component of the U before.
						 */
						if (a.isNew()){
							if (verbose)
								System.out.println("fake 1-face");
							/*
							 * We remove both a and b from existence.
							 */
							currentOneFaces.remove(2*i+1);
							currentOneFaces.remove(2*i);
							i--;
						}else if ( mb.hasMatch()){
							//check whether b is a "good" 1-face, that is, it was on a component of U previously.
							int kb =  mb.getMatch();
							Interval I = U.getComponent(kb);
							b.addPoint(x, I.getTop());
							endPts.remove(2*kb);
							endPts.remove(2*kb+1);
							oneFaces.add(a);
							if (verbose)
								System.out.println("adding 1-face with indices: " 
										+  a.getIndices());
							// a is closed, and a fresh bottom arc starting at component kb's
							// bottom replaces it, keeping b's partner in place.
							currentOneFaces.set(2 * i ,
									new Arc(x, I.getBottom(), I
									.getBottomIndices()));

						}else{
							if (verbose)
								System.out.println("no match at all");
							// We are in case no components match any of those faces. 

							// Check for a vertical face.
							//----------------------

							/*
							 * We wish to guarantee that one of the 1-faces 
							 * is possibly vertical. This hopefully helps us make
							 * sure no portion of the 2-faces is missed.
							 * 
							 * Since we cannot find any match at x, we first go
							 * back 2 steps and find components there. If  we cannot 
							 * find any _continuous_ interval that matches both a
							 *  and b at x-2*dx and x-dx, then we conclude that no 
							 *   natural 1-face goes from a to b. However, if we do find 
							 *   such an interval, call it U[ka'], then we declare this
							 *    2-face to be vertical. We then pick a point in the middle of this 
							 *    interval along its height, and follow the 2-face "by foot", that is,
							 *     in the given vertical line (fixed x!), we look at intersections with all
							 *      bisectors from this polyhedron and follow the closest.
							 */
							
							//Creating the interval right before (this code is _reused_!)
							UnionOfIntervals U2 = e.exploreVLine(x-2*dx, list, indices);
							U2 = findAllIndices(e, x-2*dx, U2, indices);
							ma = U2.matchBottomIndices(a);
							mb = U2.matchTopIndices(b);
							// Only a needs a match two steps back for the pair to be stored and
							// dropped. mb is recomputed but does not decide this branch.
							if ( ma.hasMatch() ){
								//Storing both a,b, that were abandonned at x-dx.
								oneFaces.add(a);
								if (verbose)
									System.out.println("adding 1-face with indices: " 
											+  a.getIndices());
								oneFaces.add(b);
								if (verbose)
									System.out.println("adding 1-face with indices: " 
											+  b.getIndices());
								//erasing a and b
									currentOneFaces.remove(2*i+1);
									currentOneFaces.remove(2*i);
									i--;
									
								int ka =  ma.getMatch();
								double a1 =  a.getLastY();
								double c1 =  b.getLastY();
								double b1 =  U2.getComponent(ka).getBottom();
								double d1 =  U2.getComponent(ka).getTop();
								/* If this interval is not vertical enough (a criterion 
								 * in term of comparing heights on [x-dx,x]), then just
								 *  forget it. There is no hope to capture this 1-face, other than
								 *  by refinement.
								 */
								
								boolean test = (d1 - b1 > 2*(c1 - a1));
								
								if (verbose)
									System.out.println("test " +  (d1 - b1)/(c1 - a1));
								if (test){
									if (verbose)
										System.out.println("vertex");
								}else{
									double ymid = (d1+b1)/2;
									// A vertical arc is sought only when the midpoint of the
									// earlier interval is not covered by the current line, meaning
									// the component ended between x-dx and x.
									if(!U.doesContain(ymid)) {
										if (verbose)
											System.out.println("vertical");
										/*
										 * We are almost there. This basically means there is a
										 *  1-face whose x-coordinate is constant! And it
										 *   reaches on both sides 1-faces we were able to
										 *    explore. So this is a 1-face for sure!
										 */
										Vector V = e.convert(x,ymid);
										//we can just use this list of indices to find the closest face
										int k =  findClosest(V, indices);
										if (verbose)
											System.out.println("closest face:" + k);
											
										double xcloser =  e.exploreHLine(ymid, faces.get(k), x-dx,x);
										if (verbose)
											System.out.println("xcloser: " + xcloser);
										if (verbose)
											System.out.println("x: " + x);
										// exploreHLine is searched only on [x-dx, x]. A result not
										// above x-dx is taken as no crossing in that step, and
										// nothing is added.
										if (xcloser > x-dx){
											V = e.convert(xcloser, ymid);
											ArrayList<Integer> al1 = findFaceIndices(V);
											TreeSet<Integer> S1 =  new TreeSet<Integer>();
											for (int l =0; l < al1.size(); l++){
												S1.add(al1.get(l));
											}
											Arc arc = 
												new Arc(xcloser, d1, S1);
											double rr =  d1;
											//choose a subdivision parameter
											double dytest =  (d1 - b1)/30;
											xmax = e.ballBox.getXmax();
											// The vertical arc is walked down from d1 in 30 equal
											// steps, so the last point can fall at or just below
											// b1. With d1 = 0.9 and b1 = 0.6 the step is 0.01.
											while (rr > b1) {
												rr -=  dytest;
												arc.addPoint(xcloser, rr);
											}
											oneFaces.add(arc);
											if (verbose){
												System.out.print("adding 1-face with indices: (1) ??");	
												printSet(S1);
												}
										}else{
											if (verbose)
												System.out.println("well it happened...");
										}
									}else{
										if (verbose)
											System.out.println("not vertical...");
									}
								}
							}else
								if (verbose)
									System.out.println("OOPS");
						}
					}
				}
				
				/*
				 *  At this point, we have gone through the top and the bottom of all components
				 *   of U that were non-constant since x-dx. So the only things left to 
				 *    explore are constant components. For these, we need a slightly different
				 *     strategy.
				 */
				
				Iterator<Integer> iter =  endPts.iterator();
				while (iter.hasNext()) {
					int i =  iter.next();
					if (verbose)
							System.out.println("i: " + i);
					// An even entry is the bottom of component i/2 with no earlier arc. The top of
					// that component is the next entry in endPts, and it is consumed by the
					// iter.next() below.
					if ( i%2 ==0 ){ //bottom
						Interval I =  U.getComponent(i/2);
						Arc a = new Arc(x, I.getBottom(), I.getBottomIndices());
						Arc b = new Arc(x, I.getTop(), I.getTopIndices());
						/*
						 *  we add these new components, they are both going to try
						 *    to capture whatever connects them to x+dx, and at the
						 *    end of that routine we will then be able to tell whether
						 *     the segment is constant by comparing a.getIndices()
						 *     with b.getIndices().
						 */
						currentOneFaces.add(i, a);
						currentOneFaces.add(i + 1, b);
						if (I.getBottomIndices().equals(I.getTopIndices())){
							/*
							 * Some of the gluings are easy to guess at this stage.
							 */
							gluings.add(a);
							gluings.add(b);
						}
						/*
						 * Finds the corresponding match on U1 as we did before.
						 * There are again two cases: there IS a match, or there
						 * is NOT (the constant segment stopped at x-dx). 
						 */
						UnionOfIntervals U1 = e.exploreVLine(x + dx, list,
								indices);
						// The line at x+dx is read ahead to tell whether this constant component
						// goes on. The midpoint test then uses U0, the line at x-dx.
						U1 = findAllIndices(e, x+dx, U1, indices);
						Match ma = U1.matchBottomIndices(a);
					
						if (ma.hasMatch()){
							// When we have a match, then it will yield a new oneFaces, with the same indices
							// as a,b. This new face will also be checked again! The purpose is for cases
							// where a convex and a concave change order. This case is well catched by this
							// method. But this also requires that we are careful when we glue faces.
							
							if (verbose)
								System.out.println("new interval...");
							 int ka =  ma.getMatch();
							 double a1 =  a.getLastY();
							 double c1 =  b.getLastY();
							 double b1 =  U1.getComponent(ka).getBottom();
							 double d1 =  U1.getComponent(ka).getTop();
							 if (verbose)
								System.out.println("test " +  (d1 - b1)/(c1 - a1));
							 // This is the same height test as in the unmatched case: here, a new
							 // interval more than twice as tall as the a-b gap is treated as a
							 // vertex and skipped.
							 boolean test = (d1 - b1 > 2*(c1 - a1));
							 if (!test){
								 /*
								  * The test succeeded. We now want to verify if this is a "vertical 1-face", or just
								  * some component of the ridge that just happens to be close to vertical.
								  * To do that, we test whether the midpoint of these two intervals lies in
								  * U0.
								  */
								 double ymid = (a1+c1)/2;
								 if(!U0.doesContain(ymid)){
									 /*
									  * So this is really a component of the 2-face.
									  * Yet we have to make sure that no other 1-face was skipped in the process.
									  * To do that, we scan along the vertical line.
									  */
									Vector V =  e.convert(x, ymid);
									if (verbose) 
										System.out.println("indices: " + indices);
									if (verbose) {
										for (int ii = 1; ii < faces.size(); ii++) {
											System.out.println("Distance for " + ii
													+ ": "
													+ Math.abs(H.Inn(
															faces.get(ii).p0, V)
															.normsq()
															- H.Inn(V,
																	faces.get(ii).p1)
																	.normsq()));
										}
									}
									int k =  findClosest(V, indices);
									if (verbose)
										System.out.println("closest face:" + k);
									if (verbose)
										System.out.println("dx-vertex:" + (a1 - c1)/(d1 - b1 - (c1 - a1)));
									double xcloser =  e.exploreHLine(ymid, faces.get(k), x-dx,x);
									if (verbose)
										System.out.println("xcloser=" + xcloser);
									if (verbose)
										System.out.println("x="+x);
									if (xcloser > x-dx){
										V = e.convert(xcloser, ymid);
										ArrayList<Integer> al1 = findFaceIndices(V);
										TreeSet<Integer> S1 =  new TreeSet<Integer>();
										for (int l =0; l < al1.size(); l++){
											S1.add(al1.get(l));
										}
										Arc arc = 
											new Arc(xcloser, d1, S1);
										double rr =  d1;
										//choose a subdivision parameter
										double dytest =  (d1 - b1)/30;
										xmax = e.ballBox.getXmax();
										while (rr > b1) {
											rr -=  dytest;
											arc.addPoint(xcloser, rr);
										}
										oneFaces.add(arc);
										if (verbose){
										System.out.print("adding 1-face with indices: (2)??");
										printSet(S1);
										}
									}else{
										if (verbose)
											System.out.println("well it happened...");
									}
								 }else{
									 if (verbose) //not a vertical 1-face.
										System.out.println("not vertical");
								 }
							 }
						}
						/**
						 *  We go through the next endPt.
						 */
						if (iter.hasNext())
							iter.next();
						if (verbose){
							System.out.println("a is new? " + a.isNew());
							System.out.println("b is new? " + b.isNew());
						}
					}else{ // top
						
						// An odd entry is an unmatched top of component i/2. Its arc is paired
						// with the bottom of component i/2+1, so that component must exist in U.
						Interval I1 =  U.getComponent(i/2);
						Interval I2 =  U.getComponent(i/2+1);
						currentOneFaces.add(i +1, new Arc(x, I1.getTop(), I1.getTopIndices()));
						currentOneFaces.add(i + 2, new Arc(x, I2.getBottom(), I2.getBottomIndices()));
						// Skip the next, because it is accounted for.
						if (iter.hasNext())
							iter.next();
					}
						

				}
				
				/*
				 * Side data for the next round.
				 */
				U0 = U.myCopy();

			}
			
			
			/*
			 * At this stage of the algorithm, we have to glue the various arcs that were initially cut at vertices
			 * but are actually part of the same 1-face.
			 */
			
			int n1 = oneFaces.size(); 
			if (n1 > 0){
				int ng = gluings.size();
				if (verbose){
				System.out.println(n1 + " arcs before gluing");
				System.out.println(ng/2 + " gluings");
				}
				// Gluings come in pairs (2i, 2i+1). Each pair is joined only if both arcs are
				// still in oneFaces, found by a linear search with equals.
				for (int i =0; i<ng/2; i++){
					int j1 = -1;
					boolean test1 = false;
					while (j1 < (n1 - 1) && test1 ==  false){
						j1++;
						test1 = gluings.get(2*i).equals(oneFaces.get(j1));
					}
					Arc a1 =  gluings.get(2*i);
					int j2 = -1;
					boolean test2 = false;
					while (j2 < (n1 - 1) && test2 ==  false){
						j2++;
						test2 = gluings.get(2*i+1).equals(oneFaces.get(j2));
					}
					Arc a2 =  gluings.get(2*i+1);
					if (test1 && test2){ // both arcs are still there to be glued
						// a1 is flipped so that the joined arc runs through the shared endpoint
						// into a2. n1 is decremented because one arc is removed, which keeps later
						// search bounds inside the list.
						oneFaces.set(j1, a1.flipped().followedBy(a2));
						oneFaces.remove(j2);
						n1--;
					}
					
				}
			}
			 
			if (verbose)
				System.out.println("Found " + oneFaces.size() + " arcs...");
			
			return oneFaces;
		}else
			return oneFaces;
	}

	
	public ArrayList<Arc3D> findFilledTwoFace3D(int i0, Ridge e, int ngrid){
		int n0 = faces.size();
		ArrayList<Integer> indices = new ArrayList<Integer>();
		Face f0;
		ArrayList<Face> list = new ArrayList<Face>();
		for (int i = 1; i < n0; i++) {
			f0 = faces.get(i);
			if (!e.isContainedIn(f0, epsilon,10)) {
				indices.add(i);
				list.add(f0);
			}
		}
		
		ArrayList<Arc> arcs = new ArrayList<Arc>();
		ArrayList<Arc3D> arcs3d = new ArrayList<Arc3D>();
		if (!e.isEmpty) {
			// We have to first explore the vertical ridge all across.
			// The ridge to lift to 3D and plug onto the face is THIS one.

			double xmin = e.ballBox.getXmin();
			double xmax = e.ballBox.getXmax();

			double dx = (xmax - xmin) / e.ngrid;
			
			
			for (double x = xmin; x < xmax; x += dx) {
				/*
				 * Explore situation along one vertical line; 
				 */
				UnionOfIntervals U = e.exploreVLine(x, list, indices);
				U = findAllIndices( e, x, U, indices);				
				U = U.removeThinParts(epsilon);
				
				System.out.println("x="+x + ": ");
				U.printIndices();
				
				for (int k = 0; k < U.nbComponents(); k++) {

					Interval I = U.getComponent(k);
					//To create the 2D arcs.
					Arc a = new Arc(x,I.getBottom());
					double dy =  (I.getTop() - I.getBottom())/ngrid;
					double y1 =  I.getBottom();
					// Points run from the bottom up to one step below the top, because l stops at
					// ngrid-1. With ngrid = 4 on [0,1], this gives 0, 0.25, 0.5, 0.75.
					for (int l = 1; l < ngrid; l++){
						y1 += dy;
						a.addPoint(x,y1);
					}
					arcs.add(a);

				}

			}
		}
		/*
		 * Convert these arcs into 3D arcs!
		 */
		Face f1 =  faces.get(i0);
		for (int k =0; k < arcs.size(); k++){
			Arc a =  arcs.get(k);
			
			// Prints the faces through the middle point of the arc.
			double[] t = a.getPoint(a.length()/2);
			Vector Vtest = e.convert(t[0], t[1]);
			System.out.println("This point is on:");
			printFaceIndices( Vtest );
			
			arcs3d.add( f1.convert(a, e) );
		}
		
		return arcs3d;
	}

	public ArrayList<Arc3D> findSkeleton(int i, ArrayList<Integer> neighbors){
		
		ArrayList<Arc3D> a3List = new ArrayList<Arc3D>();
		Face f1 =  faces.get( i );
		int n = neighbors.size();
		for (int j = 0 ; j < n; j++ ){
			Face f2 =  faces.get(neighbors.get(j));
			Ridge e =  new  Ridge(H, f1.p0, f1.p1, f2.p0, f2.p1, epsilon); 
			ArrayList<Arc> oneFaces =  new ArrayList<Arc>();
			// An IllegalArgumentException while exploring one ridge leaves that neighbor with no
			// arcs, and the other neighbors are still processed.
			try{
				oneFaces = exploreTwoFaceAgain(e);
			}catch(IllegalArgumentException e1){}
			int n1 =  oneFaces.size();
			for (int k =0; k < n1; k++ ){
				Arc a = oneFaces.get(k);
				a3List.add(f1.convert(a, e));
			}
			
		}
		
		return a3List;
	}
	
	/**
	 * In an *unknown* set U of intervals, finds the list of bisectors that contain
	 *  at any bottom or top point. This might be a union of intervals; this would be the case
	 *   in a "fake" component.
	 *   
	 * @param e ridge at consideration
	 * @param x x-coordinate
	 * @param U UnionOfIntervals in "raw data" form (no indices)
	 * @param indices list of indices for bisectors meeting the ridge
	 * @return a new U in which each component has been populated with indices.
	 */
	public UnionOfIntervals findAllIndices( Ridge e, double x, UnionOfIntervals U, ArrayList<Integer> indices ){
		// Works on a copy, so U is not changed. Each endpoint is tagged with every bisector in
		// indices that passes through it within epsilon.
		UnionOfIntervals J =  U.myCopy();
		
		int n =  J.nbComponents();
		for (int i =0; i < n; i++){
			Interval I =  J.getComponent(i);
			double yb = I.getBottom();
			double yt = I.getTop();
			Vector zb = e.convert(x,yb);
			Vector zt = e.convert(x,yt);
			int n0 = indices.size();
			for (int j = 0; j < n0; j++){
				int k =  indices.get(j);
				
				Face f0 = faces.get(k);
				if ( f0.isOnBisector(zb, epsilon) ) {
					J.addToBottomIndices(i, k);
				}
				if ( f0.isOnBisector(zt, epsilon) ){
					J.addToTopIndices(i, k);
				}
			}
		}
		
		return J;
		
	}
	
	
	public double computeVolume(int ngrid){
		// The 4-cube [-1,1]^4 is sampled with step 2/ngrid; ngrid = 20 gives dx = 0.1 and cell
		// volume dx4 = 1e-4. Each coordinate is advanced before use, and when s1, s2 or s3 turns
		// negative the root is NaN, so the inner loop does not run.
		double dx = 2./ngrid;
		double tau = Math.sqrt( Math.sqrt(6) + 2 );
		double dx4 =  dx*dx*dx*dx;
		double s = 1.;
		Vector V = new Vector(3);
		V.setComp(0, new Complex(s, .0));
		double sum =  0.;
		for(double x1 = -1.; x1 < 1; ) {
			System.out.print(".");
			x1 += dx;
			double s1 =  s - x1*x1;
			double r1 =  Math.sqrt(s1);
			for ( double x2 = -r1; x2 < r1; ){
				x2 += dx;
				double s2 =  s1 - x2*x2;
				double r2 =  Math.sqrt(s2);
				for ( double x3 = -r2; x3 < r2; ){
					x3 += dx;
					double s3 =  s2 - x3*x3;
					double r3 =  Math.sqrt(s3);
					for ( double x4 = -r3; x4 < r3; ){
						x4 += dx;
						// V(0) is fixed at 1, and the four grid coordinates fill the real and
						// imaginary parts of V(1) and V(2), scaled by tau.
						V.setComp(1, new Complex((x1+x3)/tau, (x2+x4)/tau));
						V.setComp(2, new Complex(tau*x3, tau*x4));
						if ( isInPolyhedron(V) ) {
							double r = s3 - x4*x4;
							double den =  r*r*r;
							// Each cell inside the polyhedron is weighted by 16/r^3, where r = 1 -
							// |x|^2 is what remains of the unit 4-ball.
							sum += 16./den*dx4;
						}
					}
				}
			}
		}
		System.out.println("");
		return sum;
	}
	
	public boolean isInPolyhedron( Vector V ){
		boolean test =  H.Inn(V, V).re() < epsilon;
		int i = 1;
		while (i < faces.size() && test ){
			// V must be within epsilon at least as close to p0 as to p1 of every bisector, where
			// closeness is measured by |<V,p>|^2.
			test =  H.Inn(V, faces.get(i).getP0()).normsq() < H.Inn(V, faces.get(i).getP1()).normsq() + epsilon;
			i++;
		}
		return test;
	}
	
	 public boolean isInPolyhedronVerbose( Vector V ){
		boolean test =  H.Inn(V, V).re() < epsilon;
		if (!test )
			System.out.println("Not in the ball");
		System.out.print("Outside the following bisectors: ");
		// No early exit here, so every violated bisector is listed.
		for (int i = 1; i < faces.size() ; i++){
			boolean test1 =  H.Inn(V, faces.get(i).getP0()).normsq() < H.Inn(V, faces.get(i).getP1()).normsq() + epsilon;
			if (!test1){
				System.out.print(i +",");
				test = false;
			}
		}
		System.out.println("");
		return test;
	}
	
	/**
	 * Among the given bisectors, finds the one for which the imaginary part of
	 *  the second spinal coordinate of V is smallest in absolute value.
	 * @param V the point
	 * @param indices indices of the bisectors to consider
	 * @return index of the closest bisector, or -1 if none is found
	 */
	public int findClosest(Vector V, ArrayList<Integer> indices){
		
		int jsave= -1;
		// Only values below 100 can be chosen. If indices is empty or every value is 100 or more,
		// -1 is returned.
		double min = 100.;
		int n = indices.size();
		for (int i= 0; i < n; i++) {
			int j =  indices.get(i);
			Face f = faces.get( j );
			/*
			 *  we take the absolute value because we might have found a point
			 *   beyond the center of the face relative to the ridge.
			 */
			double r =  Math.abs(f.getSpinalCoordinates(V)[1].im());
			if (r < min){
				jsave = j;
				min = r;
			}
		}
		
		return jsave;
	}
	
	/**
	 * Returns  the list of faces crossed by the point V.
	 */
	public ArrayList<Integer> findFaceIndices(Vector V){
		
		ArrayList<Integer> listFaces =  new ArrayList<Integer>();
		/*
		 *  for the moment, we do that the ugly way!
		 */
		for (int i = 1; i < faces.size() ; i++){
			if(faces.get(i).isOnBisector( V, epsilon ) )
				listFaces.add( i );
		}
		
		return listFaces;
	}
	
	public Ridge createRidge( int i, int j ){
		// A pair involving face 0 becomes the single-face ridge of the other face, so
		// createRidge(0,j) and createRidge(j,0) agree.
		if (i == 0){
			Face f = faces.get(j);
			return new Ridge( f, epsilon );
		}else if (j== 0){
			Face  f =  faces.get(i);
			return new Ridge( f, epsilon );
		}else{
			Face f1 =  faces.get(i);
			Face f2 =  faces.get(j);
			return new Ridge( f1, f2, epsilon );
		}
	}
	
	/**
	 * Prints the list of faces crossed by the point V.
	 */
	public void printFaceIndices( Vector V ){
		ArrayList<Integer> listFaces =  findFaceIndices( V );
		for (int i = 0; i < listFaces.size(); i++){
			System.out.print(listFaces.get(i) +",");
		}
		System.out.println(".");
	}
	
	public void printDistances( Vector V ){
		
		for (int i = 1; i < faces.size(); i++){
			Face f =  faces.get(i);
			System.out.println( i + ": " + ( H.Inn(V, f.p0).normsq() - H.Inn(V, f.p1).normsq() ));
		}
			
	}
	
	public double getEpsilon(){ return epsilon; }
	public int getNbFaces() { return nbFaces; }
	public Face getFace(int i) { return faces.get(i); }
	public boolean getDoIntersect(int i, int j) { return doIntersect[i][j]; }
	public boolean getHasBeenChecked(int i, int j) { return hasBeenChecked[i][j]; }
	
	public boolean isCospinal(int i, int j){
		Ridge R =  createRidge( i, j );
		return R.isCospinal;
	}
	
	
	
	public void printDoIntersect(){
		for (int i = 0; i < nbFaces; i++){
			for (int j = 0; j < nbFaces; j++){
				System.out.print((doIntersect[i][j] ? 1 : 0) + ",");
			}
			System.out.println("");
		}
	}
	public void printHasBeenChecked(){
		for (int i = 0; i < nbFaces; i++){
			for (int j = 0; j < nbFaces; j++){
				System.out.print((hasBeenChecked[i][j] ? 1 : 0) +",");
			}
			System.out.println("");
		}
	}
	
	public void printSet( TreeSet<Integer> S) {
		System.out.print("{");
		for(Iterator<Integer> iter = S.iterator(); iter.hasNext();){
			int k = iter.next();
			System.out.print(k + ", ");
		}
		System.out.println("}");
	}
	
	public void printNeighbors(){
		System.out.println("Neighbors:");
		for (int i = 0; i < faces.size(); i++) {
			if (faceIsNonEmpty[i]) {
				System.out.print(i+":");
				int ct = 0;
				for (int k = 0; k < faces.size(); k++) {
					if (k != i && doIntersect[i][k]) {
						if (faceIsNonEmpty[k]) {
							ct++;
							if (ct == 1)
								System.out.print(k);
							else
								System.out.print("," + k);
						} else {
							// Neighbors that are themselves empty are printed in parentheses and
							// still counted.
							ct++;
							if (ct == 1)
								System.out.print("("+k+")");
							else
								System.out.print(",("+k+")");
						}

					}
				}
				System.out.println("");
			}
		}
	}
	
	
}
