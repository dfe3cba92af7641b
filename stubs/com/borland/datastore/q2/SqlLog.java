// Stand-in for the database engine's SQL layer (com.borland.datastore.q2), handing SQL on to HSQLDB: only what this project calls.
package com.borland.datastore.q2;

import com.borland.datastore.DataStoreConnection;

import java.sql.DriverManager;

/** Logs connections to the JDBC log */
public class SqlLog {
	public static void connect(DataStoreConnection connection) {
		DriverManager.println("Connect: " + connection.getFileName() + " as " + connection.getUserName());
	}

	public static void close(DataStoreConnection connection) {
		DriverManager.println("Close: " + connection.getFileName());
	}
}
