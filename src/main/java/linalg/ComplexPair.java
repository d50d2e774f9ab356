/*
 * Holds two complex numbers; the no-argument constructor sets both to zero.
 */
package linalg;

public class ComplexPair {
Complex z1;Complex z2;
//constructors
public ComplexPair(){
	z1 = Complex.zero(); z2 = Complex.zero();
} 
public ComplexPair(Complex z1, Complex z2){this.z1 = z1; this.z2 = z2;} 

}
