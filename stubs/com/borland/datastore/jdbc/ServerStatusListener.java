// Stand-in for the remote JDBC driver (com.borland.datastore.jdbc): only what this project calls.
package com.borland.datastore.jdbc;

/** Hears of the server's status: errors, connections opened and closed */
public interface ServerStatusListener extends java.util.EventListener {
	void serverStatusMessage(ServerStatusEvent event);
}
