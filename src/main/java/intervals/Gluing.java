package intervals;

public class Gluing {

	/**
	The indices {i,j} of the two critical points
	*/
	int[] indices = new int[2];
	
	/**
	 * Records whether the critical point is a vertex or not
	 */
	boolean isVertex;
	
	/**
	 * Keeps track that a tangent is vertical
	 */
	boolean isVerticalTangent;

	/**
	 * Main constructor
	 * @param i index of the first critical point
	 * @param j index of the second critical point
	 * @param b whether the critical point is a vertex
	 */
	public Gluing(int i, int j, boolean b){
		indices[0]=i;
		indices[1]=j;
		isVertex=b;
		isVerticalTangent=false;
	}
	
	/**
	 * Same as the three-argument constructor, but the vertical-tangent flag is given explicitly;
	 * the other constructor always leaves it false.
	 */
	public Gluing(int i, int j, boolean b,boolean bvert){
		indices[0]=i;
		indices[1]=j;
		isVertex=b;
		isVerticalTangent=bvert;
	}
	
	public int getI(){
		return indices[0];
	}
	
	public int getJ(){
		return indices[1];
	}
	
	/**
	 * Returns the backing array itself, so writes through it change what getI and getJ return.
	 */
	public int[] getIndices(){
		return indices;
	}
	
	public boolean isVertex(){
		return isVertex;
	}
	
	public boolean isVerticalTangent(){
		return isVerticalTangent;
	}
}
