package at.ixdavan.genome.applicationserver.genesis.ejb.KMC;

import at.ixdavan.genome.applicationserver.genesis.ServerSideExpressionMatrix;
import at.ixdavan.genome.util.FloatMatrix;

import java.util.Vector;

/**
 * One cluster of the k-means clustering: its genes and their mean expression profile.
 */
public class ServerSideKMCluster {

	/** gene indices of the cluster, as Float */
	public Vector Content = new Vector();
	/** 1 x samples, the mean of each sample over the genes with a value there */
	public FloatMatrix Mean;
	private ServerSideExpressionMatrix ExpMatrix;

	public ServerSideKMCluster(ServerSideExpressionMatrix ExpMatrix) {
		this.ExpMatrix = ExpMatrix;
		Mean = new FloatMatrix(1, ExpMatrix.GetNumberOfSamples());
	}

	public void CalculateMean() {
		for (int j = 0; j < ExpMatrix.GetNumberOfSamples(); j++) {
			float sum = 0;
			int count = 0;
			for (int i = 0; i < Content.size(); i++) {
				// Content holds gene indices as Float; intValue turns each one back into an index.
				// GetValue takes the sample first, then the gene.
				float value = ExpMatrix.GetValue(j, ((Float) Content.get(i)).intValue());
				// NaN marks a missing value and is left out of both the sum and the count.
				if (!Float.isNaN(value)) {
					sum += value;
					count++;
				}
			}
			// A sample with no values, as in an empty cluster, gets NaN. For example, values 1,
			// NaN and 3 give 4 / 2 = 2.
			Mean.set(0, j, count > 0 ? sum / count : Float.NaN);
		}
	}
}
