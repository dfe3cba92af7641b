package at.ixdavan.genome.applicationserver.genesis.swing;

import at.ixdavan.genome.applicationserver.genesis.ejb.AdministratorBean.Administrator;
import at.ixdavan.genome.util.swing.MessageDialog;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Table of the user accounts of the server, one row per account.
 */
public class UserTable extends JTable {

	private static final String[] COLUMNS = {"Login", "Name", "Password", "E-mail", "Institution",
			"Max. running jobs", "Max. jobs"};
	/**
	 * Read-only; the table is only refilled from the server.
	 */
	private DefaultTableModel model = new DefaultTableModel(COLUMNS, 0) {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private Administrator administratorBean;
	private Vector accounts = new Vector();

	public UserTable() {
		setModel(model);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Only the view column is removed, so the model and the account vectors still hold the
		// password at index 2.
		getColumnModel().removeColumn(getColumnModel().getColumn(2)); // the password is not shown
	}

	public void SetAdministratorBean(Administrator administratorBean) {
		this.administratorBean = administratorBean;
	}

	/** Loads the accounts from the server */
	public void getUserData() {
		try {
			// Before SetAdministratorBean this call throws and ends in the error dialog. On
			// failure, accounts and rows are left as they were.
			accounts = administratorBean.getAllUserEntries();
			model.setRowCount(0);
			// Each account vector becomes one row as it is, its values in the order of COLUMNS.
			for (int i = 0; i < accounts.size(); i++) model.addRow((Vector) accounts.get(i));
		}
		catch (Exception e) {
			new MessageDialog(null, "Could not read the accounts!", "Error", "Database Error", 10);
		}
	}

	/** The selected account {login, name, password, email, institution, max running, max jobs}, or null */
	public Vector getSeletedAccount() {
		int row = getSelectedRow();
		// Accounts are stored in model order, so the view row is converted first.
		return row < 0 ? null : (Vector) accounts.get(convertRowIndexToModel(row));
	}

	/** The login of the selected account, or null */
	public String getSeletedUser() {
		Vector account = getSeletedAccount();
		return account == null ? null : (String) account.get(0);
	}
}
