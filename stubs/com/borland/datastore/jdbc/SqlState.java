// Stand-in for the remote JDBC driver (com.borland.datastore.jdbc): only what this project calls.
package com.borland.datastore.jdbc;

import java.sql.SQLException;

/**
 * The errors of the driver. Numbered messages keep their number (and arguments) as text, so
 * they stay traceable; the SQLState of a number is HY and the number.
 */
public class SqlState {
	public static String getMessage(int code, Object[] args) {
		StringBuilder s = new StringBuilder("#").append(code);
		if (args != null) for (Object a : args) s.append(": ").append(a);
		return s.toString();
	}

	public static String getSqlState(int code) {
		return String.format("HY%03d", code);
	}

	public static void log(Throwable t) {
		if (t != null && BConnection.isLogging(2)) java.sql.DriverManager.println(String.valueOf(t));
	}

	private static void fail(String message, String state) throws SQLException {
		throw new SQLException(message, state);
	}

	public static void connectionHasBeenClosed() throws SQLException { fail("Connection has been closed", "08003"); }
	public static void statementHasBeenClosed() throws SQLException { fail("Statement has been closed", "HY010"); }
	public static void resultSetClosed() throws SQLException { fail("Result set is closed", "HY010"); }
	public static void notSupported() throws SQLException { throw new java.sql.SQLFeatureNotSupportedException("Not supported", "0A000"); }
	public static void noResultSet() throws SQLException { fail("Statement has no result set", "HY010"); }
	public static void columnNotFound() throws SQLException { fail("Column not found", "42S22"); }
	public static void invalidColumnIndex() throws SQLException { fail("Invalid column index", "07009"); }
	public static void invalidUrl() throws SQLException { fail("Invalid URL", "08001"); }
	public static void cannotOpenReadOnly() throws SQLException { fail("Cannot open the database read-only", "08004"); }
	public static void cannotOpenWritable() throws SQLException { fail("Cannot open the database writable", "08004"); }
	public static void connectError(String message) throws SQLException { fail(message, "08001"); }
}
