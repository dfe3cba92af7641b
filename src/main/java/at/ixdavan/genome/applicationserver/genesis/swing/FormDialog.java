package at.ixdavan.genome.applicationserver.genesis.swing;

import at.ixdavan.genome.applicationserver.genesis.Server.GenesisServerConnection;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A modal dialog of labelled fields: OK stores them (Save, which may refuse and keep the dialog
 * open), Cancel leaves them. The settings dialogs edit a share of the GenesisServerConnection.
 */
abstract class FormDialog extends JDialog implements ActionListener {

	protected GenesisServerConnection settings = GenesisServerConnection.GetInstance();
	/**
	 * Zero rows means any number of rows in two columns, label then field, with 5 pixel gaps.
	 */
	private JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
	private JButton ok = new JButton("OK");
	private JButton cancel = new JButton("Cancel");

	FormDialog(Frame parent, String title) {
		// true makes the dialog modal.
		super(parent, title, true);
		form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		ok.addActionListener(this);
		cancel.addActionListener(this);
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	protected void AddRow(String label, JComponent field) {
		// The field's component name is its label text.
		field.setName(label);
		form.add(new JLabel(label));
		form.add(field);
	}

	/** Shows the dialog once its rows are added */
	protected void ShowDialog() {
		// pack runs after the rows are added, so the size fits all of them.
		pack();
		setLocationRelativeTo(getParent());
		// Blocks until dispose, because the dialog is modal.
		setVisible(true);
	}

	/** Stores the fields; false keeps the dialog open */
	protected abstract boolean Save();

	public void actionPerformed(ActionEvent e) {
		// Cancel closes without Save; OK closes only when Save returns true, otherwise the dialog
		// stays open.
		if (e.getSource() != ok || Save()) dispose();
	}
}
