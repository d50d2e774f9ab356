package intervals;

import java.util.ArrayList;
import java.util.TreeSet;

import polyhedron.Arc;

/**
 * The union, intersection and doesContain methods assume the components are non-empty, disjoint
 * and sorted by position.
 */
public class UnionOfIntervals 
{
	
	/**
	 * ArrayList of components
	 */
	ArrayList<Interval> comps=new ArrayList<Interval>();
	
	//*'''*'''*'''*'''*'''*
	//  CONSTRUCTORS
	//*'''*'''*'''*'''*'''*
	
	public UnionOfIntervals(){}
	
	public UnionOfIntervals(Interval J)
	{
		// Empty intervals are never stored.
		if (J.isNonEmpty) {
			comps.add(J);
		}
	}
	
	//*'''*'''*'''*'''*'''*
	//  DIFFERENT OPERATIONS
	//*'''*'''*'''*'''*'''*
	
	public void addInterval(Interval J)
	{
		if (J.isNonEmpty) {
			comps.add(J);
		}
	}
	
	public void addInterval(int j, Interval J)
	{
		if (J.isNonEmpty) {
			// Inserts at position j without checking the order; the caller must keep the
			// components sorted.
			comps.add(j,J);
		}
	}
	
	public void removeInterval(int j)
	{
		comps.remove(j);
	}
	
	public UnionOfIntervals myCopy()
	{
		UnionOfIntervals list = new UnionOfIntervals();
		int n= comps.size();
		for (int i=0;i<n;i++)
		{
			list.addInterval(comps.get(i).myCopy());
		}
		return list;
	}
	
	public int nbComponents()
	{
		return comps.size();
	}
	
	public double getMin()
	{
		// Requires at least one component; ArrayList.get throws on an empty list.
		return comps.get(0).bottom;
	}
	
	public double getMax()
	{
		int n = comps.size();
		return comps.get(n-1).top;
	}
	
	public boolean isNonEmpty() {
		if (comps.size()>0) return true;
		else return false;
	}
	
	public UnionOfIntervals scaledBy(double r)
	{
		UnionOfIntervals U = this.myCopy();
		
		int n = U.comps.size();
		for (int i=0;i<n;i++)
		{
			// Reads from this and writes into the copy. With r<0, position i maps to n-1-i:
			// [1,2]U[3,4] scaled by -1 gives [-4,-3]U[-2,-1].
			Interval I = this.comps.get(i);
			U.comps.set((r>0) ? i : n-1-i, I.scaledBy(r)); // a negative ratio reverses the order
		}
		
		return U;
	}
	
	public Interval getComponent(int i) {
		// An index past the end gives an empty interval instead of throwing.
		if (i<comps.size()) return comps.get(i);
		else return new Interval();
	}
	
	public TreeSet<Integer> getAllIndices()
	{
		int n0 = comps.size();
		TreeSet<Integer> S = new TreeSet<Integer>();
		
		for (int i=0;i<n0;i++)
		{
			Interval I = comps.get(i);
			// Each component needs non-null index sets.
			S.addAll(I.bottomIndices);
			S.addAll(I.topIndices);
		}
		
		return S;
	}
	
	public void setBottomIndices(int i, TreeSet<Integer> S) {
		comps.get(i).setBottomIndices(S);
	}
	
	public void addToBottomIndices(int i, int k) {
		comps.get(i).addToBottomIndices(k);
	}
	
	public void setTopIndices(int i, TreeSet<Integer> S) {
		comps.get(i).setTopIndices(S);
	}
	
	public void addToTopIndices(int i,int k) {
		comps.get(i).addToTopIndices(k);
	}
	
	/**
	 * Print the union of intervals and corresponding indices
	 */
	public void printIndices()
	{
		int n = comps.size();
		for (int i=0;i<n;i++)
		{
			Interval I = comps.get(i);
			System.out.print("["+ I.bottomIndices +I.bottom+","+I.topIndices + I.top +"] ");
		}
		System.out.println("");
	}
	
	/**
	 * If the first component has no bottom indices, the last one has no top indices,
	 * and the last top is (up to eps) one more than the first bottom, the two
	 * components are merged into one running from the bottom of the last component
	 * to the top of the first component shifted by 1.
	 * @param eps tolerance on the comparison with 1
	 */
	public void shiftCircle(double eps) {
		// Treats coordinates as lying on a circle of length 1. For example,
		// [0,0.2]U[0.5,0.6]U[0.7,1.0], with free ends, becomes [0.5,0.6]U[0.7,1.2], and the merged
		// piece ends up last.
		int n = this.comps.size();
		if (n>1) {
			Interval Ib = this.comps.get(0);
			Interval It = this.comps.get(n-1);
			TreeSet<Integer> TSb = Ib.getBottomIndices();
			TreeSet<Integer> TSt = It.getTopIndices();
			if ((Math.abs(It.getTop()-Ib.getBottom()-1.0)<eps) && (TSb.size()==0) && (TSt.size()==0)) {
				Interval J = new Interval (It.getBottom(),It.getBottomIndices(),Ib.getTop()+1.0,Ib.getTopIndices());
				// The last component is removed before the first one; removing index 0 first would
				// shift the last component away from index n-1.
				this.comps.remove(n-1);
				this.comps.add(J);
				this.comps.remove(0);
			}
		}
	} 
	
	public UnionOfIntervals union(Interval J)
	{
		
		UnionOfIntervals I = this.myCopy();
		// With no components, the result is J alone, or an empty union if J is empty.
		if (!I.isNonEmpty()) {
			return new UnionOfIntervals(J);
		}
		if (J.isNonEmpty()) {
			double r1=J.getBottom();
			double r2=J.getTop();
			double rtop=0;
			double rbottom=0;
			Interval Itest = new Interval();
			int n=comps.size();
			int i=-1;
			boolean test=false;
			while ((i<n-1) && !test) {
				i++;
				Itest=comps.get(i);
				rtop=Itest.getTop();
				// The comparison is strict, so a J starting exactly at a component's top skips
				// that component and stays a separate piece.
				test=r1<rtop;
			}
			
			if (!test) {
				//J lies above all components
				I.comps.add(J);
			}
			else {//There are two cases: 1. r1>=rbottom ; 2. r1<rbottom
				rbottom = Itest.getBottom();
				if (!(r1<rbottom))	{
					// J starts inside component i. The backward scan finds the last component j
					// whose bottom is below J's top. For example, [0,1]U[2,3]U[4,5] with [0.5,2.5]
					// gives i=0 and j=1, and the result is [0,3]U[4,5].
					int j=n;
					test=false;
					while ((j>i) && !test) {
						j--;
						Itest=comps.get(j);
						rbottom=Itest.getBottom();
						test=(r2>rbottom);
					}
					rtop=Itest.getTop();
					Interval J1;
					if (r2>rtop) {
						J1=comps.get(i).getHull(J);//getting union from i to j
					}
					else {
						J1=comps.get(i).getHull(Itest);//getting union from i to j
					}
					I.comps.set(i,J1);
					
					// Always removes at i+1, because each removal shifts the remaining components
					// down; this runs j-i times.
					for (int k=0;k<j-i;k++) {I.comps.remove(i+1);}
				}
				else {//r1<rbottom
					int j=n;
					test=false;
					while ((j>i) && !test) {
						j--;
						Itest=comps.get(j);
						rbottom=Itest.getBottom();
						test=(r2>rbottom);
					}
					if (test) {
						rtop=Itest.getTop();
						Interval J1;
						if (r2>rtop)	{
							J1=J.myCopy();//J covers the components from i to j
						}
						else {
							J1=J.getHull(Itest);//hull of J with the j-th component
						}
						I.comps.set(i,J1);
						for (int k=0;k<j-i;k++) {
							I.comps.remove(i+1);
						}
					}
					else {
						// Here J ends at or below the bottom of component i. A J that only touches
						// that bottom is kept as its own component.
						I.comps.add(i,J);
					}//the union is disjoint and J is added at the i-th position
				}
			}
		}
				
		
		return I;
		
	}
	
	/**
	 * Keeps components i to j, then trims the two ends. For example, [0,1]U[2,3]U[4,5] with
	 * [0.5,4.5] gives [0.5,1]U[2,3]U[4,4.5].
	 */
	public UnionOfIntervals intersection(Interval J) 
	{
		if (!J.isNonEmpty()) {return new UnionOfIntervals();}
		else {
			UnionOfIntervals I = this.myCopy();
			double r1=J.getBottom();
			double r2=J.getTop();
			double rtop=0;
			double rbottom=0;
			Interval Itest = new Interval();
			int n=comps.size();
			int i=-1;
			boolean test=false;
			while ((i<n-1) && !test) {
				i++;
				Itest=comps.get(i).myCopy();
				rtop=Itest.getTop();
				test=r1<rtop;
			}
			if (!test) {
				I=new UnionOfIntervals();
				return I;
			}
			else {//There are two cases: 1. r1<rbottom ; 2. r1>=rbottom
				rbottom = Itest.getBottom();
				if (r1<rbottom)	{
					int j=n;
					test=false;
					while ((j>i) && !test) {
						j--;
						Itest=comps.get(j).myCopy();
						rbottom=Itest.getBottom();
						test=(r2>rbottom);
					}
					if (!test) {
						I=new UnionOfIntervals();
						return I;
					}
					rtop=Itest.getTop();
					if (r2>rtop) {
						for (int k=0;k<n-j-1;k++) {I.removeInterval(j+1);}//remove components after j
						for (int k=0;k<i;k++) {I.removeInterval(0);}//remove components before i
					}
					else {
						for (int k=0;k<n-j-1;k++) {I.removeInterval(j+1);}//remove components after j
						for (int k=0;k<i;k++) {I.removeInterval(0);}//remove components before i
						//and then replace the j-th component by its intersection with J
						I.removeInterval(j-i);
						I.addInterval(J.intersection(Itest));
					}
				}
				else {//r1>=rbottom
					int j=n;
					test=false;
					while ((j>i) && !test) {
						j--;
						Itest=comps.get(j).myCopy();
						rbottom=Itest.getBottom();
						test=(r2>rbottom);
					}
					rtop=Itest.getTop();
					// Taken from the copy before any removal, while component i is still at index
					// i.
					Interval J1=I.comps.get(i).myCopy();
					if (r2>rtop)	{
						for (int k=0;k<n-j-1;k++) {I.removeInterval(j+1);}//remove intervals after j
						for (int k=0;k<i;k++) {I.removeInterval(0);}//remove intervals from the start to i-1
						//and then replace the i-th interval by its intersection with J
						I.removeInterval(0);
						I.addInterval(0,J1.intersection(J));
					}
					else {
						for (int k=0;k<n-j-1;k++) {I.removeInterval(j+1);}//remove intervals after j
						for (int k=0;k<i;k++) {I.removeInterval(0);}//remove intervals from the start to i-1
						//then replace the i-th interval by its intersection with J
						I.removeInterval(0);
						I.addInterval(0,J1.intersection(J));
						//and then replace the j-th interval by its intersection with J
						I.removeInterval(j-i);
						I.addInterval(J.intersection(Itest));
					}
				}
			}
			return I;
		}
	}
	
	
	public UnionOfIntervals union(UnionOfIntervals V)
	{
		UnionOfIntervals U = this.myCopy();
		int n = V.comps.size();
		for (int i=0;i<n;i++)
		{
			U=U.union(V.comps.get(i));
		}
		
		return U;
	}
	
	/**
	 * Disjoint union of the current union of intervals with V
	 * @param V union of intervals to be union with the current union of intervals
	 * @return disjoint union of the current union of intervals with V
	 */
	public UnionOfIntervals disjointUnion(UnionOfIntervals V)
	{
		// Appends V's components without merging or reordering; they are the same Interval
		// objects, not copies.
		UnionOfIntervals W = this.myCopy();
		int n = V.comps.size();
		for (int i=0;i<n;i++)
		{
			W.addInterval(V.comps.get(i));
		}
		
		return W;
	}
	
	/**
	 * Get the intersection of the current union of intervals with V
	 * @param V union of intervals to be intersected with the 
	 * current union of intervals with V
	 * @return intersection of the current union of intervals with V
	 */
	public UnionOfIntervals intersection(UnionOfIntervals V)
	{
		UnionOfIntervals U0 = this.myCopy();
		UnionOfIntervals U = new UnionOfIntervals();
		
		int n = V.comps.size();
		
		for (int i=0;i<n;i++)
		{			
			// The pieces are appended in V's order, so the result stays sorted only if V's
			// components are sorted.
			U = U.disjointUnion(U0.intersection(V.comps.get(i)));
		}
		
		return U;
	}
	
	public UnionOfIntervals removeThinParts(double epsilon)
	{
		UnionOfIntervals I = this.myCopy();
		double x1,x2;
		for (int i=0;i<I.comps.size();i++)
		{
			x1=I.comps.get(i).bottom;x2=I.comps.get(i).top;
			// i is decremented so the component shifted into slot i is also tested.
			if (x2-x1<epsilon) {I.comps.remove(i);i--;}
		}
		
		return I;
	}
	
	public UnionOfIntervals removeComponent(int i) 
	{
		UnionOfIntervals I = this.myCopy();
		if (i<I.comps.size()) { I.comps.remove(i);}
		return I;
	}
	
	public boolean doesContain(double r)
	{
		boolean test;
		int i=-1;
		test=false;
		while ((i<comps.size()-1) && !test) 
		{
			i++;
			// Components are treated as open: for [0,1], both 0 and 1 return false.
			test=(r<comps.get(i).getTop());
		}
		if (test) 
		{
			if (r>comps.get(i).getBottom()) return true;
			else return false;
		}
		else return false;
	}
	
	/**
	 * Checks whether the two unions of intervals U1 and U2
	 * have the same combinatorics.
	 * @param U1 union of intervals
	 * @param U2 other union of intervals
	 * @return true if the two unions of intervals have the same
	 * combinatorics.
	 */
	public static boolean haveSameCombinatorics(UnionOfIntervals U1, UnionOfIntervals U2)
	{
		// Compares index sets component by component in order; coordinates are ignored.
		int n = U1.nbComponents();
		
		if (n==U2.nbComponents())
		{
			boolean test=true;
			
			int i=0;
			while (test && (i<n))
			{
				test = (U1.getComponent(i).bottomIndices.equals(U2.getComponent(i).bottomIndices))
				&& (U1.getComponent(i).topIndices.equals(U2.getComponent(i).topIndices));
				i++;
			}
			
			return test;
			
		}
		
		else return false;
	}
	
	
	public Match matchTopIndices(Arc a) {
		int n=this.nbComponents();
		int i=-1;
		boolean test=false;
		while ((i<n-1) && !test) {
			i++;
			test=a.getIndices().equals(comps.get(i).getTopIndices());
		}
		Match res;
		if (!test) {
			res=new Match();
		}
		else {
			res=new Match(i);
		}
		return res;
	}
	
	public Match matchBottomIndices(Arc a) {
		int n=this.nbComponents();
		int i=-1;
		boolean test=false;
		while ((i<n-1) && !test) {
			i++;
			test=a.getIndices().equals(comps.get(i).getBottomIndices());
		}
		Match res;
		if (!test) {
			res=new Match();
		}
		else {
			res=new Match(i);
		}
		return res;
	}
	
	/**
	 * For each component of this union, finds the first component of U2 with the same bottom set,
	 * then the first one from there with the same top set. It counts as a match if both are the
	 * same component, or if the top set is found in the next component and that component's top
	 * set also equals I1's bottom set.
	 */
	public Match[] matchCombinatorics(UnionOfIntervals U2) {
		int n1=this.nbComponents();
		int n2=U2.nbComponents();
		Match[] res=new Match[n1];
		Interval I2 = new Interval();
		for (int i1=0;i1<n1;i1++) {
			Interval I1=comps.get(i1);
			int i2=-1;
			boolean test1 = false;
			boolean test2 = false;
			while ((i2<n2-1) && !test1) {
				i2++;
				I2=U2.comps.get(i2);
				test1=I1.sameBottomIndices(I2);
			}
			if (!test1) {
				res[i1]=new Match();
			}
			else {
				int j=i2-1;
				while ((j<n2-1) && !test2) {
					j++;
					I2=U2.comps.get(j);
					test2=I1.sameTopIndices(I2);
				}
				if (test2) {
					if (i2==j) {
						res[i1]=new Match(j);
					}
					else if ((j==i2+1) && I2.topIndices.equals(I1.bottomIndices)) {
						res[i1]=new Match(j);
					}
					else {
						res[i1]=new Match();
					}
				}
				else {
					res[i1]=new Match();
				}
			}
		}
		
		return res;
	}
	
	
	
	@Override
	public String toString(){
		int n= this.comps.size();
		String S="";
		// Components are joined by "U", with none after the last.
		for (int i=0;i<n-1;i++) {
			S=S+this.comps.get(i).toString()+"U";
		}
		if (n>0) {
			S=S+this.comps.get(n-1).toString();
		}
		return S;
	}
	
	
}
