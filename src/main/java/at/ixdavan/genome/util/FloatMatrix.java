package at.ixdavan.genome.util;

import java.io.Serializable;

/**
 * A dense matrix of floats: A[row][column], m rows and n columns.
 */
public class FloatMatrix implements Serializable {

	public float[][] A;
	public int m;
	public int n;

	public FloatMatrix(int m, int n) {
		this.m = m;
		this.n = n;
		// m and n are kept apart from A; changing them does not resize A.
		A = new float[m][n];
	}

	public float get(int i, int j) {
		return A[i][j];
	}

	public void set(int i, int j, float value) {
		A[i][j] = value;
	}

	public int getRowDimension() {
		return m;
	}

	public int getColumnDimension() {
		return n;
	}
}
