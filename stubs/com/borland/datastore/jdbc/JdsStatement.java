// Stand-in for the remote JDBC driver (com.borland.datastore.jdbc): only what this project calls.
package com.borland.datastore.jdbc;

import java.sql.SQLException;

/**
 * A statement of the driver: the statement methods the remote statement does not support.
 */
public interface JdsStatement extends java.sql.PreparedStatement {
	default public <T> T unwrap(Class<T> a0) throws SQLException { if (a0.isInstance(this)) return a0.cast(this); SqlState.notSupported(); return null; }
	default public boolean isWrapperFor(Class<?> a0) { return a0.isInstance(this); }
	default public void setURL(int a0, java.net.URL a1) throws SQLException { SqlState.notSupported(); }
	default public java.sql.ParameterMetaData getParameterMetaData() throws SQLException { SqlState.notSupported(); return null; }
	default public void setRowId(int a0, java.sql.RowId a1) throws SQLException { SqlState.notSupported(); }
	default public void setNString(int a0, java.lang.String a1) throws SQLException { SqlState.notSupported(); }
	default public void setNCharacterStream(int a0, java.io.Reader a1, long a2) throws SQLException { SqlState.notSupported(); }
	default public void setNClob(int a0, java.sql.NClob a1) throws SQLException { SqlState.notSupported(); }
	default public void setClob(int a0, java.io.Reader a1, long a2) throws SQLException { SqlState.notSupported(); }
	default public void setBlob(int a0, java.io.InputStream a1, long a2) throws SQLException { SqlState.notSupported(); }
	default public void setNClob(int a0, java.io.Reader a1, long a2) throws SQLException { SqlState.notSupported(); }
	default public void setSQLXML(int a0, java.sql.SQLXML a1) throws SQLException { SqlState.notSupported(); }
	default public void setAsciiStream(int a0, java.io.InputStream a1, long a2) throws SQLException { SqlState.notSupported(); }
	default public void setBinaryStream(int a0, java.io.InputStream a1, long a2) throws SQLException { SqlState.notSupported(); }
	default public void setCharacterStream(int a0, java.io.Reader a1, long a2) throws SQLException { SqlState.notSupported(); }
	default public void setAsciiStream(int a0, java.io.InputStream a1) throws SQLException { SqlState.notSupported(); }
	default public void setBinaryStream(int a0, java.io.InputStream a1) throws SQLException { SqlState.notSupported(); }
	default public void setCharacterStream(int a0, java.io.Reader a1) throws SQLException { SqlState.notSupported(); }
	default public void setNCharacterStream(int a0, java.io.Reader a1) throws SQLException { SqlState.notSupported(); }
	default public void setClob(int a0, java.io.Reader a1) throws SQLException { SqlState.notSupported(); }
	default public void setBlob(int a0, java.io.InputStream a1) throws SQLException { SqlState.notSupported(); }
	default public void setNClob(int a0, java.io.Reader a1) throws SQLException { SqlState.notSupported(); }
	default public boolean getMoreResults(int a0) throws SQLException { SqlState.notSupported(); return false; }
	default public int executeUpdate(java.lang.String a0, int a1) throws SQLException { SqlState.notSupported(); return 0; }
	default public int executeUpdate(java.lang.String a0, int[] a1) throws SQLException { SqlState.notSupported(); return 0; }
	default public int executeUpdate(java.lang.String a0, java.lang.String[] a1) throws SQLException { SqlState.notSupported(); return 0; }
	default public boolean execute(java.lang.String a0, int a1) throws SQLException { SqlState.notSupported(); return false; }
	default public boolean execute(java.lang.String a0, int[] a1) throws SQLException { SqlState.notSupported(); return false; }
	default public boolean execute(java.lang.String a0, java.lang.String[] a1) throws SQLException { SqlState.notSupported(); return false; }
	default public int getResultSetHoldability() throws SQLException { SqlState.notSupported(); return 0; }
	default public boolean isClosed() throws SQLException { SqlState.notSupported(); return false; }
	default public void setPoolable(boolean a0) throws SQLException { SqlState.notSupported(); }
	default public boolean isPoolable() throws SQLException { SqlState.notSupported(); return false; }
	default public void closeOnCompletion() throws SQLException { SqlState.notSupported(); }
	default public boolean isCloseOnCompletion() throws SQLException { SqlState.notSupported(); return false; }
}
