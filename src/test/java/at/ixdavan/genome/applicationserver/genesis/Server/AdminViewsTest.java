/*
 * Starts two server processes, creates the administrator account, writes a settings file holding
 * its password, and starts six jobs: two short KMC jobs, plus HCL, KMC, SOM and SVM jobs big
 * enough to keep running. The client then connects and every test works one view against these
 * jobs. Tests run in name order and depend on one another: job07 renames a job, deletes another
 * and adds a job node that job08 selects, and job08 cancels the SVM job. Right-click menus are
 * reached by dispatching a right-button release and searching the showing windows for the popup;
 * private controls are read by reflection.
 */
package at.ixdavan.genome.applicationserver.genesis.Server;

import static at.ixdavan.genome.applicationserver.genesis.Gui.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JWindow;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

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
import at.ixdavan.genome.applicationserver.genesis.swing.AllJobsProgressPanel;
import at.ixdavan.genome.applicationserver.genesis.swing.ClusterInfoPanel;
import at.ixdavan.genome.applicationserver.genesis.swing.DatabasePanel;
import at.ixdavan.genome.applicationserver.genesis.swing.UserOrientedPanel;
import at.ixdavan.genome.util.FloatMatrix;

/** The Database, Job Information and Cluster Information views against jobs of each algorithm. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdminViewsTest {
	static ServerProcess server, node2;
	static AdministratorClient client;
	static Administrator admin;
	static Progress progress;
	/**
	 * Job ids returned by startCalculation; the two short jobs are ready and doomed.
	 */
	static String hcl, kmc, som, svm, ready, doomed;

	@BeforeClass
	public static void start() throws Exception {
		server = new ServerProcess("views", 1099, 4201);
		node2 = new ServerProcess("views2", 1199, 4301);
		admin = server.home("Administrator", AdministratorHome.class).create();
		progress = server.home("Progress", ProgressHome.class).create();
		admin.AddAccount(new Vector(Arrays.asList("Administrator", "", "secret", "", "", 1, 1)));
		File dir = new File(server.bin.getParentFile(), "client").getAbsoluteFile();
		dir.mkdirs();
		// replaceFirst fills the first empty line of the copied settings with secret, so
		// connecting logs in without a login dialog.
		Files.write(new File(dir, "server.properties").toPath(), Files.readString(new File("src/main/config/server.properties").toPath())
				.replaceFirst("\n\n", "\nsecret\n").getBytes());
		System.setProperty("user.dir", dir.getPath());

		// A fixed seed makes the data repeatable; 200000 genes for the long KMC job and 1500 for
		// the HCL job keep them running during the tests.
		Random random = new Random(11);
		float[][] big = new float[200000][4], hclGenes = new float[1500][4];
		for (float[] g : big) for (int j = 0; j < 4; j++) g[j] = random.nextFloat();
		for (float[] g : hclGenes) for (int j = 0; j < 4; j++) g[j] = random.nextFloat();
		// The two short KMC jobs run on the shared gene set: job07 renames the first and deletes
		// the second.
		ready = progress.startCalculation(ClusteringJobsTest.kmc("quick kmc", ClusteringJobsTest.GENES, 10));
		doomed = progress.startCalculation(ClusteringJobsTest.kmc("doomed kmc", ClusteringJobsTest.GENES, 10));
		hcl = progress.startCalculation(ClusteringJobsTest.hcl("long hcl", hclGenes));
		Vector k = ClusteringJobsTest.kmc("long kmc", big, 100);
		((int[]) k.get(6))[2] = 10;
		k.set(5, null);
		kmc = progress.startCalculation(k);
		// The SOM and SVM jobs are built as raw parameter vectors whose first four entries are
		// algorithm, job name, owner and e-mail address, as the tree and search tests show.
		som = progress.startCalculation(new Vector(Arrays.asList("SOM", "long som", "bert", "bert@example.org",
				new int[] {2, 2, 6, 4, 1, 4}, new float[] {0.5f, 2f, 1f}, new long[] {200000000L},
				new String[] {"random", "bubble", "rectangular", "Euclidian distance"}, ClusteringJobsTest.GENES,
				new Vector(Arrays.asList("a", "b", "c", "d", "e", "f")), new FloatMatrix(1, 4), new boolean[] {false, false})));
		svm = progress.startCalculation(new Vector(Arrays.asList("SVM", "long svm", "anna", "anna@example.org",
				new int[] {6, 4, 6, 4, 6, 6, 6, 4, 4}, new float[] {1f, 1f, 1f, 1f, 1f, 0f, 1f, 0f, 0f, 0f, 0f},
				new long[] {0, 0, 1}, new boolean[] {false, false, true, false}, ClusteringJobsTest.GENES,
				ClusteringJobsTest.GENES, null, new int[] {1, 1, 1, -1, -1, -1}, new Random(1))));
		client = new AdministratorClient();
		click(client.ConnectServerButton);
		await(() -> client.AccessDB.isEnabled());
		// Setup waits until both short jobs report their first flag, so job07 finds JobReady true.
		await(() -> ClusteringJobsTest.flags(progress.getJobProgress(ready))[0] && ClusteringJobsTest.flags(progress.getJobProgress(doomed))[0]);
	}

	@AfterClass
	public static void stop() throws Exception {
		// The long jobs may still be running and are cancelled before the servers stop.
		for (String id : new String[] {hcl, kmc, som, svm}) admin.CancelJob(id);
		client.dispose();
		server.stop();
		node2.stop();
	}

	/**
	 * Only fields declared on the object's own class are found, not inherited ones; the result is
	 * cast unchecked to whatever the caller expects.
	 */
	static <T> T field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	/** Right-clicks the component at the point and clicks the item of the popup menu that opens */
	static void popup(Component c, int x, int y, String item) throws Exception {
		// Only a release with popupTrigger set is sent, and the component is expected to open its
		// popup on it.
		edt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3)));
		AbstractButton[] found = new AbstractButton[1];
		JPopupMenu[] menu = new JPopupMenu[1];
		await(() -> {
			for (Window w : Window.getWindows()) {
				if (!w.isShowing()) continue;
				// A popup can sit in a window's layered pane or in a window of its own, so both
				// are searched.
				java.awt.Container root = w instanceof javax.swing.RootPaneContainer ? ((javax.swing.RootPaneContainer) w).getLayeredPane() : w;
				menu[0] = find(root, JPopupMenu.class, p -> p.isShowing() && find(p, AbstractButton.class, b -> item.equals(b.getText())) != null);
				if (menu[0] != null) {
					found[0] = find(menu[0], AbstractButton.class, b -> item.equals(b.getText()));
					return true;
				}
			}
			return false;
		});
		// The popup is hidden before the click is queued, so it does not linger over later steps.
		edt(() -> menu[0].setVisible(false));
		click(found[0]);
	}

	/**
	 * Same child-first search as Gui.select, but returning the node or null, so tests can poll for
	 * nodes to appear or vanish.
	 */
	static DefaultMutableTreeNode node(String name) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) client.navigationTree.getModel().getRoot();
		for (java.util.Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			if (name.equals(n.toString())) return n;
		}
		return null;
	}

	static void treePopup(DefaultMutableTreeNode n, String item) throws Exception {
		JTree tree = client.navigationTree;
		// getPathBounds gives null for a node that is not visible, so the node must be shown; the
		// point is 5 pixels in and halfway down its row.
		Rectangle r = tree.getPathBounds(new TreePath(n.getPath()));
		popup(tree, r.x + 5, r.y + r.height / 2, item);
	}

	static int row(JTable table, int column, String value) {
		// Compares String.valueOf of each cell, returning the first matching row or -1.
		for (int r = 0; r < table.getRowCount(); r++) if (value.equals(String.valueOf(table.getValueAt(r, column)))) return r;
		return -1;
	}

	@Test
	public void job07_database() throws Exception {
		select(client.navigationTree, "Database");
		await(() -> client.DatabasePane != null && client.DatabasePane.isShowing());
		JTable table = client.DatabasePane.table;
		// All six jobs started in setup are listed.
		assertEquals(6, table.getRowCount());
		int quick = row(table, 0, ready);
		// Columns are looked up by name, since their index is not relied on.
		assertEquals("true", String.valueOf(table.getValueAt(quick, table.getColumnModel().getColumnIndex("JobReady"))));
		// The edit is made in the table and only written on Save, which the server query below
		// confirms.
		edt(() -> table.setValueAt("renamed kmc", quick, table.getColumnModel().getColumnIndex("Jobname")));
		click(client.FileSaveButton);
		assertTrue(answer("Database", "OK").contains("The database was saved"));
		assertTrue(admin.getJobs(ClusteringJobsTest.DRIVER, ClusteringJobsTest.DB, "sa", "", false, true).contains("renamed kmc"));

		Rectangle cell = table.getCellRect(0, 0, true);
		// Choosing Jobname in the popup sorts by name, so of doomed kmc, long hcl, long kmc, long
		// som, long svm and renamed kmc, doomed kmc comes first.
		popup(table, cell.x + 5, cell.y + 5, "Jobname");
		await(() -> "doomed kmc".equals(table.getValueAt(0, table.getColumnModel().getColumnIndex("Jobname"))));
		int hclRow = row(table, 0, hcl);
		Rectangle hclCell = table.getCellRect(hclRow, 0, true);
		// Get Job Status adds the job as a node in the navigation tree, which job08 then selects.
		popup(table, hclCell.x + 5, hclCell.y + 5, "Get Job Status");
		await(() -> node("long hcl") != null);

		Rectangle quickCell = table.getCellRect(row(table, 0, ready), 0, true);
		// Deleting from the table removes only the row, the job stays on the server; deleting from
		// the database asks first and removes it there too.
		popup(table, quickCell.x + 5, quickCell.y + 5, "Delete Row From Table");
		await(() -> table.getRowCount() == 5);
		assertNotNull(admin.getJobByJobID(ready));
		Rectangle doomedCell = table.getCellRect(row(table, 0, doomed), 0, true);
		popup(table, doomedCell.x + 5, doomedCell.y + 5, "Delete Row From DataBase");
		click(button(window("Delete The Row From DataBase?"), "Yes"));
		await(() -> table.getRowCount() == 4);
		assertNull(admin.getJobByJobID(doomed));

		JTabbedPane tabs = client.mainTabbedPane;
		click(client.ExitButton);
		// Exit closes the Database tab; selecting another view and then Database opens it again.
		await(() -> tabs.indexOfTab("Database") < 0);
		select(client.navigationTree, "Client Information");
		select(client.navigationTree, "Database");
		await(() -> tabs.indexOfTab("Database") >= 0);
		click(client.DisconnectDBButton);
		// Disconnect closes the tab while database access stays offered and the client stays
		// connected to the server.
		await(() -> tabs.indexOfTab("Database") < 0 && client.AccessDB.isEnabled() && !client.notConnected);
	}

	@Test
	public void job08_jobInformation() throws Exception {
		select(client.navigationTree, "long hcl"); // the job node from job07: Job Information is a folder now
		UserOrientedPanel uop = client.MyUserOrientedPanel;
		await(() -> uop.isShowing());
		// The panel's private controls are reached by their field names.
		AbstractButton allRunning = field(uop, "allrunningjobs"), viewAll = field(uop, "gobutton1");
		click(allRunning);
		click(viewAll);
		// Viewing all running jobs adds owner folders and their job nodes to the tree.
		await(() -> node("anna") != null && node("long svm") != null && node("long kmc") != null && node("bert") != null);
		JTabbedPane jobTabs = field(uop, "jTabbedPane1");
		await(() -> uop.TabbedPanelExists("anna") != null);
		// Sorted simple class names: the owner of three jobs gets an HCL, a KMC and an SVM
		// progress panel, the other owner one SOM panel.
		String[] panels = {"HCLJobProgressPanel", "KMCJobProgressPanel", "SVMJobProgressPanel"};
		await(() -> Arrays.asList(panels).equals(Arrays.stream(((java.awt.Container) uop.TabbedPanelExists("anna").getViewport().getView())
				.getComponents()).map(c -> c.getClass().getSimpleName()).sorted().collect(java.util.stream.Collectors.toList())));
		assertEquals("SOMJobProgressPanel", ((java.awt.Container) uop.TabbedPanelExists("bert").getViewport().getView()).getComponent(0).getClass().getSimpleName());
		click(viewAll); // again: the shown tab's panels go on observing their jobs
		// After the pause, at least one panel in the selected tab must still have a live observer
		// thread, read from AllJobsProgressPanel's private MyThread field.
		Thread.sleep(2500);
		java.lang.reflect.Field observer = AllJobsProgressPanel.class.getDeclaredField("MyThread");
		observer.setAccessible(true);
		edt(() -> assertTrue(Arrays.stream(((java.awt.Container) ((JScrollPane) jobTabs.getSelectedComponent()).getViewport().getView())
				.getComponents()).anyMatch(c -> { try { return ((Thread) observer.get(c)).isAlive(); } catch (Exception e) { return false; } })));

		for (String job : new String[] {"long hcl", "long kmc", "long som", "long svm"}) {
			// The tab opposite the job's owner folder is selected, so the info window has to be
			// found from the tree alone.
			String other = node(job).getParent().toString().equals("anna") ? "bert" : "anna";
			edt(() -> jobTabs.setSelectedIndex(jobTabs.indexOfTab(other))); // the job's own tab is not the selected one
			Window[] info = new Window[2];
			for (int i = 0; i < 2; i++) { // shown twice: two windows
				int n = i;
				treePopup(node(job), "Show Job Info");
				await(() -> {
					for (Window w : Window.getWindows())
						if (w instanceof JWindow && w.isShowing() && w.getClass().getSimpleName().endsWith("InfoWindow") && w != info[0]) info[n] = w;
					return info[n] != null;
				});
			}
			for (Window window : info) { // the clicked window closes, the first one first
				// The banner is the label with an icon; waiting for its size makes sure the click
				// at (5, 5) lands inside it.
				JLabel banner = find(window, JLabel.class, l -> l.getIcon() != null);
				await(() -> banner.getWidth() > 0 && banner.getHeight() > 0);
				edt(() -> banner.dispatchEvent(new MouseEvent(banner, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
				await(() -> !window.isShowing());
			}
		}
		// The SVM job is cancelled from the tree, and the server's second progress flag confirms
		// it.
		treePopup(node("long svm"), "Cancel The Job");
		click(button(window("Cancel The Job"), "Yes"));
		await(() -> ClusteringJobsTest.flags(progress.getJobProgress(svm))[1]);

		JList list = field(uop, "jdbList1");
		AbstractButton search = field(uop, "gobutton2");
		// Each row holds the search control's field name, the list item to pick, and the owner or
		// job expected as a tab and a tree node afterwards.
		Object[][] criteria = {{"jobowner", "bert", "bert"}, {"jobname", "long kmc", "long kmc"}, {"algorithm", "HCL", "HCL"},
				{"emailaddress", "anna@example.org", "anna@example.org"}};
		for (Object[] c : criteria) {
			click((AbstractButton) field(uop, (String) c[0]));
			// The list is filled asynchronously, so it is polled until the item appears.
			await(() -> Arrays.asList(((com.borland.dbswing.JdbList) list).getItems()).contains(c[1]));
			int index = Arrays.asList(((com.borland.dbswing.JdbList) list).getItems()).indexOf(c[1]);
			// Selection and setTextField run together on the event thread, so the search field
			// takes the picked item before the search is clicked.
			edt(() -> { list.setSelectedIndex(index); uop.setTextField(); });
			click(search);
			await(() -> uop.TabbedPanelExists((String) c[2]) != null && node((String) c[2]) != null);
			click((AbstractButton) field(uop, (String) c[0]));
		}
		click((AbstractButton) field(uop, "ready"));
		click((AbstractButton) field(uop, "jobname")); // no name search for ready jobs, but for running ones
		// Searching ready jobs by name is refused by disabling the search button; switching to
		// running jobs enables it again.
		await(() -> !search.isEnabled());
		click((AbstractButton) field(uop, "running"));
		await(() -> search.isEnabled());
		click((AbstractButton) field(uop, "jobname"));
		click((AbstractButton) field(uop, "ready"));
		click((AbstractButton) field(uop, "jobowner"));
		await(() -> Arrays.asList(((com.borland.dbswing.JdbList) list).getItems()).contains("anna"));
		edt(() -> { list.setSelectedIndex(Arrays.asList(((com.borland.dbswing.JdbList) list).getItems()).indexOf("anna")); uop.setTextField(); });
		click(search);
		// The owner's ready jobs include the quick KMC job renamed in job07.
		await(() -> Arrays.asList(((com.borland.dbswing.JdbList) list).getItems()).contains("renamed kmc"));
		click((AbstractButton) field(uop, "canceled"));
		click((AbstractButton) field(uop, "jobowner"));
		click((AbstractButton) field(uop, "jobowner"));
		edt(() -> { list.setSelectedIndex(Arrays.asList(((com.borland.dbswing.JdbList) list).getItems()).indexOf("anna")); uop.setTextField(); });
		click(search);
		// The SVM job cancelled above shows under the canceled filter.
		await(() -> Arrays.asList(((com.borland.dbswing.JdbList) list).getItems()).contains("long svm"));

		treePopup(node("bert"), "Remove JobFolder");
		click(button(window("Remove The Folder"), "Yes"));
		// Removing a folder drops both its tree node and its tab.
		await(() -> node("bert") == null && uop.TabbedPanelExists("bert") == null);
	}

	@Test
	public void job09_clusterInformation() throws Exception {
		select(client.navigationTree, "Cluster Information");
		await(() -> client.ClusterInfoPane != null && client.ClusterInfoPane.isShowing());
		ClusterInfoPanel panel = client.ClusterInfoPane;
		// Two node lines and mode index 2 are saved; the load table then shows one row per node.
		edt(() -> { panel.nodes.setText("localhost:1099\nlocalhost:1199\n"); panel.mode.setSelectedIndex(2); });
		click(panel.save);
		await(() -> panel.load.getRowCount() == 2);
		File urls = new File(server.bin.getParentFile(), "genesiscs/cluster/urllist.txt");
		for (int save = 0; save < 2; save++) { // shown and saved in the file's order, each time
			// The file starts with the node count, 2, followed by the addresses in the order
			// typed.
			assertEquals(Arrays.asList("2", "localhost:1099", "localhost:1199"), Files.readAllLines(urls.toPath()));
			assertEquals("localhost:1099\nlocalhost:1199\n", panel.nodes.getText());
			assertEquals("localhost:1099", panel.load.getValueAt(0, 0));
			click(panel.save);
			Thread.sleep(1000);
		}
		// Each node has a load value in column 1 once both saves are done.
		for (int r = 0; r < 2; r++) assertNotNull(panel.load.getValueAt(r, 1));
		// The mode chosen before saving is still selected afterwards.
		assertEquals(2, panel.mode.getSelectedIndex());
	}
}
