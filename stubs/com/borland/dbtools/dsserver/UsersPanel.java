// Stand-in for the missing parts of the database server console (com.borland.dbtools.dsserver): only what this project calls.
package com.borland.dbtools.dsserver;

import com.borland.datastore.jdbc.DataStoreServer;
import com.borland.datastore.jdbc.ServerStatusEvent;
import com.borland.datastore.jdbc.ServerStatusListener;
import com.borland.dbswing.JdbTable;
import com.borland.dbswing.TableScrollPane;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** The open connections: user, address, host, database, connect time and port */
public class UsersPanel extends JPanel implements ServerStatusListener {
	public final JdbTable table = new JdbTable();
	private DataStoreServer server;

	public UsersPanel() {
		super(new BorderLayout());
		table.setDataSet(ServerDataModule.getUsersDataSet());
		table.setEditable(false);
		TableScrollPane scroll = new TableScrollPane();
		scroll.getViewport().add(table);
		add(scroll, BorderLayout.CENTER);
	}

	public void setDataStoreServer(DataStoreServer server) {
		if (this.server != null) this.server.removeServerStatusListener(this);
		this.server = server;
		if (server != null) server.addServerStatusListener(this);
	}

	public synchronized void serverStatusMessage(ServerStatusEvent event) {
		UsersDataSetRowIterator rows = ServerDataModule.getDataModule().getUsersRowIterator();
		if (event.getStatusCode() == 4) rows.insertRow(event.getServerConnection());
		else if (event.getStatusCode() == 5) rows.deleteRow(event.getServerConnection());
	}
}
