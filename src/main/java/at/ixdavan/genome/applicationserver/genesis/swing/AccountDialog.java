package at.ixdavan.genome.applicationserver.genesis.swing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Modal dialog to enter or change a user account. Result is {login, name, password, email,
 * institution, Integer max running jobs, Integer max jobs}, or null when cancelled. A preset of
 * one entry fixes the login name; a preset of seven is an account to change.
 */
public class AccountDialog extends JDialog implements ActionListener {

	public Vector Result = null;
	JTextField login = new JTextField(20);
	JTextField name = new JTextField(20);
	JPasswordField password = new JPasswordField(20);
	JPasswordField repeat = new JPasswordField(20);
	JTextField email = new JTextField(20);
	JTextField institution = new JTextField(20);
	JSpinner maxRunningJobs = new JSpinner(new SpinnerNumberModel(5, 0, 1000, 1));
	JSpinner maxJobs = new JSpinner(new SpinnerNumberModel(50, 0, 10000, 1));
	JButton ok = new JButton("OK");
	JButton cancel = new JButton("Cancel");

	public AccountDialog(Frame parent) {
		this(parent, new Vector());
	}

	public AccountDialog(Frame parent, Vector preset) {
		super(parent, "User Account", true);
		if (preset.size() > 0) {
			login.setText((String) preset.get(0));
			login.setEditable(false);
		}
		if (preset.size() >= 7) {
			name.setText((String) preset.get(1));
			password.setText((String) preset.get(2));
			repeat.setText((String) preset.get(2));
			email.setText((String) preset.get(3));
			institution.setText((String) preset.get(4));
			maxRunningJobs.setValue(preset.get(5));
			maxJobs.setValue(preset.get(6));
		}
		String[] labels = {"Login name:", "Name:", "Password:", "Repeat password:", "E-mail:", "Institution:",
				"Max. running jobs:", "Max. jobs:"};
		java.awt.Component[] fields = {login, name, password, repeat, email, institution, maxRunningJobs, maxJobs};
		JPanel form = new JPanel(new GridLayout(labels.length, 2, 5, 5));
		form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		for (int i = 0; i < labels.length; i++) {
			form.add(new JLabel(labels[i]));
			fields[i].setName(labels[i]);
			form.add(fields[i]);
		}
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		ok.addActionListener(this);
		cancel.addActionListener(this);
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == ok) {
			String pw = new String(password.getPassword());
			if (login.getText().trim().length() == 0 || !pw.equals(new String(repeat.getPassword()))) {
				JOptionPane.showMessageDialog(this, "Enter a login name and the same password twice.", "Account",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			Result = new Vector();
			Result.add(login.getText().trim());
			Result.add(name.getText());
			Result.add(pw);
			Result.add(email.getText());
			Result.add(institution.getText());
			Result.add((Integer) maxRunningJobs.getValue());
			Result.add((Integer) maxJobs.getValue());
		}
		dispose();
	}
}
