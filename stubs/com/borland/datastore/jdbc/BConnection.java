// Stand-in for the remote JDBC driver (com.borland.datastore.jdbc): only what this project calls.
package com.borland.datastore.jdbc;

import java.sql.SQLException;
import java.util.Properties;

/**
 * The parts of a Connection the remote connection does not do itself, its connection properties,
 * and the JDBC type tables by Variant type.
 */
public abstract class BConnection implements java.sql.Connection {
	protected boolean readOnly;

	/** Display sizes and java.sql.Types of the Variant types (by type code) */
	public static final int[] displaySizes = {0, 4, 4, 6, 11, 20, 13, 22, 0, 0, 40, 5, 0, 10, 8, 29, 0, 0, 0};
	public static final int[] sqlTypes = {java.sql.Types.OTHER, java.sql.Types.NULL, java.sql.Types.TINYINT,
			java.sql.Types.SMALLINT, java.sql.Types.INTEGER, java.sql.Types.BIGINT, java.sql.Types.REAL, java.sql.Types.DOUBLE,
			java.sql.Types.OTHER, java.sql.Types.OTHER, java.sql.Types.DECIMAL, java.sql.Types.BOOLEAN,
			java.sql.Types.LONGVARBINARY, java.sql.Types.DATE, java.sql.Types.TIME, java.sql.Types.TIMESTAMP,
			java.sql.Types.VARCHAR, java.sql.Types.JAVA_OBJECT, java.sql.Types.VARBINARY};

	/** Whether messages of the kind (2 connect, 4 prepare) go to the JDBC log: when it has a writer */
	public static boolean isLogging(int kind) {
		return java.sql.DriverManager.getLogWriter() != null;
	}

	protected static int getIntProperty(String name, Properties info, int defaultValue) {
		String v = info.getProperty(name);
		return v == null ? defaultValue : Integer.parseInt(v.trim());
	}

	protected static boolean getBooleanProperty(String name, Properties info, boolean defaultValue) {
		String v = info.getProperty(name);
		return v == null ? defaultValue : Boolean.parseBoolean(v.trim());
	}

	protected static String getStringProperty(String name, Properties info, String defaultValue) {
		return info.getProperty(name, defaultValue);
	}

	public void setClientInfo(String name, String value) {
	}

	public void setClientInfo(Properties properties) {
	}

	public <T> T unwrap(Class<T> a0) throws SQLException { if (a0.isInstance(this)) return a0.cast(this); SqlState.notSupported(); return null; }
	public boolean isWrapperFor(Class<?> a0) { return a0.isInstance(this); }
	public java.sql.PreparedStatement prepareStatement(java.lang.String a0) throws SQLException { return prepareStatement(a0, java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY); }
	public java.sql.CallableStatement prepareCall(java.lang.String a0) throws SQLException { SqlState.notSupported(); return null; }
	public java.lang.String nativeSQL(java.lang.String a0) throws SQLException { return a0; }
	public void setCatalog(java.lang.String a0) throws SQLException {  }
	public java.lang.String getCatalog() throws SQLException { return null; }
	public java.sql.SQLWarning getWarnings() throws SQLException { return null; }
	public void clearWarnings() throws SQLException {  }
	public java.sql.Statement createStatement(int a0, int a1) throws SQLException { return createStatement(); }
	public java.sql.CallableStatement prepareCall(java.lang.String a0, int a1, int a2) throws SQLException { SqlState.notSupported(); return null; }
	public java.util.Map<java.lang.String, java.lang.Class<?>> getTypeMap() throws SQLException { return new java.util.HashMap<>(); }
	public void setTypeMap(java.util.Map<java.lang.String, java.lang.Class<?>> a0) throws SQLException { SqlState.notSupported(); }
	public void setHoldability(int a0) throws SQLException {  }
	public int getHoldability() throws SQLException { return java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT; }
	public java.sql.Savepoint setSavepoint() throws SQLException { SqlState.notSupported(); return null; }
	public java.sql.Savepoint setSavepoint(java.lang.String a0) throws SQLException { SqlState.notSupported(); return null; }
	public void rollback(java.sql.Savepoint a0) throws SQLException { SqlState.notSupported(); }
	public void releaseSavepoint(java.sql.Savepoint a0) throws SQLException { SqlState.notSupported(); }
	public java.sql.Statement createStatement(int a0, int a1, int a2) throws SQLException { return createStatement(); }
	public java.sql.PreparedStatement prepareStatement(java.lang.String a0, int a1, int a2, int a3) throws SQLException { return prepareStatement(a0, a1, a2); }
	public java.sql.CallableStatement prepareCall(java.lang.String a0, int a1, int a2, int a3) throws SQLException { SqlState.notSupported(); return null; }
	public java.sql.PreparedStatement prepareStatement(java.lang.String a0, int a1) throws SQLException { SqlState.notSupported(); return null; }
	public java.sql.PreparedStatement prepareStatement(java.lang.String a0, int[] a1) throws SQLException { SqlState.notSupported(); return null; }
	public java.sql.PreparedStatement prepareStatement(java.lang.String a0, java.lang.String[] a1) throws SQLException { SqlState.notSupported(); return null; }
	public java.sql.Clob createClob() throws SQLException { SqlState.notSupported(); return null; }
	public java.sql.Blob createBlob() throws SQLException { SqlState.notSupported(); return null; }
	public java.sql.NClob createNClob() throws SQLException { SqlState.notSupported(); return null; }
	public java.sql.SQLXML createSQLXML() throws SQLException { SqlState.notSupported(); return null; }
	public boolean isValid(int a0) throws SQLException { return !isClosed(); }
	public java.lang.String getClientInfo(java.lang.String a0) throws SQLException { return null; }
	public java.util.Properties getClientInfo() throws SQLException { return new java.util.Properties(); }
	public java.sql.Array createArrayOf(java.lang.String a0, java.lang.Object[] a1) throws SQLException { SqlState.notSupported(); return null; }
	public java.sql.Struct createStruct(java.lang.String a0, java.lang.Object[] a1) throws SQLException { SqlState.notSupported(); return null; }
	public void setSchema(java.lang.String a0) throws SQLException {  }
	public java.lang.String getSchema() throws SQLException { return null; }
	public void abort(java.util.concurrent.Executor a0) throws SQLException { close(); }
	public void setNetworkTimeout(java.util.concurrent.Executor a0, int a1) throws SQLException {  }
	public int getNetworkTimeout() throws SQLException { return 0; }
}
