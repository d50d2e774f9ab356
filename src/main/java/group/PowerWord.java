/*
 * Represents the word w raised to the power k, with letters as nonzero integers where x and -x
 * cancel, and expands it into a plain word cancelled at each junction.
 */
package group;

import java.util.ArrayList;

public class PowerWord 
{
  int[] w;
  int k;
  
  public PowerWord()
  {
    this.w = new int[0];
    this.k = 0;
  }
  
  public PowerWord(int[] w0, int k0)
  {
    this.w = new int[w0.length];
    for (int i = 0; i<w0.length; i++)
    {
      this.w[i] = w0[i];
    }
    this.k = k0;
  }
  
  public int[] convertToWord()
  {
	int[] w1 = new int[0];
	for (int i=0; i<this.k; i++)
	{
	  w1 = concat(this.w, w1);
	}
	return w1;
  }

	
	/**
	 * Joins v and w, dropping the last letter of v and the first of w while they sum to zero; e.g.
	 * [1,2] and [-2,-1,3] give [3]. Cancellation happens only at the seam, not inside either
	 * input.
	 */
	public static int[] concat(int[] v, int[] w)
	{
		
		// letters that cancel where the two words meet are removed
		ArrayList<Integer> va = new ArrayList<Integer>();
		for (int i=0; i<v.length; i++)
		{
			va.add(v[i]);
		}
		ArrayList<Integer> wa = new ArrayList<Integer>();
		for (int i=0; i<w.length; i++)
		{
			wa.add(w[i]);
		}
		
		boolean needToSimplify = false;
		if ((va.size()>0)&&(wa.size()>0))
		{
			if (va.get(va.size()-1)+wa.get(0)==0) needToSimplify = true;
		}
		
		while (needToSimplify)
		{
			va.remove(va.size()-1);
			wa.remove(0);
			if ((va.size()>0)&&(wa.size()>0))
			{
				needToSimplify = (va.get(va.size()-1)+wa.get(0)==0);
			}
			else
			{
				needToSimplify = false;
			}
		}
		
		int n = va.size()+wa.size();
		
		int[] c = new int[n];
		for (int i=0; i<va.size(); i++)
		{
			c[i] = va.get(i);
		}
		for (int i=va.size(); i<n; i++)
		{
			c[i] = wa.get(i-va.size());
		}
		return c;
	}

  
  
}
