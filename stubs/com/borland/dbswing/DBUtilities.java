// Stand-in for the dbSwing data-aware component library (com.borland.dbswing): only what this project calls.
package com.borland.dbswing;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.SwingUtilities;

/** Helpers for data-aware components */
public class DBUtilities {
	/** The frame the component is in, or null */
	public static Frame getFrame(Component component) {
		return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, component);
	}
}
