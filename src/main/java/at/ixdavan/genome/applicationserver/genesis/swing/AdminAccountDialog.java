/*
 * Edits the shared settings object's server login, password and two save flags. The constructor
 * loads the fields from settings, and Save writes all four back.
 */
package at.ixdavan.genome.applicationserver.genesis.swing;

import java.awt.Frame;

import javax.swing.JCheckBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The login name and password the client logs in to the server with, and whether they are saved.
 */
public class AdminAccountDialog extends FormDialog {

	JTextField login = new JTextField(20);
	JPasswordField password = new JPasswordField(20);
	JCheckBox saveLogin = new JCheckBox();
	JCheckBox savePassword = new JCheckBox();

	public AdminAccountDialog(Frame parent) {
		super(parent, "Administrator Account");
		login.setText(settings.ServerLoginName);
		password.setText(settings.ServerPassword);
		saveLogin.setSelected(settings.SaveServerLoginName);
		savePassword.setSelected(settings.SaveServerPassword);
		AddRow("Login name:", login);
		AddRow("Password:", password);
		AddRow("Save login name", saveLogin);
		AddRow("Save password", savePassword);
		ShowDialog();
	}

	/**
	 * Save always accepts. The flags only record the user's choice, and the password is written to
	 * settings whether or not Save password is checked.
	 */
	protected boolean Save() {
		settings.ServerLoginName = login.getText();
		settings.ServerPassword = new String(password.getPassword());
		settings.SaveServerLoginName = saveLogin.isSelected();
		settings.SaveServerPassword = savePassword.isSelected();
		return true;
	}
}
