// Stand-in for the pooled and XA data source library (com.borland.javax.sql): only what this project calls.
package com.borland.javax.sql;

import com.borland.datastore.javax.sql.JXAResources;
import com.borland.datastore.javax.sql.JXAResource;
import com.borland.datastore.jdbc.LConnection;
import com.borland.datastore.jdbc.RConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.StatementEventListener;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * A pooled (and XA) connection: one physical connection, handed out as a logical connection at a
 * time; closing the logical one tells the listeners, so a pool takes this back.
 */
public class PooledXAConnection implements XAConnection {
	private Connection physical;
	private final JdbcConnectionFactory factory;
	private final int maxStatements;
	private DelegateConnection logical;
	private JXAResource resource;
	private final List<ConnectionEventListener> listeners = new ArrayList<>();

	public PooledXAConnection(Connection physical, JdbcConnectionFactory factory, int maxStatements) {
		this.physical = physical;
		this.factory = factory;
		this.maxStatements = maxStatements;
	}

	public synchronized Connection getConnection() throws SQLException {
		if (physical == null) com.borland.datastore.jdbc.SqlState.connectionHasBeenClosed();
		if (logical != null && !logical.isClosed()) logical.release(false);
		logical = new DelegateConnection(physical, this, maxStatements);
		logical.xaResource = resource;
		if (resource != null) resource.delegate = logical;
		return logical;
	}

	public synchronized XAResource getXAResource() throws SQLException {
		if (resource == null) {
			if (logical == null) getConnection();
			if (physical instanceof RConnection) resource = JXAResources.remote(logical, (RConnection) physical, factory);
			else if (physical instanceof LConnection) resource = JXAResources.local(logical, (LConnection) physical, factory);
			else com.borland.datastore.jdbc.SqlState.notSupported();
			if (logical != null) logical.xaResource = resource;
		}
		return resource;
	}

	/** The logical connection was closed: the listeners may hand this out again */
	void logicalConnectionClosed() {
		ConnectionEvent event = new ConnectionEvent(this);
		for (ConnectionEventListener l : new ArrayList<>(listeners)) l.connectionClosed(event);
	}

	public synchronized void close() throws SQLException {
		if (resource != null) resource.close();
		if (physical != null) physical.close();
		physical = null;
	}

	public void addConnectionEventListener(ConnectionEventListener l) { listeners.add(l); }
	public void removeConnectionEventListener(ConnectionEventListener l) { listeners.remove(l); }
	public void addStatementEventListener(StatementEventListener l) { }
	public void removeStatementEventListener(StatementEventListener l) { }
}
