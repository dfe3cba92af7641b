// Stand-in for the database engine (com.borland.datastore), handing SQL on to HSQLDB: only what this project calls.
package com.borland.datastore;

import java.io.InputStream;

/** Helpers of the SQL layer */
public class SqlHelp {
	/** Connections of the SQL layer run their work in transactions (always so here) */
	public static void setTxRequired(DataStoreConnection connection) {
	}

	/** The store's format version: the replacement store has none, 0 */
	public static int getStoreVersion(DataStoreConnection connection) {
		return 0;
	}

	public static int getMaxRowSize(Cursor cursor) throws java.sql.SQLException {
		return cursor.maxRowSize();
	}

	/** The large value named by the locator at buf[at], of the column (from 1) */
	public static InputStream getBlob(Cursor cursor, int column, byte[] buf, int at) {
		return cursor.getBlob(column, com.borland.datastore.jdbc.Stream.getInt(buf, at + 4));
	}
}
