/*
 * Tests the pooled and XA connections that JdbcConnectionFactory creates, against a server process
 * started through DatabaseServerTest.startServer on its own port, and against the local engine.
 * The pooled test shows that a logical connection hands back cached prepared statements, notifies
 * listeners once on close and leaves its statements unusable afterwards. xaCommitAndRollback takes
 * one XAResource through branches 1 to 6 and an unknown id 9, checking row counts through a
 * separate observer connection, and both XA tests run it.
 */
package com.borland.javax.sql;

import static org.junit.Assert.*;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.borland.datastore.javax.sql.XAXid;

/** Pooled and XA connections of JdbcConnectionFactory, remote through the server and local. */
public class PooledXATest {
	static final int PORT = 2597;
	static Process server;
	static File dir = new File("target/xaserver").getAbsoluteFile();

	@BeforeClass
	public static void start() throws Exception {
		server = com.borland.datastore.jdbc.DatabaseServerTest.startServer(dir, PORT);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.destroy();
		server.waitFor();
	}

	/**
	 * Every factory names the driver, the user and the server port; only the URL differs.
	 */
	static JdbcConnectionFactory factory(String url) {
		JdbcConnectionFactory f = new JdbcConnectionFactory();
		f.setDriver("com.borland.datastore.jdbc.DataStoreDriver");
		f.setUrl(url);
		f.setUser("anna");
		Properties p = new Properties();
		p.put("port", String.valueOf(PORT));
		f.setProperties(p);
		return f;
	}

	static String remote(String file) {
		return "jdbc:borland:dsremote://localhost/" + new File(dir, file).getPath();
	}

	static int count(Connection c, String table) throws SQLException {
		// Closes the result set but leaves the statement open.
		ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM " + table);
		rs.next();
		int n = rs.getInt(1);
		rs.close();
		return n;
	}

	static Xid xid(int n) {
		// A 20-byte buffer of five ints with n written twice, so different n give different bytes;
		// the recover check compares a fresh xid(1), so it needs ids with the same bytes to be
		// equal.
		byte[] b = java.nio.ByteBuffer.allocate(20).putInt(7).putInt(4).putInt(n).putInt(4).putInt(n).array();
		return new XAXid(b, 0);
	}

	@Test
	public void aPooledConnectionIsReusedWithItsStatementCache() throws Exception {
		PooledConnection pooled = factory(remote("pool.jds")).getPooledConnection();
		// An array so the anonymous listener can increment it.
		int[] closed = new int[1];
		pooled.addConnectionEventListener(new ConnectionEventListener() {
			public void connectionClosed(ConnectionEvent e) { closed[0]++; }
			public void connectionErrorOccurred(ConnectionEvent e) { }
		});
		Connection first = pooled.getConnection();
		first.createStatement().executeUpdate("CREATE TABLE T (ID INT)");
		PreparedStatement insert = first.prepareStatement("INSERT INTO T VALUES (?)");
		insert.setInt(1, 1);
		assertEquals(1, insert.executeUpdate());
		insert.close();
		assertTrue(insert.isClosed());
		// Closing the prepared statement does not affect plain statements of the same connection.
		assertFalse(first.createStatement().isClosed());
		PreparedStatement again = first.prepareStatement("INSERT INTO T VALUES (?)");
		// The statement closed above comes back from the cache as the same object.
		assertSame(insert, again);
		again.setInt(1, 2);
		again.executeUpdate();
		first.close();
		// The listener fires once, when the logical connection closes.
		assertEquals(1, closed[0]);
		assertTrue(first.isClosed());
		try {
			again.executeUpdate();
			fail();
		}
		catch (SQLException e) {
		}
		try { // closing the logical connection closed its statement on the server
			((DelegateStatement) again).statement.executeUpdate();
			fail();
		}
		catch (SQLException e) {
		}
		Connection second = pooled.getConnection();
		// Both inserts are visible through a second logical connection of the same pooled
		// connection.
		assertEquals(2, count(second, "T"));
		second.close();
		pooled.close();
	}

	static void xaCommitAndRollback(JdbcConnectionFactory factory, Connection observer) throws Exception {
		XAConnection xa = factory.getXAConnection();
		XAResource resource = xa.getXAResource();
		Connection c = xa.getConnection();
		// The table is created outside any branch.
		c.createStatement().executeUpdate("CREATE TABLE ORDERS (ID INT)");

		resource.start(xid(1), XAResource.TMNOFLAGS);
		c.createStatement().executeUpdate("INSERT INTO ORDERS VALUES (1)");
		resource.end(xid(1), XAResource.TMSUCCESS);
		assertEquals(XAResource.XA_OK, resource.prepare(xid(1)));
		// A prepared but uncommitted branch stays invisible to the observer.
		assertEquals(0, count(observer, "ORDERS"));
		assertEquals(Arrays.asList(xid(1)), Arrays.asList(resource.recover(XAResource.TMSTARTRSCAN)));
		resource.commit(xid(1), false);
		assertEquals(1, count(observer, "ORDERS"));
		// After the commit, no prepared branch is left to recover.
		assertEquals(0, resource.recover(XAResource.TMSTARTRSCAN).length);

		resource.start(xid(2), XAResource.TMNOFLAGS);
		c.createStatement().executeUpdate("INSERT INTO ORDERS VALUES (2)");
		resource.end(xid(2), XAResource.TMSUCCESS);
		assertEquals(XAResource.XA_OK, resource.prepare(xid(2)));
		resource.rollback(xid(2));
		// Rolling back the prepared branch 2 leaves only row 1.
		assertEquals(1, count(observer, "ORDERS"));

		resource.start(xid(3), XAResource.TMNOFLAGS);
		count(c, "ORDERS");
		resource.end(xid(3), XAResource.TMSUCCESS);
		// A branch that only read returns XA_RDONLY from prepare and needs no commit.
		assertEquals(XAResource.XA_RDONLY, resource.prepare(xid(3)));

		// a read, and a statement prepared, between branches; then a change through the cached statement
		count(c, "ORDERS");
		PreparedStatement insert = c.prepareStatement("INSERT INTO ORDERS VALUES (?)");
		resource.start(xid(4), XAResource.TMNOFLAGS);
		insert.setInt(1, 4);
		// The statement prepared outside the branch does its work inside branch 4.
		insert.executeUpdate();
		insert.close();
		resource.end(xid(4), XAResource.TMSUCCESS);
		assertEquals(XAResource.XA_OK, resource.prepare(xid(4)));
		resource.rollback(xid(4));
		resource.start(xid(5), XAResource.TMNOFLAGS); // one-phase commit
		insert = c.prepareStatement("INSERT INTO ORDERS VALUES (?)");
		insert.setInt(1, 5);
		insert.executeUpdate();
		insert.close();
		resource.end(xid(5), XAResource.TMSUCCESS);
		// With the one-phase flag set, commit works without a prepare.
		resource.commit(xid(5), true);
		// Rows 1 and 5; row 4 was rolled back.
		assertEquals(2, count(observer, "ORDERS"));
		resource.start(xid(6), XAResource.TMNOFLAGS); // a failed branch rolls back
		c.createStatement().executeUpdate("INSERT INTO ORDERS VALUES (6)");
		// Ending with TMFAIL marks the branch failed, so the only way out is a rollback.
		resource.end(xid(6), XAResource.TMFAIL);
		resource.rollback(xid(6));
		assertEquals(2, count(observer, "ORDERS"));
		try {
			resource.commit(xid(9), false);
			fail();
		}
		catch (javax.transaction.xa.XAException e) {
			// Branch 9 was never started, so commit reports XAER_NOTA.
			assertEquals(javax.transaction.xa.XAException.XAER_NOTA, e.errorCode);
		}
		xa.close();
	}

	@Test
	public void xaThroughTheServer() throws Exception {
		Properties p = new Properties();
		p.put("port", String.valueOf(PORT));
		// The observer is a plain driver connection to the same database file.
		try (Connection observer = DriverManager.getConnection(remote("xa.jds"), p)) {
			xaCommitAndRollback(factory(remote("xa.jds")), observer);
		}
	}

	@Test
	public void xaOnTheLocalEngine() throws Exception {
		String url = "jdbc:borland:dslocal:" + new File(dir, "local.jds").getPath();
		JdbcConnectionFactory factory = factory(url);
		XAConnection xa = factory.getXAConnection();
		// A dslocal URL gives the local engine's XA resource class.
		assertEquals("JXALocal", xa.getXAResource().getClass().getSimpleName());
		xa.close();
		try (Connection observer = DriverManager.getConnection(url)) {
			xaCommitAndRollback(factory, observer);
		}
	}
}
