/*
 * Collects relator words, integer arrays with negative letters for inverses, keeping one
 * representative per class of cyclic rotations, and writes them as a GAP script that quotients a
 * free group on four generators. addWord and union both filter through
 * areWordsTheSameUpToConjugacy, which compares a word with each rotation built by shiftFromIndex.
 */
package group;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class Presentation 
{
	
	private ArrayList<int[]> wordList;

	public Presentation()
	{
		this.wordList = new ArrayList<int[]>();
	}
	
	/**
	 * Adds P's words first and then Q's through addWord, so a word of Q that is a rotation of one
	 * already kept is dropped, and rotations within P are filtered the same way.
	 */
	public static Presentation union(Presentation P, Presentation Q)
	{
		Presentation R = new Presentation();
		
		ArrayList<int[]> Plist = P.wordList;
		for (int i=0; i<Plist.size(); i++)
		{
			R.addWord(Plist.get(i));
		}
		
		ArrayList<int[]> Qlist = Q.wordList;
		for (int i=0; i<Qlist.size(); i++)
		{
			R.addWord(Qlist.get(i));
		}
		
		return R;
	}
	
	/**
	 * The array itself is stored, not a copy.
	 */
	public void addWord(int[] w)
	{
		if (!this.isAlreadyInListUpToConjugacy(w))
		{
			this.wordList.add(w);
		}
	}
	
	
	
	public boolean isAlreadyInListUpToConjugacy(int[] w)
	{
		boolean test = false;
		int k = -1;
		int[] w2;
		while ((!test)&&(k<this.wordList.size()-1))
		{
			k++;
			w2 = this.wordList.get(k);
			test = areWordsTheSameUpToConjugacy(w, w2);
		}
		return test;
	}

	public boolean isAlreadyInList(int[] w)
	{
		boolean test = false;
		int k = 0;
		int[] w2;
		
		while ((!test)&&(k<this.wordList.size()))
		{
			w2 = this.wordList.get(k);
			test = areWordsTheSame(w, w2);
			k++;
		}
		return test;
	}

  public static boolean areWordsTheSame(int[] w1, int[] w2)
  {
    if (w1.length!= w2.length) return false;
    
    boolean test = true;
    int k = 0;
    while ((test)&&(k<w1.length))
    {
      test = w1[k]==w2[k];
      k++;
    }
    return test;
  }
	
  /**
   * Rotates w left by k, ws[i] = w[(i+k) mod n], e.g. [2,3,1] with k=2 gives [1,2,3]; k must be
   * below the length, so an empty word always throws.
   */
  public static int[] shiftFromIndex(int[] w, int k)
  {
    int n = w.length;
    int[] ws = new int[n];
    
    if (k>=n) 
    {
      throw new IllegalArgumentException("Index is larger than the length of the word...");
    }
    
    for (int i=0; i<n; i++)
    {
      if (i+k<n)
      {
        ws[i] = w[i+k];  
      }
      else
      {
        ws[i] = w[i+k-n];
      }
      
    }
  
    return ws;
  }
	
	
	/**
	 * Only rotations are compared, not inverses or reduced forms; the empty check makes two empty
	 * words equal, since the loop below would never run for them.
	 */
	public static boolean areWordsTheSameUpToConjugacy(int[] w1, int[] w2)
	{
	  if (w1.length!=w2.length) return false;
	  if (w1.length==0) return true;
	  
    boolean test = false;
		int k = 0;
		int[] w2s;
    
		while ((!test)&&(k<w1.length))
    {
      w2s = shiftFromIndex(w2, k);
      test = areWordsTheSame(w1, w2s);
      k++;
    }
		
	  return test;
	}
	
	public static String convertToString(int[] w)
	{
		String S = "";
		for (int i=0; i<w.length-1; i++)
		{
			S = S+w[i];
			S = S+",";
		}
		if (w.length>0)
		{
			S = S+w[w.length-1];
		}
		return S;
	}
	
	/**
	 * Positive x becomes F.x and negative x becomes F.|x|^(-1), joined with *, e.g. [1,-4] gives
	 * F.1*F.4^(-1); in GAP, F.x is the x-th of the declared generators.
	 */
	public static String convertToStringGapStyle(int[] w)
	{
		String S = "";
		for (int i=0; i<w.length-1; i++)
		{
			int x = w[i];
			if (x>0) 
			{
				S = S+"F."+x;
				S = S+"*";
			}
			else
			{
				S = S+"F."+(-x)+"^(-1)";
				S = S+"*";
			}
		}
		if (w.length>0)
		{
			int x = w[w.length-1];
			if (x>0) 
			{
				S = S+"F."+x;
			}
			else
			{
				S = S+"F."+(-x)+"^(-1)";
			}
		}
		return S;
	}

	/**
	 * Writes to pres.g in the working directory, replacing any earlier file; an IOException from
	 * opening it is printed rather than thrown.
	 */
	public void exportToGap()
	{
		try
		{
			PrintWriter file = new PrintWriter(new FileWriter("pres.g"));
			file.println("F := FreeGroup( \"R1\", \"R2\", \"R3\", \"J\");;");
			
			file.print("G := F / [");

			for (int i=0; i<this.wordList.size()-1; i++)
			{
				int[] w = this.wordList.get(i);
				file.print(convertToStringGapStyle(w)+",");
			}
			
			if (this.wordList.size()>0)
			{
				int[] w = this.wordList.get(this.wordList.size()-1);
				file.print(convertToStringGapStyle(w)+"];;");
			}
			else file.print("];;");
			
			file.close();
		}
		catch (IOException e)
		{
			System.out.println("Can't open file pres.txt!");
			System.out.println(e.toString());
		}
	}

	/**
	 * Writes the same script to pres followed by S and .g, with two more lines asking GAP to
	 * simplify the presentation and print its relators.
	 */
	public void exportToGap(String S)
	{
		try
		{
			PrintWriter file = new PrintWriter(new FileWriter("pres"+S+".g"));
			file.println("F := FreeGroup( \"R1\", \"R2\", \"R3\", \"J\");;");
			
			file.print("G := F / [");

			for (int i=0; i<this.wordList.size()-1; i++)
			{
				int[] w = this.wordList.get(i);
				file.print(convertToStringGapStyle(w)+",");
			}
			
			if (this.wordList.size()>0)
			{
				int[] w = this.wordList.get(this.wordList.size()-1);
				file.println(convertToStringGapStyle(w)+"];;");
			}
			else file.println("];;");
			file.println("H := SimplifiedFpGroup( G );");
			file.println("RelatorsOfFpGroup( H );");
			file.close();
		}
		catch (IOException e)
		{
			System.out.println("Can't open file pres"+S+".g !");
			System.out.println(e.toString());
		}
	}
	
	
	
	
	@Override
	public String toString()
	{
		String S = "";
		for (int i=0; i<this.wordList.size(); i++)
		{
			S = S + Presentation.convertToString(this.wordList.get(i))+"\n";
		}
		return S;
	}
	
}
