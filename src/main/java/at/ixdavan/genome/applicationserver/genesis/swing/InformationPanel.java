/*
 * Lists facts about the running JVM and host as read-only property/value rows. Update replaces the
 * rows with whatever Rows returns. Between Start and Stop, a Swing Timer calls Update at the
 * settings' update interval. Subclasses override Rows to show other data; returning null keeps the
 * rows already shown.
 */
package at.ixdavan.genome.applicationserver.genesis.swing;

import at.ixdavan.genome.applicationserver.genesis.Server.GenesisServerConnection;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the Java and system data of this machine, refreshed while it is started.
 */
public class InformationPanel extends JPanel {

	/**
	 * Cells refuse editing, so the rows are for display only.
	 */
	protected DefaultTableModel model = new DefaultTableModel(new Object[] {"Property", "Value"}, 0) {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	public JTable table = new JTable(model);
	/**
	 * The timer fires on the event thread, so Update can touch the model directly; the 1000 ms
	 * here is replaced in Start.
	 */
	private Timer timer = new Timer(1000, new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			Update();
		}
	});

	public InformationPanel() {
		super(new BorderLayout());
		// The header is added by hand because the table is not inside a JScrollPane, which would
		// otherwise show it.
		add(table.getTableHeader(), BorderLayout.NORTH);
		add(table, BorderLayout.CENTER);
		// In a subclass this call runs the overridden Rows before the subclass's own fields are
		// initialised; ServerInformationPanel's Rows then returns null and the table starts empty.
		Update();
	}

	public void Start() {
		// The delay is read on every Start, so an interval changed in the settings takes effect at
		// the next Start.
		timer.setDelay(GenesisServerConnection.GetInstance().ServerUpdateInterval);
		Update();
		timer.start();
	}

	public void Stop() {
		timer.stop();
	}

	/** Shows the rows again, each {name, value} */
	public void Update() {
		Vector rows = Rows();
		if (rows == null) return;
		model.setRowCount(0);
		for (int i = 0; i < rows.size(); i++) model.addRow((Object[]) rows.get(i));
	}

	protected Vector Rows() {
		Runtime r = Runtime.getRuntime();
		// Memory values are shown with grouped digits; for example, 1048576 becomes 1,048,576
		// Bytes.
		DecimalFormat bytes = new DecimalFormat("#,##0 Bytes");
		String host = "not available", address = "not available";
		// If the host cannot be resolved, both values stay as not available rather than failing
		// the refresh.
		try {
			host = InetAddress.getLocalHost().getHostName();
			address = InetAddress.getLocalHost().getHostAddress();
		}
		catch (Exception e) {
		}
		String[][] rows = {
			{"Java Runtime version", System.getProperty("java.version")},
			{"Java Runtime vendor", System.getProperty("java.vendor")},
			{"Java VM", System.getProperty("java.vm.name") + " " + System.getProperty("java.vm.version")},
			{"Operating system", System.getProperty("os.name") + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + ")"},
			{"User name", System.getProperty("user.name")},
			{"User home", System.getProperty("user.home")},
			{"Current directory", System.getProperty("user.dir")},
			{"Host name", host},
			{"Host address", address},
			{"Processors", String.valueOf(r.availableProcessors())},
			{"Maximum memory", bytes.format(r.maxMemory())},
			{"Total memory", bytes.format(r.totalMemory())},
			{"Free memory", bytes.format(r.freeMemory())}};
		Vector v = new Vector();
		for (int i = 0; i < rows.length; i++) v.add(rows[i]);
		return v;
	}
}
