/*
 * About dialog that shows an icon above a version panel and closes on the Escape key.
 */
package com.borland.dbtools.dsserver;

import com.borland.dbtools.common.VersionPanel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ServerFrame_AboutBox extends JDialog {
	VersionPanel 	versionPanel;
	GridBagLayout 	gridBagLayout;
	JPanel 			contentPanel;
	JLabel 			iconLabel=new JLabel();

	/**
	 * The icon sits in grid row 0 at its natural size, while the version panel in row 1 takes all
	 * extra space.
	 */
	private void layoutComponents() throws Exception {
		iconLabel.setIcon(new ImageIcon(getClass().getResource("image/about.gif")));

		this.setTitle(Res.bundle.getString(34));
		contentPanel.setLayout(gridBagLayout);
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.add(versionPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		contentPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Only Escape is handled, and key events reach this method only because the constructor
	 * enables them.
	 */
	public void processKeyEvent(KeyEvent e) {
		if(e.getKeyCode()==KeyEvent.VK_ESCAPE)
			dispose();
	}

	public ServerFrame_AboutBox(Frame f) {
		super(f);
		contentPanel=new JPanel();
		gridBagLayout=new GridBagLayout();
		versionPanel=new VersionPanel();

		try {
			layoutComponents();
			enableEvents(AWTEvent.KEY_EVENT_MASK);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		// pack sizes the dialog to its preferred size, which ServerFrame reads to center the
		// dialog over the frame.
		pack();
	}
}
