// Stand-in for the local JDBC driver (com.borland.datastore.jdbc): only what this project calls.
package com.borland.datastore.jdbc;

import com.borland.datastore.DataStoreConnection;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * A connection to a database in this process (URL jdbc:borland:dslocal:file): the engine's
 * connection, its statements those of the engine.
 */
public class LConnection extends BConnection {
	private final DataStoreConnection store = new DataStoreConnection();

	LConnection(String file, Properties info) throws SQLException {
		store.setFileName(file);
		store.setUserName(info.getProperty("user", ""));
		readOnly = getBooleanProperty("readonly", info, false);
		store.setReadOnly(readOnly);
		try {
			store.open();
			jdbc().setAutoCommit(true);
		}
		catch (com.borland.datastore.TxException e) {
			SqlState.connectError(e.getMessage());
		}
	}

	private Connection jdbc() { return store.getJdbcConnection(); }

	/** The engine connection, for the XA resource */
	public DataStoreConnection xaInit() { return store; }

	public int getTransactionIsolation() throws SQLException { return jdbc().getTransactionIsolation(); }
	public void setTransactionIsolation(int level) throws SQLException { store.setTxIsolation(level); }
	public boolean isReadOnly() throws SQLException { return jdbc().isReadOnly(); }
	public void setReadOnly(boolean b) throws SQLException { jdbc().setReadOnly(b); }
	public DatabaseMetaData getMetaData() throws SQLException { return jdbc().getMetaData(); }
	public boolean isClosed() { return !store.isOpen(); }
	public void close() throws SQLException { store.close(); }
	public void rollback() throws SQLException { store.rollback(); }
	public void commit() throws SQLException { store.commit(); }
	public boolean getAutoCommit() throws SQLException { return jdbc().getAutoCommit(); }
	public void setAutoCommit(boolean autoCommit) throws SQLException { jdbc().setAutoCommit(autoCommit); }
	public Statement createStatement() throws SQLException { return jdbc().createStatement(); }

	public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException {
		return jdbc().prepareStatement(sql, type, concurrency);
	}
}
