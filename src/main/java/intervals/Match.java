/*
 * Result of an index search: a found flag plus the position of the match.
 */
package intervals;

public class Match {
	
	boolean hasMatch; 
	int match;
	
	/**
	 * match keeps its default 0 here, so check hasMatch before getMatch.
	 */
	public Match(){
		this.hasMatch=false;
	}
	
	public Match(int m){
		this.hasMatch=true;
		this.match=m;
	}
	
	public Match(boolean hasM,int m) {
		this.hasMatch=hasM;
		this.match=m;
	}
	
	public boolean hasMatch() {
		return this.hasMatch;
	}
	
	public int getMatch() {
		return this.match;
	}
}
