/*
 * Shows a non-modal dialog with the server splash image on top and, below it, a row holding the
 * program title text and an OK button. The constructor reads the title from the shared
 * ProgramProperties, builds the components, then packs the dialog. Pressing OK and closing the
 * window both lead to cancel, which disposes the dialog.
 */
package at.ixdavan.genome.applicationserver.genesis.Server;

import at.ixdavan.genome.applicationserver.genesis.swing.ServerSplashImageLabel;

import com.borland.datastore.DataStore;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class AboutBox extends JDialog implements ActionListener
{
	JPanel panel1 = new JPanel();
	JPanel panel2 = new JPanel();
	JPanel insetsPanel = new JPanel();
	ServerSplashImageLabel MySplashImagePanel = new ServerSplashImageLabel();
	ImageIcon imageIcon;
	JLabel label1 = new JLabel();
	JLabel label2 = new JLabel();
	JLabel label3 = new JLabel();
	JLabel label4 = new JLabel();
	BorderLayout borderLayout1 = new BorderLayout();
	GridLayout gridLayout = new GridLayout();
	String text1;
	JButton button1 = new JButton();
	BorderLayout borderLayout2 = new BorderLayout();
	GridLayout gridLayout1 = new GridLayout();
	DataStore dataStore1 = new DataStore();


	public AboutBox(Frame parent)
	{
		super(parent);
		// Must run before initComponents, because label1 takes its text from text1 while the
		// components are built.
		this.text1 = ProgramProperties.GetInstance().DialogLabelText1;
		// Enabling window events routes them to processWindowEvent even though no WindowListener
		// is registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try
		{
			initComponents();
		} catch (Exception e)
		{
			// A failure while building is only printed, so the dialog is still packed with
			// whatever components were added by then.
			e.printStackTrace();
		}
		pack();
	}


	private void initComponents()
		throws Exception
	{
		setTitle("About Genesis Server Client");
		setResizable(true);
		panel1.setLayout(borderLayout1);
		panel2.setLayout(borderLayout2);
		insetsPanel.setLayout(gridLayout1);
		// Ten pixels of padding around everything; panel2 adds another ten above the button row to
		// set it apart from the image.
		panel1.setBorder(new EmptyBorder(10, 10, 10, 10));
		panel2.setBorder(new EmptyBorder(10, 0, 0, 0));
		gridLayout.setRows(2);
		gridLayout.setColumns(1);
		label1.setText(this.text1);
		button1.setText("OK");
		button1.addActionListener(this);
		button1.setFocusPainted(false);
		insetsPanel.add(label1, null);
		// Button on the right and label on the left of the bottom row; this row sits below the
		// splash image in panel1.
		panel2.add(button1, BorderLayout.EAST);
		panel2.add(insetsPanel, BorderLayout.WEST);
		panel1.add(MySplashImagePanel, BorderLayout.NORTH);
		panel1.add(panel2, BorderLayout.SOUTH);
		getContentPane().add(panel1, null);
	}


	protected void processWindowEvent(WindowEvent e)
	{
		// Disposes first, then lets JDialog finish handling the closing event.
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			cancel();
		super.processWindowEvent(e);
	}


	void cancel()
	{
		dispose();
	}


	public void actionPerformed(ActionEvent e)
	{
		// Only button1 is registered, but the source check keeps other sources from closing the
		// dialog.
		if( e.getSource() == button1)
		cancel();
	}
}
