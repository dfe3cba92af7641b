// Stand-in for the database tools library (com.borland.dbtools.common): only what this project calls.
package com.borland.dbtools.common;

import com.borland.primetime.help.viewer.HelpSystem;

import java.awt.Component;

import javax.swing.JOptionPane;

/** Opens the help of a topic from the help folder given to HelpSystem, when help is enabled */
public class Help {
	private static boolean enabled;

	public static void setEnableHelp(boolean enable) {
		enabled = enable;
	}

	/**
	 * This stub only shows a message box; the real one opens the help viewer at the topic.
	 */
	public static void invoke(Component parent, int topic) {
		JOptionPane.showMessageDialog(parent, enabled ? "Help topic " + topic + " in " + HelpSystem.getDefaultHelpBase()
				: "No help folder was given (-doc=folder).", "Help", JOptionPane.INFORMATION_MESSAGE);
	}
}
