/*
 * Runs one server process and one AdministratorClient window for the whole class and works the
 * client through its menus, tree, views and dialogs. Tests run in name order and build on one
 * another: job03 creates the administrator account and the connection that job04 to job10 rely on,
 * and job10 calls ShutDown, so the client's end state is only shut down in stop. Setup points
 * user.dir at a new client directory holding a copy of the configured server.properties and a
 * browser script that records the address it is given. Results are checked both in the window and
 * on the server, through the Administrator remote interface.
 */
package at.ixdavan.genome.applicationserver.genesis.Server;

import static at.ixdavan.genome.applicationserver.genesis.Gui.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import at.ixdavan.genome.applicationserver.genesis.ClusteringJobsTest;
import at.ixdavan.genome.applicationserver.genesis.ServerProcess;
import at.ixdavan.genome.applicationserver.genesis.ejb.AdministratorBean.Administrator;
import at.ixdavan.genome.applicationserver.genesis.ejb.AdministratorBean.AdministratorHome;
import at.ixdavan.genome.applicationserver.genesis.ejb.Progress.Progress;
import at.ixdavan.genome.applicationserver.genesis.ejb.Progress.ProgressHome;
import at.ixdavan.genome.applicationserver.genesis.swing.GenesisBlueTheme;
import at.ixdavan.genome.applicationserver.genesis.swing.InformationPanel;
import at.ixdavan.genome.applicationserver.genesis.swing.ProcessTable;
import at.ixdavan.genome.applicationserver.genesis.swing.ServerInformationPanel;
import at.ixdavan.genome.applicationserver.genesis.swing.UserTable;
import at.ixdavan.genome.util.swing.GenesisTheme;

/** The administration client's window against a started server, driven through its own controls. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdminClientTest {
	/**
	 * Shared by every test; created once in start and released in stop.
	 */
	static ServerProcess server;
	static AdministratorClient client;
	static File dir;
	static Administrator admin;

	@BeforeClass
	public static void start() throws Exception {
		server = new ServerProcess("client", 1099, 4201);
		// Lets tests check accounts on the server directly, independent of what the client shows.
		admin = server.home("Administrator", AdministratorHome.class).create();
		dir = new File(server.bin.getParentFile(), "client").getAbsoluteFile();
		dir.mkdirs();
		// Files.copy without REPLACE_EXISTING throws if server.properties is already there, so the
		// directory has to start without one.
		Files.copy(new File("src/main/config/server.properties").toPath(), new File(dir, "server.properties").toPath());
		File browser = new File(dir, "browser.sh");
		// The script writes its first argument to opened.txt, which job11 reads to see which
		// address the client handed to the browser.
		Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" > " + dir + "/opened.txt\n").getBytes());
		browser.setExecutable(true);
		System.setProperty("genesis.browser", browser.getPath());
		// job10 expects the client's saved settings in this directory's server.properties, so
		// user.dir is set before the client is built.
		System.setProperty("user.dir", dir.getPath());
		client = new AdministratorClient();
	}

	@AfterClass
	public static void stop() throws Exception {
		client.dispose();
		server.stop();
	}

	/**
	 * Returns the first showing component of the type in the content pane, or null. The unchecked
	 * cast lets a plain Class<T> be passed to find, which requires a Component subtype.
	 */
	static <T> T view(Class<T> type) {
		return find(client.getContentPane(), (Class<? extends java.awt.Component>) type, x -> x.isShowing()) == null ? null
				: type.cast(find(client.getContentPane(), (Class<? extends java.awt.Component>) type, x -> x.isShowing()));
	}

	static String cell(JTable table, int row, int column) {
		// String.valueOf turns a null cell into the text "null", so comparisons with it never
		// throw.
		return String.valueOf(table.getValueAt(row, column));
	}

	@Test
	public void job01_startMenusWindowSizesAndLooks() throws Exception {
		assertTrue(client.isShowing());
		assertFalse(client.splashFrame.isShowing());
		assertEquals("Genesis Server Client", client.getTitle());
		List<String> menus = Arrays.asList("Settings", "Accounts", "Display", "Window", "Help");
		// The menu order is fixed, so index 1 is Accounts, which starts disabled and is only
		// enabled once job03 has connected.
		for (int i = 0; i < menus.size(); i++) assertEquals(menus.get(i), client.getJMenuBar().getMenu(i).getText());
		assertFalse(client.getJMenuBar().getMenu(1).isEnabled());
		click(menuItem(client, "800 x 600 pixels"));
		// click only queues the action, so the new size is polled instead of being read at once.
		await(() -> client.getWidth() == 800 && client.getHeight() == 600);
		click(menuItem(client, "Screen width (windows)"));
		await(() -> client.getWidth() > 800);

		click(menuItem(client, "Java Look & Feel"));
		// The plain Java look counts only when the current Metal theme is a DefaultMetalTheme that
		// is not a GenesisTheme.
		await(() -> MetalLookAndFeel.getCurrentTheme() instanceof DefaultMetalTheme && !(MetalLookAndFeel.getCurrentTheme() instanceof GenesisTheme));
		click(menuItem(client, "CDE/Motif Look & Feel"));
		await(() -> UIManager.getLookAndFeel().getClass().getName().contains("Motif"));
		click(menuItem(client, "Windows Look & Feel")); // not on this platform: stays as it was
		click(menuItem(client, "Current platform"));
		await(() -> UIManager.getLookAndFeel().getClass().getName().equals(UIManager.getSystemLookAndFeelClassName()));
		click(menuItem(client, "Genesis Blue Look & Feel"));
		await(() -> MetalLookAndFeel.getCurrentTheme() instanceof GenesisBlueTheme && UIManager.getLookAndFeel() instanceof MetalLookAndFeel);
		// With the blue theme on, the client information table and the navigation tree are checked
		// for readable colors, that is, foreground differing from background.
		select(client.navigationTree, "Client Information");
		await(() -> view(InformationPanel.class) != null);
		JTable info = view(InformationPanel.class).table;
		JTree tree = client.navigationTree;
		edt(() -> {
			// Cell (0, 1) is the first value cell; its renderer is prepared on the event thread,
			// as Swing rendering requires.
			java.awt.Component cell = info.prepareRenderer(info.getCellRenderer(0, 1), 0, 1);
			assertNotEquals(cell.getBackground(), cell.getForeground());
			DefaultTreeCellRenderer label = (DefaultTreeCellRenderer) tree.getCellRenderer().getTreeCellRendererComponent(tree,
					tree.getModel().getRoot(), false, true, false, 0, false);
			assertNotEquals(label.getBackgroundNonSelectionColor(), label.getForeground());
			assertNotEquals(tree.getBackground(), label.getForeground());
		});
		// The test ends on the Genesis look, so the tests after it run with that look.
		click(menuItem(client, "Genesis Look & Feel"));
		await(() -> MetalLookAndFeel.getCurrentTheme() instanceof GenesisTheme);
	}

	@Test
	public void job02_clientInformation() throws Exception {
		select(client.navigationTree, "Client Information");
		// A ServerInformationPanel is also an InformationPanel, so the instanceof check waits
		// until the client view, rather than a server view, is the one showing.
		await(() -> view(InformationPanel.class) != null && !(view(InformationPanel.class) instanceof ServerInformationPanel));
		JTable table = view(InformationPanel.class).table;
		assertEquals("Java Runtime version", cell(table, 0, 0));
		// Client and test run in one JVM, so the first value must equal this runtime's own
		// java.version.
		assertEquals(System.getProperty("java.version"), cell(table, 0, 1));
	}

	@Test
	public void job03_connectFirstRunLoginAndDatabaseTest() throws Exception {
		select(client.navigationTree, "Task Manager");
		// Before any connection, opening the Task Manager only brings up a message asking to
		// connect first.
		assertTrue(answer("Connection", "OK").contains("Please connect first to a server!"));

		// With no account on the server yet, connecting is expected to open the User Account
		// dialog; its fields are named after their label texts.
		click(client.ConnectServerButton);
		Window account = window("User Account");
		type(account, "Name:", "The Administrator");
		type(account, "Password:", "secret");
		type(account, "Repeat password:", "secret");
		click(button(account, "OK"));
		assertTrue(answer("Database Message", "OK").contains("Account sucessfully created"));
		// The Stop button and the Accounts menu become enabled only once the connection is made.
		await(() -> client.StopButton.isEnabled() && client.getJMenuBar().getMenu(1).isEnabled());
		// The server stores the account under the login Administrator with the typed password,
		// even though the Name field held another text.
		assertTrue(admin.CheckUser("Administrator", "secret"));

		GenesisServerConnection settings = GenesisServerConnection.GetInstance();
		click(client.ConnectServerButton); // saved password is empty: three logins, all wrong
		logins("wrong", "wrong", "wrong");
		// After three wrong passwords the client gives up and reports the failed login with the
		// server's address.
		assertTrue(answer("Error", "OK").contains("Login to server localhost:1099 failed!"));

		click(client.ConnectServerButton);
		Window login = window("Login");
		// Cancelling the login closes the dialog and is expected to bring up no error message.
		click(button(login, "Cancel"));
		await(() -> !login.isShowing());

		// The settings singleton is changed in place; ifexists=true keeps HSQLDB from creating a
		// database at that path, so the database check fails while the server login itself
		// succeeds.
		settings.DatabaseURL = "jdbc:hsqldb:file:../nowhere/db;ifexists=true";
		click(client.ConnectServerButton); // the third login is right and is checked too
		logins("wrong", "wrong", "secret");
		assertTrue(answer("Database", "OK").contains("Unable to connect to database!"));
		await(() -> !client.AccessDB.isEnabled());
		// With the real database path restored, the next connect is expected to enable database
		// access again.
		settings.DatabaseURL = "jdbc:hsqldb:file:../db/genesis";
		click(client.ConnectServerButton);
		await(() -> client.AccessDB.isEnabled());
	}

	/**
	 * Fills in one login dialog per password, in order; each dialog must close before the next is
	 * awaited, or window("Login") could return the same one again.
	 */
	static void logins(String... passwords) throws Exception {
		for (String password : passwords) {
			Window login = window("Login");
			type(login, "password", password);
			click(button(login, "OK"));
			await(() -> !login.isShowing());
		}
	}

	@Test
	public void job04_serverInformation() throws Exception {
		select(client.navigationTree, "Server Information");
		// The server table is complete once it has its 19 rows; row 12 holds a path ending in bin.
		await(() -> view(ServerInformationPanel.class) != null && view(ServerInformationPanel.class).table.getRowCount() == 19);
		JTable table = view(ServerInformationPanel.class).table;
		assertEquals("1.0 Beta 1", cell(table, 0, 1));
		assertTrue(cell(table, 12, 1).endsWith("bin"));
	}

	@Test
	public void job05_taskManagerStopsARunningJob() throws Exception {
		Progress progress = server.home("Progress", ProgressHome.class).create();
		// A fixed seed makes the data the same on every run; 1500 genes of four values keep the
		// HCL job running long enough to be stopped.
		Random random = new Random(7);
		float[][] many = new float[1500][4];
		for (float[] gene : many) for (int j = 0; j < 4; j++) gene[j] = random.nextFloat();
		String id = progress.startCalculation(ClusteringJobsTest.hcl("busy job", many));
		select(client.navigationTree, "Task Manager");
		await(() -> view(ProcessTable.class) != null && view(ProcessTable.class).getRowCount() == 1);
		ProcessTable table = view(ProcessTable.class);
		assertEquals("busy job", cell(table, 0, 0));
		// The job must report progress above zero in column 4 before it is stopped, so it is known
		// to be running.
		await(() -> ((Integer) table.getValueAt(0, 4)) > 0);
		// Stop acts on the selected row, so the job's row is selected first.
		edt(() -> table.setRowSelectionInterval(0, 0));
		click(client.StopButton);
		click(button(window("Abort Job"), "Yes"));
		// The job counts as stopped once the second flag in entry 1 of its progress is set.
		await(() -> ((boolean[]) progress.getJobProgress(id).get(1))[1]);
		await(() -> table.getRowCount() == 0);
		edt(() -> assertNull(table.getSeletedJob())); // the selected row is gone with its job
	}

	@Test
	public void job06_accounts() throws Exception {
		select(client.navigationTree, "User Information");
		// The one row is the administrator account made in job03.
		await(() -> view(UserTable.class) != null && view(UserTable.class).getRowCount() == 1);
		UserTable table = view(UserTable.class);
		// Menu item texts start with a space and must match exactly.
		click(menuItem(client, " Delete account"));
		assertTrue(answer("Error", "OK").contains("Please select an account to delete!"));
		click(menuItem(client, " Change account..."));
		assertTrue(answer("Error", "OK").contains("Please select an account to change!"));

		click(menuItem(client, " Add new account..."));
		Window add = window("User Account");
		type(add, "Login name:", "bob");
		type(add, "Password:", "pw");
		type(add, "Repeat password:", "pw");
		type(add, "E-mail:", "bob@example.org");
		click(button(add, "OK"));
		assertTrue(answer("Database Message", "OK").contains("Account sucessfully created"));
		await(() -> table.getRowCount() == 2);

		// Row order is not relied on; the new account's row is picked out of the two.
		int bob = cell(table, 0, 0).equals("bob") ? 0 : 1;
		edt(() -> table.setRowSelectionInterval(bob, bob));
		click(menuItem(client, " Change account..."));
		Window change = window("User Account");
		type(change, "Institution:", "Graz");
		click(button(change, "OK"));
		assertTrue(answer("Database Message", "OK").contains("Account sucessfully changed"));
		// Entry 4 of each account on the server holds the institution, so the change is checked
		// outside the client.
		assertTrue(admin.getAllUserEntries().stream().anyMatch(a -> ((Vector) a).get(4).equals("Graz")));

		edt(() -> table.setRowSelectionInterval(bob, bob));
		click(menuItem(client, " Delete account"));
		click(button(window("Delete Account"), "Yes"));
		await(() -> table.getRowCount() == 1);

		// An account added on the server directly appears in the client only after Refresh table.
		admin.AddAccount(new Vector(Arrays.asList("carol", "", "pw", "", "", 1, 1)));
		click(menuItem(client, " Refresh table"));
		await(() -> table.getRowCount() == 2);
	}

	@Test
	public void job10_settingsAreSavedOnExitAndReadOnStart() throws Exception {
		click(menuItem(client, " Administrator Account..."));
		Window account = window("Administrator Account");
		// With Save password on, the password is expected in the file written at shutdown.
		find(account, javax.swing.JCheckBox.class, x -> "Save password".equals(x.getName())).setSelected(true);
		click(button(account, "OK"));
		gone("Administrator Account");
		click(menuItem(client, " Server Connection..."));
		Window connection = window("Server Connection");
		// A value that is not a number must be refused with a message while the dialog stays open
		// for correction.
		type(connection, "Update interval (ms):", "abc");
		click(button(connection, "OK"));
		Window[] message = new Window[1];
		// The message is found by the JOptionPane it holds, since its title is not relied on; the
		// array lets the lambda hand the window back.
		await(() -> {
			for (Window w : Window.getWindows()) if (w.isShowing() && find(w, JOptionPane.class, x -> true) != null) message[0] = w;
			return message[0] != null;
		});
		click(button(message[0], "OK"));
		await(() -> !message[0].isShowing());
		assertTrue(connection.isShowing());
		type(connection, "Update interval (ms):", "750");
		click(button(connection, "OK"));
		gone("Server Connection");
		click(menuItem(client, " Database Connection..."));
		Window database = window("Database Connection");
		// Cancel discards the unchecked box, so the saved file still keeps the login name sa.
		find(database, javax.swing.JCheckBox.class, x -> "Save login name".equals(x.getName())).setSelected(false);
		click(button(database, "Cancel"));
		gone("Database Connection");

		SecurityManager keep = System.getSecurityManager();
		// ShutDown ends in System.exit. This manager permits everything except exit, which it
		// turns into a SecurityException, so the settings are written and the test JVM keeps
		// running; finally restores the previous manager.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			client.ShutDown();
		}
		catch (SecurityException e) {
		}
		finally {
			System.setSecurityManager(keep);
		}
		List<String> lines = Files.readAllLines(new File(dir, "server.properties").toPath());
		// The file holds one value per line: the second line is the saved password, the fifth the
		// empty database password, the last the update interval of 750.
		assertEquals(Arrays.asList("Administrator", "secret", "localhost:1099", "sa", "", "org.hsqldb.jdbcDriver",
				"jdbc:hsqldb:file:../db/genesis", "org.jnp.interfaces.NamingContextFactory", "750"), lines);
		GenesisServerConnection settings = GenesisServerConnection.GetInstance();
		// The fields are overwritten first, so the asserts below can only pass if their values
		// come back from the file.
		settings.ServerUpdateInterval = 1;
		settings.ServerPassword = null;
		settings.ReadServerConfigFile();
		assertEquals(750, settings.ServerUpdateInterval);
		assertEquals("secret", settings.ServerPassword);
		assertTrue(settings.SaveServerPassword);

		// The private constructor gives an instance that never read the file, so its Save flags
		// are the defaults; writing from it with both passwords set must leave the password lines,
		// indexes 1 and 4, empty.
		Constructor<GenesisServerConnection> create = GenesisServerConnection.class.getDeclaredConstructor();
		create.setAccessible(true);
		GenesisServerConnection unset = create.newInstance(); // no file read: the default Save flags
		unset.ServerPassword = unset.DatabasePassword = "pw";
		unset.WriteServerConfigFile();
		lines = Files.readAllLines(new File(dir, "server.properties").toPath());
		assertEquals("", lines.get(1));
		assertEquals("", lines.get(4));
	}

	@Test
	public void job11_aboutAndHomePage() throws Exception {
		click(menuItem(client, " About Genesis"));
		Window about = window("About Genesis Server Client");
		click(button(about, "OK"));
		gone("About Genesis Server Client");
		click(menuItem(client, "Visit Genesis Home"));
		File opened = new File(dir, "opened.txt");
		// The script writes the address asynchronously, so the file is polled until it has
		// content; its first line is the address that was passed.
		await(() -> opened.exists() && opened.length() > 0);
		assertEquals("http://genesis-home.example", Files.readAllLines(opened.toPath()).get(0));
	}
}
