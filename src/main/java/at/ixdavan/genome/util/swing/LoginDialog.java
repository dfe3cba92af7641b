/*
 * Asks for a login name and a password in a modal dialog that the constructor itself shows. The
 * constructor returns only after OK or Cancel closes the dialog, so the caller reads Ok, LoginName
 * and Password right after construction. Cancel, or closing the window, leaves Ok false and both
 * strings as they were passed in.
 */
package at.ixdavan.genome.util.swing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Modal login: Ok is true when the user confirmed LoginName and Password.
 */
public class LoginDialog extends JDialog implements ActionListener {

	public boolean Ok = false;
	public String LoginName;
	public String Password;
	private JTextField login = new JTextField(16);
	private JPasswordField password = new JPasswordField(16);
	private JButton ok = new JButton("OK");
	private JButton cancel = new JButton("Cancel");

	public LoginDialog(Frame parent, String title, String loginName, String password) {
		super(parent, title, true);
		LoginName = loginName;
		Password = password;
		// Only the login name is prefilled; the password box starts empty, though Password keeps
		// the passed value unless OK replaces it.
		login.setText(loginName);
		login.setName("login");
		this.password.setName("password");
		JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		fields.add(new JLabel("Login name:"));
		fields.add(login);
		fields.add(new JLabel("Password:"));
		fields.add(this.password);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		ok.addActionListener(this);
		cancel.addActionListener(this);
		// Pressing Enter in either field acts as OK.
		getRootPane().setDefaultButton(ok);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
		// The call blocks here because the dialog is modal, and the public fields are final once
		// it returns.
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == ok) {
			Ok = true;
			LoginName = login.getText();
			// getPassword returns a char array, which is turned into a String for callers.
			Password = new String(password.getPassword());
		}
		dispose();
	}
}
