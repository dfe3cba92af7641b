// Stand-in for the database engine (com.borland.datastore), handing SQL on to HSQLDB: only what this project calls.
package com.borland.datastore;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import com.borland.dx.dataset.DataSetException;

import java.sql.SQLException;

/**
 * A connection to the database of one file: an HSQLDB database in that file's place (the file
 * name without its extension), created on first use. A database has no accounts of its own: the
 * user name only names the connection. Its work runs in transactions that commit or roll back as
 * the caller says.
 */
public class DataStoreConnection {
	private String fileName, userName = "", password = "", tempDirName, tableLockTables;
	private boolean readOnly, readOnlyTx;
	private int lockWaitTime, readOnlyTxDelay, maxRowLocks, txIsolation = Connection.TRANSACTION_READ_COMMITTED;
	private Connection jdbc;

	public static String getProductVersion() {
		return "DataStore replacement on HSQLDB " + org.hsqldb.persist.HsqlDatabaseProperties.THIS_FULL_VERSION;
	}

	public void setFileName(String fileName) { this.fileName = fileName; }
	public String getFileName() { return fileName; }
	public void setUserName(String userName) { this.userName = userName == null ? "" : userName; }
	public String getUserName() { return userName; }
	public void setPassword(String password) { this.password = password == null ? "" : password; }
	public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
	public void setTempDirName(String dir) { tempDirName = dir; }
	public void setLockWaitTime(int ms) { lockWaitTime = ms; }
	public void setReadOnlyTxDelay(int ms) { readOnlyTxDelay = ms; }
	public void setTableLockTables(String tables) { tableLockTables = tables; }
	public void setMaxRowLocks(int max) { maxRowLocks = max; }
	public int getMaxRowLength() { return 1 << 20; }

	/** The JDBC URL of the database of the file */
	private static String url(String fileName) {
		String path = new File(fileName).getAbsolutePath();
		int dot = path.lastIndexOf('.');
		if (dot > path.lastIndexOf(File.separatorChar)) path = path.substring(0, dot);
		return "jdbc:hsqldb:file:" + path + ";hsqldb.tx=mvcc";
	}

	public void open() {
		try {
			jdbc = DriverManager.getConnection(url(fileName), "SA", "");
			jdbc.setAutoCommit(false);
			jdbc.setReadOnly(readOnly);
			jdbc.setTransactionIsolation(txIsolation);
		}
		catch (SQLException e) {
			throw new TxException(6020, "Cannot open " + fileName + ": " + e.getMessage(), e);
		}
	}

	public boolean isOpen() {
		try {
			return jdbc != null && !jdbc.isClosed();
		}
		catch (SQLException e) {
			return false;
		}
	}

	/** The JDBC connection of the open database */
	public Connection getJdbcConnection() { return jdbc; }

	public boolean isReadOnly() throws SQLException { return jdbc == null ? readOnly : jdbc.isReadOnly(); }
	public boolean isReadOnlyTx() { return readOnlyTx; }

	public void setReadOnlyTx(boolean readOnlyTx) throws SQLException {
		this.readOnlyTx = readOnlyTx;
		if (jdbc != null && !readOnly) jdbc.setReadOnly(readOnlyTx);
	}

	public int getTxIsolation() { return txIsolation; }

	public void setTxIsolation(int level) throws SQLException {
		txIsolation = level;
		if (jdbc != null) jdbc.setTransactionIsolation(level);
	}

	/** Whether changes wait for commit or rollback, as the database counts them for this session */
	public boolean transactionStarted() {
		try (java.sql.Statement s = jdbc.createStatement()) {
			ResultSet rs = s.executeQuery("SELECT TRANSACTION_SIZE FROM INFORMATION_SCHEMA.SYSTEM_SESSIONS WHERE SESSION_ID = SESSION_ID()");
			return rs.next() && rs.getInt(1) > 0;
		}
		catch (Exception e) {
			return false;
		}
	}

	public void commit() {
		try {
			jdbc.commit();
		}
		catch (SQLException e) {
			throw new DataSetException(e.getMessage());
		}
	}

	public void rollback() {
		try {
			jdbc.rollback();
		}
		catch (SQLException e) {
			throw new DataSetException(e.getMessage());
		}
	}

	/** The database of this connection */
	public DataStore getDataStore() {
		DataStore store = new DataStore();
		store.setFileName(new File(fileName).getAbsolutePath());
		return store;
	}

	/** Locks a table for the transaction; a table's rows are locked as they are written here */
	public void lockTableStream(String table) {
	}

	public void close() {
		try {
			if (jdbc != null && !jdbc.isClosed()) {
				jdbc.rollback();
				jdbc.close();
			}
		}
		catch (SQLException e) {
			throw new DataSetException(e.getMessage());
		}
		finally {
			jdbc = null;
		}
	}

	/** Writes the sessions of the database and what they hold to the handler */
	public void dumpLocks(com.borland.dbtools.dsx.VerifierStreamHandler handler) throws SQLException {
		ResultSet rs = jdbc.createStatement().executeQuery(
				"SELECT SESSION_ID, USER_NAME, TRANSACTION, TRANSACTION_SIZE, WAITING_FOR_THIS, THIS_WAITING_FOR FROM INFORMATION_SCHEMA.SYSTEM_SESSIONS");
		handler.println("Session\tUser\tIn transaction\tChanges\tWaited for by\tWaiting for");
		while (rs.next())
			handler.println(rs.getString(1) + "\t" + rs.getString(2) + "\t" + rs.getString(3) + "\t" + rs.getString(4) + "\t"
					+ rs.getString(5) + "\t" + rs.getString(6));
		rs.close();
	}
}
