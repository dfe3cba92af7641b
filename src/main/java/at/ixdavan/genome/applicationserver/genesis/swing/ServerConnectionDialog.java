/*
 * Edits the server settings of the shared GenesisServerConnection; the interval is the delay
 * InformationPanel.Start gives its refresh timer.
 */
package at.ixdavan.genome.applicationserver.genesis.swing;

import java.awt.Frame;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * The server URL, the naming context factory and the update interval of the views.
 */
public class ServerConnectionDialog extends FormDialog {

	JTextField url = new JTextField(25);
	JTextField factory = new JTextField(25);
	JTextField interval = new JTextField(25);

	public ServerConnectionDialog(Frame parent) {
		super(parent, "Server Connection");
		url.setText(settings.ServerURL);
		factory.setText(settings.InitialContextFactory);
		interval.setText(String.valueOf(settings.ServerUpdateInterval));
		AddRow("Server URL:", url);
		AddRow("Initial context factory:", factory);
		AddRow("Update interval (ms):", interval);
		ShowDialog();
	}

	protected boolean Save() {
		settings.ServerURL = url.getText();
		settings.InitialContextFactory = factory.getText();
		// URL and factory are already stored when the interval is parsed, so a bad number keeps
		// them while the old interval stays.
		try {
			settings.ServerUpdateInterval = Integer.parseInt(interval.getText().trim());
		}
		catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "The update interval must be a number of milliseconds.", "Server Connection",
					JOptionPane.ERROR_MESSAGE);
			// Returning false keeps the dialog open so the interval can be corrected.
			return false;
		}
		return true;
	}
}
