// Stand-in for the remote JDBC driver (com.borland.datastore.jdbc): only what this project calls.
package com.borland.datastore.jdbc;

import java.sql.Connection;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The JDBC driver of URLs jdbc:borland:dsremote://host/file (a server; property port, default
 * 2508) and jdbc:borland:dslocal:file (the database in this process).
 */
public class DataStoreDriver implements java.sql.Driver {
	static final String PREFIX = "jdbc:borland:dsremote:", LOCAL = "jdbc:borland:dslocal:";

	static {
		try {
			java.sql.DriverManager.registerDriver(new DataStoreDriver());
		}
		catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) return null;
		if (url.startsWith(LOCAL)) return new LConnection(url.substring(LOCAL.length()), info == null ? new Properties() : info);
		RConnection connection = new RConnection();
		connection.openConnection(url.substring(PREFIX.length()), info == null ? new Properties() : info);
		return connection;
	}

	public boolean acceptsURL(String url) {
		return url != null && (url.startsWith(PREFIX) || url.startsWith(LOCAL));
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() { return 1; }
	public int getMinorVersion() { return 0; }
	public boolean jdbcCompliant() { return false; }

	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
		throw new java.sql.SQLFeatureNotSupportedException();
	}
}
