// Stand-in for the database engine's XA support (com.borland.datastore.javax.sql): only what this project calls.
package com.borland.datastore.javax.sql;

import com.borland.javax.sql.DataSourceProperties;
import com.borland.javax.sql.DelegateConnection;

import java.io.PrintWriter;
import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * The XA resource of a pooled connection: its data source (a), log (b), logical connection (c)
 * and current branch (d).
 */
public abstract class JXAResource implements XAResource {
	protected DataSourceProperties a;
	protected PrintWriter b;
	public DelegateConnection c;
	protected Xid d;

	protected JXAResource(DataSourceProperties properties) {
		a = properties;
		b = properties == null ? null : properties.getLogWriter();
	}

	/** The database this resource works on */
	abstract String a() throws XAException;

	public abstract boolean isGlobalTx() throws SQLException;

	public abstract void close() throws SQLException;

	public boolean isSameRM(XAResource other) throws XAException {
		return other instanceof JXAResource && a().equals(((JXAResource) other).a());
	}

	/** Logs the call */
	void a(String call) {
		if (b != null) b.println(DataSourceProperties.hashString(this) + ":XAResource." + call);
	}

	XAException a(Exception e) {
		XAException x = new XAException(XAException.XAER_RMERR);
		x.initCause(e);
		return x;
	}

	/** Tells the logical connection whether a global transaction runs */
	void a(boolean global) throws XAException {
		if (c == null) return;
		try {
			c.setGlobalTx(global);
		}
		catch (SQLException e) {
			throw a(e);
		}
	}

	XAException b(int code) {
		return new XAException(code);
	}
}
