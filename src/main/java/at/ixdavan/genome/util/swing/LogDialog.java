/*
 * A non-modal window with a read-only, monospaced text area in a scroll pane. Callers append log
 * text while the rest of the program keeps running.
 */
package at.ixdavan.genome.util.swing;

import java.awt.Font;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A window that shows the log of a running calculation or a text result.
 */
public class LogDialog extends JDialog {

	public JTextArea Log;

	public LogDialog(Frame parent, String title) {
		this(parent, title, 60, 20);
	}

	public LogDialog(Frame parent, String title, int columns, int rows) {
		super(parent, title, false);
		Log = new JTextArea(rows, columns);
		Log.setEditable(false);
		Log.setFont(new Font("Monospaced", Font.PLAIN, 12));
		getContentPane().add(new JScrollPane(Log));
		pack();
		setLocationRelativeTo(parent);
	}

	public void AppendText(String text) {
		Log.append(text);
		// Moving the caret to the end of the document makes the scroll pane follow the newest
		// text.
		Log.setCaretPosition(Log.getDocument().getLength());
	}
}
