/*
 * Starts the standalone database server in a child JVM with no user interface, then tests remote
 * JDBC connections to it through the dsremote URL and a port property. It covers a round trip of
 * every column type, reading a blob stream part of the way, database metadata, commit and rollback
 * across two connections, and how statement errors are reported. Each test opens its own database
 * file in the emptied folder, so the tests do not share tables. PooledXATest reuses startServer
 * with its own folder and port.
 */
package com.borland.datastore.jdbc;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigDecimal;
import java.net.Socket;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Remote JDBC through DataStoreDriver against the headless server started as a user starts it. */
public class DatabaseServerTest {
	static final int PORT = 2599;
	static Process server;
	static File dir = new File("target/dbserver").getAbsoluteFile();

	@BeforeClass
	public static void start() throws Exception {
		server = startServer(dir, PORT);
	}

	/** Runs the headless server in the (emptied) folder on the port, as a user starts it */
	public static Process startServer(File dir, int port) throws Exception {
		// Emptying the folder first means every database file is created fresh.
		at.ixdavan.genome.applicationserver.genesis.ServerProcess.deleteTree(dir);
		dir.mkdirs();
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"com.borland.dbtools.dsserver.Server", "-ui=none", "-port=" + port).directory(dir).redirectErrorStream(true)
				.redirectOutput(new File(dir, "server.log")).start();
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// The server counts as up once its port accepts a TCP connection; try-with-resources
			// closes that probe socket at once.
			try (Socket s = new Socket("localhost", port)) {
				return process;
			}
			catch (Exception e) {
				// After 30 seconds the last connection error is rethrown; the loop does not check
				// whether the process has already exited.
				if (System.currentTimeMillis() > end) throw e;
				Thread.sleep(200);
			}
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		server.destroy();
		server.waitFor();
	}

	static Connection connect(String file) throws SQLException {
		Properties p = new Properties();
		p.put("port", String.valueOf(PORT));
		return DriverManager.getConnection("jdbc:borland:dsremote://localhost/" + new File(dir, file).getPath(), p);
	}

	@Test
	public void everyColumnTypeGoesInWithParametersAndComesBack() throws Exception {
		try (Connection c = connect("types.jds")) {
			Statement s = c.createStatement();
			// DDL changes no rows, so executeUpdate returns 0.
			assertEquals(0, s.executeUpdate("CREATE TABLE ITEMS (ID INT PRIMARY KEY, B TINYINT, S SMALLINT, L BIGINT, F REAL, D DOUBLE,"
					+ " N DECIMAL(10,3), OK BOOLEAN, DA DATE, TI TIME, TS TIMESTAMP, NAME VARCHAR(40), BIN VARBINARY(16), BIG BLOB, NOTE CLOB)"));
			PreparedStatement ps = c.prepareStatement("INSERT INTO ITEMS VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			byte[] big = new byte[100 * 1024];
			// The cast keeps the low byte of i times 7: i = 40 gives 280, which is stored as 24.
			for (int i = 0; i < big.length; i++) big[i] = (byte) (i * 7);
			Timestamp ts = Timestamp.valueOf("2026-12-12 10:11:12.345");
			ps.setInt(1, 1);
			ps.setByte(2, (byte) 7);
			ps.setShort(3, (short) 300);
			ps.setLong(4, 1L << 40);
			ps.setFloat(5, 1.5f);
			ps.setDouble(6, 2.25);
			ps.setBigDecimal(7, new BigDecimal("12.345"));
			ps.setBoolean(8, true);
			ps.setDate(9, Date.valueOf("2026-12-12"));
			ps.setTime(10, Time.valueOf("10:11:12"));
			ps.setTimestamp(11, ts);
			ps.setString(12, "Grüße");
			ps.setBytes(13, new byte[] {1, 2, 3});
			// The 100 KiB blob goes in as a stream of stated length.
			ps.setBinaryStream(14, new ByteArrayInputStream(big), big.length);
			ps.setString(15, "a note");
			assertEquals(1, ps.executeUpdate());
			// The second row keeps every other parameter of the first, with NAME set to null and
			// BIG replaced by a single byte.
			ps.setInt(1, 2);
			ps.setNull(12, java.sql.Types.VARCHAR);
			ps.setBinaryStream(14, new ByteArrayInputStream(new byte[] {9}), 1);
			assertEquals(1, ps.executeUpdate());

			ResultSet rs = s.executeQuery("SELECT * FROM ITEMS ORDER BY ID");
			assertTrue(rs.next());
			assertEquals(1, rs.getInt("ID"));
			assertEquals(7, rs.getByte(2));
			assertEquals(300, rs.getShort(3));
			assertEquals(1L << 40, rs.getLong(4));
			assertEquals(1.5f, rs.getFloat(5), 0);
			assertEquals(2.25, rs.getDouble(6), 0);
			assertEquals(new BigDecimal("12.345"), rs.getBigDecimal(7));
			assertTrue(rs.getBoolean(8));
			assertEquals(Date.valueOf("2026-12-12"), rs.getDate(9));
			assertEquals(Time.valueOf("10:11:12"), rs.getTime(10));
			assertEquals(ts, rs.getTimestamp(11));
			assertEquals("Grüße", rs.getString("NAME"));
			assertArrayEquals(new byte[] {1, 2, 3}, rs.getBytes(13));
			assertArrayEquals(big, rs.getBinaryStream(14).readAllBytes());
			assertEquals("a note", rs.getString(15));
			assertTrue(rs.next());
			assertNull(rs.getString(12));
			// wasNull refers to the getString just before it.
			assertTrue(rs.wasNull());
			// A one-byte blob is read back with getBytes rather than a stream.
			assertArrayEquals(new byte[] {9}, rs.getBytes(14));
			assertFalse(rs.next());
			rs = s.executeQuery("SELECT BIG FROM ITEMS WHERE ID = 1");
			assertTrue(rs.next());
			java.io.InputStream blob = rs.getBinaryStream(1);
			assertEquals(30000, blob.skip(30000)); // past the chunks fetched so far
			// read returns 0 to 255 while the array holds signed bytes, hence the mask: 30000
			// times 7 is 210000, whose low byte is 80.
			assertEquals(big[30000] & 0xFF, blob.read());
			assertArrayEquals(Arrays.copyOfRange(big, 30001, big.length), blob.readAllBytes());

			// No WHERE clause, so both rows change.
			assertEquals(2, s.executeUpdate("UPDATE ITEMS SET NAME = 'x'"));
			rs = s.executeQuery("SELECT ID, NAME FROM ITEMS");
		assertEquals(2, rs.getMetaData().getColumnCount());
		assertEquals("NAME", rs.getMetaData().getColumnName(2));
			assertEquals("java.lang.String", rs.getMetaData().getColumnClassName(2));
			rs.close();
		}
	}

	/**
	 * Consumes the result set and collects one column as strings.
	 */
	static List<String> column(ResultSet rs, String name) throws SQLException {
		List<String> values = new ArrayList<>();
		while (rs.next()) values.add(rs.getString(name));
		return values;
	}

	@Test
	public void metadataListsTablesColumnsAndKeys() throws Exception {
		try (Connection c = connect("meta.jds")) {
			c.createStatement().executeUpdate("CREATE TABLE PEOPLE (ID INT PRIMARY KEY, NAME VARCHAR(20))");
			c.createStatement().executeUpdate("CREATE VIEW ADULTS AS SELECT * FROM PEOPLE");
			// The view is left out because only the type TABLE is asked for.
			assertEquals(Arrays.asList("PEOPLE"), column(c.getMetaData().getTables(null, "%", "%", new String[] {"TABLE"}), "TABLE_NAME"));
			assertEquals("HSQL Database Engine", c.getMetaData().getDatabaseProductName());
			assertEquals(1, c.getMetaData().getDriverMajorVersion());
			assertEquals(Arrays.asList("ID", "NAME"), column(c.getMetaData().getColumns(null, null, "PEOPLE", "%"), "COLUMN_NAME"));
			assertEquals(Arrays.asList("ID"), column(c.getMetaData().getPrimaryKeys(null, null, "PEOPLE"), "COLUMN_NAME"));
		}
	}

	@Test
	public void commitAndRollbackWithAutocommitOff() throws Exception {
		// Two connections to the same file, so b only sees what a has committed.
		try (Connection a = connect("tx.jds"); Connection b = connect("tx.jds")) {
			a.createStatement().executeUpdate("CREATE TABLE ACCOUNT (ID INT)");
			a.setAutoCommit(false);
			assertFalse(a.getAutoCommit());
			a.createStatement().executeUpdate("INSERT INTO ACCOUNT VALUES (1)");
			// The insert of a is still uncommitted, so b counts no rows.
			assertEquals(0, column(b.createStatement().executeQuery("SELECT ID FROM ACCOUNT"), "ID").size());
			a.commit();
			assertEquals(Arrays.asList("1"), column(b.createStatement().executeQuery("SELECT ID FROM ACCOUNT"), "ID"));
			a.createStatement().executeUpdate("INSERT INTO ACCOUNT VALUES (2)");
			a.rollback();
			// The rollback drops row 2 while the committed row 1 stays.
			assertEquals(Arrays.asList("1"), column(a.createStatement().executeQuery("SELECT ID FROM ACCOUNT"), "ID"));
		}
	}

	@Test
	public void aBadStatementIsAnSqlException() throws Exception {
		try (Connection c = connect("bad.jds")) {
			try {
				c.createStatement().executeQuery("SELECT * FROM NOWHERE");
				fail();
			}
			catch (SQLException e) {
				assertTrue(e.getMessage().contains("NOWHERE"));
			}
			try {
				// The missing table is reported when the statement is prepared, before any
				// execution.
				c.prepareStatement("INSERT INTO NOWHERE VALUES (?)");
				fail();
			}
			catch (SQLException e) {
				assertTrue(e.getMessage().contains("NOWHERE"));
			}
			c.createStatement().getGeneratedKeys(); // of a statement that ran nothing: the connection stays
			// The connection still answers a query after the failures.
			assertEquals(1, c.createStatement().executeQuery("VALUES (1)").getMetaData().getColumnCount());
		}
	}
}
