package at.ixdavan.genome.applicationserver.genesis.ejb.SVM;

import at.ixdavan.genome.applicationserver.genesis.ejb.EntityBean.JobEntity;
import at.ixdavan.genome.applicationserver.genesis.ejb.loadbalancing.JobIncrementer;
import at.ixdavan.genome.applicationserver.genesis.ejb.AlgorithmNode;
import at.ixdavan.genome.genesis.cluster.ExpressionMatrix;
import at.ixdavan.genome.genesis.cluster.SVM.SVM;
import at.ixdavan.genome.util.swing.Monitor;

import java.util.Random;
import java.util.Vector;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean that trains a support vector machine for one job with the desktop SVM's own
 * training on a thread, reports the convergence through the job's JobEntity and saves the result
 * in the layout SVM.ParseBeanData reads.
 * <BR>Job vector as SVM.CreateSendData sends it, behind the job id: 5 int[] {genes, samples, ...,
 * distance function at 8}, 6 float[] {constant, coefficient, power, positive and negative
 * constraint, diagonal factor, width factor, convergence threshold, ...}, 8 boolean[] {normalize,
 * radial, constrain weights, ...}, 9 expression matrix, 10 training matrix, 12 class labels,
 * 13 Random.
 */
public class SVMAlgorithmBean implements SessionBean {

	private SessionContext sessionContext;
	private String JOBID;
	private JobIncrementer counter;

	/** The desktop SVM on the server: no windows, log and convergence go to the job */
	class ServerSVM extends SVM {
		private JobEntity entity;
		private Vector convergence = new Vector();
		private String step = "Starting Calculation";
		private int percent = 0;

		ServerSVM(ExpressionMatrix expMatrix, ExpressionMatrix training, int[] labels, Random random, JobEntity entity) {
			// The super constructor gets no windows. The training data, labels and random are set
			// after it returns.
			super(null, expMatrix, null, null, null, null);
			trainingMatrix = training;
			classLabels = labels;
			this.random = random;
			this.entity = entity;
		}

		protected void Log(String text) {
			// The log text becomes the step shown for the job. It is reported at the last known
			// percent.
			step = text.trim();
			report(percent, 0f);
		}

		protected Monitor NewMonitor() {
			// show() does nothing, so no window opens on the server. Each UpDate reports to the
			// job instead.
			return new Monitor(null, "Convergence", 75, 125, (0.1 / ConvergenceThreshold)) {
				public void show() {
				}

				public void UpDate(double change) {
					convergence.add(Float.valueOf((float) change));
					// Capped at 99, so 100 is reported only after a saved result.
					percent = Math.min(99, Percent(change));
					report(percent, (float) change);
				}
			};
		}

		void report(int percent, float change) {
			try {
				// A copy of the convergence list is sent. A true return means the job was stopped
				// and aborts the training. Exceptions are only printed, and training goes on.
				if (entity.setSVMProgress(percent, change, new Vector(convergence), step)) AbortCalculation();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void StartCalculation(Vector job, String serverUrl) {
		int[] ints = (int[]) job.get(5);
		float[] floats = (float[]) job.get(6);
		boolean[] bools = (boolean[]) job.get(8);
		// ints[8] is the distance function, and both matrices use it.
		ExpressionMatrix expMatrix = matrix((float[][]) job.get(9), ints[8]);
		ExpressionMatrix training = matrix((float[][]) job.get(10), ints[8]);
		final JobEntity entity;
		try {
			entity = AlgorithmNode.findJob(serverUrl, JOBID);
		}
		catch (Exception e) {
			// The count taken in ejbCreate is released before the failure is thrown.
			try {
				if (counter != null) counter.decrement();
			}
			catch (Exception x) {
				x.printStackTrace();
			}
			throw new EJBException(e);
		}
		final ServerSVM svm = new ServerSVM(expMatrix, training, (int[]) job.get(12), (Random) job.get(13), entity);
		svm.Constant = floats[0];
		svm.Coefficient = floats[1];
		svm.Power = floats[2];
		svm.PositiveConstraint = floats[3];
		svm.NegativeConstraint = floats[4];
		svm.DiagonalFactor = floats[5];
		svm.WidthFactor = floats[6];
		svm.ConvergenceThreshold = floats[7];
		svm.Normalize = bools[0];
		svm.Radial = bools[1];
		svm.ConstrainWeights = bools[2];
		Thread thread = new Thread() {
			public void run() {
				try {
					// When TrainWeights returns false nothing is saved, but the algorithm bean is
					// still deleted.
					if (svm.TrainWeights()) {
						entity.SaveResult(svm.CreateBeanData());
						entity.setSVMProgress(100, 0f, null, "Ready");
						entity.setReady();
					}
					entity.deleteAlgoBean();
				}
				catch (OutOfMemoryError e) {
					// Running out of memory is shown to the job as its step.
					svm.step = "Server has gone out of memory";
					svm.report(svm.percent, 0f);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after every outcome of the thread, so the count is released once.
				try {
					if (counter != null) counter.decrement();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	private static ExpressionMatrix matrix(float[][] values, int distanceFunction) {
		// Rows are genes. The sample count is the length of the first row, or 0 for an empty
		// matrix.
		ExpressionMatrix matrix = new ExpressionMatrix(values.length == 0 ? 0 : values[0].length, values.length);
		matrix.A = values;
		matrix.DistanceFunction = distanceFunction;
		return matrix;
	}

	public void ejbCreate(String jobId, String jobName) {
		JOBID = jobId;
		// The job is counted at creation. The calculation thread, or the lookup failure in
		// StartCalculation, releases the count.
		counter = AlgorithmNode.countJob();
		System.out.println("SVMAlgorithmBean: ID:" + jobId + " Name: " + jobName + " was created");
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
