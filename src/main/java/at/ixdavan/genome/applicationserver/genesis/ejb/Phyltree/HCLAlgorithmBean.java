package at.ixdavan.genome.applicationserver.genesis.ejb.Phyltree;

import at.ixdavan.genome.applicationserver.genesis.ServerSideExpressionMatrix;
import at.ixdavan.genome.applicationserver.genesis.ejb.EntityBean.JobEntity;
import at.ixdavan.genome.applicationserver.genesis.ejb.loadbalancing.JobIncrementer;
import at.ixdavan.genome.applicationserver.genesis.ejb.AlgorithmNode;

import java.util.Vector;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean that clusters one job's genes and/or samples hierarchically on a thread and stores
 * each tree through the job's JobEntity.
 * <BR>Job vector: 0 job id, 2 job name, 5 int[] {genes, samples, linkage, distance function},
 * 6 boolean[] {genes, samples}, 7 float[] {distance factor}, 8 String[] {distance name},
 * 9 float[][] matrix (rows are genes). Linkage 0 average, 1 complete, -1 single.
 * <BR>Result vector: 0 int[] left and 1 int[] right child of each merge (leaves 0..n-1, merge k
 * is node n+k), 2 float[] merge distances, 3 int[] leaf order, 4 int[] {linkage}, 5 int[]
 * {distance function}, 6 job name, 17 long[] {time}, 18 file name.
 */
public class HCLAlgorithmBean implements SessionBean {

	private SessionContext sessionContext;

	public void calculateOnly(Vector job, String serverUrl) {
		final String jobId = (String) job.get(0);
		final String jobName = (String) job.get(2);
		final int[] counts = (int[]) job.get(5);
		final boolean[] flags = (boolean[]) job.get(6);
		// counts is {genes, samples}, so counts[1] goes first as the sample count.
		final ServerSideExpressionMatrix genes = new ServerSideExpressionMatrix(counts[1], counts[0]);
		genes.A = (float[][]) job.get(9);
		genes.DistanceFunction = counts[3];
		genes.DistanceFactor = ((float[]) job.get(7))[0];
		final JobEntity entity;
		// A failed lookup is thrown here, before any thread starts and before the job is counted.
		try {
			entity = AlgorithmNode.findJob(serverUrl, jobId);
		}
		catch (Exception e) {
			throw new EJBException(e);
		}
		// May be null. Every decrement below checks for that.
		final JobIncrementer counter = AlgorithmNode.countJob();
		Thread thread = new Thread() {
			public void run() {
				try {
					long start = System.currentTimeMillis();
					Vector results = new Vector();
					// Genes report as stages 1 and 2. Samples report as 3 and 4 when genes ran
					// first, and as 1 and 2 otherwise.
					int stage = 1;
					if (flags[0]) {
						Vector tree = cluster(genes, counts[2], entity, stage, "Genes");
						// null means the job was stopped. Nothing is saved, the algorithm bean is
						// deleted and the count is released.
						if (tree == null) {
							finish(entity, counter);
							return;
						}
						tree.set(18, "HCL" + jobId + "GenData.save");
						results.add(tree);
						stage += 2;
					}
					if (flags[1]) {
						Vector tree = cluster(transpose(genes), counts[2], entity, stage, "Samples");
						if (tree == null) {
							finish(entity, counter);
							return;
						}
						tree.set(18, "HCL" + jobId + "SamData.save");
						results.add(tree);
					}
					// Trees are saved only after every requested clustering has finished. Each
					// tree carries the same total time.
					for (int i = 0; i < results.size(); i++) {
						Vector tree = (Vector) results.get(i);
						tree.set(6, jobName);
						tree.set(17, new long[] {System.currentTimeMillis() - start});
						entity.SaveResult(tree);
					}
					entity.setReady();
					finish(entity, counter);
				}
				catch (Exception e) {
					e.printStackTrace();
					// On an exception only the count is released here.
					try {
						if (counter != null) counter.decrement();
					}
					catch (Exception x) {
						x.printStackTrace();
					}
				}
			}
		};
		// Minimum priority so the calculation yields to the server's request threads.
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	private static void finish(JobEntity entity, JobIncrementer counter) throws Exception {
		entity.deleteAlgoBean();
		if (counter != null) counter.decrement();
	}

	/** The samples as rows, with the distance settings of the genes */
	static ServerSideExpressionMatrix transpose(ServerSideExpressionMatrix genes) {
		// Rows and columns swap: the new matrix has the samples as its rows.
		ServerSideExpressionMatrix samples = new ServerSideExpressionMatrix(genes.GetNumberOfGenes(), genes.GetNumberOfSamples());
		for (int i = 0; i < genes.GetNumberOfGenes(); i++)
			for (int j = 0; j < genes.GetNumberOfSamples(); j++)
				samples.A[j][i] = genes.A[i][j];
		samples.DistanceFunction = genes.DistanceFunction;
		samples.DistanceFactor = genes.DistanceFactor;
		return samples;
	}

	/**
	 * Clusters the rows of matrix, reporting the distance matrix as stage and the merges as
	 * stage+1; null when the job was stopped.
	 */
	static Vector cluster(ServerSideExpressionMatrix matrix, int linkage, JobEntity entity, int stage, String what) throws Exception {
		int n = matrix.GetNumberOfGenes();
		// A full n x n float matrix is kept, so memory grows with the square of the row count.
		float[][] d = new float[n][n];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < i; j++) {
				d[i][j] = d[j][i] = matrix.GeneDistance(i, j, matrix);
			}
			// The distance stage runs up to 200. For example, n = 4 reports 50, 100, 150 and 200.
			// A true return means the job was stopped.
			if (entity.setHCLProgress(200 * (i + 1) / n, stage, "Distances of " + what)) return null;
		}
		int[] node = new int[n]; // tree node of each active cluster
		int[] size = new int[n];
		boolean[] active = new boolean[n];
		for (int i = 0; i < n; i++) {
			node[i] = i;
			size[i] = 1;
			active[i] = true;
		}
		// With 0 or 1 rows there are no merges and the trees are empty.
		int merges = Math.max(n - 1, 0);
		int[] left = new int[merges], right = new int[merges];
		float[] height = new float[merges];
		// The body runs only when merges > 0, so the progress division never divides by zero.
		for (int k = 0; k < merges; k++) {
			// Finds the closest active pair with a > b. Because of the strict <, ties keep the
			// first pair found.
			int a = -1, b = -1;
			for (int i = 0; i < n; i++)
				for (int j = 0; active[i] && j < i; j++)
					if (active[j] && (a < 0 || d[i][j] < d[a][b])) {
						a = i;
						b = j;
					}
			// The lower-index cluster becomes the left child and the higher-index one the right
			// child.
			left[k] = node[b];
			right[k] = node[a];
			height[k] = d[a][b];
			for (int j = 0; j < n; j++) {
				// Clusters a and b merge into row b, and row a is dropped.
				if (!active[j] || j == a || j == b) continue;
				float merged;
				if (linkage == 1) merged = Math.max(d[a][j], d[b][j]);
				else if (linkage == -1) merged = Math.min(d[a][j], d[b][j]);
				else merged = (size[a] * d[a][j] + size[b] * d[b][j]) / (size[a] + size[b]);
				d[b][j] = d[j][b] = merged;
			}
			active[a] = false;
			size[b] += size[a];
			// Row b now stands for tree node n + k, the node of merge k.
			node[b] = n + k;
			// A stage ends at 199 of its 200 units, so that the job's rounded up progress ends at 100.
			if (entity.setHCLProgress(199 * (k + 1) / merges, stage + 1, "Clustering " + what)) return null;
		}
		int[] order = new int[n];
		// The root is the last merge, n + merges - 1. For n = 1 that is leaf 0 itself.
		if (n > 0) leaves(n + merges - 1, n, left, right, order, 0);
		Vector result = new Vector();
		result.add(left);
		result.add(right);
		result.add(height);
		result.add(order);
		result.add(new int[] {linkage});
		result.add(new int[] {matrix.DistanceFunction});
		while (result.size() < 19) result.add(null);
		return result;
	}

	/** Writes the leaves below tree node into order from position at; returns the next position */
	private static int leaves(int treeNode, int n, int[] left, int[] right, int[] order, int at) {
		// Nodes below n are leaves, and inner node t is merge t - n. The recursion depth can reach
		// n - 1 on a chain-shaped tree.
		if (treeNode < n) {
			order[at] = treeNode;
			return at + 1;
		}
		at = leaves(left[treeNode - n], n, left, right, order, at);
		return leaves(right[treeNode - n], n, left, right, order, at);
	}

	public void ejbCreate() {
	}

	public void ejbRemove() {
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	public void setSessionContext(SessionContext sessionContext) {
		this.sessionContext = sessionContext;
	}
}
