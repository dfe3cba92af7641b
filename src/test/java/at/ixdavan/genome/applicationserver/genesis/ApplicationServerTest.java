/*
 * Starts a server process once for the class and drives its Administrator and Progress beans
 * through their remote homes. It covers account creation, login checks on both beans, changing and
 * deleting accounts, the server status vector, database connection checks, and an account
 * surviving a restart. The single test runs its steps in order, since later assertions depend on
 * the accounts made earlier.
 */
package at.ixdavan.genome.applicationserver.genesis;

import static org.junit.Assert.*;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import at.ixdavan.genome.applicationserver.genesis.ejb.AdministratorBean.Administrator;
import at.ixdavan.genome.applicationserver.genesis.ejb.AdministratorBean.AdministratorHome;
import at.ixdavan.genome.applicationserver.genesis.ejb.Progress.Progress;
import at.ixdavan.genome.applicationserver.genesis.ejb.Progress.ProgressHome;

/** The account and server calls of the admin client, made through JNP against a started server. */
public class ApplicationServerTest {
	static ServerProcess server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ServerProcess("accounts", 1099, 4201);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	/**
	 * Builds an account vector in the layout the beans take: login, a display name, password,
	 * e-mail, institute, then the integer 2 and maxJobs.
	 */
	static Vector account(String login, String password, int maxJobs) {
		return new Vector(Arrays.asList(login, "Name " + login, password, login + "@example.org", "Institute",
				Integer.valueOf(2), Integer.valueOf(maxJobs)));
	}

	@Test
	public void accountsAndServerCallsThroughJnp() throws Exception {
		Administrator admin = server.home("Administrator", AdministratorHome.class).create();
		Progress progress = server.home("Progress", ProgressHome.class).create();

		// This holds only while the server's account store has no Administrator entry yet.
		assertFalse(admin.AdministratorAccountAvailable());
		assertEquals(account("Administrator", "secret", 5), admin.AddAccount(account("Administrator", "secret", 5)));
		assertTrue(admin.AdministratorAccountAvailable());
		assertTrue(admin.CheckUser("Administrator", "secret"));
		assertFalse(admin.CheckUser("Administrator", "wrong"));
		assertFalse(admin.CheckUser("nobody", "secret"));
		// Progress checks logins against the same accounts that the Administrator bean manages.
		assertTrue(progress.CheckUser("Administrator", "secret"));
		assertFalse(progress.CheckUser("Administrator", "wrong"));

		admin.AddAccount(account("anna", "pw", 3));
		// The two entries are the Administrator and anna.
		assertEquals(2, admin.getAllUserEntries().size());
		Vector changed = account("anna", "new", 9);
		assertEquals(changed, admin.ChangeAccount(changed));
		assertTrue(admin.CheckUser("anna", "new"));
		admin.DeleteAccount("anna");
		assertEquals(1, admin.getAllUserEntries().size());
		assertFalse(admin.CheckUser("anna", "new"));

		Vector status = admin.getServerStatus();
		assertEquals(19, status.size());
		assertEquals(System.getProperty("java.version"), status.get(2));
		assertTrue(status.get(12).toString().endsWith("bin"));

		assertTrue(admin.testDBConnection("org.hsqldb.jdbcDriver", "jdbc:hsqldb:file:../db/genesis", "sa", ""));
		assertFalse(admin.testDBConnection("org.hsqldb.jdbcDriver", "jdbc:nowhere:genesis", "sa", ""));
		// shutdown=true makes HSQLDB close the probe database when its last connection closes, so
		// the test's own connections do not keep it open.
		String probe = "jdbc:hsqldb:file:" + new File(server.bin.getParentFile(), "probe").getAbsolutePath() + ";shutdown=true";
		try (Connection c = DriverManager.getConnection(probe, "sa", "")) {
			c.createStatement().execute("CREATE TABLE JOBENTITY (JOBID VARCHAR(20))");
		}
		assertTrue(admin.testDBConnection("org.hsqldb.jdbcDriver", probe, "sa", ""));
		DriverManager.getConnection(probe, "sa", "").close(); // the test let go of the database

		// an account added just before a stop is there after the next start
		admin.AddAccount(account("bert", "pw", 1));
		server.stop();
		server.start();
		// The old bean came from the stopped server, so a fresh one is looked up before bert's
		// login is checked.
		admin = server.home("Administrator", AdministratorHome.class).create();
		assertTrue(admin.CheckUser("bert", "pw"));
	}
}
