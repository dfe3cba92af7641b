/*
 * Runs one job for each algorithm through the Progress bean on a started server, using six genes
 * that form two clearly separated groups. Each test builds a job vector, starts it, polls until
 * the job reports ready, then checks that the loaded result puts the groups apart. The test then
 * deletes the result and checks that loading gives an empty vector. Other tests check the
 * Administrator job queries and the cancelling of long jobs. All tests share one server and one
 * pair of beans, made once for the class.
 */
package at.ixdavan.genome.applicationserver.genesis;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import at.ixdavan.genome.applicationserver.genesis.ejb.AdministratorBean.Administrator;
import at.ixdavan.genome.applicationserver.genesis.ejb.AdministratorBean.AdministratorHome;
import at.ixdavan.genome.applicationserver.genesis.ejb.Progress.Progress;
import at.ixdavan.genome.applicationserver.genesis.ejb.Progress.ProgressHome;
import at.ixdavan.genome.util.FloatMatrix;

/**
 * Jobs of each algorithm through Progress on a started server, on six genes in two known groups:
 * genes 0-2 high, genes 3-5 low.
 */
public class ClusteringJobsTest {
	/**
	 * The admin queries in this class take this driver and URL to reach the job database.
	 */
	public static final String DRIVER = "org.hsqldb.jdbcDriver", DB = "jdbc:hsqldb:file:../db/genesis";
	static ServerProcess server;
	static Progress progress;
	static Administrator admin;

	/**
	 * Genes 0 to 2 lie near 4 and genes 3 to 5 near -4 in each of the four samples, so any gene in
	 * one group is about 16 Euclidean units from any gene in the other.
	 */
	public static final float[][] GENES = {
		{4.0f, 4.2f, 3.9f, 4.1f}, {4.1f, 3.8f, 4.0f, 4.2f}, {3.9f, 4.1f, 4.2f, 3.8f},
		{-4.0f, -3.9f, -4.1f, -4.2f}, {-4.2f, -4.0f, -3.8f, -4.1f}, {-3.9f, -4.1f, -4.0f, -3.9f}};
	static final Set<Integer> HIGH = new HashSet<>(Arrays.asList(0, 1, 2)), LOW = new HashSet<>(Arrays.asList(3, 4, 5));

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ServerProcess("jobs", 1099, 4201);
		progress = server.home("Progress", ProgressHome.class).create();
		admin = server.home("Administrator", AdministratorHome.class).create();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	/**
	 * Every job vector starts with algorithm, job name, owner and e-mail, followed by the
	 * algorithm's own data in the order given.
	 */
	static Vector job(String algorithm, String name, Object... data) {
		Vector v = new Vector(Arrays.asList(algorithm, name, "anna", "anna@example.org"));
		v.addAll(Arrays.asList(data));
		return v;
	}

	/**
	 * Gene i starts in cluster i % 2, so both starting clusters mix high and low genes, and the
	 * job must move genes to find the groups. The int array begins with the sample count and the
	 * gene count.
	 */
	public static Vector kmc(String name, float[][] genes, int iterations) {
		int[] start = new int[genes.length];
		for (int i = 0; i < start.length; i++) start[i] = i % 2;
		return job("KMC", name, genes, start, new int[] {genes[0].length, genes.length, 2, iterations, 1},
				new boolean[] {false}, new float[] {1f}, "Euclidian distance");
	}

	public static Vector hcl(String name, float[][] genes) {
		return job("HCL", name, new int[] {genes.length, genes[0].length, 0, 1}, new boolean[] {true, true},
				new float[] {1f}, new String[] {"Euclidian distance"}, genes);
	}

	/** The progress vector's flags and percent, in each algorithm's layout */
	public static boolean[] flags(Vector p) {
		// Takes the first boolean array in the vector, whatever the layout. The tests read index 0
		// as ready and index 1 as cancelled.
		for (Object o : p) if (o instanceof boolean[]) return (boolean[]) o;
		throw new AssertionError(p);
	}

	static int percent(String algorithm, Vector p) {
		// For KMC and SVM the int array sits at index 1, otherwise at index 0. For example, a KMC
		// vector reads element 0 of the array at index 1.
		int[] ints = (int[]) p.get(algorithm.equals("KMC") || algorithm.equals("SVM") ? 1 : 0);
		// SOM keeps its percent in element 2, HCL in element 1, and the others in element 0.
		return algorithm.equals("SOM") ? ints[2] : ints[algorithm.equals("HCL") ? 1 : 0];
	}

	static void awaitReady(String id, String algorithm) throws Exception {
		// Polls every 200 ms for at most 60 seconds, then fails with the last progress vector in
		// the message.
		long end = System.currentTimeMillis() + 60000;
		Vector p = progress.getJobProgress(id);
		while (!flags(p)[0]) {
			assertTrue("job " + algorithm + " not ready: " + p, System.currentTimeMillis() < end);
			Thread.sleep(200);
			p = progress.getJobProgress(id);
		}
		assertTrue(percent(algorithm, p) >= 100);
		assertFalse(flags(p)[1]);
	}

	static Set<Integer> set(Vector genes) {
		Set<Integer> s = new HashSet<>();
		// Gene indices may come back as any Number type, so they are turned into Integers to
		// compare with HIGH and LOW.
		for (Object g : genes) s.add(((Number) g).intValue());
		return s;
	}

	@Test
	public void kmcFindsTheTwoGroups() throws Exception {
		String id = progress.startCalculation(kmc("kmc job", GENES, 10));
		awaitReady(id, "KMC");
		Vector result = progress.loadSavedKMCResult(id);
		Vector clusters = (Vector) result.get(0);
		// Comparing sets of sets makes the check independent of which cluster number each group
		// gets.
		assertEquals(new HashSet<>(Arrays.asList(HIGH, LOW)), new HashSet<>(Arrays.asList(set((Vector) clusters.get(0)), set((Vector) clusters.get(1)))));
		assertEquals("kmc job", result.get(6));
		progress.deleteKMCResult(id);
		assertTrue(progress.loadSavedKMCResult(id).isEmpty());
	}

	@Test
	public void somMapsTheGroupsOnTwoNodes() throws Exception {
		FloatMatrix scratch = new FloatMatrix(1, 4);
		String id = progress.startCalculation(job("SOM", "som job", new int[] {3, 1, 6, 4, 1, 4},
				new float[] {0.5f, 1f, 1f}, new long[] {1000}, new String[] {"random", "bubble", "rectangular", "Euclidian distance"},
				GENES, new Vector(Arrays.asList("a", "b", "c", "d", "e", "f")), scratch, new boolean[] {false, false}));
		awaitReady(id, "SOM");
		Vector result = progress.loadSavedSOMResult(id);
		Set<Set<Integer>> nodes = new HashSet<>();
		// Only non-empty nodes are kept, so the two groups must land on exactly two nodes, while
		// the third node returned below stays empty.
		for (Object node : (Vector) ((Vector) result.get(1)).get(0)) if (!((Vector) node).isEmpty()) nodes.add(set((Vector) node));
		assertEquals(new HashSet<>(Arrays.asList(HIGH, LOW)), nodes);
		assertEquals(3, ((Vector) ((Vector) result.get(0)).get(0)).size());
		progress.deleteSOMResult(id);
		assertTrue(progress.loadSavedSOMResult(id).isEmpty());
	}

	@Test
	public void hclJoinsTheGroupsLast() throws Exception {
		String id = progress.startCalculation(hcl("hcl job", GENES));
		awaitReady(id, "HCL");
		assertEquals(100, percent("HCL", progress.getJobProgress(id)));
		Vector both = progress.loadSavedHCLResult(true, true, id);
		Vector genes = (Vector) both.get(0), samples = (Vector) both.get(1);
		int[] order = (int[]) genes.get(3);
		Set<Integer> firstThree = new HashSet<>(Arrays.asList(order[0], order[1], order[2]));
		// Either group may be listed first in the leaf order.
		assertTrue(firstThree.equals(HIGH) || firstThree.equals(LOW));
		float[] height = (float[]) genes.get(2);
		// Six genes are joined in five steps, so five heights.
		assertEquals(5, height.length);
		// The last join bridges the groups, about 16 apart, while the join before it stays within
		// a group, where distances are well under 1.
		assertTrue(height[4] > 10 * height[3]);
		assertEquals(4, ((int[]) samples.get(3)).length);
		assertEquals("HCL" + id + "SamData.save", samples.get(18));
		assertTrue(((long[]) genes.get(17))[0] >= 0);
		progress.deleteHCLResult(true, true, id);
		assertTrue(progress.loadSavedHCLResult(true, false, id).isEmpty());
	}

	@Test
	public void svmLearnsTheLabels() throws Exception {
		int[] labels = {1, 1, 1, -1, -1, -1};
		Vector send = job("SVM", "svm job", new int[] {6, 4, 6, 4, 6, 6, 6, 4, 4},
				new float[] {1f, 1f, 1f, 1f, 1f, 0f, 1f, 1e-5f, 0f, 0f, 0f}, new long[] {0, 0, 1},
				new boolean[] {false, false, true, false}, GENES, GENES, null, labels, new Random(1));
		String id = progress.startCalculation(send);
		awaitReady(id, "SVM");
		Vector result = progress.loadSavedSVMResult(id);
		FloatMatrix kernel = (FloatMatrix) result.get(0);
		float[] weights = (float[]) result.get(3);
		for (int g = 0; g < 6; g++) {
			float discriminant = 0;
			// Rebuilds each gene's discriminant as the kernel row times the weights; its sign must
			// match the label, and signum gives exactly 1 or -1 so a delta of 0 is enough.
			for (int i = 0; i < 6; i++) discriminant += kernel.get(g, i) * weights[i];
			assertEquals(labels[g], Math.signum(discriminant), 0);
		}
		assertEquals(Integer.valueOf(4), result.lastElement());
		progress.deleteSVMResult(id);
		assertTrue(progress.loadSavedSVMResult(id).isEmpty());
	}

	@Test
	public void adminQueriesListTheJobs() throws Exception {
		String id = progress.startCalculation(kmc("listed job", GENES, 10));
		awaitReady(id, "KMC");
		// The finished job must show up under its name, owner, algorithm and e-mail, and in each
		// per-value filter.
		assertTrue(admin.getJobs(DRIVER, DB, "sa", "", false, true).contains("listed job"));
		assertTrue(admin.getJobowners(DRIVER, DB, "sa", "", false, true).contains("anna"));
		assertTrue(admin.getAlgos(DRIVER, DB, "sa", "", false, true).contains("KMC"));
		assertTrue(admin.getEmails(DRIVER, DB, "sa", "", false, true).contains("anna@example.org"));
		assertTrue(admin.getReadyJobsFromUser_X(DRIVER, DB, "sa", "", false, true, "anna").contains("listed job"));
		assertTrue(admin.getReadyJobsFromAlgo_X(DRIVER, DB, "sa", "", false, true, "KMC").contains("listed job"));
		assertTrue(admin.getReadyJobsWithEmail_X(DRIVER, DB, "sa", "", false, true, "anna@example.org").contains("listed job"));
		assertFalse(admin.getReadyJobsFromUser_X(DRIVER, DB, "sa", "", false, true, "nobody").contains("listed job"));
		Vector[] byOwner = (Vector[]) admin.getAllRunningJobsFromUser_X("anna", false, true).get(0);
		assertTrue(Arrays.stream(byOwner).anyMatch(j -> id.equals(j.get(0))));
		// With both flags false, the finished job is not listed by name.
		assertEquals(0, ((Vector[]) admin.getAllRunningJobsWithName_X("listed job", false, false).get(0)).length);
		assertEquals(id, ((Vector[]) admin.getJobByJobID(id).get(0))[0].get(0));

		Vector[] rows = admin.getAllDBEntries();
		// Each row's first element is a String array holding the job id at 0 and the job name at
		// 4. Editing the name and writing the row back renames the job.
		Vector row = Arrays.stream(rows).filter(r -> id.equals(((String[]) r.get(0))[0])).findFirst().get();
		((String[]) row.get(0))[4] = "renamed job";
		admin.setAllDBEntries(new Vector[] {row});
		assertTrue(admin.getJobs(DRIVER, DB, "sa", "", false, true).contains("renamed job"));
		admin.deleteDatabaseEntry(id);
		assertNull(admin.getJobByJobID(id));
	}

	@Test
	public void cancelledJobsStopAndShowAsCancelled() throws Exception {
		Random random = new Random(3);
		// 1500 random genes keep HCL busy well past the one-second wait, so both jobs are still
		// running when they are stopped.
		float[][] many = new float[1500][4];
		for (float[] gene : many) for (int j = 0; j < 4; j++) gene[j] = random.nextFloat();
		String byAdmin = progress.startCalculation(hcl("long job 1", many));
		String byUser = progress.startCalculation(hcl("long job 2", many));
		Thread.sleep(1000);
		// One job is stopped by the administrator and the other through Progress, and both must
		// then report cancelled and not ready.
		assertTrue(admin.CancelJob(byAdmin));
		progress.setStop(byUser);
		for (String id : new String[] {byAdmin, byUser}) {
			boolean[] f = flags(progress.getJobProgress(id));
			assertTrue(f[1]);
			assertFalse(f[0]);
		}
		Vector cancelled = admin.getAllRunningJobs(true, false);
		assertTrue(cancelled.stream().anyMatch(j -> byAdmin.equals(((Vector) j).get(0))));
		assertTrue(admin.getJobs(DRIVER, DB, "sa", "", true, false).contains("long job 2"));
		assertFalse(admin.getAllRunningJobs(false, false).stream().anyMatch(j -> byUser.equals(((Vector) j).get(0))));
	}
}
