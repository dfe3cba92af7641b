// Stand-in for the remote JDBC driver (com.borland.datastore.jdbc): only what this project calls.
package com.borland.datastore.jdbc;

import com.borland.jb.util.Dispatch;

import java.util.EventListener;

/** A status of the server: 1 server error, 2 connection error, 4 connection opened, 5 closed */
public class ServerStatusEvent extends java.util.EventObject implements Dispatch {
	private final int statusCode;
	private final ServerConnection connection;
	private final Throwable exception;

	public ServerStatusEvent(int statusCode, ServerConnection connection, Object source, Throwable exception) {
		super(source);
		this.statusCode = statusCode;
		this.connection = connection;
		this.exception = exception;
	}

	public int getStatusCode() { return statusCode; }
	public ServerConnection getServerConnection() { return connection; }
	public Throwable getException() { return exception; }

	public void dispatch(EventListener listener) {
		((ServerStatusListener) listener).serverStatusMessage(this);
	}
}
