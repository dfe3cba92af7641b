/*
 * Builds the server console window on its own port and temp folder, which starts a server, then
 * opens two connections for one user to one database file. It checks that the users and databases
 * data sets, the databases' use count and the events panel follow each open and close. The
 * databases tab opens a locks snapshot, clearing the panel's server empties its list, and the
 * About item opens a window. The finally block shuts the server down and disposes the frame even
 * when an assertion fails.
 */
package com.borland.dbtools.dsserver;

import static at.ixdavan.genome.applicationserver.genesis.Gui.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.Test;

import com.borland.dx.dataset.TableDataSet;

/** The console window: it starts the server and follows the connections in its tabs. */
public class ConsoleTest {
	static final int PORT = 2598;

	static Connection connect(File file) throws Exception {
		Properties p = new Properties();
		p.put("port", String.valueOf(PORT));
		p.put("user", "anna");
		// The user name sent here is what the users data set shows.
		return DriverManager.getConnection("jdbc:borland:dsremote://localhost/" + file.getPath(), p);
	}

	@Test
	public void consoleFollowsConnectionsAndShowsOptionsAboutAndLocks() throws Exception {
		File dir = new File("target/console").getAbsoluteFile();
		at.ixdavan.genome.applicationserver.genesis.ServerProcess.deleteTree(dir);
		dir.mkdirs();
		// The frame is given the port, the folder and a new Server, which is what the test then
		// connects to.
		ServerFrame frame = new ServerFrame(PORT, dir.getPath(), new Server());
		edt(() -> { frame.pack(); frame.setVisible(true); });
		try {
			JTabbedPane tabs = find(frame, JTabbedPane.class, t -> true);
			assertEquals(4, tabs.getTabCount());
			assertEquals("Users", tabs.getTitleAt(0));
			assertEquals("Databases", tabs.getTitleAt(2));
			OptionsPanel options = find(frame, OptionsPanel.class, x -> true);
			assertEquals(String.valueOf(PORT), options.getPortTextField().getText());
			assertEquals(dir.getPath(), options.getTempDirTextField().getText());

			TableDataSet users = ServerDataModule.getUsersDataSet(), databases = ServerDataModule.getDatabasesDataSet();
			File db = new File(dir, "console.jds");
			Connection a = connect(db), b = connect(db);
			// Two connections from one user and one file give two user rows but one database row.
			await(() -> users.getRowCount() == 2 && databases.getRowCount() == 1);
			databases.first();
			assertEquals(db.getPath(), databases.getString("database"));
			assertEquals(2, databases.getInt("useCount"));
			users.first();
			assertEquals("anna", users.getString("user"));
			EventsPanel events = find(frame, EventsPanel.class, x -> true);
			// One event per opened connection.
			await(() -> events.events.getRowCount() == 2);
			com.borland.datastore.jdbc.Res driver = com.borland.datastore.jdbc.Res.bundle; // the server log's texts
			assertEquals(driver.getString(1), events.events.getValueAt(0, 1)); // connection opened (code 4)

			edt(() -> tabs.setSelectedIndex(2));
			DatabasesPanel panel = find(frame, DatabasesPanel.class, x -> true);
			// The lock button only enables once a database row is selected.
			edt(() -> panel.table.setRowSelectionInterval(0, 0));
			await(() -> panel.lockButton.isEnabled());
			click(panel.lockButton);
			Window locks = window("Locks Snapshot");
			JTextArea text = find(locks, JTextArea.class, x -> true);
			await(() -> text.getText().contains("Session") && text.getText().split("\n").length >= 3);
			click(button(locks, "Close"));
			gone("Locks Snapshot");

			b.close();
			// Closing b removes one user row and lowers the use count from 2 to 1.
			await(() -> users.getRowCount() == 1);
			databases.first();
			assertEquals(1, databases.getInt("useCount"));
			a.close();
			await(() -> users.getRowCount() == 0 && databases.getRowCount() == 0);
			// Two opens and two closes; the last row is a close.
			await(() -> events.events.getRowCount() == 4);
			assertEquals(driver.getString(0), events.events.getValueAt(3, 1)); // connection closed (code 5)

			Connection c = connect(db); // the panel set to no server lists none of its databases
			await(() -> databases.getRowCount() == 1);
			// Clears the data set even though connection c is still open.
			edt(() -> panel.setDataStoreServer(null));
			assertEquals(0, databases.getRowCount());
			c.close();

			click(frame.aboutItem);
			Window about = window("About");
			about.dispose();
		}
		finally {
			frame.dataStoreServer.shutdown();
			frame.dispose();
		}
	}
}
