// Stand-in for the database explorer tools (com.borland.dbtools.dsx): only what this project calls.
package com.borland.dbtools.dsx;

import com.borland.datastore.DataStoreConnection;

import java.awt.BorderLayout;
import java.sql.ResultSet;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

/** A small explorer: opens a database file and lists its tables */
public class DataStoreExplorer extends JFrame {
	private boolean shutDownOnExit = true;
	public final DefaultListModel<String> tables = new DefaultListModel<>();

	public DataStoreExplorer() {
		super("DataStore Explorer");
		JButton open = new JButton("Open database...");
		open.addActionListener(e -> {
			JFileChooser chooser = new JFileChooser();
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) Open(chooser.getSelectedFile().getPath());
		});
		getContentPane().add(open, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(new JList<>(tables)), BorderLayout.CENTER);
		setSize(350, 300);
	}

	public void setShutDownOnExit(boolean shutDown) {
		shutDownOnExit = shutDown;
		setDefaultCloseOperation(shutDown ? EXIT_ON_CLOSE : DISPOSE_ON_CLOSE);
	}

	/** Lists the tables of the database file */
	public void Open(String file) {
		// This stub only lists the table names of the PUBLIC schema through JDBC and shows an
		// error's message as a list entry, whereas the real explorer shows the database's contents
		// in a tree.
		tables.clear();
		DataStoreConnection connection = new DataStoreConnection();
		connection.setFileName(file);
		try {
			connection.open();
			ResultSet rs = connection.getJdbcConnection().getMetaData().getTables(null, "PUBLIC", "%", null);
			while (rs.next()) tables.addElement(rs.getString("TABLE_NAME"));
			rs.close();
			connection.close();
		}
		catch (Exception e) {
			tables.addElement(e.getMessage());
		}
	}
}
