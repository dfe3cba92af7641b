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
 * The XA resource of a pooled connection: its data source, log, logical connection and current
 * branch.
 */
public abstract class JXAResource implements XAResource {
	protected DataSourceProperties properties;
	protected PrintWriter logWriter;
	public DelegateConnection delegate;
	protected Xid currentXid;

	protected JXAResource(DataSourceProperties properties) {
		this.properties = properties;
		logWriter = properties == null ? null : properties.getLogWriter();
	}

	/** The database this resource works on */
	abstract String getDataStoreName() throws XAException;

	public abstract boolean isGlobalTx() throws SQLException;

	public abstract void close() throws SQLException;

	public boolean isSameRM(XAResource other) throws XAException {
		return other instanceof JXAResource && getDataStoreName().equals(((JXAResource) other).getDataStoreName());
	}

	/** Logs the call */
	void log(String call) {
		if (logWriter != null) logWriter.println(DataSourceProperties.hashString(this) + ":XAResource." + call);
	}

	XAException toXAException(Exception e) {
		XAException x = new XAException(XAException.XAER_RMERR);
		x.initCause(e);
		return x;
	}

	/** Tells the logical connection whether a global transaction runs */
	void setGlobalTx(boolean global) throws XAException {
		if (delegate == null) return;
		try {
			delegate.setGlobalTx(global);
		}
		catch (SQLException e) {
			throw toXAException(e);
		}
	}

	XAException xaException(int code) {
		return new XAException(code);
	}
}
