/*
 * A dense real m×n matrix stored as rows of doubles, with arithmetic that returns new matrices and
 * vectors. Products are built from rows and columns. A matrix times a vector dots each row with
 * the vector. A matrix product multiplies this matrix by each column of the other and reassembles
 * the results as columns.
 */
package linalg;

public class RealMatrix {
private int m,n; //real dimensions
private double[][] comp;

public RealMatrix(int m,int n){
    this.m = m;this.n = n;
   	comp = new double[m][n];
    for(int i=0;i<m;i++){
        for(int j=0;j<n;j++){
          comp[i][j]=0.0;
        }
    }
}
/**
 * Each vector becomes one column, so m is the first vector's length and n is the number of
 * vectors.
 */
public RealMatrix(RealVector[] list){
     m = list[0].length; n = list.length;
     comp = new double[m][n];
     for(int i=0;i<m;i++){
      for(int j=0;j<n;j++){
        comp[i][j] = list[j].comp[i];
      }
     }
}
/**
 * Uses the given array itself, so later changes to it show in the matrix. Every row is taken to
 * have the first row's length.
 */
public RealMatrix(double[][] list){
	n = list[0].length; m = list.length;
    comp = list;
} 
public void setToId(){
    for(int i=0;i<m;i++){
        for(int j=0;j<n;j++){
            if(i == j) this.comp[i][j] = 1.0;
            else this.comp[i][j] = 0.0;
        }
    }
}
public static RealMatrix getId(int k){
    RealMatrix M = new RealMatrix(k,k);
    for(int i=0;i<k;i++){
        for(int j=0;j<k;j++){
            if(i == j) M.comp[i][j] = 1.0;
            else M.comp[i][j] = 0.0;
        }
    }
    return M;
}
public void setComp(int i,int j,double z){
    this.comp[i][j] = z;
}

//methods
public RealMatrix plus(RealMatrix M2){
     RealMatrix M1 = this;
     // Sizes are taken from this matrix, so M2 needs at least m rows and n columns.
     int m = M1.m;int n = M1.n;
	 RealMatrix A = new RealMatrix(m,n);
     for(int i=0;i<m;i++){
            for(int j=0;j<n;j++){
                A.comp[i][j] = M1.comp[i][j] + M2.comp[i][j];
            }
        }
    return A;
     }

public RealMatrix minus(RealMatrix M2){
     RealMatrix M1 = this;
     int m = M1.m;int n = M1.n;
	 RealMatrix A = new RealMatrix(m,n);
     for(int i=0;i<m;i++){
            for(int j=0;j<n;j++){
                A.comp[i][j] = M1.comp[i][j] - M2.comp[i][j];
            }
        }
    return A;   
    }

public RealVector times(RealVector V){
    RealMatrix M = this;
    int m = this.m;
    RealVector W = new RealVector(m);
     for(int i=0;i<m;i++){
            W.setComp(i,M.row(i).dot(V));
        }
	return W;
	}

/**
 * Column i of the product is this matrix times column i of M2, so M2 must have n rows.
 */
public RealMatrix times(RealMatrix M2){
	RealMatrix M1 = this;
    RealVector[] Vlist = new RealVector[M2.n];
	for(int i=0;i<M2.n;i++){
		Vlist[i] = M1.times(M2.col(i));		
	}
	RealMatrix P = new RealMatrix(Vlist);		
	return P;
} 
/**
 * Rotates by th in the first two coordinates and keeps the third fixed; rotTheta(π/2) sends
 * (1,0,0) to (0,1,0).
 */
public static RealMatrix rotTheta(double th){
   RealMatrix R = new RealMatrix(3,3);
   double c = Math.cos(th);
   double s = Math.sin(th);
   R.setComp(0,0,c);R.setComp(0,1,-s); R.setComp(1,0,s);R.setComp(1,1,c);R.setComp(2,2,1.);
   return R;   
}
/**
 * The same rotation applied to coordinates 1 and 2, keeping coordinate 0 fixed.
 */
public static RealMatrix rotPhi(double phi){
   RealMatrix R = new RealMatrix(3,3);
   double c = Math.cos(phi);
   double s = Math.sin(phi);
   R.setComp(1,1,c);R.setComp(1,2,-s); R.setComp(2,1,s);R.setComp(2,2,c);R.setComp(0,0,1.);
   return R;   
}
public RealVector row(int k){
    RealMatrix M = this;
	RealVector v = new RealVector(M.n);
    for(int j=0;j<n;j++){
        v.comp[j]=M.comp[k][j];
    }
	return v;
}
public RealVector col(int k){
    RealMatrix M = this;
	RealVector v = new RealVector(M.m);
    for(int i=0;i<m;i++){
        v.comp[i] = M.comp[i][k];
    }
	return v;
}
public int getM(){return m;}
public int getN(){return n;}
/**
 * Returns a fresh copy, unlike the array constructor, which shares its argument.
 */
public double[][] getComps(){
	double[][] comps = new double[m][n];
	for(int i=0;i<m;i++){
		for(int j=0;j<n;j++){
			comps[i][j] = this.comp[i][j];
		}
	}
	return comps;
}
public double getComp(int i,int j){
	return comp[i][j];
}
/**
 * Computes the sum of v_i·H_ij·w_j over i and j below the row count, which is vᵀHw for a square
 * matrix; with H the identity it equals v·w.
 */
public double Inn(RealVector v,RealVector w){
	int n = this.getM();
    RealMatrix H = this;
    double zsum = 0.;
    double z = 0.;
	for(int i=0;i<n;i++){
		for(int j=0;j<n;j++){
			z = v.comp[i];
			z = z*w.comp[j];
			z = z*H.comp[i][j];
			zsum = zsum+z;
		}
	}
	return zsum;
}
public RealMatrix myCopy(){
	RealMatrix A = new RealMatrix(m,n);
	for(int i=0;i<m;i++){
		for(int j=0;j<n;j++){
			A.setComp(i,j,this.comp[i][j]);
		}
	}
	return A;
}
@Override
public String toString(){
  String S = "";
  for(int i=0;i<m;i++){
      S = S + "[";
      for(int j=0;j<n;j++){
          S = S + this.comp[i][j] + " ";
      }
      S = S + "]";
      S = S + "\r";
  }
  return S;
  }}
