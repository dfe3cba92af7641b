/*
 * Shows the load of the cluster nodes in a read-only table and lets the administrator edit the
 * load balancing mode and the node list. Update fetches both through the server connection's
 * Administrator and refills the combo box, text area and table. SaveNodes sends the mode first and
 * then the nodes through saveURLList, and on success calls Update, so the panel shows what the
 * server now holds. On failure it prints the trace and shows an error dialog.
 */
package at.ixdavan.genome.applicationserver.genesis.swing;

import at.ixdavan.genome.applicationserver.genesis.Server.AdministratorClient;
import at.ixdavan.genome.applicationserver.genesis.Server.GenesisServerConnection;
import at.ixdavan.genome.applicationserver.genesis.ejb.AdministratorBean.Administrator;
import at.ixdavan.genome.util.swing.MessageDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

/**
 * The cluster nodes: the load of each (Administrator.getInfo) and the node list with the load
 * balancing mode, which can be edited and saved (readUrlList, saveURLList).
 */
public class ClusterInfoPanel extends JPanel {

	/**
	 * The index of each entry is the mode number stored as the first line of the list.
	 */
	static final String[] MODES = {"0 - local", "1 - random node", "2 - fewest running jobs", "3 - fewest jobs, longest idle"};
	public DefaultTableModel load = new DefaultTableModel(new Object[] {"Node", "Running jobs", "All jobs",
			"Idle since (s)", "Free memory", "Total memory", "Free ratio"}, 0) {
		// Every cell is read-only; the table is refilled only by Update.
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	public JComboBox mode = new JComboBox(MODES);
	public JTextArea nodes = new JTextArea(6, 30);
	public JButton save = new JButton("Save node list");
	public JButton refresh = new JButton("Refresh");
	private AdministratorClient parent;

	public ClusterInfoPanel(AdministratorClient parent) {
		super(new BorderLayout(5, 5));
		this.parent = parent;
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(new JScrollPane(new JTable(load)), BorderLayout.CENTER);
		JPanel list = new JPanel(new BorderLayout(5, 5));
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Load balancing:"));
		top.add(mode);
		list.add(top, BorderLayout.NORTH);
		list.add(new JScrollPane(nodes), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(refresh);
		buttons.add(save);
		list.add(buttons, BorderLayout.SOUTH);
		add(list, BorderLayout.SOUTH);
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SaveNodes();
			}
		});
		refresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Update();
			}
		});
		// Fills the panel once on construction; the Refresh button repeats this.
		Update();
	}

	/** Reads the node list and the load of each node from the server */
	public void Update() {
		try {
			Administrator admin = GenesisServerConnection.GetInstance().GetConnection();
			// Without a connection the panel stays as it is, and no error dialog is shown.
			if (admin == null) return;
			String[] list = admin.readUrlList();
			int m = Integer.parseInt(list[0].trim());
			// A mode outside 0..3 falls back to local, so "7" selects index 0. A non-numeric first
			// line throws and ends in the error dialog.
			mode.setSelectedIndex(m >= 0 && m < MODES.length ? m : 0);
			StringBuffer text = new StringBuffer();
			for (int i = 1; i < list.length; i++) text.append(list[i]).append('\n');
			nodes.setText(text.toString());
			// Clears the old rows so that a refresh does not duplicate them.
			load.setRowCount(0);
			Vector info = admin.getInfo();
			DecimalFormat bytes = new DecimalFormat("#,##0");
			// The last entry of info is skipped; every other entry is one node's vector.
			for (int i = 0; i < info.size() - 1; i++) {
				Vector node = (Vector) info.get(i);
				// A node vector with fewer than four entries shows only the node name.
				if (node.size() < 4) {
					load.addRow(new Object[] {node.get(0)});
					continue;
				}
				int[] jobs = (int[]) node.get(1);
				long[] idle = (long[]) node.get(2);
				double[] memory = (double[]) node.get(3);
				// Idle time arrives in milliseconds and is shown as whole seconds, so 65400
				// becomes 65.
				load.addRow(new Object[] {node.get(0), jobs[0], jobs[1], idle[0] / 1000, bytes.format(memory[0]),
						bytes.format(memory[1]), new DecimalFormat("0.00").format(memory[2])});
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			new MessageDialog(parent, "Could not read the cluster nodes!", "Error", "Server Error", 10);
		}
	}

	/** Saves the mode and the nodes, one host:port per line */
	public void SaveNodes() {
		Vector list = new Vector();
		// The selected index goes first, matching the layout that readUrlList returns and Update
		// parses.
		list.add(String.valueOf(mode.getSelectedIndex()));
		// Blank lines are dropped, and trimming each line also removes a trailing carriage return.
		for (String line : nodes.getText().split("\n")) if (line.trim().length() > 0) list.add(line.trim());
		try {
			// A false result, or any exception including a null connection, falls through to the
			// error dialog.
			if (GenesisServerConnection.GetInstance().GetConnection().saveURLList((String[]) list.toArray(new String[list.size()]))) {
				Update();
				return;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		new MessageDialog(parent, "Could not save the node list!", "Error", "Server Error", 10);
	}
}
