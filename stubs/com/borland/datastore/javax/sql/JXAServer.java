// Stand-in for the database engine's XA support (com.borland.datastore.javax.sql): only what this project calls.
package com.borland.datastore.javax.sql;

import com.borland.datastore.jdbc.ServerConnection;
import com.borland.datastore.jdbc.Stream;

import java.io.IOException;

/** Serves the XA requests (26) of remote connections */
public class JXAServer {
	public static void handleRequest(ServerConnection connection, Stream stream) throws IOException {
		connection.runtimeError(new java.sql.SQLFeatureNotSupportedException("XA requests are not served yet"));
	}
}
