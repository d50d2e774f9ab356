/*
 * Holds a polyhedron in the ball defined by the Hermitian matrix H, cut out by a list of Face
 * bisectors with slot 0 reserved for the ball boundary, and finds its combinatorics numerically by
 * sweeping slices. exploreAllFaces drives exploreFace, which drives exploreRidge and
 * findNeighbors. These fill the shared symmetric tables hasBeenChecked, doIntersect and
 * neighborsOfRidge, from which getNumberOfRidges marks each face empty or non-empty. Once faces
 * are explored, findSkeleton and findSkeleton4D trace the boundary arcs of each 2-face with
 * exploreTwoFaceAgain and collect vertices through addVertex. The remaining methods test points
 * against the faces, estimate a volume, and save or load the incidence tables.
 */
package polyhedron;

import group.Presentation;

import intervals.Interval;
import intervals.Match;
import intervals.UnionOfIntervals;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import linalg.Complex;
import linalg.Matrix;
import linalg.Vector;
import linalg.WMatrix;

/**
 * Instances are not independent: the constructor rewrites the static matrices J, Jinv and Id.
 * Every index-based table is sized to the face count at construction and is resized only by
 * removeUselessElements.
 */
public class Polyhedron2 //general polyhedron defined by some of its bisectors
{ int nbFaces;
  /**
   * Used both as the tolerance of every face membership test and as the thickness below which
   * slice intervals are discarded by removeThinParts.
   */
  double epsilon; //detection threshold
  
  /**
   * Every coequidistant face built in the constructor uses it as its first point; findBisectorHit,
   * findFirstHit and shootAlongFace measure from it.
   */
  Vector p0; //center of the balls
  
  /**
   * All pairings go through H.Inn, and a point counts as inside the ball when the real part of
   * H.Inn(p,p) is below epsilon.
   */
  Matrix H; //Hermitian matrix
 
  /**
   * Index 0 always holds the ball boundary Face(H), since removeUselessElements never deletes it
   * and much of the code treats index 0 specially; after it come the coequidistant faces, then the
   * faces built from the vlist1/vlist2 pairs.
   */
  ArrayList<Face> faces;
  
  Matrix[] generators;
  ArrayList<int[]> relations;
  
  /**
   * Symmetric table: entry [i][j] is set once the ridge of faces i and j has been swept by
   * exploreFace or exploreRidge, which is what lets isFaceComplete stop offering that pair.
   */
  boolean[][] hasBeenChecked;
  /**
   * Symmetric table: [i][j] is true when sweeping the ridge of faces i and j returned a non-empty
   * neighbour set; getNeighbors, isFaceComplete and printNeighbors read it row by row.
   */
  boolean[][] doIntersect;
  
  /**
   * Faces found bounding the ridge of faces i and j; the same TreeSet object is stored at [i][j]
   * and [j][i], so a change through one cell shows in both.
   */
  TreeSet<Integer>[][] neighborsOfRidge;
  
  /**
   * Set at the end of exploreFace; getNeighbors and getNumberOfRidges throw for a face whose flag
   * is still false, so exploration must precede any neighbour query.
   */
  boolean[] faceHasBeenChecked;
  /**
   * Written last by getNumberOfRidges as "more than one ridge"; exploreFace also clears it when no
   * partner face is found, though getNumberOfRidges then overwrites it.
   */
  boolean[] faceIsNonEmpty; //a non-empty face is one which has at least 2 sides
  
  boolean[][] cycleHasBeenChecked;
  boolean cycleCheck;
  
  /**
   * Vectors that already produced a coequidistant face; the constructor checks each new vector
   * against this list with findMultipleInList2 and skips those it flags.
   */
  ArrayList<Vector> orbit;
  ArrayList<ArrayList<Integer>> indices;
  ArrayList<WMatrix> Stab;
  
  Presentation Pres;
  
  /**
   * addVertex keeps this list free of entries that isMultipleOf2 reports as matching an earlier
   * one at tolerance epsilon.
   */
  ArrayList<Vector> vertices; //all vertices found so far
  /**
   * Vertices found since the last findSkeleton call, which resets it; addVertex fills it alongside
   * vertices but checks duplicates against this list separately.
   */
  ArrayList<Vector> faceVertices;
  
 public static double below2 = 1.5;
 /**
  * In exploreTwoFaceAgain, two sides whose last heights differ by more than largeHeight grid steps
  * Dy are not closed at a single vertex; with the default 10 and Dy 0.01, the cutoff is a height
  * gap of 0.1.
  */
 public static double largeHeight = 10.0;
   
  /**
   * A Newton vertex is accepted as the end of a vertical 1-face only when its x lies within
   * epsVertical of the abscissa xcloser found for that face.
   */
  public static double epsVertical = 1e-7;
    //used to test if point is on vertical line when searching vertex of a 2-faces
  public static double epsFindVertLine = 1e-7;
  
  public static boolean isGClosed = false;
  /**
   * Static and shared: each constructor call writes ones at (1,0), (2,1) and (0,2) of J and at the
   * transposed positions of Jinv; the remaining entries are whatever new Matrix(3,3) holds.
   */
  public static Matrix J = new Matrix(3,3);
  public static Matrix Jinv = new Matrix(3,3);
  /**
   * Set to the identity by every constructor call.
   */
  public static Matrix Id = new Matrix(3,3);
  
  /**
   * verbose prints exploration progress; verbose2 adds the vertex diagnostics of
   * exploreTwoFaceAgain; findVertices decides whether vertices met during arc tracing are passed
   * to addVertex and reported by findSkeleton.
   */
  public static boolean verbose = true;
  public static boolean verbose2 = false;
  public static boolean findVertices = true;
  /**
   * findSkeleton and findSkeleton4D catch these IllegalArgumentExceptions and retry with e.opp();
   * when skipNewton is false, rough estimates are used instead and the sweep carries on.
   */
  public static boolean skipNewton = true;
    //if true, throw as soon as a vertex search fails, so that the opposite ridge is tried instead
  
  public Polyhedron2(ArrayList<Vector> vlist, ArrayList<Vector> vlist1,
    ArrayList<Vector> vlist2, Matrix H, Vector p0, double epsilon)
  {
    // The static matrices are rewritten on every construction, so all instances share the same J,
    // Jinv and Id.
    J.setComp(1,0,new Complex(1.0,0.0));
    J.setComp(2,1,new Complex(1.0,0.0));
    J.setComp(0,2,new Complex(1.0,0.0));
    Jinv.setComp(0,1,new Complex(1.0,0.0));
    Jinv.setComp(1,2,new Complex(1.0,0.0));
    Jinv.setComp(2,0,new Complex(1.0,0.0));
    Id.setToId();
    
    int i, j;
    this.epsilon = epsilon;
    this.H = H;
    this.p0 = p0;
    
    Vector V;
    
    orbit = new ArrayList<Vector>();
    faces = new ArrayList<Face>();
    faces.add(new Face(H)); //first face is BALL boundary
    // Each vlist vector is copied and skipped when isDependent reports it dependent on p0, or when
    // findMultipleInList2 returns a nonzero tm[0] against orbit; otherwise it yields Face(H,p0,V).
    // Coequidistant faces therefore occupy indices 1 up to the number kept, and vlist2 must be at
    // least as long as vlist1 for the pair loop below.
    for(i=0; i<vlist.size(); i++)
    { V = vlist.get(i).myCopy();
      if(!V.isDependent(p0,epsilon))
      {
        int[] tm = V.findMultipleInList2(orbit, epsilon);
        if(tm[0]==0)
        { orbit.add(V);
          faces.add(new Face(H,p0,V)); //add the associated coequidistant face
        } else System.out.println("Not adding #"+i);
      }
    }
    //count just the coequidistant bisectors
    System.out.println((faces.size()-1)+" coequidistant faces,");
    //then add the other faces
    for(i=0; i<vlist1.size(); i++)
    { faces.add(new Face(H,vlist1.get(i),vlist2.get(i)));
    }
    // Both printed counts leave out the boundary slot: for example, 5 kept vectors and 3 extra
    // pairs print 5 and then 8, and nbFaces becomes 9.
    System.out.println((faces.size()-1)+" faces in total.");
    nbFaces = faces.size();
    // Every table is square in nbFaces and indexed by face position; removeUselessElements shrinks
    // all of them in step with faces.
    hasBeenChecked = new boolean[nbFaces][nbFaces];
    doIntersect = new boolean[nbFaces][nbFaces];
    faceHasBeenChecked = new boolean[nbFaces];
    faceIsNonEmpty = new boolean[nbFaces];
    
    // Each cell gets its own empty set, so isFaceComplete can iterate any pair before its ridge is
    // explored without a null check.
    neighborsOfRidge = new TreeSet[nbFaces][nbFaces];
    for(i=0; i<nbFaces; i++) 
    { for(j=0; j<nbFaces; j++)
      neighborsOfRidge[i][j] = new TreeSet<Integer>();
    }
    
    vertices = new ArrayList<Vector>();
    faceVertices = new ArrayList<Vector>();
  }//end initialize
  
  /**
   * Deletes every face other than 0 that was never explored or was found to have fewer than two
   * ridges. Indices run from the last face down, so a removal only shifts faces already visited,
   * and i1 still names the intended face. Each removal shrinks the boolean tables and replaces
   * neighborsOfRidge with fresh empty sets, so all stored ridge neighbours are lost and must be
   * recomputed before isFaceComplete is relied on again.
   */
  public void removeUselessElements() 
  { 
    int i, i1;
    int N = faces.size();
    for(i=0; i<N; i++)
    { i1 = N-i-1;
      // Face 0 is never removed; when the boundary fails the test, only a message is printed.
      if(!faceIsNonEmpty[i1] || !faceHasBeenChecked[i1])
      { if(i1!=0)
        { System.out.print("Remove face #"+i1); 
          if(verbose2)
          { if(!faceHasBeenChecked[i1]) 
              System.out.println("  [This face was NOT checked...]");
            else System.out.println("  [This face was checked, and seems to be empty.]");
          }
          // faces shrinks first so that nbFaces, read next, matches the new size of every table.
          faces.remove(i1);
          
          nbFaces = faces.size();
          faceHasBeenChecked = removeComponent(faceHasBeenChecked, i1);
          hasBeenChecked = removeRowAndColumn(hasBeenChecked, i1);
          faceIsNonEmpty = removeComponent(faceIsNonEmpty, i1);
          doIntersect = removeRowAndColumn(doIntersect, i1);
          neighborsOfRidge = new TreeSet[nbFaces][nbFaces];
          for(int i2=0; i2<nbFaces; i2++) 
          { for(int j=0; j<nbFaces; j++)
            neighborsOfRidge[i2][j] = new TreeSet<Integer>();
          }
        } else System.out.println("Boundary face is now empty!");
      }
    }
  } 
  
  /**
   * Returns a new array one shorter, without entry i0; for example {a,b,c,d} with i0 = 1 gives
   * {a,c,d}. An i0 outside 0..length-1 throws ArrayIndexOutOfBoundsException in one of the two
   * loops.
   */
  public boolean[] removeComponent(boolean[] bv, int i0)
  { int n = bv.length-1;
    boolean[] bv2 = new boolean[n];
    int i;
    for(i=0; i<i0; i++) bv2[i] = bv[i];
    for(i=i0; i<n; i++) bv2[i] = bv[i+1];
    return bv2;
  }
  
  /**
   * Builds a new (n-1)x(n-1) copy of a square table without row k and column k, shifting later
   * rows up and later columns left. For example, from a 4x4 table with k = 2, bm2[1][2] takes
   * bm[1][3] and bm2[2][2] takes bm[3][3].
   */
  public boolean[][] removeRowAndColumn(boolean[][] bm, int k)
  { int n = bm.length-1;
    boolean[][] bm2 = new boolean[n][n];
    int i,j;
    for(i=0; i<k; i++)
    { for(j=0; j<k; j++) bm2[i][j] = bm[i][j];
      for(j=k; j<n; j++) bm2[i][j] = bm[i][j+1];
    } 
    for(i=k; i<n; i++)
    { for(j=0; j<k; j++) bm2[i][j] = bm[i+1][j];
      for(j=k; j<n; j++) bm2[i][j] = bm[i+1][j+1];
    }
    return bm2;
  }
  
  /**
   * Faces 1, 2, ... are explored in turn until one comes out non-empty. From that seed, the inner
   * loop keeps exploring the unexplored neighbours that isComplete reports, growing the set of
   * explored non-empty faces, and the outer loop then stops. Face 0 is never the seed but is
   * explored when it turns up as such a neighbour. If no face is non-empty, the outer loop simply
   * ends after the last face.
   */
  public void exploreAllFaces()
  /*go through all the complete bisectors and look for non empty sides
    (2-faces) that they contain; 
    note that the empty boundary face is explored also
    */
  {
    int i = 0;
    boolean test = false;
    while(i<faces.size()-1 && !test)
    { i++;
      System.out.println("Will now explore face #"+i);
      exploreFace(i);
      // The seed must have more than one ridge, as decided by getNumberOfRidges at the end of
      // exploreFace.
      test = faceIsNonEmpty[i]; //find one non empty face
      if(test) 
      { boolean test1 = false;
        while(!test1) 
        { TreeSet<Integer> S = isComplete();
          // The loop ends because isComplete returns only unchecked faces and exploreFace always
          // marks its face checked, so each pass removes candidates for good.
          test1 = S.size()<1;
          Iterator<Integer> it = S.iterator();
          Integer k;
          while(it.hasNext()) 
          { k = it.next();
            if(!faceHasBeenChecked[k]) 
            { System.out.println("Will now explore face #"+k);
              exploreFace(k);
            }
          }
        }
      }
    }
    printNeighbors();
  }
  
  /**
   * Searches every face index, boundary included.
   */
  public TreeSet<Integer> findFacesContaining(Ridge e)
  /*go through all the faces and look for those that contain ridge e
    */
  { TreeSet<Integer> S = new TreeSet<Integer>();
    for(int i=0; i<faces.size(); i++) S.add(i);
    return findFacesContaining(e,S);
  }
  
  /**
   * Face 0 is tested differently from the others: it counts as containing e exactly when e is
   * flagged as a spinal sphere, while every other face in S is tested geometrically with
   * isContainedIn at tolerance epsilon.
   */
  public TreeSet<Integer> findFacesContaining(Ridge e, TreeSet<Integer> S)
  /*go through all the faces in S and look for those that contain ridge e
    */
  { TreeSet<Integer> S0 = new TreeSet<Integer>();
    Iterator<Integer> it = S.iterator();
    int k;
    while(it.hasNext()) 
    { k = it.next();
      if(k==0)
      { if(e.isSpinalSphere) S0.add(0);
      } else if(e.isContainedIn(faces.get(k),epsilon)) S0.add(k); 
    }
    return S0;
  }
  
  /**
   * Face i is handled in one of two ways. If doIntersect already links it to some face other than
   * 0, set while other faces were explored, it goes straight to completion: isFaceComplete lists
   * third faces whose ridge with i is still unchecked, exploreRidge sweeps them, and this repeats
   * until none are left. Otherwise it scans partners j in index order until a ridge with
   * neighbours appears, records it, and then completes the same way; with no partner, the face is
   * marked empty. Either way it ends by marking the face checked and counting its ridges.
   */
  public void exploreFace(int i)
  /*go through all the other faces and check with which faces
    face #i intersects, then explore the ridges found for each pair
    */
  {
    boolean hasBoundaryEdge = false;
    if(verbose) System.out.println("Exploring face #"+i);
    Face f1 = faces.get(i);
    int j, l;
    boolean test0 = false;
    l = 0;
    // The scan starts at l = 1 because of the increment inside the loop, so a link to face 0 alone
    // does not count as a known partner.
    while(l<faces.size()-1 && !test0)
    { l++;
      test0 = doIntersect[i][l];
    }
      //if this connected component is done, explore all its elements
    if(test0)
    { boolean test = false;  
      // Each pass sweeps only pairs still unchecked, and exploreRidge marks them, so the loop ends
      // once isFaceComplete finds nothing new; neighbour sets found by those sweeps can add
      // candidates for the next pass.
      while(!test)
      { TreeSet<Integer> S = isFaceComplete(i);
        test = (S.size()<1);
        Iterator<Integer> it = S.iterator();
        while(it.hasNext()) 
        { j = it.next();
          exploreRidge(i, j);
        }
      }
    } else
    { //look for a first face that intersects the current one
      TreeSet<Integer> S = new TreeSet<Integer>();
      j = 0;
      boolean test = false;
      while(j<faces.size() && !test)
      { if(j!=i) //a bisector cannot intersect itself
        { if(verbose) System.out.println("testing face "+j);
          Face f2 = faces.get(j);
          
          Ridge e; 
          // When either face is 0, the ridge is built from the other face alone with the one-face
          // Ridge constructor; otherwise the point pairs of both faces define it.
          if(i==0) 
            e = new Ridge(f2, epsilon);
          else if(j==0)
            e = new Ridge(f1, epsilon);
          else e = new Ridge(H, f1.p0, f1.p1, f2.p0, f2.p1, epsilon);
        
          // Every pair tried here is marked checked even when its sweep yields nothing, so
          // completion passes never retry it.
          S = findNeighbors(e); //appends neighbors of opp too
          test = (S.size()>0);
          // A neighbour set containing 0 is non-empty, so it both ends the partner search and
          // flags a boundary edge, which is recorded after completion.
          if(S.contains(0)) hasBoundaryEdge = true;
          hasBeenChecked[i][j] = true;
          hasBeenChecked[j][i] = true; 
        }
        // j is incremented after the test, so on success the partner found is j-1.
        j++;
      }
      
      if(test) 
      { doIntersect[i][j-1] = true;
        doIntersect[j-1][i] = true;
        if(verbose)
        { System.out.println("Neighbors for pair "+i+","+(j-1)+": ");
          System.out.println(S);
        }
        // The same set object goes into both symmetric cells.
        neighborsOfRidge[i][j-1] = S;
        neighborsOfRidge[j-1][i] = S;
        
        boolean test1 = false;
        while(!test1)
        { TreeSet<Integer> S1 = isFaceComplete(i);
          test1 = S1.size()==0;
          Iterator<Integer> it = S1.iterator();
          while(it.hasNext())
          { j = it.next();
            exploreRidge(i, j);
          }
        }
      } else faceIsNonEmpty[i] = false;
      // The boundary flag is set only on this first-visit path; a face entered through the
      // completion branch gets doIntersect[i][0] only if one of its own ridge sweeps lists 0.
      if(hasBoundaryEdge) 
      { doIntersect[i][0] = true;
        doIntersect[0][i] = true;
      }
    }
    // The checked flag must be set before getNumberOfRidges, which throws for unexplored faces;
    // that call then overwrites faceIsNonEmpty, including a false set just above.
    faceHasBeenChecked[i] = true;
    getNumberOfRidges(i);
  }
  
  /**
   * Throws for an unexplored face; otherwise returns, in ascending order, every k other than i
   * with doIntersect[i][k], boundary index 0 included.
   */
  public TreeSet<Integer> getNeighbors(int i)
  { TreeSet<Integer> S = new TreeSet<Integer>();
    if(!faceHasBeenChecked[i]) 
    { throw new IllegalArgumentException("Face "
        +i+" has not been explored yet!");
    } else
    { for(int k=0; k<faces.size(); k++)
      { if(i!=k && doIntersect[i][k]) S.add(k);
      }
    } 
    return S;
  }
  
  /**
   * Counts distinct ridges rather than neighbouring faces, since several faces can contain the
   * same ridge. It repeatedly takes the smallest remaining neighbour k, builds the ridge of faces
   * i and k, removes every neighbour containing that ridge, and counts one. Example: with
   * neighbours {2,5,7}, where the ridge with 2 also lies in face 7, {5} is left after the first
   * round and ct ends at 2, so the face is marked non-empty.
   */
  public int getNumberOfRidges(int i)
  { int ct = -1;
    if(!faceHasBeenChecked[i]) 
    { throw new IllegalArgumentException("Face "
        +i+" has not been explored yet!");
    }
    else
    {
      TreeSet<Integer> S = getNeighbors(i);
      if(verbose)
      { System.out.println("Face is adjacent to "+S.size()+" bisectors");
        System.out.println("namely: "+S);
      }
      TreeSet<Integer> S0 = new TreeSet<Integer>();
      S0.addAll(S);
      int k; 
      Ridge eT;
      Iterator<Integer> it0 = S0.iterator();
      TreeSet<Integer> Sk;
      ct = 0;
      while(it0.hasNext())
      { k = it0.next();
        if(verbose)
        { System.out.println("Creating ridge for indices "+i+","+k);
        }
        eT = createRidge(i, k);   
        
        Sk = findFacesContaining(eT, S);
        System.out.println(Sk);
        S0.removeAll(Sk);
        // A fresh iterator is needed because removeAll has modified S0, and the old TreeSet
        // iterator would throw ConcurrentModificationException on its next step.
        it0 = S0.iterator(); //recompute iterator
        ct++;
      }
      if(verbose) System.out.println("Actual number of 2-faces: "+ct); 
    }
    faceIsNonEmpty[i] = (ct>1);
    return ct;
  }
  
  /**
   * Candidates come only from neighbour sets of ridges already known to be non-empty, so
   * completion spreads outward through adjacency from the first partner; duplicates collapse in
   * the TreeSet, and its ascending order fixes the order in which exploreFace sweeps ridges.
   */
  public TreeSet<Integer> isFaceComplete(int i)
  /*explore possible ridges adjacent to face #i
    (those that have never been examined previously);
    if all intersections between pairs of neighbours of face #i
    have been examined, the returned set is empty
    */
  { TreeSet<Integer> S0 = new TreeSet<Integer>();
    for(int k=0; k<faces.size(); k++)
    { TreeSet<Integer> S;              
      if(k!=i && doIntersect[i][k])
      { S = neighborsOfRidge[i][k];
        Iterator<Integer> it = S.iterator();
        int l;
        while(it.hasNext()) 
        { l = it.next();
          if(!hasBeenChecked[i][l]) S0.add(l);
        }
      }
    }
    return S0;
  }
  
  /**
   * Only faces already explored and found non-empty contribute neighbours, so exploration never
   * spreads through a face judged to have fewer than two ridges.
   */
  public TreeSet<Integer> isComplete()
  /*neighbors of explored non-empty faces that have not been explored yet
    */
  { TreeSet<Integer> S0 = new TreeSet<Integer>();
    for(int k=0; k<faces.size(); k++)
    { if(faceHasBeenChecked[k] && faceIsNonEmpty[k])
      { TreeSet<Integer> S = getNeighbors(k);
        Iterator<Integer> it = S.iterator();
        int l;
        while(it.hasNext()) 
        { l = it.next();
          if(!faceHasBeenChecked[l]) S0.add(l);
        }
      }
    }
    return S0;
  }
  
  /**
   * Sweeps the ridge of faces i and j and stores the result in both orientations. Unlike the
   * partner search in exploreFace, it also writes false into doIntersect when nothing is found,
   * and it replaces the pair's neighbour set outright.
   */
  public void exploreRidge(int i, int j)
  //completely explore ridge associated with faces #i, #j
  {
    if(verbose)
    { System.out.println("Exploring ridge for pair "+i+","+j);
    }
    TreeSet<Integer> S = new TreeSet<Integer>();
    Face f1 = faces.get(i);
    Face f2 = faces.get(j);
    Ridge e;
    if(i==0) 
      e = new Ridge(f2, epsilon);
    else if(j==0)
      e = new Ridge(f1, epsilon);
    else e = new Ridge(H, f1.p0, f1.p1, f2.p0, f2.p1, epsilon);
      
    S = findNeighbors(e); //appends neighbors of opp too
    hasBeenChecked[i][j] = true;
    hasBeenChecked[j][i] = true; 
    doIntersect[i][j] = (S.size()>0);
    doIntersect[j][i] = (S.size()>0);
    neighborsOfRidge[i][j] = S;
    neighborsOfRidge[j][i] = S;
  }
  
  /**
   * Moves from p along the face's vector v to the first surface met. It first solves a t^2 + 2 b t
   * + c = 0 with a = Re H.Inn(v,v), b = Re H.Inn(v,p) and c = Re H.Inn(p,p), keeping the + root.
   * It then scans the faces: whenever the current end point pairs more strongly, in modulus, with
   * face i0's p0 than with that face's p1, it solves a second quadratic and pulls the end point
   * back to that root if it is positive and smaller.
   */
  public Vector shootAlongFace(int i0, Vector p)
  { if(i0==0) throw new IllegalArgumentException("shootAlongFace not implemented for boundary face");
    Vector pt;
    int n = faces.size();
    Vector V = faces.get(i0).v;
    double a = H.Inn(V,V).re();
    double b = H.Inn(V,p).re();
    double c = H.Inn(p,p).re();
    double discr = b*b-a*c;
    double t0;
    // The throw covers a negative discriminant and a near-zero a, where the root formula would
    // divide by almost nothing.
    if(discr<0 || Math.abs(a)<epsilon) throw new IllegalArgumentException("Geodesic does not hit boundary!?!");
    else
    { 
      t0 = (-b+Math.sqrt(discr))/a; //will emanate from p
    }
    //look at other possibly closer bisectors
    Vector p1;
    // Starting at 1 skips the boundary slot, already handled by the first quadratic; pt is
    // recomputed each pass, so later faces are compared against the end point shortened so far.
    for(int i=1; i<n; i++)
    { p1 = faces.get(i).p1;
      pt = p.plus(V.scale(t0));
      if(H.Inn(pt,faces.get(i0).p0).norm()
        > H.Inn(pt,p1).norm())
      { double a1 = H.Inn(V,p1).normsq();
        double b1 = H.Inn(p,p1).times(H.Inn(p1,V)).re();
        double c1 = H.Inn(p,p1).normsq()
          - H.Inn(p, p0).normsq();
        double discr1 = b1*b1-a1*c1;
        if(discr1>0 || Math.abs(a1)>epsilon)
        { double t1 = (-b1-Math.sqrt(discr1))/a1;
          if(t1<t0 && t1>0)
          { t0 = t1;
            if(verbose)
            System.out.println("t0="+t0);
          }
        } else System.out.println("no intersection in interval... "+" a="+a1+"   discr="+discr1);
      }
    }
    pt = p.plus(V.scale(new Complex(t0,0)));
    return pt;
  }
  
  public void findEdges() 
  { 
  }
  
  /**
   * Writes |H.Inn(p(t),p0)|^2 - |H.Inn(p(t),q)|^2 as a2 t^2 + 2 a1 t + a0, taking the pairing of
   * p0 with ptilde to be the constant -1 (i01); findFirstHit supplies ptilde as p rescaled by
   * -1/H.Inn(p,p0) for this. a0 = r00 - r0q is the value at t = 0, that is, at p0.
   */
  public double findBisectorHit(Vector ptilde, Vector q)
  //find first intersection between geodesic segment p = (1-t) p0 + t ptilde
  //and bisector corresponding to vector q
  {
    Complex i00 = H.Inn(p0,p0);
    Complex i01 = new Complex(-1.0,0);
    Complex i0q = H.Inn(p0,q);
    Complex iq1 = H.Inn(q,ptilde);
    double r00 = i00.normsq();
    double r0q = i0q.normsq();
    Complex z0001 = i00.times(i01);
    Complex z0qq1 = i0q.times(iq1);
    double a2 = r00 + 1 - r0q - iq1.normsq()
      - 2*z0001.re()+ 2*z0qq1.re(); 
    double a1 = -r00 + r0q + z0001.re() - z0qq1.re();
    double a0 = r00 - r0q;
    double discr = a1*a1 - a0*a2;
    // Roots are tried in turn and must lie strictly between 0 and 1. Example: a2 = 1, a1 = -0.75,
    // a0 = 0.5 give discr 0.0625 and roots 1.0 and 0.5; 1.0 is not below 1, so 0.5 is returned.
    if(discr>0)
    { double t1 = (-a1+Math.sqrt(discr))/a2;
      double t2 = (-a1-Math.sqrt(discr))/a2;
      if(t1>0 && t1<1) return t1;
      else if(t2>0 && t2<1) return t2;
      else throw new IllegalArgumentException("The geodesic segment does not hit any face!");
    } else throw new IllegalArgumentException("The geodesic segment does not hit any face!");
  }//end find Bisector Hit
  
  /**
   * Every face from index 1 up for which |H.Inn(p0,p)|^2 exceeds |H.Inn(p,p1)|^2 by more than
   * epsilon gets a hit parameter, and the smallest wins. tmin starts at 1, so with no such face
   * the result is ptilde itself. r1 does not depend on the face, and an exception from
   * findBisectorHit propagates to the caller.
   */
  public Vector findFirstHit(Vector p)
  /*returns first point on the geodesic segment from p0 towards p that hits a bisector
    */
  { int n = faces.size();
    //1. find ptilde in special position
    Complex z = H.Inn(p,p0).inverse().opp();
    Vector ptilde = p.scale(z);
    //2. for all i, find t such that the segment hits face i
    double tmin = 1;
    double t0;
    Vector p1;
    double r1, r2;
    for(int i=1; i<n; i++)
    { p1 = faces.get(i).p1;
      r1 = H.Inn(p0,p).normsq();
      r2 = H.Inn(p,p1).normsq();
      if(r1>r2+epsilon)
      { t0 = findBisectorHit(ptilde, p1);
        if(t0<tmin) tmin = t0; //pick the smallest t as it is the first intersection point
      }
    }
    // Point at parameter tmin on the segment from p0 (t = 0) to ptilde (t = 1); for example, tmin
    // 0.25 gives 0.75 p0 + 0.25 ptilde.
    Vector closest =
      p0.scale(new Complex(1.0-tmin,0))
      .plus(ptilde.scale(new Complex(tmin,0)));
    return closest;
  }
  
  /**
   * True only when Re H.Inn(p,p) is below epsilon and every face from 1 up accepts p through
   * isInside; the loop stops at the first failing face.
   */
  public boolean testPoint(Vector p)
  { int n = faces.size(); 
    boolean test = true;
    test = (H.Inn(p,p).re()<epsilon); //otherwise out of ball
    int i = 1; 
    while(i<n && test) 
    { if(verbose) System.out.println(i+"  :"+(H.Inn(faces.get(i).p0, p).normsq()
        - H.Inn(faces.get(i).p1, p).normsq()));
      test = faces.get(i).isInside(p,epsilon);
      i++;
    }
    return test;
  }
  
  /**
   * Unlike testPoint, every face is checked, and all failing indices are returned in ascending
   * order, with 0 first when p fails the ball test; an empty list means every test passed.
   * exploreTwoFaceAgain treats a list of exactly one index as a gap lying outside a single
   * half-space.
   */
  public ArrayList<Integer> testPointOutside(Vector p)
  { ArrayList<Integer> out = new ArrayList<Integer>();
    int n = faces.size(); 
    boolean test = true;
    test = (H.Inn(p,p).re()<epsilon); //otherwise out of ball
    if(!test) out.add(0);
    for(int i= 1; i<n; i++)
    { if(!faces.get(i).isInside(p,epsilon))
        out.add(i);
    }
    return out;
  }
  
  /**
   * Membership is approximate: index 0 when |H.Inn(p,p)| is below epsilon, then each face whose
   * isOnBisector accepts p. findFaceIndices computes the same list, and findSkeleton relies on 0
   * coming first to count boundary vertices.
   */
  public ArrayList<Integer> findBisectors(Vector p)
  /*indices of the faces containing p
    (0 stands for the boundary of the ball)
    */
  { int n = faces.size(); 
    int i;
    boolean test;
    ArrayList<Integer> result = new ArrayList<Integer>();
    if(H.Inn(p,p).norm()<epsilon)
      result.add(0); //ideal hit
    for(i=1; i<n; i++)
    { test = faces.get(i).isOnBisector(p,epsilon);
      if(test) result.add(i); 
    }
    return result;
  }
  
  /**
   * Returns the lowest index from 1 up whose bisector holds p, or faces.size() when none does; the
   * boundary is never reported, so "not found" is the face count rather than 0.
   */
  public int findABisector(Vector p)
  /*return index of one bisector that contains p
    (number of faces if there is none)
    */
  { int n = faces.size(); 
    int i0 = n;
    boolean test;
    for(int i=1; i<n; i++)
    { test = faces.get(i).isOnBisector(p,epsilon);
      if(test)
      { i0 = i; //index of bisector hit
        break;
      }
    }
    return i0;
  }
  
  /**
   * The first result of isStrictlyInside must stay true for p to remain in the polyhedron, and a
   * false second result makes that face count as containing p. The boundary counts when |Re
   * H.Inn(p,p)| is below epsilon. Any failed test, ball or face, returns -1 at once. Example: a
   * point on the sphere and on two bisectors returns 3; four or more containing surfaces are also
   * reported as 3.
   */
  public int findCodimension(Vector p)
  /*number of faces containing p (at most 3),
    -1: point not in polyhedron at all
    */
  { int n = faces.size(); 
    int i;
    boolean[] test2;
    boolean test;
    ArrayList<Integer> ind = new ArrayList<Integer>(0);
    double r = H.Inn(p,p).re();
    Face f;
    test = (r<epsilon);
    if(test && r>-epsilon) ind.add(0);
    for(i=1; i<n && test; i++)
    { f = faces.get(i);
      test2 = f.isStrictlyInside(p,epsilon);
      test = test2[0];
      if(test && !test2[1]) ind.add(i); 
    }
    if(!test) return -1;
    else if(ind.size()<3) return ind.size();
    else return 3;
  }
  
  /**
   * Only faces not containing the edge are intersected with each slice; slices are vertical lines
   * when e.type is below 2 and complex slices otherwise. The sweep stops at the first x where this
   * slice and the previous one both keep a part thicker than eps; for example, slices empty,
   * non-empty, non-empty stop at the third. The result is written into e.isEmpty, and an edge
   * already marked empty stays empty.
   */
  public void checkNonEmpty(Edge e, double eps)
  //an edge is non empty if two consecutive slices have non-thin parts
  { boolean test = false;
    boolean test0 = false;
    boolean test1 = false;
    if(e.isEmpty) test = false;
    else
    { double x, dx, xmin, xmax;
      int i; 
      int n0 = faces.size();
      ArrayList<Integer> indices = new ArrayList<Integer>();
      ArrayList<Face> list = new ArrayList<Face>();
      Face f0;
      for(i=1; i<n0; i++)
      { f0 = faces.get(i);
        if(!e.isContainedIn(f0,epsilon))
        { indices.add(i);
          list.add(f0);
        }
      }
      boolean typeTest = (e.type<2);
      xmin = e.ballBox.getXmin();
      xmax = e.ballBox.getXmax();
      dx = (xmax-xmin)/e.ngrid;
      UnionOfIntervals U, U0 = new UnionOfIntervals();
      for(x = xmin; x<xmax && !test; x+=dx)
      { if(typeTest)  
          U = e.exploreVLine(x, list, indices);
        else U = e.exploreComplexSlice(x, list, indices);
        U0 = U.removeThinParts(eps);
        test1 = U0.isNonEmpty();
        test = test0 & test1;
        test0 = test1;
      }
    }
    e.isEmpty = !test;
  }
  
  /**
   * For a ridge not flagged as a spinal sphere, the neighbours of e.opp() are merged in, so a face
   * seen from either side counts; the result is in ascending order.
   */
  public TreeSet<Integer> findNeighbors(Ridge e)
  /*find neighbors in first tubular neighborhood of associated vertical line
    look at both e and e.opp()
    */
  {
    TreeSet<Integer> S1 = findNeighborsVertical(e);
    
    if(!e.isSpinalSphere)
      S1.addAll(findNeighborsVertical(e.opp())); 
    if(verbose)
    { System.out.println("Found the following neighbors:");
      printSet(S1);
    }
    return S1;
  }//end find neighbors
  
  /**
   * The boundary joins the candidate faces unless e is a spinal sphere. Every slice adds its
   * endpoint indices, but the collected set is returned only if some two consecutive slices are
   * non-empty after thin parts are removed; a ridge seen only in isolated single slices yields an
   * empty set, as does a ridge already marked empty.
   */
  public TreeSet<Integer> findNeighborsVertical(Ridge e)
  /*find neighbors in first tubular neighborhood of associated vertical line
    */
  {
    TreeSet<Integer> neighbors = new TreeSet<Integer>();
    if(!e.isEmpty) 
    { 
      double x,xmin,xmax,dx;
      UnionOfIntervals U;
      int i; 
      int n0 = faces.size();
      ArrayList<Integer> indices = new ArrayList<Integer>();
      ArrayList<Face> list = new ArrayList<Face>();
      Face f0;
      if(!e.isSpinalSphere)
      { indices.add(0);
        list.add(faces.get(0));
      }
      for(i=1; i<n0; i++)
      { f0 = faces.get(i);
        if(!e.isContainedIn(f0,epsilon))
        { indices.add(i);
          list.add(f0);
        }
      }
      xmin = e.ballBox.getXmin();
      xmax = e.ballBox.getXmax();
      dx = (xmax-xmin)/e.ngrid;
      boolean test = false, test0 = false; //non empty if two consecutive slices have non-thin parts
      // x runs from xmin in steps of (xmax-xmin)/ngrid, so ngrid 100 gives about a hundred slices;
      // floating-point accumulation can add or drop the last one.
      for(x = xmin; x<xmax; x+=dx)
      { 
        U = e.exploreVLine(x, list, indices);
        U = findAllIndices(e, x, U, indices);
        U = U.removeThinParts(epsilon);
        neighbors.addAll(U.getAllIndices());
        boolean test1 = U.isNonEmpty();
        // test stays true once set, while test0 carries the previous slice's state.
        test = test || (test0 && test1);
        test0 = test1;
      }//end for x
      return test?neighbors:new TreeSet<Integer>();
    } else return neighbors;
  }//end find neighbors vertical
  
  /**
   * Returns one two-point Arc per interval per slice, from bottom to top, so a slice with two
   * components adds two arcs. The boundary is not among the candidate faces, and an empty ridge
   * returns no arcs, though the candidate list is still built first.
   */
  public ArrayList<Arc> findFilledTwoFace(Ridge e)
  /*vertical segments filling the 2-face of a ridge
  */
  { int i; 
    int n0 = faces.size();
    ArrayList<Integer> indices = new ArrayList<Integer>();
    ArrayList<Face> list = new ArrayList<Face>();
    Face f0;
    for(i=1; i<n0; i++)
    { f0 = faces.get(i);
      if(!e.isContainedIn(f0,epsilon))
      { indices.add(i);
        list.add(f0);
      }
    }
    ArrayList<Arc> arcs = new ArrayList<Arc>();
    if(!e.isEmpty) 
    { 
      int k;
      double x, dx, xmin, xmax;
      UnionOfIntervals U;
      xmin = e.ballBox.getXmin();
      xmax = e.ballBox.getXmax();
      dx = (xmax-xmin)/e.ngrid;
      
      Arc a;
      for(x = xmin; x<xmax; x+=dx)
      { 
        U = e.exploreVLine(x, list, indices);
        U = findAllIndices(e, x, U, indices);
        U = U.removeThinParts(epsilon);
        if(verbose)
        { System.out.println("x="+x+": ");
          U.printIndices();
        }
        for(k=0; k<U.nbComponents(); k++)
        { Interval I = U.getComponent(k);
          a = new Arc(x,I.getBottom());
          a.addPoint(x, I.getTop());
          arcs.add(a);
        }//end loop on components    
      }//end for x
    } 
    return arcs;
  }//end findFilledTwoFace
  
  
  
  /**
   * Simpler sweep than exploreTwoFaceAgain. While a slice's component pattern matches the previous
   * slice according to haveSameCombinatorics, points are appended to the last 2k arcs, paired
   * bottom then top per component; any change starts 2k fresh arcs. Thin parts are not removed and
   * arcs are never closed at vertices, which the closing messages acknowledge.
   */
  public ArrayList<Arc> exploreTwoFace(Ridge e)
  /*adapted from findNeighborsVertical.
    find the 1-faces bounding the 2-face by vertical slices
    (assuming that edge is vertical)
  */
  { int i; 
    int n0 = faces.size();
    ArrayList<Integer> indices = new ArrayList<Integer>();
    ArrayList<Face> list = new ArrayList<Face>();
    Face f0;
    for(i=1; i<n0; i++)
    { f0 = faces.get(i);
      if(!e.isContainedIn(f0,epsilon))
      { indices.add(i);
        list.add(f0);
      }
    }
    ArrayList<Arc> oneFaces = new ArrayList<Arc>();
    if(!e.isEmpty) 
    { 
      int k, k1; //how many components for x, and how many arcs so far
      double x, dx, xmin, xmax;
      UnionOfIntervals U, U0 = new UnionOfIntervals();
      xmin = e.ballBox.getXmin();
      xmax = e.ballBox.getXmax();
      dx = (xmax-xmin)/e.ngrid;
      
      for(x = xmin; x<xmax; x+=dx)
      { 
        U = e.exploreVLine(x, list, indices);
        U = findAllIndices(e, x, U, indices);
        k = U.nbComponents();
        U.printIndices();
        if(UnionOfIntervals.haveSameCombinatorics(U0, U)) //extend current 1-faces
        { k1 = oneFaces.size();
          for(i=0; i<k; i++)
          { oneFaces.get(k1+2*(i-k)).addPoint(x,U.getComponent(i).getBottom());
            oneFaces.get(k1+2*(i-k)+1).addPoint(x,U.getComponent(i).getTop());
          }
        } else 
        { for(i=0; i<k; i++)
          { Interval I = U.getComponent(i);
            oneFaces.add(new Arc(x,I.getBottom(),I.getBottomIndices(),"BOTTOM"));
            oneFaces.add(new Arc(x,I.getTop(),I.getTopIndices(),"TOP"));
          }
        }
        U0 = U.myCopy();
      }//end for x
    }
    System.out.println("Found "+oneFaces.size()+" arcs..........");
    System.out.println("(including some fake ones)");
    return oneFaces;
  }//end ExploreTwoFace
  
  /**
   * Sweeps vertical slices of the ridge's 2-face and traces its boundary 1-faces as Arcs. Open
   * arcs live in currentOneFaces in pairs: position 2c is the bottom and 2c+1 the top of slice
   * component c, each tagged with the faces holding its ends. Each new slice extends, closes,
   * merges or starts pairs by matching those tags. Closed arcs move to oneFaces, and vertices
   * where an arc changes face are refined by Newton searches and passed to addVertex. With
   * skipNewton set, a failed search throws IllegalArgumentException so callers can retry on
   * e.opp().
   */
  public ArrayList<Arc> exploreTwoFaceAgain(Ridge e)
  //adapted from exploreTwoFace, to avoid confusions of indices when crossing
  { int i; 
    int n0 = faces.size();
    ArrayList<Integer> indices = new ArrayList<Integer>();
    ArrayList<Face> list = new ArrayList<Face>();
    Face f0;
    // Unless the ridge is a spinal sphere, a new boundary Face(H) joins the candidates as index 0,
    // so endpoints on the sphere get the tag 0.
    if(!e.isSpinalSphere) 
    { indices.add(0); //consider sides of ideal square as well
      list.add(new Face(H));
    }
    for(i=1; i<n0; i++)
    { f0 = faces.get(i);
      if(!e.isContainedIn(f0,epsilon,10))
      { indices.add(i);
        list.add(f0);
      }
    }
    ArrayList<Arc> oneFaces = new ArrayList<Arc>();
    // Entries come in consecutive pairs whose two arcs are joined after the sweep if both reached
    // oneFaces.
    ArrayList<Arc> gluings = new ArrayList<Arc>(); //pairs of arcs to be glued at the end
    if(!e.isEmpty) 
    { 
      double x, ymin, ymax, dx, xmin, xmax, Dy;
      UnionOfIntervals U, U1, U2;
      UnionOfIntervals U0 = new UnionOfIntervals();
      xmin = e.ballBox.getXmin();
      xmax = e.ballBox.getXmax();
      dx = (xmax-xmin)/e.ngrid;
      ymin = e.ballBox.getYmin();
      ymax = e.ballBox.getYmax();
      // Dy is the vertical grid step used to judge whether a Newton result stays near an arc's
      // last point and how finely near-vertical arcs are sampled; for example, a y range of 0.5
      // with ngrid 50 gives Dy 0.01.
      Dy = (ymax-ymin)/e.ngrid;
      
      double ymid; //helpful for testing if edge vertical
      boolean needOldMethod;
      double rtest, xcloser;
      
      double[] t;
      double[] newtres1, newtres2, newtResTest1, newtResTest2;
      Vector Vt, V, V1, V2, W1, W2;
      
      Interval I, I1, I2;
      
      ArrayList<Arc> currentOneFaces = new ArrayList<Arc>(); 
      Arc a, b, c, d; 
      Match m1, m2;
      boolean foundI3, foundJ3;
      for(x = xmin; x<xmax; x+=dx)
      { boolean test;
        
        U = e.exploreVLine(x, list, indices);
        U = findAllIndices(e, x, U, indices);
        U = U.removeThinParts(epsilon);
        int nComps = U.nbComponents();
        if(nComps>0 && verbose)
        { System.out.println("x="+x+": ");
          U.printIndices();
        }
        // Iteration over this set is ascending, which the start-up loop below relies on.
        TreeSet<Integer> endPts = new TreeSet<Integer>(); //end points not yet attached to a current 1-face
        // End points are numbered 2c for the bottom and 2c+1 for the top of component c; any still
        // present after the pair loop start new arcs.
        for(i=0; i<2*nComps; i++) endPts.add(i);
        // The bound is re-read on each pass because pairs are inserted and removed inside the
        // loop; every removal is followed by i-- so the next pass revisits the same position.
        for(i=0; i<currentOneFaces.size()/2; i++) //for each pair of current 1-faces
        { a = currentOneFaces.get(2*i);
          b = currentOneFaces.get(2*i+1);
          if(verbose)
          { System.out.println("indices for a: "+a.getIndices());
            System.out.println("indices for b: "+b.getIndices());
          }
          // m1 looks for a component whose bottom tags match a, and m2 for one whose top tags
          // match b.
          m1 = U.matchBottomIndices(a);
          m2 = U.matchTopIndices(b);
          if(m1.hasMatch()) //regular case
          { 
            int ka = m1.getMatch();
            endPts.remove(2*ka);
            a.addPoint(x,U.getComponent(ka).getBottom());           
            if(m2.hasMatch())
            { int kb = m2.getMatch();

              // Both ends on the same component: the interval simply continues, and both of its
              // end points are consumed.
              if(ka==kb)
              { endPts.remove(2*kb+1);
                b.addPoint(x,U.getComponent(kb).getTop());
              } else if(kb==ka+1)
              { //pt has reached infinity
                // Bottom and top now sit on consecutive components, so the interval has split. Two
                // arcs are inserted between a and b, the top of ka at 2i+1 and the bottom of kb at
                // 2i+2, and both are queued for gluing. Pair i becomes (a, new top) and pair i+1
                // becomes (new bottom, b), which the loop visits next.
                currentOneFaces.add(2*i+1, new Arc(x, U.getComponent(ka).getTop(), U.getComponent(ka).getTopIndices()));
                currentOneFaces.add(2*i+2, new Arc(x, U.getComponent(kb).getBottom(), U.getComponent(kb).getBottomIndices()));
                gluings.add(currentOneFaces.get(2*i+1));
                gluings.add(currentOneFaces.get(2*i+2));
                endPts.remove(2*ka+1);
                endPts.remove(2*kb);
                endPts.remove(2*kb+1);
              } else
              { if(skipNewton) throw new IllegalArgumentException("Bizarre behavior in ExploreTwoFaceAgain, kb != ka+1, will try opposite ridge");
                // Any other gap between ka and kb is not traced: with skipNewton the ridge is
                // abandoned; otherwise only messages are printed and b is not extended on this
                // slice.
                System.out.println("ka="+ka+",   kb="+kb);
                System.out.println("Bizarre behavior in ExploreTwoFaceAgain, kb != ka+1, will try opposite ridge");
              }
            } else if(2*i+3 < currentOneFaces.size())
            { c = currentOneFaces.get(2*i+2);
              // b lost its match but a next pair exists: if that pair's bottom arc c carries b's
              // tags and its top arc d matches, the gap between the two intervals has closed, so b
              // and c become one arc (b, then c reversed) and a pairs with d.
              d = currentOneFaces.get(2*i+3);
              Match md = U.matchTopIndices(d);
              if(c.indices.equals(b.indices) && md.hasMatch())
              { //merge b and c
                oneFaces.add(b.followedBy(c.flipped()));
                if(verbose)
                { System.out.println("merging...");
                  System.out.println("adding 1-face with indices: "+b.getIndices());
                }
                int kd = md.getMatch();
                endPts.remove(2*kd);
                endPts.remove(2*kd+1);
                a.addPoint(x,U.getComponent(kd).getBottom());
                d.addPoint(x,U.getComponent(kd).getTop());
                // The higher index is removed first so that b is still at 2i+1 for the second
                // removal.
                currentOneFaces.remove(2*i+2);
                currentOneFaces.remove(2*i+1);     
                i--;
              } else //no merging
              { I = U.getComponent(ka);
                a.addPoint(x,I.getBottom());
                t = findVertexSpinalCoordinates(b.getIndices(), I.getTopIndices(), e, x, I.getTop()); 
            
                if(verbose) 
                { System.out.println("vertex on TOP...");
                  System.out.println(""+t[0]+","+t[1]);
                }
                // A result is accepted only when its x lies within one step dx of the slice; for
                // example, with dx 0.02 at x 0.3, a vertex at 0.29 is accepted and one at 0.35 is
                // not. b then ends at the vertex, and a new top arc from the vertex to the current
                // top takes b's place in the pair.
                if(Math.abs(x-t[0])<dx) //NOT A FAKE VERTEX
                { b.addPoint(t[0],t[1]);
                  Arc b1 = new Arc(t[0], t[1], I.getTopIndices());
                  b1.addPoint(x, I.getTop());
                  currentOneFaces.set(2*i+1,b1);
                  if(findVertices)
                  { addVertex(e.convert(t[0],t[1]));
                  }
                } else
                { if(skipNewton) throw new IllegalArgumentException("Vertex search failed using Newton's method, should try opposite ridge!");
                  System.out.println("Vertex search failed using Newton's method!!");
                  System.out.println("x="+x);
                  System.out.println("newton x="+t[0]);
                  System.out.println("Will use rough estimate of vertex :(");
                  b.addPoint(x, I.getTop());
                  if(findVertices)
                  addVertex(e.convert(x, I.getTop()));
                  Arc b1 = new Arc(x, I.getTop(), I.getTopIndices());
                  currentOneFaces.set(2*i+1,b1);
                }
                if(verbose) System.out.println("adding 1-face with indices: "+b.getIndices());
                oneFaces.add(b);
          
                if(verbose) 
                { System.out.println("Starting a new 1-face, with indices "+I.getTopIndices());
                }
                endPts.remove(2*ka+1);
              }
            } else
            { I = U.getComponent(ka);
                // Same vertex handling as the branch above, reached when b has no match and no
                // later pair exists.
                a.addPoint(x,I.getBottom());
                t = findVertexSpinalCoordinates(b.getIndices(), I.getTopIndices(), e, x, I.getTop()); 
            
                if(verbose) 
                { System.out.println("vertex on TOP...");
                  System.out.println(""+t[0]+","+t[1]);
                }
                if(Math.abs(x-t[0])<dx) //NOT A FAKE VERTEX
                { b.addPoint(t[0],t[1]);
                  Arc b1 = new Arc(t[0], t[1], I.getTopIndices());
                  b1.addPoint(x, I.getTop());
                  currentOneFaces.set(2*i+1,b1);
                  if(findVertices)
                  { addVertex(e.convert(t[0],t[1]));
                  }
                } else
                { if(skipNewton) throw new IllegalArgumentException("Vertex search failed using Newton's method, should try opposite ridge!");
                  System.out.println("Vertex search failed using Newton's method!!");
                  System.out.println("x="+x);
                  System.out.println("newton x="+t[0]);
                  System.out.println("Will use rough estimate of vertex :(");
                  b.addPoint(x, I.getTop());
                  if(findVertices)
                  addVertex(e.convert(x, I.getTop()));
                  Arc b1 = new Arc(x, I.getTop(), I.getTopIndices());
                  currentOneFaces.set(2*i+1,b1);
                }
                if(verbose) System.out.println("adding 1-face with indices: "+b.getIndices());
                oneFaces.add(b);
          
                if(verbose) 
                { System.out.println("Starting a new 1-face, with indices "+I.getTopIndices());
                }
                endPts.remove(2*ka+1);
            }
          } else if(a.isNew())
          //fake side because previous end was infinity
          { if(verbose)
            { System.out.println("fake 1-face");
            }
            // Removed without being saved, so no arc reaches oneFaces for it; the top is removed
            // first to keep position 2i valid.
            currentOneFaces.remove(2*i+1);
            currentOneFaces.remove(2*i);
            i--;
          } else if(m2.hasMatch())
          { int kb = m2.getMatch();
            I = U.getComponent(kb);
            b.addPoint(x, I.getTop());
            endPts.remove(2*kb);
            endPts.remove(2*kb+1);
            if(verbose) System.out.println("Vertex on bottom...");
            t = findVertexSpinalCoordinates(a.getIndices(), I.getBottomIndices(), e, x, I.getBottom()); 
            
            if(verbose) 
            { System.out.println("vertex on BOTTOM...");
              System.out.println(""+t[0]+","+t[1]);
            }
            Arc a1;
            if(Math.abs(x-t[0])<dx) //NOT A FAKE VERTEX
            { a.addPoint(t[0],t[1]);
              a1 = new Arc(t[0], t[1], I.getBottomIndices());
              a1.addPoint(x, I.getBottom());
              currentOneFaces.set(2*i,a1); 
              if(findVertices)
              { addVertex(e.convert(t[0],t[1]));
              }
            } else
            { if(skipNewton) throw new IllegalArgumentException("Vertex search failed using Newton's method!");
              System.out.println("Vertex search failed using Newton's method!!");
              System.out.println("x="+x);
              System.out.println("newton x="+t[0]);
              System.out.println("Will use rough estimate of vertex :(");
              a.addPoint(x, I.getBottom());
              if(findVertices)
              addVertex(e.convert(x, I.getBottom()));
              a1 = new Arc(x, I.getBottom(), I.getBottomIndices());
              currentOneFaces.set(2*i, a1);
            }
            if(verbose) System.out.println("adding 1-face with indices: "+a.getIndices());
            oneFaces.add(a);
            
            currentOneFaces.set(2*i, a1);
          } else //no match at all: there may still be a vertical edge
          { if(verbose) System.out.println("no match at all");
            U2 = e.exploreVLine(x-2*dx, list, indices);
            U2 = findAllIndices(e, x-2*dx, U2, indices);
            m1 = U2.matchBottomIndices(a);
            m2 = U2.matchTopIndices(b);
            if(m1.hasMatch())
            { if(a.getIndices().equals(b.getIndices())) //same index, colliding sides
              { if(verbose2) System.out.println("gluing, a followed by b flipped");
                // Both sides lie on the same faces, so they are two halves of one arc meeting at
                // the tip, and a is joined to b reversed.
                oneFaces.add(a.followedBy(b.flipped()));
                if(verbose)
                { System.out.println("adding 1-face with indices (a): "+a.getIndices());
                }
                currentOneFaces.remove(2*i+1);
                currentOneFaces.remove(2*i);
                i--;
              } else
              { double a1 = a.getLastY();
                double c1 = b.getLastY();
              
                // One Newton search between a's and b's tags, started at mid-height, decides
                // whether both sides meet at a single vertex.
                t = findVertexSpinalCoordinates(a.getIndices(), b.getIndices(), e, x, (a.getLastY()+b.getLastY())/2); 
                rtest = Math.abs(t[0]-x);
                // Accepted when the vertex is within 2dx of x and the sides were at most
                // largeHeight steps Dy apart; with Dy 0.01, a gap of 0.15 exceeds 0.1 and is
                // rejected even when the vertex is close.
                test = (rtest<2*dx) && !(c1-a1>largeHeight*Dy);
                if(verbose2) System.out.println("There is ONE vertex? "+test+"   (if not, there are two)");
                if(test)
                { if(findVertices)
                  { addVertex(e.convert(t[0],t[1]));
                  }
                  if(verbose) System.out.println("vertex");
                  a.addPoint(t[0],t[1]);
                  b.addPoint(t[0],t[1]);
                  oneFaces.add(a);
                  if(verbose)
                  { System.out.println("adding 1-face with indices (a): "+a.getIndices());
                  }
                  oneFaces.add(b);
                  if(verbose)
                  { System.out.println("adding 1-face with indices (b): "+b.getIndices());
                  }
                  currentOneFaces.remove(2*i+1);
                  currentOneFaces.remove(2*i);
                  i--;
                } else
                { ymid = (a1+c1)/2;
                  
                  // A vertical 1-face is looked for only when the mid-height lies outside the
                  // current slice's intervals; otherwise the pair stays open for the next slice.
                  if(!U.doesContain(ymid)) //open face may be vertical
                  { if(verbose) System.out.println("vertical?");
                    needOldMethod = false;
                    Vt = e.convert(x,ymid);
                    ArrayList<Integer> resOutside = testPointOutside(Vt);
                    if(verbose) System.out.println("Point is outside half spaces #:"+resOutside);
                    // New method: if the mid-point violates exactly one half-space k, vertices of
                    // a with k and of b with k are searched near their last points, and both are
                    // accepted only within dx horizontally and Dy vertically.
                    if(resOutside.size()==1)
                    { int k = resOutside.get(0);
                      TreeSet<Integer> S = new TreeSet<Integer>();
                      S.addAll(resOutside);
                      newtResTest1 = findVertexSpinalCoordinates(a.getIndices(), S, e, x, a.getLastY());
                      newtResTest2 = findVertexSpinalCoordinates(b.getIndices(), S, e, x, b.getLastY());
                      if(verbose)
                      { System.out.println("test bottom "+newtResTest1[0]+","+newtResTest1[1]);
                        System.out.println("Initial value: "+x+","+a.getLastY());
                        System.out.println("test top "+newtResTest2[0]+","+newtResTest2[1]);
                        System.out.println("Initial value: "+x+","+b.getLastY());
                      }
                      if(Math.abs(newtResTest1[0]-x)<dx 
                        && Math.abs(newtResTest1[1]-a.getLastY())<Dy
                        && Math.abs(newtResTest2[0]-x)<dx 
                        && Math.abs(newtResTest2[1]-b.getLastY())<Dy)
                      {
                        if(verbose) System.out.println("Should work to find vertical face the new way! (2)");
                        a.addPoint(newtResTest1[0],newtResTest1[1]);
                        b.addPoint(newtResTest2[0],newtResTest2[1]);
                        oneFaces.add(a);
                        if(verbose) System.out.println("adding 1-face with indices (a): "+a.getIndices());
                        oneFaces.add(b);
                        if(verbose) System.out.println("adding 1-face with indices (b): "+b.getIndices());
                        currentOneFaces.remove(2*i+1);
                        currentOneFaces.remove(2*i);
                        i--;
                        // The arc on face k is sampled upward in steps of Dy, each x found by
                        // exploreHLine within one step of the slice, and it ends at the upper
                        // vertex.
                        double yr = newtResTest1[1];
                        Arc arc = new Arc(newtResTest1[0], yr, S);
                        while(yr<newtResTest2[1]) //go up
                        { yr+=Dy;
                          double x1 = e.exploreHLine(yr, faces.get(k), x-dx, x+dx);
                          arc.addPoint(x1,yr);
                        }
                        arc.addPoint(newtResTest2[0],newtResTest2[1]);
                        if(verbose2) System.out.println("Creating (at least almost) vertical arc with indices "+S);
                        oneFaces.add(arc);
                        if(findVertices)
                        { W1 = e.convert(newtResTest1[0], newtResTest1[1]);
                          W2 = e.convert(newtResTest2[0], newtResTest2[1]);
                          addVertex(W1);
                          addVertex(W2);
                          if(verbose2)
                          { System.out.println("Vertical 1-face, found 2 vertices, using new method (2)");
                            System.out.println(""+newtResTest1[0]+","+newtResTest1[1]);
                            System.out.println("VERTEX test, first vector is on:"+findBisectors(W1));
                            System.out.println("");
                            System.out.println(""+newtResTest2[0]+","+newtResTest2[1]);
                            System.out.println("VERTEX test, second vector is on:"+findBisectors(W2));
                            System.out.println("");
                          }
                        }
                      } else 
                      { needOldMethod = true;
                        if(verbose) System.out.println("Will try old method (1.1)");
                      }
                    } else 
                    { needOldMethod = true;
                      if(verbose) System.out.println("Will try old method (1.2)");
                    }
                  
                    // Old method: the face closest to x along the mid-height horizontal line is
                    // taken, and its crossing between x-dx and x gives the abscissa xcloser of the
                    // vertical 1-face.
                    if(needOldMethod)
                    { int k = findClosest(e, x, ymid, indices); 
                      if(verbose) System.out.println("closest face:"+k);
                      try
                      { xcloser = e.exploreHLine(ymid, faces.get(k), x-dx, x);
                      } catch(Exception ex)
                      { if(skipNewton) throw new IllegalArgumentException("Did not find abscissa of vertical 1-face, should try opposite ridge");
                        System.out.println("Did not find abscissa of vertical 1-face, using very rough estimate...");
                        xcloser = x-dx;
                      }
                      if(verbose) 
                      { System.out.println("xcloser: "+xcloser);
                        System.out.println("x: "+x);
                        System.out.println("#"+k+" has vertical line? "+e.hasVerticalLine(faces.get(k), epsFindVertLine));
                      }
                      // Used only when xcloser lies strictly right of x-dx and the face has a
                      // vertical line at tolerance epsFindVertLine; the faces through (xcloser,
                      // ymid) then tag the vertical arc.
                      if(xcloser>x-dx && e.hasVerticalLine(faces.get(k), epsFindVertLine))
                      { //find yv1, yv2 for vertical x=xcloser
                        V = e.convert(xcloser, ymid);
                        ArrayList<Integer> al1 = findFaceIndices(V);
                        TreeSet<Integer> S1 = new TreeSet<Integer>();
                        for(int l=0; l<al1.size(); l++) S1.add(al1.get(l));
                        if(verbose2)
                        { System.out.println("Indices for vertical:"+S1);
                          System.out.println("Indices for a: "+a.getIndices());
                          System.out.println("Indices for b: "+b.getIndices());
                        }
                        Iterator<Integer> iti3 = a.getIndices().iterator();
                        Iterator<Integer> itj3 = b.getIndices().iterator();
                        int i3 = 0, j3 = 0;
                        foundI3 = false;
                        // If one of a's tags is among those faces, the vertex is searched as a
                        // double point of that face; otherwise a Newton vertex of a's smallest tag
                        // with face k is used. Either result counts only when its x is within
                        // epsVertical of xcloser. The same is then done for b.
                        while(!foundI3 && iti3.hasNext()) 
                        { i3 = iti3.next();
                          foundI3 = S1.contains(i3);
                        }
                        double yv1, yv2;
                        if(!foundI3)
                        { if(verbose2) System.out.println("No double point among neighbors (i) (1), will try Newton for indices "+i3+","+k);
                          
                          i3 = a.getIndices().first(); //first gives the smallest
                          t = e.findVertex(faces.get(i3), faces.get(k), x, a1); 
                          V1 = e.convert(t);
                          if(verbose2) 
                          { System.out.println(""+t[0]+","+t[1]);
                            System.out.println("VERTEX test replacement (1)?  Pt is on:"+findBisectors(V1));
                            System.out.println("");
                          }
                          if(Math.abs(t[0]-xcloser)<epsVertical) yv1 = t[1]; else
                          if(skipNewton) throw new IllegalArgumentException("Did not find vertex of vertical 1-face, should try opposite ridge");
                          else
                          { System.out.println("Used very rough estimate for yv1...");
                            yv1 = a1;
                          }
                        } else
                        { double[] doubleNewtonRes = e.findDoublePoint(faces.get(i3), x, a1);
                          V1 = e.convert(doubleNewtonRes);
                          if(verbose2) 
                          { System.out.println("VERTEX test, pt is on:"+findBisectors(V1));
                            System.out.println("(obtained from double point)");
                            System.out.println("");
                          }
                          if(Math.abs(doubleNewtonRes[0]-xcloser)<epsVertical) yv1 = doubleNewtonRes[1];
                          else if(skipNewton) throw new IllegalArgumentException("Did not find vertex of vertical 1-face, should try opposite ridge");
                          else
                          { System.out.println("Used very rough estimate for yv1... (double pt search failed)");
                            yv1 = a1;
                          }
                        }
                        foundJ3 = false;
                        while(!foundJ3 && itj3.hasNext()) 
                        { j3 = itj3.next();
                          foundJ3 = S1.contains(j3);
                        }
                        if(!foundJ3)
                        { j3 = b.getIndices().first(); //first gives the smallest
                          if(verbose2)
                          System.out.println("No double point among neighbors (j) (1), will try Newton for indices "+j3+","+k);
                          t = e.findVertex(faces.get(j3), faces.get(k), x, c1); 
                          V1 = e.convert(t);
                          if(verbose2) 
                          { System.out.println(""+t[0]+","+t[1]);
                            System.out.println("VERTEX test replacement (2)?  Pt is on:"+findBisectors(V1));
                            System.out.println("");
                          }
                          if(Math.abs(t[0]-xcloser)<epsVertical) yv2 = t[1]; else
                          if(skipNewton) throw new IllegalArgumentException("Did not find vertex of vertical 1-face, should try opposite ridge");
                          else
                          { System.out.println("Used very rough estimate for yv2...");
                            yv2 = c1;
                          }
                        } else
                        { double[] doubleNewtonRes = e.findDoublePoint(faces.get(j3), x, c1);
                          V1 = e.convert(doubleNewtonRes);
                          if(Math.abs(doubleNewtonRes[0]-xcloser)<epsVertical) yv2 = doubleNewtonRes[1];
                          else if(skipNewton) throw new IllegalArgumentException("Did not find vertex of vertical 1-face, should try opposite ridge");
                          else
                          { System.out.println("Used very rough estimate for yv2... (double pt search failed)");
                            yv2 = c1;
                          }
                          if(verbose2) 
                          { System.out.println("VERTEX test, pt is on:"+findBisectors(V1));
                            System.out.println("(obtained from double point)");
                            System.out.println("");
                          }
                        }
                        
                        // Both sides close at xcloser, and a vertical arc runs down from yv2 to
                        // yv1 in steps of one hundredth of the earlier gap c1-a1; for example, a
                        // gap of 0.2 gives steps of 0.002.
                        a.addPoint(xcloser, yv1);
                        b.addPoint(xcloser, yv2);
                        oneFaces.add(a);
                        if(verbose) System.out.println("adding 1-face with indices (a): "+a.getIndices());
                        oneFaces.add(b);
                        if(verbose) System.out.println("adding 1-face with indices (b): "+b.getIndices());
                        currentOneFaces.remove(2*i+1);
                        currentOneFaces.remove(2*i);
                        i--;
                        if(verbose2) System.out.println("Creating vertical arc with indices "+S1);
                        Arc arc = new Arc(xcloser, yv2, S1);
                      
                        double rr = yv2;
                        double dytest = (c1-a1)/100;
                        while(rr>yv1)
                        { rr-=dytest;
                          arc.addPoint(xcloser,rr);
                        }
                        oneFaces.add(arc); 
                        if(verbose) 
                        { System.out.print("adding (vertical) 1-face with indices: (1)");
                          printSet(S1);
                        }
                        if(findVertices)
                        { V1 = e.convert(xcloser, yv2);
                          V2 = e.convert(xcloser, yv1);
                          addVertex(V1);
                          addVertex(V2);
                          if(verbose2) 
                          { System.out.println("Vertical 1-face, found 2 vertices... (1)");
                            System.out.println(""+xcloser+","+yv2);
                            System.out.println("VERTEX test, first vector is on:"+findBisectors(V1));
                            System.out.println("");
                            System.out.println(""+xcloser+","+yv1);
                            System.out.println("VERTEX test, second vector is on:"+findBisectors(V2));
                            System.out.println("");
                          }
                        }
                      } else 
                      { newtres1 = findVertexSpinalCoordinates(a.getIndices(), b.getIndices(), e, x, (a.getLastY()+b.getLastY())/2); 
                        // No vertical line was found, so a single steep vertex between a and b is
                        // tried instead, accepted within dx of x.
                        if(verbose2) System.out.println("Looked like there was a vertical 1-face, but could not find one. Treating it like big slope.");
                        if(Math.abs(newtres1[0]-x)<dx)
                        { if(findVertices)
                          { V1 = e.convert(newtres1);
                            addVertex(V1);
                            if(verbose2) 
                            { System.out.println("VERTEX test, pt is on:"+findBisectors(V1));
                              System.out.println("");
                            }
                          }
                          a.addPoint(newtres1[0],newtres1[1]);
                          b.addPoint(newtres1[0],newtres1[1]);
                          oneFaces.add(a);
                          if(verbose) System.out.println("adding 1-face with indices (a): "+a.getIndices());
                          oneFaces.add(b);
                          if(verbose) System.out.println("adding 1-face with indices (b): "+b.getIndices());
                          currentOneFaces.remove(2*i+1);
                          currentOneFaces.remove(2*i);
                          i--;
                        } else 
                        { if(skipNewton) throw new IllegalArgumentException("Unidentified problem, will try opposite ridge");
                          System.out.println("PROBLEM with vertical face/vertex??.");
                        }
                      }
                    }
                  } else if(verbose) System.out.println("not vertical...");
                }
              }
            } else if(verbose) System.out.println("OOPS");
          }
        } //end loop on current 1-faces
        // Remaining end points start new arcs; they are visited in ascending order, so an
        // insertion at position i lands among pairs already ordered by component.
        Iterator<Integer> iter = endPts.iterator();
        while(iter.hasNext()) //start new 1-faces at the unused end points
        { i = iter.next();
          if(verbose) System.out.println("i: "+i);
          // An even end point is the bottom of a component neither of whose ends matched, that is,
          // a new interval; a bottom and top tagged with the same faces are queued for gluing.
          if(i%2==0)
          { I = U.getComponent(i/2);
            a = new Arc(x, I.getBottom(), I.getBottomIndices());
            b = new Arc(x, I.getTop(), I.getTopIndices());
            if(I.getBottomIndices().equals(I.getTopIndices())) 
            { gluings.add(a);
              gluings.add(b);
            }
            // A look-ahead slice at x+dx checks that the interval continues before deciding how it
            // starts; if it does not, a and b simply start at the current points.
            U1 = e.exploreVLine(x+dx, list, indices);
            U1 = findAllIndices(e, x+dx, U1, indices);
            m1 = U1.matchBottomIndices(a);
            if(m1.hasMatch())
            { if(verbose)
              { System.out.println("new interval...");
                System.out.println("(no match at all)");
              }
              double a1 = a.getLastY();
              double c1 = b.getLastY();
              newtres2 = findVertexSpinalCoordinates(a.getIndices(), b.getIndices(), e, x, (a.getLastY()+b.getLastY())/2); 
              rtest = Math.abs(newtres2[0]-x);
              test = (rtest<2*dx) && !(c1-a1>largeHeight*Dy);
              // If no single starting vertex is accepted, the same vertical-1-face search as above
              // runs, but tested against the previous slice U0, and a and b are rebuilt to start
              // at the ends of the vertical arc.
              if(!test)
              { if(verbose2)
                  System.out.println("Perhaps a vertical 1-face");
                ymid = (a1+c1)/2;
                if(!U0.doesContain(ymid)) //open face may be vertical
                { if(verbose) System.out.println("indices: "+indices);
                  needOldMethod = false;
                  Vt = e.convert(x,ymid);
                  ArrayList<Integer> resOutside = testPointOutside(Vt);
                  if(verbose) System.out.println("Point is outside half spaces #:"+resOutside);
                  if(resOutside.size()==1)
                  { int k = resOutside.get(0);
                    TreeSet<Integer> S = new TreeSet<Integer>();
                    S.addAll(resOutside);
                    newtResTest1 = findVertexSpinalCoordinates(a.getIndices(), S, e, x, a.getLastY());
                    newtResTest2 = findVertexSpinalCoordinates(b.getIndices(), S, e, x, b.getLastY());
                    if(verbose) 
                    { System.out.println("test bottom (2) "+newtResTest1[0]+","+newtResTest1[1]);
                      System.out.println("Initial value: "+x+","+a.getLastY());
                      System.out.println("test top (2) "+newtResTest2[0]+","+newtResTest2[1]);
                      System.out.println("Initial value: "+x+","+b.getLastY());
                    }
                    if(Math.abs(newtResTest1[0]-x)<dx 
                      && Math.abs(newtResTest1[1]-a.getLastY())<Dy
                      && Math.abs(newtResTest2[0]-x)<dx 
                      && Math.abs(newtResTest2[1]-b.getLastY())<Dy)
                    {
                      if(verbose) System.out.println("Should work to find vertical face the other way! (2)");
                      a = new Arc(newtResTest1[0], newtResTest1[1], I.getBottomIndices()); 
                      b = new Arc(newtResTest2[0], newtResTest2[1], I.getTopIndices());
                      a.addPoint(x,I.getBottom());
                      b.addPoint(x,I.getTop());
                      double yr = newtResTest1[1];
                      Arc arc = new Arc(newtResTest1[0], yr, S);
                      while(yr<newtResTest2[1]) //go up
                      { yr+=Dy;
                        double x1 = e.exploreHLine(yr, faces.get(k), x-dx, x+dx);
                        arc.addPoint(x1,yr);
                      }
                      arc.addPoint(newtResTest2[0],newtResTest2[1]);
                      if(verbose2) System.out.println("Creating (at least almost) vertical arc with indices "+S);
                      oneFaces.add(arc);
                      if(findVertices)
                      { W1 = e.convert(newtResTest1[0], newtResTest1[1]);
                        W2 = e.convert(newtResTest2[0], newtResTest2[1]);
                        addVertex(W1);
                        addVertex(W2);
                        if(verbose2)
                        { System.out.println("Vertical 1-face, found 2 vertices, using new method (2)");
                          System.out.println(""+newtResTest1[0]+","+newtResTest1[1]);
                          System.out.println("VERTEX test, first vector is on:"+findBisectors(W1));
                          System.out.println("");
                          System.out.println(""+newtResTest2[0]+","+newtResTest2[1]);
                          System.out.println("VERTEX test, second vector is on:"+findBisectors(W2));
                          System.out.println("");
                        }
                      }
                    } else 
                    { needOldMethod = true;
                      if(verbose) System.out.println("Will try old method (2.1)");
                    }
                  } else 
                  { needOldMethod = true;
                    if(verbose) System.out.println("Will try old method (2.2)");
                  }
                  
                  if(needOldMethod)
                  { int k = findClosest(e, x, ymid, indices);
                    if(verbose) System.out.println("closest face:"+k);
                    try
                    { xcloser = e.exploreHLine(ymid, faces.get(k), x-dx, x);
                    } catch(Exception ex) 
                    { if(skipNewton) throw new IllegalArgumentException("Did not find vertex of vertical 1-face, should try opposite ridge");
                      System.out.println("Did not find abscissa of vertical 1-face, using very rough estimate...");
                      xcloser = x-dx;
                    }
                    if(verbose)
                    { System.out.println("xcloser="+xcloser);
                      System.out.println("x="+x);
                      System.out.println("#"+k+" has vertical line? "+e.hasVerticalLine(faces.get(k), epsFindVertLine));
                    }
                    if(xcloser>x-dx && e.hasVerticalLine(faces.get(k), epsFindVertLine))
                    { V = e.convert(xcloser, ymid);
                      ArrayList<Integer> al1 = findFaceIndices(V);
                      TreeSet<Integer> S1 = new TreeSet<Integer>();
                      for(int l=0; l<al1.size(); l++) S1.add(al1.get(l));
                      if(verbose2)
                      { System.out.println("Indices for vertical:"+S1);
                        System.out.println("Indices for a: "+a.getIndices());
                        System.out.println("Indices for b: "+b.getIndices());
                      }
                      Iterator<Integer> iti3 = a.getIndices().iterator();
                      Iterator<Integer> itj3 = b.getIndices().iterator();
                      int i3 = 0, j3 = 0;
                      foundI3 = false;
                      while(!foundI3 && iti3.hasNext()) 
                      { i3 = iti3.next();
                        foundI3 = S1.contains(i3);
                      }
                      double yv1, yv2;
                      if(!foundI3)
                      { i3 = a.getIndices().first(); //first gives the smallest
                        if(verbose2) System.out.println("No double point among neighbors (i) (2), will try Newton for indices "+i3+","+k);
                        t = e.findVertex(faces.get(i3), faces.get(k), x, a1); 
                        V1 = e.convert(t);
                        if(verbose2) 
                        { System.out.println(""+t[0]+","+t[1]);
                          System.out.println("VERTEX test replacement (3)?  Pt is on:"+findBisectors(V1));
                          System.out.println("");
                        }
                        if(Math.abs(t[0]-xcloser)<epsVertical) yv1 = t[1]; else
                        if(skipNewton) throw new IllegalArgumentException("Did not find vertex of vertical 1-face, should try opposite ridge");
                        else
                        { System.out.println("Used very rough estimate for yv1...");
                          yv1 = a1;
                        }
                      } else
                      { if(verbose2) System.out.println("Will use double point for #"+i3);
                        double[] doubleNewtonRes = e.findDoublePoint(faces.get(i3), x, a1);
                        V1 = e.convert(doubleNewtonRes);
                        if(verbose2) System.out.println(""+doubleNewtonRes[0]+","+doubleNewtonRes[1]);
                        if(Math.abs(doubleNewtonRes[0]-xcloser)<epsVertical) yv1 = doubleNewtonRes[1];
                        else if(skipNewton) throw new IllegalArgumentException("Did not find vertex of vertical 1-face, should try opposite ridge");
                        else
                        { System.out.println("Used very rough estimate for yv1... (double pt search failed)");
                          yv1 = a1;
                        }
                        if(verbose2) 
                        { System.out.println("VERTEX test, pt is on:"+findBisectors(V1));
                          System.out.println("(obtained from double point)");
                          System.out.println("");
                        }
                      }
                      foundJ3 = false;
                      while(!foundJ3 && itj3.hasNext()) 
                      { j3 = itj3.next();
                        foundJ3 = S1.contains(j3);
                      }
                      if(!foundJ3)
                      { j3 = b.getIndices().first(); //first gives the smallest
                        if(verbose2) System.out.println("No double point among neighbors (j) (2), will try Newton for indices "+j3+","+k);
                        t = e.findVertex(faces.get(j3), faces.get(k), x, c1); 
                        V1 = e.convert(t);
                        if(verbose2)
                        { System.out.println(""+t[0]+","+t[1]);
                          System.out.println("VERTEX test replacement (4)?  Pt is on:"+findBisectors(V1));
                          System.out.println("");
                        }
                        if(Math.abs(t[0]-xcloser)<epsVertical) yv2 = t[1]; else
                        if(skipNewton) throw new IllegalArgumentException("Did not find vertex of vertical 1-face, should try opposite ridge");
                        else
                        { System.out.println("Used very rough estimate for yv2...");
                          yv2 = c1;
                        }
                      } else
                      { if(verbose2) System.out.println("Will use double point for #"+j3);
                        double[] doubleNewtonRes = e.findDoublePoint(faces.get(j3), x, c1);
                        V1 = e.convert(doubleNewtonRes);
                        if(verbose2) System.out.println(""+doubleNewtonRes[0]+","+doubleNewtonRes[1]);
                        if(Math.abs(doubleNewtonRes[0]-xcloser)<epsVertical) yv2 = doubleNewtonRes[1];
                        else if(skipNewton) throw new IllegalArgumentException("Did not find vertex of vertical 1-face, should try opposite ridge");
                        else
                        { System.out.println("Used very rough estimate for yv2...");
                          yv2 = c1;
                        }
                        if(verbose2) 
                        { System.out.println("VERTEX test, pt is on:"+findBisectors(V1));
                          System.out.println("(obtained from double point)");
                          System.out.println("");
                        }
                      }
                                          
                      a = new Arc(xcloser, yv1, I.getBottomIndices());
                      b = new Arc(xcloser, yv2, I.getTopIndices());
                      a.addPoint(x,I.getBottom());
                      b.addPoint(x,I.getTop());
                      if(verbose2) System.out.println("Creating vertical arc with indices "+S1);
                      Arc arc = new Arc(xcloser, yv2, S1);
                    
                      double rr = yv2;
                      double dytest = (c1-a1)/100;
                      while(rr>yv1)
                      { rr-=dytest;
                        arc.addPoint(xcloser,rr);
                      }
                      oneFaces.add(arc);
                      if(verbose) 
                      { System.out.print("adding (vertical) 1-face with indices: (2) ??");
                        printSet(S1);
                      }
                      if(findVertices)
                      { W1 = e.convert(xcloser, yv2);
                        W2 = e.convert(xcloser, yv1);
                        addVertex(W1);
                        addVertex(W2);
                        if(verbose2) 
                        { System.out.println("Vertical 1-face, found 2 vertices... (2)");
                          System.out.println(""+xcloser+","+yv2);
                          System.out.println("VERTEX test, first vector is on:"+findBisectors(W1));
                          System.out.println("");
                          System.out.println(""+xcloser+","+yv1);
                          System.out.println("VERTEX test, second vector is on:"+findBisectors(W2));
                          System.out.println("");
                        }
                      }
                    } else 
                    { newtres1 = findVertexSpinalCoordinates(a.getIndices(), b.getIndices(), e, x, (a.getLastY()+b.getLastY())/2); 
                      if(verbose2) System.out.println("Looked like there was a vertical 1-face, but could not find one. Treating it like big slope.");
                      if(Math.abs(newtres1[0]-x)<dx)
                      { a = new Arc(newtres1[0], newtres1[1], I.getBottomIndices()); 
                        b = new Arc(newtres1[0], newtres1[1], I.getTopIndices());
                        a.addPoint(x,I.getBottom());
                        b.addPoint(x,I.getTop());
                        if(findVertices)
                        { V1 = e.convert(newtres1);
                          addVertex(V1);
                          if(verbose2)
                          { System.out.println("VERTEX test, pt is on:"+findBisectors(V1));
                            System.out.println("");
                          }
                        }
                      } else
                      { if(skipNewton) throw new IllegalArgumentException("Did not find vertex of vertical 1-face, should try opposite ridge");
                        System.out.println(""+newtres1[0]+","+newtres1[1]);
                        System.out.println("x="+x);
                        System.out.println("PROBLEM with (supposed) vertical face...");
                      }
                    }
                  }
                } else if(verbose) System.out.println("not vertical");
              } else
              { //the new interval starts at a vertex
                // Both arcs start at the shared vertex and run to the current bottom and top.
                a = new Arc(newtres2[0], newtres2[1], I.getBottomIndices());
                b = new Arc(newtres2[0], newtres2[1], I.getTopIndices());
                a.addPoint(x,I.getBottom());
                b.addPoint(x,I.getTop());
                if(findVertices)
                { V = e.convert(newtres2);
                  addVertex(V);
                  if(verbose2) 
                  { System.out.println("Is this where problem is?");
                    System.out.println("VERTEX test, pt is on:"+findBisectors(V));
                    System.out.println("");
                  }
                }
              }
            }
            // Consumes the next end point, taken to be the top of the same component.
            if(iter.hasNext()) iter.next();
            if(verbose)
            { System.out.println("a is new? "+a.isNew());
              System.out.println("b is new? "+b.isNew());
            }
            // Inserting at i and i+1 places the new pair at the positions of its component's end
            // points.
            currentOneFaces.add(i, a);
            currentOneFaces.add(i+1, b);
          } else 
          { I1 = U.getComponent(i/2);
            // An odd end point is an unused top: the top of component i/2 and the bottom of the
            // next component start new arcs inserted after position i, and the next end point is
            // consumed.
            I2 = U.getComponent(i/2+1);
            currentOneFaces.add(i+1, new Arc(x, I1.getTop(), I1.getTopIndices()));
            currentOneFaces.add(i+2, new Arc(x, I2.getBottom(), I2.getBottomIndices()));
            if(iter.hasNext()) iter.next();
          }
        }
        // The copy serves as the previous slice for the vertical-face test of new intervals.
        U0 = U.myCopy();
      }//end for x
      int n1 = oneFaces.size();
      if(n1>0)
      { int ng = gluings.size();
        if(verbose)
        { System.out.println(""+n1+" arcs before gluing");
          System.out.println(""+(ng/2)+" gluings");
        }
        // Each queued pair is looked up in oneFaces with equals; only when both arcs are found is
        // the first replaced by itself reversed followed by the second, and the second removed.
        // Pairs whose arcs were dropped or merged away are skipped.
        for(int i1 = 0; i1<ng/2; i1++)
        { int j1 = -1;
          int m = 0;
          while(j1<n1-1 && m==0) 
          { j1++;
            m = (gluings.get(2*i1).equals(oneFaces.get(j1))?1:0);
          }
          Arc a1 = gluings.get(2*i1);
          int j2 = -1;
          int found1 = m;
          m = 0;
          while(j2<n1-1 && m==0) 
          { j2++;
            m = (gluings.get(2*i1+1).equals(oneFaces.get(j2))?1:0);
          }
          Arc a2 = gluings.get(2*i1+1);
          if(found1==1 && m==1) //both arcs are still there to be glued
          { oneFaces.set(j1, a1.flipped().followedBy(a2));
            oneFaces.remove(j2);
            n1--;
          }
        }
      }
      if(verbose) System.out.println("Found "+oneFaces.size()+" arcs...");
    }
    return oneFaces;
  }//end ExploreTwoFaceAgain
  
  /**
   * Each list is checked for duplicates on its own through isMultipleOf2, so a vertex already in
   * vertices from an earlier face is still added to faceVertices after findSkeleton resets that
   * list.
   */
  public void addVertex(Vector V)
  { if(!V.isMultipleOf2(vertices, epsilon)) vertices.add(V);
    if(!V.isMultipleOf2(faceVertices, epsilon)) faceVertices.add(V);
  }
  
  /**
   * Like findFilledTwoFace, but sampled with the caller's ngrid instead of the ridge's, and each
   * interval becomes a column of nbpts+1 evenly spaced points from bottom to top. For example, an
   * interval 0.2..0.6 with nbpts 4 gives y = 0.2, 0.3, 0.4, 0.5, 0.6, up to rounding. The arcs are
   * then mapped to 3D through face i0.
   */
  public ArrayList<Arc3D> findFilledTwoFace3D(int i0, Ridge e, int ngrid, int nbpts)
  /*same method as findFilledTwoFace
    output is a list of filled stacks in Arc3D format
  */
  { int i; 
    int n0 = faces.size();
    ArrayList<Integer> indices = new ArrayList<Integer>();
    ArrayList<Face> list = new ArrayList<Face>();
    Face f0;
    for(i=1; i<n0; i++)
    { f0 = faces.get(i);
      if(!e.isContainedIn(f0,epsilon,10))
      { indices.add(i);
        list.add(f0);
      }
    }//end for i
    ArrayList<Arc> arcs = new ArrayList<Arc>();
    ArrayList<Arc3D> arcs3d = new ArrayList<Arc3D>();
    if(!e.isEmpty) 
    { 
      int k;
      double x, dx, xmin, xmax, dy;
      UnionOfIntervals U;
      xmin = e.ballBox.getXmin();
      xmax = e.ballBox.getXmax();
      dx = (xmax-xmin)/ngrid;
      double y1;
      Arc a;
      for(x = xmin; x<xmax; x+=dx)
      { 
        U = e.exploreVLine(x, list, indices);
        U = findAllIndices(e, x, U, indices);
        if(verbose)
        { System.out.println("x="+x+": ");
          U.printIndices();
        }
        for(k=0; k<U.nbComponents(); k++)
        { int l;
          Interval I = U.getComponent(k);
           a = new Arc(x,I.getBottom());
           l = nbpts;
           dy = (I.getTop()-I.getBottom())/l;
           y1 = I.getBottom();
           for(int l1=1; l1<=l; l1++)
           { y1+=dy;
             a.addPoint(x,y1);
           }
           arcs.add(a);
        }//end loop on components    
      }//end for x
    } 
    Vector Vtest;
    Face f1 = faces.get(i0);
    for(int k=0; k<arcs.size(); k++)
    { Arc a = arcs.get(k);
      // The arc's middle point is converted only for the verbose report of the faces it lies on.
      double[] t = a.getPoint(a.length()/2);
      Vtest = e.convert(t[0],t[1]);
      if(verbose)
      { System.out.println("This point is on:");
        printFaceIndices(Vtest);
      }
      arcs3d.add(f1.convert(a,e));
    }
    return arcs3d;
  }//end findFilledTwoFace3D
  
  /**
   * For each neighbour other than 0, the 2-face on its ridge with face i is traced, retrying on
   * e.opp() when exploreTwoFaceAgain throws. Arcs are converted through face i0's convert4D with
   * whichever ridge produced them. A pair failing both ways adds only messages, and vertices
   * recorded before a throw stay in the vertex lists.
   */
  public ArrayList<Arc4D> findSkeleton4D(int i, int i0, ArrayList<Integer> neighbors)
  /*1-skeleton of face #i, converted using face #i0
    IMPORTANT: CONCATENATED RIDGES SHOULD BE ORIENTED PROPERLY
  */
  { int j, indj;
    ArrayList<Arc> oneFaces;
    Ridge e, e1;
    ArrayList<Arc4D> a4List = new ArrayList<Arc4D>();
    Face f0 = faces.get(i0);
    Face f1 = faces.get(i), f2;
    Arc a;
    int k, n1, n = neighbors.size();
    boolean need2flip;
    for(j=0; j<n; j++)
    { indj = neighbors.get(j);
      if(indj>0) //don't take ideal vertices into consideration
      { if(verbose) System.out.println("Searching combinatorics for "+i+","+indj);
        need2flip = false;
        f2 = faces.get(indj);
        e = new Ridge(H, f1.p0, f1.p1, f2.p0, f2.p1, epsilon);
        e1 = e.opp();
        oneFaces = new ArrayList<Arc>();
        try
        { oneFaces = exploreTwoFaceAgain(e);
        } catch(IllegalArgumentException iax) //try again with opposite ridge
        { e1 = e.opp();
          try
          { oneFaces = exploreTwoFaceAgain(e1);
          } catch(IllegalArgumentException iax1)
          { System.out.println(iax);
            System.out.println("Tried using the opposite ridge, but it did not succeed");
            System.out.println("problem while drawing 2-face for pair "+i+","+indj);
          }
          need2flip = true;
        }
        n1 = oneFaces.size();
        for(k=0; k<n1; k++)
        { a = oneFaces.get(k);
          if(need2flip) a4List.add(f0.convert4D(a,e1)); 
          else a4List.add(f0.convert4D(a,e));
        }//end loop on components of 2-face
      }//end if indj >0
    }//end loop on neighbors
    return a4List;
  }//end findSkeleton4D
  
  /**
   * Same tracing as findSkeleton4D, but it converts into 3D through face i itself and resets
   * faceVertices first, so the vertex report at the end covers this face only.
   */
  public ArrayList<Arc3D> findSkeleton(int i, ArrayList<Integer> neighbors)
  /*return 1-skeleton of face #i (3D)
  */
  { faceVertices = new ArrayList<Vector>(0);
    int j, indj;
    ArrayList<Arc> oneFaces;
    Ridge e, e1;
    ArrayList<Arc3D> a3List = new ArrayList<Arc3D>();
    Face f1 = faces.get(i);
    Face f2;
    Arc a;
    int k, n1, n = neighbors.size();
    boolean need2flip;
    for(j=0; j<n; j++)
    { indj = neighbors.get(j);
      if(indj>0) //don't take ideal vertices into consideration
      { if(verbose) System.out.println("Searching combinatorics for "+i+","+indj);
        need2flip = false;
        f2 = faces.get(indj);
        if(verbose) System.out.println("Creating ridge for "+i+","+indj);
        e = new Ridge(H, f1.p0, f1.p1, f2.p0, f2.p1, epsilon);
        e1 = e.opp();
        oneFaces = new ArrayList<Arc>();
        try
        { oneFaces = exploreTwoFaceAgain(e);
        } catch(IllegalArgumentException iax) //try again with opposite ridge
        { 
          if(verbose) System.out.println("Using "+indj+","+i+" instead");
          e1 = e.opp();
          try
          { oneFaces = exploreTwoFaceAgain(e1);
          } catch(IllegalArgumentException iax1)
          { System.out.println(iax);
            System.out.println("Tried using the opposite ridge, but it did not succeed");
            System.out.println("problem while drawing 2-face for pair "+i+","+indj);
          }
          need2flip = true;
        }
        n1 = oneFaces.size();
        for(k=0; k<n1; k++)
        { a = oneFaces.get(k);
          if(need2flip) a3List.add(f1.convert(a,e1)); 
          else a3List.add(f1.convert(a,e));
        }//end loop on arcs
      }//end if indj >0
    }//end loop on neighbors
    if(findVertices)
    { int ctcusps = 0;
      System.out.println("Found "+faceVertices.size()+" vertices on this face");
      for(j=0; j<faceVertices.size(); j++)
      { Vector V = faceVertices.get(j);
        ArrayList<Integer> S = (findBisectors(V));
        if(S.get(0)==0) ctcusps++;
        System.out.println("Vertex #"+j+": "+S);
      }
      if(ctcusps==0) System.out.println("Seems cocompact.");
      else System.out.println("Not cocompact (found "+ctcusps+" cusps).");
    }
    return a3List;
  }//end find Skeleton
  
  /**
   * Indexes the list of all vertices; when i is too large, the exception message gives the list's
   * size.
   */
  public Vector getVertex(int i)
  { if(i<vertices.size()) return vertices.get(i); 
    else throw new IllegalArgumentException("There are only "+
      vertices.size()+" vertices, "+i+" is too large.");
  }
  
  public ArrayList<Vector> getFaceVertices()
  //copy
  { ArrayList<Vector> list = new ArrayList<Vector>();
    for(int i=0; i<faceVertices.size(); i++) list.add(faceVertices.get(i).myCopy());
    return list;
  }
  
  /**
   * Works on a copy of U, rebuilding each interval's tag sets from scratch. Only faces listed in
   * indices are tested; entry 0 is tagged when |Re H.Inn(z,z)| is below epsilon, so ends on the
   * ball boundary carry 0. These tags are what exploreTwoFaceAgain matches between slices. The
   * local J hides the static matrix J inside this method.
   */
  public UnionOfIntervals findAllIndices
    (Ridge e, double x, UnionOfIntervals U, ArrayList<Integer> indices)
  /*record, for each interval, the bisectors containing its end points
    */
  { UnionOfIntervals J = U.myCopy();
    int i, j, k, n = J.nbComponents();
    Face f0;
    Vector zb, zt;
    double yb, yt;
    Interval I;
    for(i=0; i<n; i++)
    { I = J.getComponent(i);
      I.setBottomIndices(new TreeSet<Integer>());
      I.setTopIndices(new TreeSet<Integer>());
      yb = I.getBottom();
      yt = I.getTop();
      zb = e.convert(x, yb);
      zt = e.convert(x, yt);
      int n0 = indices.size();
      
      for(j=0; j<n0; j++)
      { k = indices.get(j);
        
        if(k==0)
        { if(Math.abs(H.Inn(zb,zb).re())<epsilon) J.addToBottomIndices(i, 0);
          if(Math.abs(H.Inn(zt,zt).re())<epsilon) J.addToTopIndices(i, 0);
        } else
        { f0 = faces.get(k);
          if(f0.isOnBisector(zb,epsilon)) 
            J.addToBottomIndices(i, k);
          if(f0.isOnBisector(zt,epsilon)) 
            J.addToTopIndices(i, k);
        }
      }
    }
    return J;
  }//end find all indices
  
  /**
   * Riemann sum over a grid of step 2/ngrid in the unit ball of four real coordinates x1..x4. Each
   * point maps to V with first coordinate 1 and the others mixed through tau; when isInPolyhedron
   * accepts V, it adds 16/r0^3 times dx^4, where r0 = 1 - (x1^2+x2^2+x3^2+x4^2). Example: ngrid 20
   * gives dx 0.1 and dx^4 1e-4, so a point with squared norm 0.5 adds 16/0.125 * 1e-4 = 0.0128.
   * The cost grows like ngrid^4.
   */
  public double computeVolume(int ngrid)
  { double dx = (2.0)/ngrid;
    double tau = Math.sqrt(Math.sqrt(6.0)+2.0);
    double sum = 0;
    double dx4 = dx*dx*dx*dx;
    double r1, r2, r3, s1;
    Vector V = new Vector(3);
    double x1, x2, x3, x4, s,s2,s3;
      s = 1;
      V.setComp(0,new Complex(s,0));
      x1 = -1;
      while(x1<1)
      { System.out.print(".");
        // Each coordinate is advanced before use, so samples sit one step in from the lower limit.
        x1+=dx;
        s1 = s*s-x1*x1; 
        r1 = Math.sqrt(s1);
        x2 = -r1;
        while(x2<r1)
        { x2+=dx;
          s2 = s1-x2*x2;
          r2 = Math.sqrt(s2);
          x3 = -r2;
          while(x3<r2)
          { x3+=dx;
            s3 = s2-x3*x3;
            r3 = Math.sqrt(s3);
            x4 = -r3;
            while(x4<r3)
            { x4+=dx;
              V.setComp(1,new Complex((x1+x3)/tau,(x2+x4)/tau));
              V.setComp(2,new Complex(tau*x3,tau*x4));
              if(isInPolyhedron(V))
              { double r0 = s3-x4*x4;
                double den = r0*r0*r0;
                sum+=(16/den)*dx4;
              }
            }
          }
        }
      }
    
    System.out.println("");
    return sum;
  }//end compute volume
  
  /**
   * Accepts V when Re H.Inn(V,V) is below epsilon and, for each face, |H.Inn(V,p0)|^2 <
   * |H.Inn(V,p1)|^2 + epsilon, stopping at the first failure.
   */
  public boolean isInPolyhedron(Vector V)
  { boolean test = true;
    test = (H.Inn(V,V).re()<epsilon); //otherwise out of ball
    int i = 1;
    while(i<faces.size() && test) 
    { test = (H.Inn(V,faces.get(i).getP0()).normsq()
        < H.Inn(V,faces.get(i).getP1()).normsq()+epsilon);
      i++;
    }
    return test;
  }
  
    
  /**
   * Checks every face instead of stopping, printing each failing index, and returns the combined
   * result.
   */
  public boolean isInPolyhedronVerbose(Vector V)
  { boolean test = true;
    boolean test1;
    test = (H.Inn(V,V).re()<epsilon); //otherwise out of ball
    if(!test) System.out.println("Not in the ball");
    int i = 1;
    System.out.print("Outside the following bisectors: ");
    while(i<faces.size()) 
    { test1 = (H.Inn(V,faces.get(i).getP0()).normsq()
        < H.Inn(V,faces.get(i).getP1()).normsq()+epsilon);
      if(!test1)
      { System.out.print(""+i+",");
        test = false;
      }
      i++;
    }
    System.out.println("");
    return test;
  }
  
   /**
    * The loop starts at position 1 of indices, so the first listed index is never chosen; in
    * exploreTwoFaceAgain's lists that position holds the boundary unless the ridge is a spinal
    * sphere. Only values below 100 can win, and -1 comes back when none does.
    */
   public int findClosest(Vector V, ArrayList<Integer> indices)
  //find the face whose spinal coordinate of V has the smallest imaginary part
  { double min = 100;
    double r;
    int i,jsave=-1, j;
    Face f;
    int n = indices.size();
    for(i=1; i<n; i++)
    { j = indices.get(i);
      f = faces.get(j);
      r = Math.abs((f.getSpinalCoordinates(V))[1].im());
      if(r<min)
      { jsave = j;
        min = r;
      }
    }
    System.out.println("min="+min); 
    return jsave;
  }
  
  /**
   * Same index skipping and cap of 100. For each face, every crossing of the horizontal line at
   * height y is compared with x; for example, crossings 0.1 and 0.4 against x 0.35 give distance
   * 0.05. Returns -1 when no crossing lies within 100.
   */
  public int findClosest(Ridge e, double x, double y, ArrayList<Integer> indices)
  //find the face meeting the horizontal slice at height y closest to x
  { double min = 100;
    double mi;
    int i,jsave=-1, j;
    Face f;
    int n = indices.size();
    double[] res;
    for(i=1; i<n; i++)
    { j = indices.get(i);
      f = faces.get(j);
      res = e.exploreHLine(y, f);
      for(int k=0; k<res.length; k++)
      { mi = Math.abs(x-res[k]);
        if(mi < min)
        { jsave = j;
          min = mi;
        }
      }
    }
    return jsave;
  }
  
  
  /**
   * Same rule and same result as findBisectors.
   */
  public ArrayList<Integer> findFaceIndices(Vector V)
  /*to check what faces contain V
    */
  { ArrayList<Integer> listFaces = new ArrayList<Integer>();
    int i;
    if(H.Inn(V, V).norm()<epsilon) listFaces.add(0);
    for(i=1; i<faces.size(); i++)
    { if(faces.get(i).isOnBisector(V,epsilon)) listFaces.add(i);
    }
    return listFaces;
  }//end find Face indices
  
  /**
   * Index 0 on either side gives a ridge of the other face alone; otherwise the two-face
   * constructor Ridge(f1, f2, epsilon) is used, which differs from the point-based constructor
   * called in exploreFace and exploreRidge.
   */
  public Ridge createRidge(int i, int j)
  { Face f, f1, f2;
    if(i==0) 
    { f = faces.get(j);
      return new Ridge(f, epsilon);
    } else if(j==0)
    { f = faces.get(i);
      return new Ridge(f, epsilon);
    } 
    f1 = faces.get(i);
    f2 = faces.get(j);
    return new Ridge(f1, f2, epsilon);
  }
  
  public void printFaceIndices(Vector V)
  //for debugging only
  { ArrayList<Integer> listFaces = findFaceIndices(V);
    for(int i=0; i<listFaces.size(); i++)
    { System.out.print(""+listFaces.get(i)+",");
    }
    System.out.println(".");
  }
  
  /**
   * Prints, for each face, |H.Inn(V,p0)|^2 - |H.Inn(V,p1)|^2; isInPolyhedron accepts V for a face
   * when this value is below epsilon.
   */
  public void printDistances(Vector V)
  { Face f;
    for(int i=1; i<faces.size(); i++)
      { f = faces.get(i);
        System.out.println(""+i+": "+
          (H.Inn(V, f.p0).normsq()
            - H.Inn(V, f.p1).normsq()));
      }
  }
  
  public double getEpsilon()
  { return epsilon;
  }
  
  public int getNbFaces()
  { return nbFaces;
  }
  
  public Face getFace(int i)
  { return faces.get(i); 
  }
  
  public boolean getDoIntersect(int i, int j)
  { return doIntersect[i][j];
  }
  
  public boolean getHasBeenChecked(int i, int j)
  { return hasBeenChecked[i][j];
  }
  
  /**
   * Builds a fresh ridge on each call, so repeated queries repeat its construction.
   */
  public boolean isCospinal(int i, int j)
  { Ridge R = createRidge(i, j);
    return R.isCospinal;
  }
  
  /**
   * Tries index pairs (i1 from S1, j1 from S2, i1 != j1) in ascending order and returns the first
   * search that does not throw; a pair involving 0 uses findIdealVertex on the other face.
   * Failures are printed and the next pair is tried. If every pair fails or none qualifies, (1000,
   * 1000) is returned, which fails the callers' |t[0] - x| checks whenever x is far from 1000.
   */
  public double[] findVertexSpinalCoordinates(TreeSet<Integer> S1, TreeSet<Integer> S2, Ridge e, double x0, double y0)
  { Iterator<Integer> it1 = S1.iterator();
    int i1, j1;
    double[] t = new double[2];
    while(it1.hasNext())
    { i1 =  it1.next();
      Iterator<Integer> it2 = S2.iterator();
      while(it2.hasNext())
      { j1 = it2.next();
        if(i1!=j1) 
        { try
          { if(i1==0)
            { if(verbose2) System.out.println("j1="+j1);
              t = e.findIdealVertex(faces.get(j1), x0, y0);
            }
            else 
            { if(j1==0) 
              { if(verbose2) System.out.println("i1="+i1);
                t = e.findIdealVertex(faces.get(i1), x0, y0);
              }
              else 
              { if(verbose2) System.out.println("i1="+i1+", j1="+j1);
                t = e.findVertex(faces.get(i1), faces.get(j1), x0, y0);
              }
            }
            if(verbose2) System.out.println(""+t[0]+","+t[1]);
            Vector V = e.convert(t);
            if(verbose2) System.out.println("VERTEX test, pt is on:"+findBisectors(V));
            if(verbose2) System.out.println("");
            return t;
          } catch(Exception exc)
          { System.out.println(exc);
            System.out.println("Problem when finding vertex... (findVertexSpinalCoordinates)");
          }
        }
      }
    }
    t[0] = 1000;
    t[1] = 1000;
    return t;
  }
  
  /**
   * Unlike findVertexSpinalCoordinates, the first qualifying pair decides: an exception from its
   * search propagates instead of moving on, and with no pair of distinct indices it throws.
   */
  public Vector findVertex(TreeSet<Integer> S1, TreeSet<Integer> S2, Ridge e, double x0, double y0)
  { Iterator<Integer> it1 = S1.iterator();
    int i1, j1;
    double[] t = new double[2];
    Vector V;
    while(it1.hasNext())
    { i1 =  it1.next();
      Iterator<Integer> it2 = S2.iterator();
      while(it2.hasNext())
      { j1 = it2.next();
        if(i1!=j1)
        { if(i1==0)
          { if(verbose2) System.out.println("j1="+j1);
            t = e.findIdealVertex(faces.get(j1), x0, y0);
          }
          else 
          { if(j1==0) 
            { if(verbose2) System.out.println("i1="+i1);
              t = e.findIdealVertex(faces.get(i1), x0, y0);
            }
            else 
            { if(verbose2) System.out.println("i1="+i1+", j1="+j1);
              t = e.findVertex(faces.get(i1), faces.get(j1), x0, y0);
            }
          }
          if(verbose2) System.out.println(""+t[0]+","+t[1]);
          V = e.convert(t);
          System.out.println("VERTEX test, pt is on:"+findBisectors(V));
          System.out.println("");
          return V;
        }
      }
    }
    throw new IllegalArgumentException("Did not find the vertex!");
  }
  /**
   * Visits each unordered pair i < j of non-boundary faces once, rebuilding the ridge for pairs
   * marked as intersecting, and prints cospinal non-empty ones with the angle divided by pi; for
   * example, an angle of pi/2 prints 0.5pi.
   */
  public void findCospinalPairs()
  { System.out.println("Cospinal ridges:");
    Ridge R;
    for(int i=1; i<faces.size()-1; i++)
    { for(int j=i+1; j<faces.size(); j++)
      { if(doIntersect[i][j])
        { R = createRidge(i,j);
          if(R.isCospinal && !R.isEmpty)
          { System.out.println("{ "+i+" | "+j+" }");
            System.out.println("Angle between bisectors ="+R.angle()/Math.PI+"pi");
          }
        }
      }
    }
  }
  
  public void printDoIntersect()
  { for(int i=0; i<nbFaces; i++)
    { for(int j=0; j<nbFaces; j++)
      { System.out.print( ((doIntersect[i][j])?1:0)+",");
      }
      System.out.println("");
    }
  }
  
  public void printHasBeenChecked()
  { for(int i=0; i<nbFaces; i++)
    { for(int j=0; j<nbFaces; j++)
      { System.out.print( ((hasBeenChecked[i][j])?1:0)+",");
      }
      System.out.println("");
    }
  }
  
  /**
   * Rows of 0/1 entries, each followed by a comma, ending in a carriage return; importIncidence
   * reads this layout back because readLine treats a lone carriage return as a line end.
   */
  public String getDoIntersect()
  { String S = "";
    for(int i=0; i<nbFaces; i++)
    { for(int j=0; j<nbFaces; j++)
      { S = S+( ((doIntersect[i][j])?1:0)+",");
      }
      S = S+("\r");
    }
    return S;
  }
  
  public String getHasBeenChecked()
  { String S = "";
    for(int i=0; i<nbFaces; i++)
    { for(int j=0; j<nbFaces; j++)
      { S = S+( ((hasBeenChecked[i][j])?1:0)+",");
      }
      S = S+("\r");
    }
    return S;
  }
  
  public String getPresentation()
  { return Pres.toString();
  }
  
  /**
   * Writes the hasBeenChecked rows, then the doIntersect rows, to incidence<S>.txt in the working
   * directory; importIncidence reads them back in that order. Any failure is reported only as a
   * message.
   */
  public void exportIncidence(String S)
  { try(BufferedWriter bw = new BufferedWriter(new FileWriter("incidence"+S+".txt"))) //write incidence arrays into file
    { bw.write(getHasBeenChecked());
      bw.write(getDoIntersect());
    } catch(Exception e)
    { System.out.println("Problem opening file to export incidence");
    }
  }//end export Incidence
  
  /**
   * nbFaces must equal the count at export time. Rows are read straight into the live tables, so a
   * failure part-way leaves earlier rows already overwritten.
   */
  public boolean importIncidence(String S)
  //false, with a message, if the file is missing or has too few rows or entries
  { File inputIncidence = new File("incidence"+S+".txt");
    try(BufferedReader br = new BufferedReader(new FileReader(inputIncidence)))
    { int i, j;
      String line;
      int[] w;
      for(i=0; i<nbFaces; i++)
      { line = br.readLine();
        w = WMatrix.convertString(line);
        for(j=0; j<nbFaces; j++)
        { if(w[j]==0) hasBeenChecked[i][j]=false;
          else  hasBeenChecked[i][j]=true;
        }
      }
      for(i=0; i<nbFaces; i++)
      { line = br.readLine();
        w = WMatrix.convertString(line);
        for(j=0; j<nbFaces; j++)
        { if(w[j]==0) doIntersect[i][j]=false;
          else doIntersect[i][j]=true;
        }
      }
    } catch(Exception e)
    { System.out.println("Problem opening incidence file!");
      return false;
    }
    return true;
  }//end import Incidence
  
  public void printFaceIsNonEmpty()
  { for(int i=0; i<nbFaces; i++)
    { System.out.print(""+((faceIsNonEmpty[i])?1:0)+",");
    }
    System.out.println("");
  }
  public void printFaceHasBeenChecked()
  { for(int i=0; i<nbFaces; i++)
    { System.out.print(""+((faceHasBeenChecked[i])?1:0)+",");
    }
    System.out.println("");
  }
  public void printSet(TreeSet<Integer>S)
  { System.out.print("{");
    Iterator<Integer> iter = S.iterator();
    int k;
    while(iter.hasNext())
    { k = iter.next();
      System.out.print(""+k+", ");
    }
    System.out.println("}");
  }
  
  /**
   * Largest H.coshDistance from p0 to any face's p1, boundary excluded; 0 when there are no other
   * faces.
   */
  public double getMaxDistance()
  { double max = 0,di;
    for(int i=1; i<faces.size(); i++)
    { di = H.coshDistance(p0, faces.get(i).p1);
      if(di>max) max = di;
    }
    return max;
  }
  
  /**
   * p1 is rescaled by -1/H.Inn(p1,p0) and made unit; V is p0 plus that vector, made unit; W is p1
   * + H.Inn(p1,V)·V, made unit; and the returned face is the bisector of V ± (i/2)W. Index 0 and
   * out-of-range indices throw.
   */
  public Face getRadialBisector(int i)
  { if(i!=0 && i<faces.size())
    { Vector p1 = faces.get(i).p1;
      Vector p1t = p1.scale(H.Inn(p1,p0).inverse().opp());
      p1t = H.makeUnit(p1t);
      Vector V = p0.plus(p1t);
      V = H.makeUnit(V);
      Vector W = p1.minus(V.scale(H.Inn(p1, V).opp()));
      W = H.makeUnit(W);
      Vector Q0 = V.plus(W.scale(new Complex(0,0.5)));
      Vector Q1 = V.plus(W.scale(new Complex(0,-0.5)));
      return new Face(H, Q0, Q1);
    } else throw new IllegalArgumentException("Invalid index");
  
  }
  
  /**
   * Lists each non-empty face's intersecting faces, putting indices of faces marked empty in
   * parentheses; for example, 3:1,(4),7.
   */
  public void printNeighbors()
  { int k,ct,i;
    System.out.println("Neighbors:");
    for(i=0; i<faces.size(); i++)
    { if(faceIsNonEmpty[i])
      { System.out.print(""+i+":");
        ct=0;
        for(k=0; k<faces.size(); k++) 
        { if(k!=i && doIntersect[i][k])
          { if(faceIsNonEmpty[k])
            { ct++;
              if(ct==1) System.out.print(""+k); 
              else System.out.print(","+k);
            } else
            { ct++;
              if(ct==1) System.out.print("("+k+")");
              else System.out.print(",("+k+")");
            }
          }
        }
        System.out.println("");
      }
    }
  }//end Print Neighbors
  
} //end class polyhedron
