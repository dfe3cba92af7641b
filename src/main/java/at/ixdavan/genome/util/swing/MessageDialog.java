package at.ixdavan.genome.util.swing;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * A modal message, shown by its constructor. Type 0 is an information, 10 an error.
 */
public class MessageDialog {

	public MessageDialog(Frame parent, String message, String title, int type) {
		this(parent, message, title, null, type);
	}

	public MessageDialog(Frame parent, String message, String title, String headline, int type) {
		// A headline goes above the message after a blank line; any type other than 10 shows as
		// information.
		JOptionPane.showMessageDialog(parent, headline == null ? message : headline + "\n\n" + message, title,
				type == 10 ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
	}
}
