/*
 * Keeps a finite set of N-by-N matrices in a fixed-capacity array, with order counting the filled
 * slots from index 0, next to a matrix H that is stored and returned but not used by the methods
 * here. Elements are appended at the end, after an equality scan or unchecked, and removed by
 * shifting later ones down.
 */
package group;

import linalg.Matrix;

public class Group
{
	int N;
	int order;
	Matrix[] g;
	Matrix H;
	
	public Group(int N, int maxorder)
	{
		this.N = N;
		this.order = 1;
		this.g = new Matrix[maxorder];
		this.g[0] = new Matrix(N,N);
		this.g[0].setToId();
		this.H = new Matrix(N,N);
		this.H.setToStdForm();
	}
	
	public Group(Matrix H, int maxorder)
	{
		this.N = H.getM();
		this.order = 1;
		this.g = new Matrix[maxorder];
		this.g[0] = new Matrix(N,N);
		this.g[0].setToId();
		this.H = H;
	}

	/**
	 * Copies list as given, so no identity is inserted; an empty list fails on list[0], and a list
	 * longer than maxorder overflows g.
	 */
	public Group(Matrix[] list, int maxorder)
	{
		this.N = list[0].getM();
		this.g = new Matrix[maxorder];
		this.order = list.length;
		for (int i=0; i<list.length; i++)
		{
			this.g[i] = list[i];
		}
		this.H = new Matrix(N,N);
		this.H.setToStdForm();
	}
	
	public Group(Matrix H, Matrix[] list, int maxorder)
	{
		this.N = list[0].getM();
		this.order = list.length;
		this.g = new Matrix[maxorder];
		for (int i=0; i<list.length; i++)
		{
			this.g[i] = list[i];
		}
		this.H = H;
	}

	public void addElement(Matrix M)
	{
		int neworder = this.order+1;
		boolean isthisnew = true;
		int i=0;
		Matrix Mtest;
		while ((isthisnew)&&(i<neworder-1))
		{
			Mtest = this.getElement(i);
			isthisnew = !M.isEqual(Mtest);
			i++;
		}
		
		// A duplicate or a full array makes this a silent no-op with order unchanged, which is how
		// callers tell whether M was new.
		if ((isthisnew)&&(i==neworder-1)&&(i<this.g.length))
		{
			this.g[neworder-1] = M;
			this.order = neworder;
		}
	}

	public void addElementNoCheck(Matrix M)
	{
		int neworder = this.order+1;		
		this.g[neworder-1] = M;
		this.order = neworder;
	}


	/**
	 * Removes slot i by shifting later elements down, e.g. order 4 and i=1 give g[1]=old g[2],
	 * g[2]=old g[3], order 3; an i at or past order is ignored.
	 */
	public void cutElement(int i)
	{
		int n = this.getOrder();
		if (i<n) 
		{
			for (int k=i; k<n-1; k++)
			{
				this.g[k] = this.g[k+1];
			}
			this.order--;
		}
	}
	
	public void addList(Matrix[] list)
	{
		for (int i=0; i<list.length; i++)
		{
			this.addElement(list[i]);
		}
	}

	public void print()
	{
		for (int i=0; i<this.order; i++)
		{
			System.out.println(i + ":");
			this.g[i].print();
		}
	}

	public int getOrder()
	{
		return this.order;
	}

	public Matrix getH()
	{
		return this.H;	
	}
	
	public Matrix getElement(int i)
	{
		return this.g[i];
	}

	public int getMaxOrder()
	{
		return this.g.length;
	}

}
