package intervals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import polyhedron.Arc;

/**
 * Interval of real numbers, with sets of indices attached
 * to its bottom and top endpoints.
 */

public class Interval 
{
	/**
	 * Whether the interval is non-empty
	 */
	boolean isNonEmpty; 
	
	/**
	 * bottom coordinate on the real line
	 */
	double bottom;
	
	/**
	 * top coordinate on the real line
	 */
	double top;
	
	/**
	 * Indices of the critical points present at the bottom of the 
	 * interval
	 */
	TreeSet<Integer> bottomIndices;
	
	/**
	 * Indices of the critical points present at the top of the 
	 * interval
	 */
	TreeSet<Integer> topIndices;
	
	//*'''*'''*'''*'''*'''*
	//  CONSTRUCTORS
	//*'''*'''*'''*'''*'''*
	
	/**
	 * Empty interval
	 */
	public Interval(){
		this.isNonEmpty=false;
	}
	
	/**
	 * Non-empty only when b<t. Equal or reversed endpoints give an empty interval whose bounds
	 * stay 0 and whose index sets stay null.
	 */
	public Interval(double b, double t) {
		if (b<t)
		{
			isNonEmpty=true;
			this.bottom = b;
			this.top = t;
			this.bottomIndices = new TreeSet<Integer>();
			this.topIndices = new TreeSet<Integer>();
		}
		else isNonEmpty=false;
	}
	
	/**
	 * Main constructor. We assume the order in R quals the order on the index.
	 * @param b bottom coordinate in R
	 * @param i corresponding index
	 * @param t top coordinate in R
	 * @param j corresponding index
	 */
	public Interval(double b, int i, double t, int j) {
		// Same b<t rule; i is recorded as the only bottom index and j as the only top index.
		if (b<t)
		{
			this.bottomIndices = new TreeSet<Integer>();
			this.bottomIndices.add(i);
			this.topIndices = new TreeSet<Integer>();
			this.topIndices.add(j);
			isNonEmpty=true;
			this.bottom = b;
			this.top = t;
		}
		else isNonEmpty=false;
	}
	
	/**
	 * General constructor
	 * @param b bottom coordinate in R
	 * @param bInds list of indices at the bottom
	 * @param t top coordinate in R
	 * @param tInds list of indices at the top
	 */
	public Interval(double b, TreeSet<Integer> bInds, double t, TreeSet<Integer> tInds) {
		// The given sets are stored as they are, not copied, so later changes to them through the
		// caller show up in this interval.
		if (b<t)
		{
			isNonEmpty=true;
			this.bottom = b;
			this.top = t;
			this.bottomIndices = bInds;
			this.topIndices = tInds;
		}
		else isNonEmpty=false;
	}

	
	//*'''*'''*'''*'''*'''*'''*
	//  DIFFERENT OPERATIONS
	//*'''*'''*'''*'''*'''*'''*
	
	/**
	 * Create a copy of the current interval
	 * @return new Interval with the same data
	 */
	public Interval myCopy()
	{
		/* Creates a new interval J whose bottom indices and top indices 
		 * are independent of the ones of the current interval (but with 
		 * the same data)
		 */
		TreeSet<Integer> bicopy = new TreeSet<Integer>();
		// Fresh sets are built so that adding indices to the copy leaves this interval unchanged.
		// This needs non-null index sets, which only a non-empty interval has.
		TreeSet<Integer> ticopy = new TreeSet<Integer>();
		if (this.bottomIndices.size()>0) {
			Iterator<Integer> iter1=this.bottomIndices.iterator();
			while (iter1.hasNext()) {
				bicopy.add(iter1.next());
			}
		}
		if (this.topIndices.size()>0) {
			Iterator<Integer> iter2=this.topIndices.iterator();
			while (iter2.hasNext()) {
				ticopy.add(iter2.next());
			}
		}
		// Goes through the general constructor, so the b<t check is applied again.
		return new Interval(this.bottom,bicopy,this.top,ticopy);
	}
	
	/**
	 * Length of the current interval
	 * @return length of the current interval
	 */
	public double length()
	{
		return (this.top-this.bottom);
	}
	
	public double getBottom()
	{
		return this.bottom;
	}
	
	public double getTop()
	{
		return this.top;
	}
	
	/**
	 * Return the list of bottom indices
	 * @return list of bottom indices
	 */
	public TreeSet<Integer> getBottomIndices()
	{
		// Returns a copy, so callers may modify it without affecting this interval.
		TreeSet<Integer> bicopy = new TreeSet<Integer>();
		Iterator<Integer> iter1=this.bottomIndices.iterator();
		while (iter1.hasNext()) {
			bicopy.add(iter1.next());
		}
		return bicopy;
	}
	
	/**
	 * Return the list of top indices
	 * @return list of top indices
	 */
	public TreeSet<Integer> getTopIndices()
	{
		TreeSet<Integer> ticopy = new TreeSet<Integer>();
		Iterator<Integer> iter1=this.topIndices.iterator();
		while (iter1.hasNext()) {
			ticopy.add(iter1.next());
		}
		return ticopy;
	}
	
	public boolean sameBottomIndices(Interval I){
		if (this.bottomIndices.equals(I.bottomIndices)) return true;
		else return false;
	}
	
	public boolean sameTopIndices(Interval I){
		if (this.topIndices.equals(I.topIndices)) return true;
		else return false;
	}
	
	/**
	 * Linear scan for the first component whose bottom set equals this one; gives (false,-1) if
	 * none matches, including for an empty union.
	 */
	public Match matchBottomIndices(UnionOfIntervals U){
		int i= -1;
		int n = U.nbComponents();
		boolean test = false;
		while ((i<n-1) && !test)    {
			i++;
			test = this.sameBottomIndices(U.comps.get(i));
		}
		Match res;
		if (!test) {
			res = new Match (false,-1);
		}
		else {
			res = new Match (true,i);
		}
		return res;
	}
	
	public Match matchBottomIndices(ArrayList<Arc> list) {
		int i= -1;
		int n = list.size();
		boolean test = false;
		while ((i<n-1) && !test)    {
			i++;
			test = this.bottomIndices.equals(list.get(i).getIndices());
		}
		Match res;
		if (!test) {
			res = new Match (false,-1);
		}
		else {
			res = new Match (true,i);
		}
		return res;
	}
	
	/**
	 * The scan starts at component k rather than 0, so earlier components are never considered.
	 */
	public Match matchTopIndices(UnionOfIntervals U, int k){
		int i= k-1;
		int n = U.nbComponents();
		boolean test = false;
		while ((i<n-1) && !test)    {
			i++;
			test = this.sameTopIndices(U.comps.get(i));
		}
		Match res;
		if (!test) {
			res = new Match (false,-1);
		}
		else {
			res = new Match (true,i);
		}
		return res;
	}
	
	public Match matchTopIndices(ArrayList<Arc> list) {
		int i= -1;
		int n = list.size();
		boolean test = false;
		while ((i<n-1) && !test)    {
			i++;
			test = this.topIndices.equals(list.get(i).getIndices());
		}
		Match res;
		if (!test) {
			res = new Match (false,-1);
		}
		else {
			res = new Match (true,i);
		}
		return res;
	}
	
	public Match matchTopIndices(UnionOfIntervals U){
		return matchTopIndices(U,0);
	}
	
	public double midPt(){
		return (this.top+this.bottom)/2;
	}
	
	public boolean sameIndices(Interval J){
		if ((this.topIndices.equals(J.topIndices)) && (this.bottomIndices.equals(J.bottomIndices))) return true;
		else return false;
	}
	
	public void setBottomIndices(TreeSet<Integer> S) {
		this.bottomIndices=S;
	}
	
	public void addToBottomIndices(int k) {
		this.bottomIndices.add(k);
	}
	
	public void setTopIndices(TreeSet<Integer> S) {
		this.topIndices=S;
	}
	
	public void addToTopIndices(int k) {
		this.topIndices.add(k);
	}
	
	public boolean isNonEmpty(){
		return this.isNonEmpty;
	}
	
	//*'''*'''*'''*'''*'''*
	//  CONNECTED CASE 
	//*'''*'''*'''*'''*'''*
	
	/**
	 * Get hull of two intervals
	 * @param J interval to form the hull of the current interval with
	 * @return hull of current interval with J
	 */
	public Interval getHull(Interval J)
	{
		// Keeps the endpoint indices of whichever interval supplies each end. For example, [0,2]
		// with [1,3] gives [0,3], with this bottom set and J's top set. When the bottoms are
		// equal, J supplies the bottom. The sets in the mixed cases are shared, not copied.
		double b1,t1,b2,t2;
		b1 = this.bottom; t1 = this.top;
		b2 = J.bottom; t2 = J.top;
		
		if (b1<b2)
		{
			if (t1>t2) 
			{
				return this.myCopy();
			}
			else
			{
				return new Interval(this.bottom,this.bottomIndices,J.top,J.topIndices);
			}
		}
		else 
		{
			if (t2>t1) 
			{
				return J.myCopy();
			}
			else
			{
				return new Interval(J.bottom,J.bottomIndices,this.top,this.topIndices);
			}
		}
		
	}
	
	/**
	 * Get the intersection of the current interval with J
	 * @param J interval to intersect the current interval with
	 * @return intersection of the current interval with J
	 */
	public Interval intersection(Interval J)
	{
		// Empty if either interval is empty or they are disjoint. Touching intervals such as [0,1]
		// and [1,2] reach the constructor with bottom 1 and top 1, which also yields an empty
		// interval.
		double b1,t1,b2,t2;
		if ((this.isNonEmpty) && J.isNonEmpty()) 
		{
			b1 = this.bottom; t1 = this.top;
			b2 = J.bottom; t2 = J.top;
			if (b1<b2)
			{
				if (t1>t2)
				{
					return J.myCopy();
				}
				else
				{
					if (t1<b2) return new Interval();//return an empty interval
					else 
					{
						return new Interval(J.bottom,J.bottomIndices,this.top,this.topIndices);	
					}
				}
			}
			else 
			{
				if (t2>t1) 
				{
					return this.myCopy();
				}
				else
				{
					if (t2<b1) return new Interval();//return an empty interval
					else 
					{
						return new Interval(this.bottom,this.bottomIndices,J.top,J.topIndices);	
					}
				}
			}
		}
		else return new Interval();
		
	}
	
	/**
	 * Return a scaled version of the current interval
	 * @param r scaling ratio
	 * @return scaled interval
	 */
	public Interval scaledBy(double r) 
	{
		Interval I = this.myCopy();
		// A negative ratio flips the order, so the scaled top becomes the bottom and the index
		// sets are swapped. For example, r=-2 on [1,3] gives [-6,-2].
		if (r>0) 
		{
			I.bottom= r*I.bottom;
			I.top=r*I.top;
		}
		else
		{
			double z = I.bottom;
			I.bottom=r*I.top;
			I.top=r*z;
			TreeSet<Integer> S = I.bottomIndices;
			I.bottomIndices=I.topIndices;
			I.topIndices=S;
		}
		
		return I;
	}
	
	/**
	 * Print current interval and corresponding indices
	 */
	public void printIndices()
	{
		// Prints nothing for an empty interval.
		if (this.isNonEmpty) System.out.println("["+ this.bottomIndices + this.bottom+","+this.topIndices + this.top +"]");
	}
	
	@Override
	public String toString() {
		// An empty interval prints as an empty string.
		if (this.isNonEmpty) {return "[" + this.bottom + "," + this.top + "]";}
		else return "";
	}
	
}
