// Stand-in for the pooled and XA data source library (com.borland.javax.sql): only what this project calls.
package com.borland.javax.sql;

import java.sql.SQLException;

/**
 * The statement cache of a logical connection: prepared statements by SQL, handed out again when
 * they are closed, at most the given number kept.
 */
public class b {
	private final int max;
	private DelegateStatement first;
	private int count;

	public b(int maxStatements) {
		max = maxStatements;
	}

	/** The cache key of the SQL */
	int b(String sql) {
		return sql.hashCode();
	}

	/** A closed statement of the SQL, opened again, or null */
	DelegateStatement a(String sql, int key) {
		for (DelegateStatement s = first; s != null; s = s.next)
			if (s.closed && s.key == key && sql.equals(s.sql)) {
				s.closed = false;
				return s;
			}
		return null;
	}

	/** Keeps a new statement */
	void c(DelegateStatement s) {
		s.next = first;
		first = s;
		count++;
	}

	/** A statement was closed: kept for reuse, or closed when the cache is full */
	void a(DelegateStatement s) throws SQLException {
		s.closed = true;
		if (count > max) {
			remove(s);
			s.statement.close();
		}
	}

	private void remove(DelegateStatement s) {
		if (first == s) first = s.next;
		else for (DelegateStatement p = first; p != null; p = p.next) if (p.next == s) p.next = s.next;
		count--;
	}

	/** The logical connection goes back to its pool: its statements are closed on the server */
	void c() throws SQLException {
		b();
	}

	/** Closes every statement and empties the cache */
	void b() throws SQLException {
		for (DelegateStatement s = first; s != null; s = s.next) {
			s.closed = true;
			s.statement.close();
		}
		first = null;
		count = 0;
	}

	// the rest of java.sql.Connection for DelegateConnection: handed on to its connection
	public <T> T unwrap(Class<T> a0) throws SQLException { if (a0.isInstance(this)) return a0.cast(this); return ((DelegateConnection) this).connection.unwrap(a0); }
	public boolean isWrapperFor(Class<?> a0) throws SQLException { return a0.isInstance(this) || ((DelegateConnection) this).connection.isWrapperFor(a0); }
	public void setHoldability(int a0) throws SQLException { ((DelegateConnection) this).connection.setHoldability(a0); }
	public int getHoldability() throws SQLException { return ((DelegateConnection) this).connection.getHoldability(); }
	public java.sql.Savepoint setSavepoint() throws SQLException { return ((DelegateConnection) this).connection.setSavepoint(); }
	public java.sql.Savepoint setSavepoint(java.lang.String a0) throws SQLException { return ((DelegateConnection) this).connection.setSavepoint(a0); }
	public void rollback(java.sql.Savepoint a0) throws SQLException { ((DelegateConnection) this).connection.rollback(a0); }
	public void releaseSavepoint(java.sql.Savepoint a0) throws SQLException { ((DelegateConnection) this).connection.releaseSavepoint(a0); }
	public java.sql.Statement createStatement(int a0, int a1, int a2) throws SQLException { return ((DelegateConnection) this).connection.createStatement(a0, a1, a2); }
	public java.sql.PreparedStatement prepareStatement(java.lang.String a0, int a1, int a2, int a3) throws SQLException { return ((DelegateConnection) this).connection.prepareStatement(a0, a1, a2, a3); }
	public java.sql.CallableStatement prepareCall(java.lang.String a0, int a1, int a2, int a3) throws SQLException { return ((DelegateConnection) this).connection.prepareCall(a0, a1, a2, a3); }
	public java.sql.PreparedStatement prepareStatement(java.lang.String a0, int a1) throws SQLException { return ((DelegateConnection) this).connection.prepareStatement(a0, a1); }
	public java.sql.PreparedStatement prepareStatement(java.lang.String a0, int[] a1) throws SQLException { return ((DelegateConnection) this).connection.prepareStatement(a0, a1); }
	public java.sql.PreparedStatement prepareStatement(java.lang.String a0, java.lang.String[] a1) throws SQLException { return ((DelegateConnection) this).connection.prepareStatement(a0, a1); }
	public java.sql.Clob createClob() throws SQLException { return ((DelegateConnection) this).connection.createClob(); }
	public java.sql.Blob createBlob() throws SQLException { return ((DelegateConnection) this).connection.createBlob(); }
	public java.sql.NClob createNClob() throws SQLException { return ((DelegateConnection) this).connection.createNClob(); }
	public java.sql.SQLXML createSQLXML() throws SQLException { return ((DelegateConnection) this).connection.createSQLXML(); }
	public boolean isValid(int a0) throws SQLException { return ((DelegateConnection) this).connection.isValid(a0); }
	public void setClientInfo(java.lang.String a0, java.lang.String a1) throws java.sql.SQLClientInfoException { ((DelegateConnection) this).connection.setClientInfo(a0, a1); }
	public void setClientInfo(java.util.Properties a0) throws java.sql.SQLClientInfoException { ((DelegateConnection) this).connection.setClientInfo(a0); }
	public java.lang.String getClientInfo(java.lang.String a0) throws SQLException { return ((DelegateConnection) this).connection.getClientInfo(a0); }
	public java.util.Properties getClientInfo() throws SQLException { return ((DelegateConnection) this).connection.getClientInfo(); }
	public java.sql.Array createArrayOf(java.lang.String a0, java.lang.Object[] a1) throws SQLException { return ((DelegateConnection) this).connection.createArrayOf(a0, a1); }
	public java.sql.Struct createStruct(java.lang.String a0, java.lang.Object[] a1) throws SQLException { return ((DelegateConnection) this).connection.createStruct(a0, a1); }
	public void setSchema(java.lang.String a0) throws SQLException { ((DelegateConnection) this).connection.setSchema(a0); }
	public java.lang.String getSchema() throws SQLException { return ((DelegateConnection) this).connection.getSchema(); }
	public void abort(java.util.concurrent.Executor a0) throws SQLException { ((DelegateConnection) this).connection.abort(a0); }
	public void setNetworkTimeout(java.util.concurrent.Executor a0, int a1) throws SQLException { ((DelegateConnection) this).connection.setNetworkTimeout(a0, a1); }
	public int getNetworkTimeout() throws SQLException { return ((DelegateConnection) this).connection.getNetworkTimeout(); }
}
