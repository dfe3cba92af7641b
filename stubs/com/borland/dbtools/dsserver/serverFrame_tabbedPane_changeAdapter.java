// Stand-in for the missing parts of the database server console (com.borland.dbtools.dsserver): only what this project calls.
package com.borland.dbtools.dsserver;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Tells the frame that another tab was chosen */
public class serverFrame_tabbedPane_changeAdapter implements ChangeListener {
	private final ServerFrame frame;

	public serverFrame_tabbedPane_changeAdapter(ServerFrame frame) {
		this.frame = frame;
	}

	public void stateChanged(ChangeEvent e) {
		frame.onTabChanged(e);
	}
}
