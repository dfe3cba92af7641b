/*
 * Checks how the application server spreads clustering jobs over two server processes, each on its
 * own pair of ports. The single test saves node lists through the Administrator bean, with the
 * first element giving the mode and the rest the node URLs, then starts jobs through the first
 * server's Progress bean. It polls each job until it reports ready and reads per-node counters
 * from getInfo. Every phase depends on the counts left by the phases before it, and all of them
 * share one deadline.
 */
package at.ixdavan.genome.applicationserver.genesis;

import static org.junit.Assert.*;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import at.ixdavan.genome.applicationserver.genesis.ejb.AdministratorBean.Administrator;
import at.ixdavan.genome.applicationserver.genesis.ejb.AdministratorBean.AdministratorHome;
import at.ixdavan.genome.applicationserver.genesis.ejb.Progress.Progress;
import at.ixdavan.genome.applicationserver.genesis.ejb.Progress.ProgressHome;

/** Load balancing over two nodes: a second server on other ports. */
public class TwoNodesTest {
	/**
	 * Static, so both processes start once for the class and all their counters carry over within
	 * it.
	 */
	static ServerProcess first, second;

	@BeforeClass
	public static void startServers() throws Exception {
		// Distinct names give each server its own folder, and distinct ports let both run on one
		// host.
		first = new ServerProcess("node1", 1099, 4201);
		second = new ServerProcess("node2", 1199, 4301);
	}

	@AfterClass
	public static void stopServers() throws Exception {
		first.stop();
		second.stop();
	}

	@Test
	public void aJobGoesToTheNodeWithFewerRunningJobs() throws Exception {
		Administrator admin = first.home("Administrator", AdministratorHome.class).create();
		Progress progress = first.home("Progress", ProgressHome.class).create();
		assertTrue(admin.saveURLList(new String[] {"2", "localhost:1099", "localhost:1199"}));
		String[] list = admin.readUrlList();
		assertEquals("2", list[0]);
		// The order in which the list is read back is not asserted, so the URLs are compared as a
		// set.
		assertEquals(new HashSet<>(Arrays.asList("localhost:1099", "localhost:1199")), new HashSet<>(Arrays.asList(list).subList(1, 3)));

		Random random = new Random(5);
		// The fixed seed 5 makes the 1500 by 4 matrix the same on every run, and the hierarchical
		// job built on it keeps one node busy while the next job is placed.
		float[][] many = new float[1500][4];
		for (float[] gene : many) for (int j = 0; j < 4; j++) gene[j] = random.nextFloat();
		String busy = progress.startCalculation(ClusteringJobsTest.hcl("long job", many));
		String id = progress.startCalculation(ClusteringJobsTest.kmc("balanced job", ClusteringJobsTest.GENES, 10));
		long end = System.currentTimeMillis() + 60000;
		while (!ClusteringJobsTest.flags(progress.getJobProgress(id))[0]) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(200);
		}
		assertEquals(2, ((Vector) progress.loadSavedKMCResult(id).get(0)).size());

		Thread.sleep(1000); // the node counts the job as ended just after it reports ready
		Vector info = admin.getInfo();
		// One entry per node, plus a last entry whose first value is the mode.
		assertEquals(3, info.size());
		assertEquals("2", ((Vector) info.get(2)).get(0));
		for (int i = 0; i < 2; i++) {
			Vector node = (Vector) info.get(i);
			int[] jobs = (int[]) node.get(1);
			// The test reads index 0 as jobs running and index 1 as jobs started: node 1099 still
			// runs the long job, so the balanced job landed on 1199.
			if (node.get(0).equals("localhost:1199")) assertArrayEquals(new int[] {0, 1}, jobs);
			else assertArrayEquals(new int[] {1, 1}, jobs);
			assertEquals(3, ((double[]) node.get(3)).length);
		}
		admin.CancelJob(busy);

		// mode 3: both idle, the node listed second started its last job earlier and wins
		assertTrue(admin.saveURLList(new String[] {"3", "localhost:1199", "localhost:1099"}));
		// The deadline is not reset, so the wait for the cancelled job to end shares the first
		// phase's 60 seconds.
		while (((int[]) nodeInfo(admin, "localhost:1099").get(1))[0] != 0) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(200);
		}
		id = progress.startCalculation(ClusteringJobsTest.kmc("tie job", ClusteringJobsTest.GENES, 10));
		while (!ClusteringJobsTest.flags(progress.getJobProgress(id))[0]) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(200);
		}
		Thread.sleep(1000);
		// The tie job went to 1099, so its started count rises from 1 to 2.
		assertArrayEquals(new int[] {0, 2}, (int[]) nodeInfo(admin, "localhost:1099").get(1));

		assertTrue(admin.saveURLList(new String[] {"0", "localhost:1099", "localhost:1188"}));
		Vector missing = admin.getInfo();
		// An unreachable port gets a labelled entry, and its position is not fixed, so both slots
		// are checked.
		assertTrue(((Vector) missing.get(0)).get(0).equals("localhost:1188 (no response)")
				|| ((Vector) missing.get(1)).get(0).equals("localhost:1188 (no response)"));

		// random mode with no node answering: the job runs on this node
		assertTrue(admin.saveURLList(new String[] {"1", "localhost:1188"}));
		// Starting the job on a daemon thread lets get time out after 60 seconds instead of
		// hanging the test, and a stuck thread cannot keep the JVM alive.
		FutureTask<String> start = new FutureTask<>(() -> progress.startCalculation(ClusteringJobsTest.kmc("lonely job", ClusteringJobsTest.GENES, 10)));
		Thread starter = new Thread(start);
		starter.setDaemon(true);
		starter.start();
		id = start.get(60, TimeUnit.SECONDS);
		while (!ClusteringJobsTest.flags(progress.getJobProgress(id))[0]) {
			assertTrue(System.currentTimeMillis() < end + 60000);
			Thread.sleep(200);
		}

		// a job that its node cannot find at the callback server is refused, and the node's count given back
		Thread.sleep(1000);
		Progress extra = second.home("Progress", ProgressHome.class).create();
		try {
			extra.startCalculation(ClusteringJobsTest.kmc("stray job", ClusteringJobsTest.GENES, 10));
			fail("started a job whose entity the algorithm bean cannot reach");
		}
		catch (RemoteException e) {
		}
		assertTrue(admin.saveURLList(new String[] {"0", "localhost:1099", "localhost:1199"}));
		// Once the refused job is done, the running count of 1099 has to read 0 again.
		assertEquals(0, ((int[]) nodeInfo(admin, "localhost:1099").get(1))[0]);
	}

	static Vector nodeInfo(Administrator admin, String url) throws Exception {
		Vector info = admin.getInfo();
		// Only the first two entries are searched because the third holds the mode; on a miss the
		// whole info is thrown, so the failure shows it.
		for (int i = 0; i < 2; i++) if (((Vector) info.get(i)).get(0).equals(url)) return (Vector) info.get(i);
		throw new AssertionError(info);
	}
}
