/*
 * Fills the inherited property table from the server's status Vector instead of the local JVM,
 * pairing the i-th status value with the i-th name. With no Administrator set, Rows returns null
 * and the table keeps its rows.
 */
package at.ixdavan.genome.applicationserver.genesis.swing;

import at.ixdavan.genome.applicationserver.genesis.ejb.AdministratorBean.Administrator;

import java.text.DecimalFormat;
import java.util.Vector;

/**
 * Shows the server's status (Administrator.getServerStatus), refreshed while it is started.
 */
public class ServerInformationPanel extends InformationPanel {

	private static final String[] NAMES = {"Program version", "Build", "Java Runtime version", "Java Runtime vendor",
			"Java VM name", "Java VM version", "Java VM vendor", "Operating system", "Operating system version",
			"Architecture", "User name", "User home", "Current directory", "Host name", "Host address", "Processors",
			"Maximum memory", "Free memory", "Total memory"};
	private Administrator administratorBean;

	public void SetAdministratorBean(Administrator administratorBean) {
		this.administratorBean = administratorBean;
		// Refreshes at once so the server's rows appear without waiting for the timer.
		Update();
	}

	protected Vector Rows() {
		if (administratorBean == null) return null;
		try {
			Vector status = administratorBean.getServerStatus();
			Vector rows = new Vector();
			DecimalFormat bytes = new DecimalFormat("#,##0 Bytes");
			// Status values beyond the number of names are dropped; if fewer values arrive, the
			// later names get no row.
			for (int i = 0; i < status.size() && i < NAMES.length; i++) {
				Object value = status.get(i);
				// Long values are formatted as byte counts with grouped digits, for example 2,048
				// Bytes.
				rows.add(new Object[] {NAMES[i], value instanceof Long ? bytes.format(value) : value});
			}
			return rows;
		}
		catch (Exception e) {
			// A failed call shows one row with the error text in place of the status.
			Vector rows = new Vector();
			rows.add(new Object[] {"Server", "not reachable: " + e.getMessage()});
			return rows;
		}
	}
}
