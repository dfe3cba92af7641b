// Stand-in for the database tools library (com.borland.dbtools.common): only what this project calls.
package com.borland.dbtools.common;

/** A row of dialog buttons, right aligned */
public class ButtonStrip extends javax.swing.JPanel {
	public ButtonStrip() {
		super(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
	}
}
