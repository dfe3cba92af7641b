package at.ixdavan.genome.genesis.cluster;

import at.ixdavan.genome.util.FloatMatrix;

import java.util.Vector;

/**
 * The expression values of a data set: one row per gene, one column per sample, missing values
 * are NaN. Carries the distance function that GeneDistance measures with.
 */
public class ExpressionMatrix extends FloatMatrix {

	// distance functions, as codes in DistanceFunction
	public static final int DEFAULT = 0;
	public static final int EUCLIDIAN = 1;
	public static final int MANHATTAN = 2;
	public static final int PEARSON = 3;
	public static final int DOTPRODUCT = 4;

	public int DistanceFunction = DEFAULT;
	/** factor the distance is multiplied with */
	public float DistanceFactor = 1;
	/** Pearson only: anti-correlated genes count as close */
	public boolean AbsoluteDistance = false;
	public boolean GeneNameFlag = false;
	public Vector UniqueIDs = new Vector();
	public Vector GeneNames = new Vector();
	public Vector SampleNames = new Vector();

	/**
	 * The arguments come as samples then genes, but rows are genes: FloatMatrix gets genes as m
	 * and samples as n.
	 */
	public ExpressionMatrix(int samples, int genes) {
		super(genes, samples);
	}

	/** The name of the distance function */
	public String GetDistanceFunction() {
		// DistanceFunction indexes this array, so a code outside 0 to 4 throws
		// ArrayIndexOutOfBoundsException.
		return new String[] {"Default", "Euclidian distance", "Manhattan distance", "Pearson correlation", "Dot product"}[DistanceFunction];
	}

	public int GetNumberOfGenes() {
		return m;
	}

	public int GetNumberOfSamples() {
		return n;
	}

	public float GetValue(int sample, int gene) {
		return A[gene][sample];
	}

	public String GetUniqueID(int gene) {
		// Without an ID the gene gets its 1-based position, e.g. gene 0 gives "1".
		return gene < UniqueIDs.size() ? (String) UniqueIDs.get(gene) : String.valueOf(gene + 1);
	}

	public String GetGeneName(int gene) {
		return gene < GeneNames.size() ? (String) GeneNames.get(gene) : "";
	}

	public String GetSampleName(int sample) {
		return sample < SampleNames.size() ? (String) SampleNames.get(sample) : "Sample " + (sample + 1);
	}

	/**
	 * Distance between gene row Gene of this matrix and row Row of Other, over the samples where
	 * both have a value. DEFAULT measures as EUCLIDIAN; DOTPRODUCT gives the (similarity) dot
	 * product.
	 */
	public float GeneDistance(int Gene, int Row, FloatMatrix Other) {
		float[] x = A[Gene];
		float[] y = Other.A[Row];
		double sum = 0, sx = 0, sy = 0, sxx = 0, syy = 0, sxy = 0;
		int count = 0;
		// Only the samples both rows have are compared, up to the shorter row.
		for (int j = 0; j < x.length && j < y.length; j++) {
			// A NaN on either side drops that sample, so count can be below the row length.
			if (Float.isNaN(x[j]) || Float.isNaN(y[j])) continue;
			double d = x[j] - y[j];
			count++;
			sx += x[j]; sy += y[j]; sxx += x[j] * x[j]; syy += y[j] * y[j]; sxy += x[j] * y[j];
			// Manhattan adds absolute differences, everything else squares; Pearson and dot
			// product ignore this sum.
			sum += DistanceFunction == MANHATTAN ? Math.abs(d) : d * d;
		}
		double distance;
		switch (DistanceFunction) {
			case MANHATTAN:
				distance = sum;
				break;
			case DOTPRODUCT:
				distance = sxy;
				break;
			case PEARSON:
				// A row with one value in all counted samples, or count 0, makes the denominator
				// zero and r NaN.
				double r = (count * sxy - sx * sy) / Math.sqrt((count * sxx - sx * sx) * (count * syy - sy * sy));
				// r = 1 gives 0 and r = -1 gives 2, or 0 with AbsoluteDistance.
				distance = 1 - (AbsoluteDistance ? Math.abs(r) : r);
				break;
			default:
				distance = Math.sqrt(sum);
		}
		return (float) (DistanceFactor * distance);
	}
}
