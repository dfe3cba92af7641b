// Stand-in for the database engine's SQL layer (com.borland.datastore.q2), handing SQL on to HSQLDB: only what this project calls.
package com.borland.datastore.q2;

import com.borland.datastore.DataStoreConnection;

/** The SQL layer's view of one connection */
public class DataStoreModel {
	final DataStoreConnection connection;

	public DataStoreModel(DataStoreConnection connection) {
		this.connection = connection;
	}

	public DataStoreConnection getConnection() {
		return connection;
	}

	public void close() {
	}
}
