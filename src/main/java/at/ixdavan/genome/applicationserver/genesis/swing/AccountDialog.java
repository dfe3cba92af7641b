/*
 * Collects a user account in a FormDialog. The constructor fills the fields from an optional
 * preset, adds one labelled row per field and then shows the dialog. Save checks the input and
 * builds the Result vector, so Result stays null unless Save succeeds.
 */
package at.ixdavan.genome.applicationserver.genesis.swing;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Modal dialog to enter or change a user account. Result is {login, name, password, email,
 * institution, Integer max running jobs, Integer max jobs}, or null when cancelled. A preset of
 * one entry fixes the login name; a preset of seven is an account to change.
 */
public class AccountDialog extends FormDialog {

	public Vector Result = null;
	JTextField login = new JTextField(20);
	JTextField name = new JTextField(20);
	JPasswordField password = new JPasswordField(20);
	JPasswordField repeat = new JPasswordField(20);
	JTextField email = new JTextField(20);
	JTextField institution = new JTextField(20);
	/**
	 * The defaults 5 and 50 stay unless a preset of seven entries replaces them with its Integer
	 * values.
	 */
	JSpinner maxRunningJobs = new JSpinner(new SpinnerNumberModel(5, 0, 1000, 1));
	JSpinner maxJobs = new JSpinner(new SpinnerNumberModel(50, 0, 10000, 1));

	public AccountDialog(Frame parent) {
		// An empty preset leaves every field blank and the login editable.
		this(parent, new Vector());
	}

	public AccountDialog(Frame parent, Vector preset) {
		super(parent, "User Account");
		// The first preset entry becomes a login that cannot be edited, so a changed account keeps
		// its name.
		if (preset.size() > 0) {
			login.setText((String) preset.get(0));
			login.setEditable(false);
		}
		if (preset.size() >= 7) {
			name.setText((String) preset.get(1));
			// Both password fields get the stored password, so the equality check in Save passes
			// when the password is left untouched.
			password.setText((String) preset.get(2));
			repeat.setText((String) preset.get(2));
			email.setText((String) preset.get(3));
			institution.setText((String) preset.get(4));
			maxRunningJobs.setValue(preset.get(5));
			maxJobs.setValue(preset.get(6));
		}
		AddRow("Login name:", login);
		AddRow("Name:", name);
		AddRow("Password:", password);
		AddRow("Repeat password:", repeat);
		AddRow("E-mail:", email);
		AddRow("Institution:", institution);
		AddRow("Max. running jobs:", maxRunningJobs);
		AddRow("Max. jobs:", maxJobs);
		// All rows are added before ShowDialog, so the form is complete when it appears.
		ShowDialog();
	}

	protected boolean Save() {
		String pw = new String(password.getPassword());
		// A login of only spaces trims to empty and is rejected, as are differing passwords; both
		// return false without setting Result.
		if (login.getText().trim().length() == 0 || !pw.equals(new String(repeat.getPassword()))) {
			JOptionPane.showMessageDialog(this, "Enter a login name and the same password twice.", "Account", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		Result = new Vector();
		Result.add(login.getText().trim());
		// Only the login is trimmed; the other texts are kept as typed.
		Result.add(name.getText());
		Result.add(pw);
		Result.add(email.getText());
		Result.add(institution.getText());
		// The casts hold because both spinners use number models with Integer steps and bounds.
		Result.add((Integer) maxRunningJobs.getValue());
		Result.add((Integer) maxJobs.getValue());
		return true;
	}
}
