// Stand-in for the missing parts of the database server console (com.borland.dbtools.dsserver): only what this project calls.
package com.borland.dbtools.dsserver;

import com.borland.datastore.jdbc.DataStoreServer;
import com.borland.datastore.jdbc.ServerConnection;
import com.borland.datastore.jdbc.ServerStatusEvent;
import com.borland.datastore.jdbc.ServerStatusListener;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/** The server's events as they come: time, event (opened, closed, errors), user, host and database */
public class EventsPanel extends JPanel implements ServerStatusListener {
	public final DefaultTableModel events = new DefaultTableModel(new Object[] {Res.bundle.getString(37),
			ServerDataModule.eventColumnName, Res.bundle.getString(0), Res.bundle.getString(52), Res.bundle.getString(25)}, 0) {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private DataStoreServer server;
	private boolean active;

	public EventsPanel() {
		super(new BorderLayout());
		add(new JScrollPane(new JTable(events)), BorderLayout.CENTER);
	}

	/** The tab is shown: keep the newest event in view */
	public void activated() {
		active = true;
	}

	public void deactivated() {
		active = false;
	}

	public void setDataStoreServer(DataStoreServer server) {
		if (this.server != null) this.server.removeServerStatusListener(this);
		this.server = server;
		if (server != null) server.addServerStatusListener(this);
	}

	public void serverStatusMessage(ServerStatusEvent event) {
		int code = event.getStatusCode();
		// the codes' texts are the driver's, as in DataStoreServer.serverStatusMessage
		com.borland.datastore.jdbc.Res jdbc = com.borland.datastore.jdbc.Res.bundle;
		String what = code == 1 ? jdbc.getString(3) : code == 2 ? jdbc.getString(12) : code == 4 ? jdbc.getString(1) : jdbc.getString(0);
		if (event.getException() != null) what += ": " + event.getException().getMessage();
		ServerConnection c = event.getServerConnection();
		Object[] row = {new Date(), what, c == null ? null : c.getUserName(), c == null ? null : c.getInetAddress().getHostName(),
				c == null ? null : c.getFileName()};
		SwingUtilities.invokeLater(() -> {
			events.addRow(row);
			if (active) scrollRectToVisible(getBounds());
		});
	}
}
