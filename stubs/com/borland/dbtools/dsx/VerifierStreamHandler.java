// Stand-in for the database explorer tools (com.borland.dbtools.dsx): only what this project calls.
package com.borland.dbtools.dsx;

import java.awt.Component;

import javax.swing.JTextArea;

/** Writes report lines into a text area, keeping at most the given number of characters */
public class VerifierStreamHandler {
	private final JTextArea area;
	private final int maxChars;

	public VerifierStreamHandler(JTextArea area, Component owner, int maxChars) {
		this.area = area;
		this.maxChars = maxChars;
	}

	public void println(String line) {
		area.append(line + "\n");
		int over = area.getDocument().getLength() - maxChars;
		if (over > 0) area.replaceRange("", 0, over);
	}
}
