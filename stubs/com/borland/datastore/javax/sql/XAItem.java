// Stand-in for the database engine's XA support (com.borland.datastore.javax.sql): only what this project calls.
package com.borland.datastore.javax.sql;

import com.borland.datastore.DataStoreConnection;
import com.borland.javax.sql.DelegateConnection;

import javax.transaction.xa.Xid;

/**
 * One transaction branch: its id, state bits (1 active, 2 suspended, 4 ended, 16 failed,
 * 8 prepared, 32 and 64 heuristically committed and rolled back), its resource, whether its
 * connection closes when it ends, log position, logical and database connection.
 */
public class XAItem {
	Xid xid;
	int state;
	JXA resource;
	boolean closeConnection;
	long startLsn;
	DelegateConnection delegate;
	DataStoreConnection connection;

	public XAItem() {
	}

	boolean is(int states) {
		return (state & states) != 0;
	}

	byte[] xidToByteArray() {
		return XAXid.toByteArray(xid);
	}
}
