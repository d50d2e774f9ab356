/*
 * Enumerates group elements breadth-first as words in the generators, storing each element in a
 * Group and its word in words at the same index. Words are strings of 1-based generator numbers,
 * with "0" for the identity. lastChanged holds the index range of the previous layer, which
 * createMoreWords extends on the right by every generator, skipping words that end in a relation
 * string. Keeping words aligned with group indices relies on Group.addElement appending at the end
 * and changing order only when it adds.
 */
package group;

import linalg.Matrix;

public class GroupCreator
{
	Group G;
	Matrix H;
	Matrix[] generators;
	int[] lastChanged;
	String[] relations;
	String[] words;
	
	public GroupCreator(Matrix H, int maxorder)
	{
		this.H = H;
		this.words = new String[1];
		this.words[0] = "0";
		this.lastChanged = new int[2];
		this.lastChanged[0] = 0;
		this.lastChanged[1] = 0;
		this.G = new Group(H,maxorder);
	}
	
	public GroupCreator(Matrix H, Matrix[] list, int maxorder)
	{
		this.H = H;
		this.generators = list;
		int k = list.length;
		this.lastChanged = new int[2];
		this.words = new String[1];
		this.words[0] = "0";
		this.relations = new String[0];
		
		this.G = new Group(H,maxorder);
		for (int i=0; i<k; i++)
		{
			int oldorder = this.G.order;
			this.G.addElement(this.generators[i]);
			// Only generators the group accepted get a word, so words[i] stays the name of element
			// i.
			if (this.G.order>oldorder) this.words = this.addString(this.words, Integer.toString(i+1));
		}
		// The first layer to extend is the generators just added, indices 1 to order-1; if none
		// were added the range 1..0 is empty.
		this.lastChanged[0] = 1;
		this.lastChanged[1] = this.G.order-1;
	}
	
	public GroupCreator(Matrix H, Matrix[] list, String[] S, int maxorder)
	{
		this(H, list, maxorder);
		this.relations = S;
	}

	public GroupCreator(Matrix H, Matrix[] list, int depth, int maxorder)
	{
		this(H,list, maxorder);
		this.relations = new String[0];
		for (int i=0; i<depth; i++)
		{
			this.createMoreWords(this.G);
		}
	}

	public GroupCreator(Matrix H, Matrix[] list, String[] S, int depth, int maxorder)
	{
		this(H,list, maxorder);
		this.relations = S;
		for (int i=0; i<depth; i++)
		{
			this.createMoreWords(this.G);
		}
	}

	/**
	 * Returns true when no relation is a suffix of S1, and relations longer than S1 are skipped.
	 * Example: relations {"11"} and S1 "211" end alike, so false and that product is never formed.
	 */
	public boolean testRelations(String S1)
	{
		String[] S = this.relations;
		int n = S.length;
		int n1 = S1.length();
		boolean differ = true;
		String stringToCompare;
		int sl;
		
		int i=0;
		while ((differ)&&(i<n))
		{
			stringToCompare = S[i];
			sl = stringToCompare.length();
			if (sl<n1+1) differ = !stringToCompare.equals(S1.substring(n1-sl, n1));
			i++;
		}			

			
		return differ;
	}
	
	public String[] addString(String[] S1, String S2)
	{
		int n = S1.length+1;
		String[] S3 = new String[n];
		for (int i=0; i<n-1; i++)
		{
			S3[i] = S1[i];
		}
		S3[n-1] = S2;
		return S3;
	}

	
	public Group createMoreWords(Group G)
	{
		int k1 = this.lastChanged[0];
		int k2 = this.lastChanged[1];
		int n = this.generators.length;
		int count = 0;
		for (int i=k1; i<k2+1; i++)
		{
			for (int j=0; j<n; j++)
			{
				String testString = this.words[i];
				Matrix testM = G.getElement(i);
				testString = testString + Integer.toString(j+1);
				if (this.testRelations(testString))
				{
					Matrix M = testM.times(this.generators[j]);
					int oldorder = G.order;
					G.addElement(M);
					if (G.order>oldorder)  
					{
						this.words = this.addString(this.words,testString);
						count++;
					}
				}
			}
		}
		// With nothing new, lastChanged is left as it was, so another call retests the same layer.
		if (count>0)
		{
			int m = this.lastChanged[1];
			this.lastChanged[0] = m+1;
			this.lastChanged[1] = m+count;
		}
		return G;
	}

	public void printGroup()
	{
		for (int i=0; i<this.G.order; i++)
		{
			System.out.println(this.words[i]+":");
			this.G.g[i].print();
		}	
	}
	
	public void printWords()
	{
		for (int i=0; i<this.G.order; i++)
		{
			System.out.println(i+": "+this.words[i]);
		}	
	}

	public Group getGroup()
	{
		return this.G;
	}
	
	public String[] getWords()
	{
		return this.words;
	}

	public String getWord(int i)
	{
		return this.words[i];
	}


}
