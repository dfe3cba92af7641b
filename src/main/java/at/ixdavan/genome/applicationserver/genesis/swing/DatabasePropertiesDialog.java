/*
 * Edits the job database settings held by the shared GenesisServerConnection: the fields are
 * filled from those settings, and on OK, Save writes them back.
 */
package at.ixdavan.genome.applicationserver.genesis.swing;

import java.awt.Frame;

import javax.swing.JCheckBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The JDBC driver, URL, login and password of the server's job database, and whether login and
 * password are saved.
 */
public class DatabasePropertiesDialog extends FormDialog {

	JTextField driver = new JTextField(25);
	JTextField url = new JTextField(25);
	JTextField login = new JTextField(25);
	JPasswordField password = new JPasswordField(25);
	JCheckBox saveLogin = new JCheckBox();
	JCheckBox savePassword = new JCheckBox();

	public DatabasePropertiesDialog(Frame parent) {
		super(parent, "Database Connection");
		// The fields start with the current settings, so OK without edits stores the same values.
		driver.setText(settings.DatabaseDriver);
		url.setText(settings.DatabaseURL);
		login.setText(settings.DatabaseLoginName);
		password.setText(settings.DatabasePassword);
		saveLogin.setSelected(settings.SaveDatabaseLoginName);
		savePassword.setSelected(settings.SaveDatabasePassword);
		AddRow("Driver:", driver);
		AddRow("Database URL:", url);
		AddRow("Login name:", login);
		AddRow("Password:", password);
		AddRow("Save login name", saveLogin);
		AddRow("Save password", savePassword);
		// The dialog is modal, so ShowDialog returns only after OK or Cancel has closed it.
		ShowDialog();
	}

	protected boolean Save() {
		settings.DatabaseDriver = driver.getText();
		settings.DatabaseURL = url.getText();
		settings.DatabaseLoginName = login.getText();
		// getPassword returns a char array, which is turned into a String to fit the settings
		// field.
		settings.DatabasePassword = new String(password.getPassword());
		settings.SaveDatabaseLoginName = saveLogin.isSelected();
		settings.SaveDatabasePassword = savePassword.isSelected();
		// Nothing is checked, so OK always closes the dialog.
		return true;
	}
}
