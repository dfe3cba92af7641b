// Stand-in for the database engine's XA support (com.borland.datastore.javax.sql): only what this project calls.
package com.borland.datastore.javax.sql;

import java.util.ArrayList;
import java.util.List;

import javax.transaction.xa.Xid;

/** The transaction branches of one database */
public class XAList {
	private final List<XAItem> items = new ArrayList<>();

	synchronized XAItem find(Xid xid) {
		XAXid id = new XAXid(XAXid.toByteArray(xid), 0);
		for (XAItem item : items) if (id.equals(item.xid)) return item;
		return null;
	}

	synchronized void add(XAItem item) {
		items.add(item);
	}

	synchronized void remove(XAItem item) {
		items.remove(item);
	}

	/** How many branches are in one of the states */
	synchronized int count(int states) {
		int n = 0;
		for (XAItem item : items) if (item.is(states)) n++;
		return n;
	}

	/** Fills xids with the branches in one of the states */
	synchronized void copyXids(Xid[] xids, int states) {
		int n = 0;
		for (XAItem item : items) if (item.is(states) && n < xids.length) xids[n++] = item.xid;
	}
}
