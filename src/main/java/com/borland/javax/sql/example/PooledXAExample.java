/*
 * A command-line demo of JdbcConnectionFactory. The factory is given a driver, a URL, a user and a
 * port property. A pooled connection then makes sure a VISITS table exists and prints its row
 * count. Finally, an XA connection inserts a row inside a transaction branch and commits it in two
 * phases.
 */
package com.borland.javax.sql.example;

import com.borland.javax.sql.JdbcConnectionFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import javax.sql.PooledConnection;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Example of JdbcConnectionFactory against a running database server (argument: the JDBC URL,
 * by default jdbc:borland:dsremote://localhost/example.jds; system property dbserver.port, by
 * default 2508): a pooled connection handed out twice,
 * then a row written in an XA branch that is prepared and committed.
 */
public class PooledXAExample {

	public static void main(String[] args) throws Exception {
		JdbcConnectionFactory factory = new JdbcConnectionFactory();
		factory.setDriver("com.borland.datastore.jdbc.DataStoreDriver");
		factory.setUrl(args.length > 0 ? args[0] : "jdbc:borland:dsremote://localhost/example.jds");
		factory.setUser("example");
		Properties properties = new Properties();
		properties.setProperty("port", System.getProperty("dbserver.port", "2508"));
		factory.setProperties(properties);

		// Both logical connections come from one pooled connection; closing each handle leaves the
		// physical connection open until pooled.close().
		PooledConnection pooled = factory.getPooledConnection();
		Connection c = pooled.getConnection();
		if (!c.getMetaData().getTables(null, null, "VISITS", null).next())
			c.createStatement().executeUpdate("CREATE TABLE VISITS (ID INT, NOTE VARCHAR(40))");
		c.close();
		c = pooled.getConnection();
		System.out.println("visits before: " + count(c));
		c.close();
		pooled.close();

		XAConnection xa = factory.getXAConnection();
		XAResource resource = xa.getXAResource();
		Connection x = xa.getConnection();
		// The branch id is a 20-byte array of five ints, with the third taken from the clock so
		// that each run uses a different id.
		Xid xid = new com.borland.datastore.javax.sql.XAXid(java.nio.ByteBuffer.allocate(20).putInt(1).putInt(4)
				.putInt((int) System.currentTimeMillis()).putInt(4).putInt(1).array(), 0);
		resource.start(xid, XAResource.TMNOFLAGS);
		x.createStatement().executeUpdate("INSERT INTO VISITS VALUES (1, 'written in an XA branch')");
		resource.end(xid, XAResource.TMSUCCESS);
		// A two-phase commit needs prepare between end and commit, and commit with false then
		// completes the prepared branch.
		System.out.println("prepare: " + (resource.prepare(xid) == XAResource.XA_OK ? "ok" : "read-only"));
		resource.commit(xid, false);
		System.out.println("visits after commit: " + count(x));
		xa.close();
	}

	static int count(Connection c) throws Exception {
		// COUNT(*) always returns exactly one row, so a single next() is enough.
		ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM VISITS");
		rs.next();
		return rs.getInt(1);
	}
}
