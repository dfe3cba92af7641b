// Stand-in for the database engine (com.borland.datastore), handing SQL on to HSQLDB: only what this project calls.
package com.borland.datastore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The engine's side of XA: one list of branches per database, and the log of prepared branches
 * (kept while the server runs).
 */
public class XAHelp {
	private static final Map<String, Object> lists = new HashMap<>();

	/** The branch list of the connection's database */
	public static synchronized Object getXAList(DataStoreConnection connection) {
		return lists.computeIfAbsent(new File(connection.getFileName()).getAbsolutePath(),
				k -> new com.borland.datastore.javax.sql.XAList());
	}

	/** The branch the connection's transaction belongs to from now on */
	public static void setXAListener(DataStoreConnection connection, Object item) {
	}

	/** The position of the connection's transaction in the log */
	public static long getStartLsn(DataStoreConnection connection) {
		return System.nanoTime();
	}

	/**
	 * Logs a branch's prepare (26) or forget (27); for a prepare, true when the branch changed
	 * nothing: its transaction ends here, as there is nothing to commit.
	 */
	public static boolean logXA(DataStoreConnection connection, byte[] xid, int what) {
		if (what != 26 || connection.transactionStarted()) return false;
		connection.commit();
		return true;
	}
}
