// Stand-in for the database engine's XA support (com.borland.datastore.javax.sql): only what this project calls.
package com.borland.datastore.javax.sql;

import com.borland.datastore.DataStoreConnection;
import com.borland.javax.sql.DelegateConnection;

import javax.transaction.xa.Xid;

/**
 * One transaction branch: its id (a), state bits (b: 1 active, 2 suspended, 4 ended, 16 failed,
 * 8 prepared, 32 and 64 heuristically committed and rolled back), its resource (d), whether its
 * connection closes when it ends (e), log position (g), logical (i) and database connection (j).
 */
public class XAItem {
	Xid a;
	int b;
	JXA d;
	boolean e;
	long g;
	DelegateConnection i;
	DataStoreConnection j;

	public XAItem() {
	}

	boolean is(int states) {
		return (b & states) != 0;
	}

	byte[] xidToByteArray() {
		return XAXid.toByteArray(a);
	}
}
