package group;

import java.util.ArrayList;

import linalg.Matrix;
import linalg.Vector;

/**
 * Elements are 3x3 matrices matched up to scalar multiples within epsilon. Index 0 is always the
 * identity. table[i][j] is the index of list[i]*list[j], or -1 while that product is not in the
 * list.
 */
public class FiniteGroup
{
	ArrayList<Matrix> list;
	int[][] table;
	int tableSize;
	double epsilon;
	double defaultEpsilon = 0.0000000001;


	// constructor, initates group with identity element
	public FiniteGroup()
	{
		this.epsilon = defaultEpsilon;

		this.list = new ArrayList<Matrix>();
		Matrix M = new Matrix(3,3);
		M.setToId();
		this.list.add(M);

		this.table = new int[1][1];
		table[0][0] = 0;
		this.tableSize = 1;
	}
	public FiniteGroup(double eps)
	{
		this.epsilon = eps;

		this.list = new ArrayList<Matrix>();
		Matrix M = new Matrix(3,3);
		M.setToId();
		this.list.add(M);

		this.table = new int[1][1];
		table[0][0] = 0;
		this.tableSize = 1;
	}
	
	
	// constructor with array of matrices as input
	public FiniteGroup(Matrix[] Mlist)
	{
		this.epsilon = defaultEpsilon;
		
		this.list = new ArrayList<Matrix>();
		Matrix M = new Matrix(3,3);
		M.setToId();
		this.list.add(M);
		for (int i=0; i<Mlist.length; i++)
		{
			this.list.add(Mlist[i]);
		}
		
		// The identity is prepended, so generator i sits at index i+1. Duplicate inputs are kept.
		this.tableSize = this.list.size();
		this.table = new int[this.tableSize][this.tableSize];
		for (int i=0; i<tableSize; i++)
		{
			for (int j=0; j<tableSize; j++)
			{
				this.table[i][j] = -1;
			}
		}
		this.computeTable();
	}


	// expands the multiplication table by one group element at (i,j)
	public void expandTable(int i, int j)
	{
		// The new element gets index tableSize-1 before the caller appends it to list, so calls
		// must follow the order of appending.
		int[][] table2 = new int[this.tableSize][this.tableSize];
		for (int i0=0; i0<this.tableSize; i0++)
		{
			for (int j0=0; j0<this.tableSize; j0++)
			{
				table2[i0][j0] = table[i0][j0];
			}
		}
		
		this.tableSize = this.tableSize+1;
		this.table = new int[this.tableSize][this.tableSize];
		for (int i0=0; i0<this.tableSize-1; i0++)
		{
			for (int j0=0; j0<this.tableSize-1; j0++)
			{
				table[i0][j0] = table2[i0][j0];
			}
		}
		this.table[0][tableSize-1] = this.tableSize-1;
		this.table[tableSize-1][0] = this.tableSize-1;
		// Starts at 1 so the identity entries just set are not overwritten.
		for (int i0=1; i0<this.tableSize; i0++)
		{
			this.table[this.tableSize-1][i0] = -1;
			this.table[i0][this.tableSize-1] = -1;
		}
		this.table[i][j] = this.tableSize-1;
	}


	// fills table with products
	// -1: product not in table, needs to be added to group
	public void computeTable()
	{
		for (int i=0; i<this.list.size(); i++)
		{
			for (int j=0; j<this.list.size(); j++)
			{
				if (table[i][j]<0)
				{
					Matrix Mtest = this.list.get(i).times(this.list.get(j));
					int k = Mtest.findMultipleInList(this.list, this.epsilon);
					table[i][j] = k;
				}
			}
		}
	}


	// finds all relevant new products and adds corresponding group elements
	// table is being expanded at the same time
	public void expandGroup()
	{
		// Refreshing first leaves -1 only for products outside the list.
		this.computeTable();

		int n = this.list.size();

		ArrayList<Matrix> l2add = new ArrayList<Matrix>();
		
		for (int i=0; i<n; i++)
		{
			for (int j=0; j<n; j++)
			{
				if (table[i][j]<0)
				{
					Matrix Mtest = this.list.get(i).times(this.list.get(j));
					// A product equal to an earlier entry of l2add keeps -1 here; the next
					// computeTable fills it.
					if (! Mtest.isInListUpToMultiples(l2add, this.epsilon))
					{
						l2add.add(Mtest);
						expandTable(i, j);
					}
				}
			}
		}
		
		System.out.println("Found "+l2add.size()+" new elements...");
		
		// Appended in the order expandTable numbered them, so indices agree. Products with these
		// new elements are checked only in the next round.
		for (int i=0; i<l2add.size(); i++)
		{
			this.list.add(l2add.get(i).myCopy());
		}
	}
	
	
	// starts from current group and keeps expanding it until it is a group
	public void expandToGroup()
	{
		// Each round with a -1 adds at least one element, so this ends only if the products close
		// up into a finite set.
		while (! this.isGroup())
		{
			System.out.println(this.list.size()+" elements do not form a group...");
			
			this.expandGroup();
		}
		System.out.println("Found group with "+this.list.size()+" elements!");
	}
	
	
	// checks whether the currently generated set of elements is a group
	public boolean isGroup()
	{
		// Checks closure under multiplication only.
		this.computeTable();
		for (int i=0; i<this.list.size(); i++)
		{
			for (int j=0; j<this.list.size(); j++)
			{
				if (table[i][j]<0) return false;
			}
		}
		return true;
	}
	
	
	// adds a new element M to list (if it is not already included)
	// ... simple adding mechanism does not guarantee that it actually is a group
	// should be used with caution when extending a group (use expandToGroup to get extension to group)
	public void addElement(Matrix M)
	{
		if (! M.isInListUpToMultiples(this.list, this.epsilon)) 
		{
			this.list.add(M.myCopy());
			// With j equal to the old size, the final assignment in expandTable hits the
			// identity-row entry already set.
			this.expandTable(0, this.tableSize);
		}
	}


	// gives back order |G| of group G
	public int getOrder()
	{
		return this.list.size();
	}


	// prints the group table
	public void printTable()
	{
		int n = this.list.size();

		for (int i=0; i<n; i++)
		{
			for (int j=0; j<n; j++)
			{
				int nij = this.table[i][j];
				if (nij<0) System.out.print("?,");
				else System.out.print(nij+",");
			}
			System.out.println("");
		}
	}

	
	// counts the elements that map p to a multiple of itself
	public int countStabilizer(Vector p)
	{
		int k = 0;
		for (int i=0; i<this.list.size(); i++)
		{
			Matrix M = this.list.get(i);
			Vector q  = M.times(p);
			if (p.isDependent(q, defaultEpsilon)) 
			{
				k++;
			}
		}
		return k;
	}
	
	
	// checks whether element k commutes with all non-identity elements
	public boolean isInCenter(int k)
	{
		boolean test = true;
		// i is raised before use, so indices 1..size-1 are compared. The table must be complete,
		// because two -1 entries count as equal.
		for (int i=0; (test)&&(i<this.list.size()-1); )
		{
			i++;
			test = (this.table[i][k]==this.table[k][i]);
		}
		return test;
	}
	
	
	// counts the elements of the center, identity included
	public int countCenter()
	{
		int k = 1;
		for (int i=1; i<this.list.size(); i++)
		{
			if (this.isInCenter(i))
			{
				k++;
			}
		}
		return k; 	
	}
	

	// prints the group elements
	public void printGroup()
	{
	  for (int i=0; i<this.list.size(); i++)
	  {
	    System.out.println(this.list.get(i)+"\r");
	  }
	}
	
	
	// gives back the group elements
	@Override
	public String toString()
	{
		String S = "Id\n\n";
		for (int i=1; i<this.list.size(); i++)
		{
			S = S + this.list.get(i)+"\n";
		}
		return S;
	}
}
