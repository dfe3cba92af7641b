package at.ixdavan.genome.applicationserver.genesis;

import at.ixdavan.genome.genesis.cluster.ExpressionMatrix;

/**
 * The expression matrix of a job on the server: the desktop program's ExpressionMatrix.
 */
public class ServerSideExpressionMatrix extends ExpressionMatrix {

	/**
	 * The sample count comes first, then the gene count.
	 */
	public ServerSideExpressionMatrix(int samples, int genes) {
		super(samples, genes);
	}
}
