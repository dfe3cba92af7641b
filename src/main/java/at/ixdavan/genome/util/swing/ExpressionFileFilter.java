/*
 * Lets a Swing file chooser show folders, so the user can browse, and files ending in .txt in any
 * letter case.
 */
package at.ixdavan.genome.util.swing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Tab separated expression files (*.txt)
 */
public class ExpressionFileFilter extends FileFilter {

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".txt");
	}

	public String getDescription() {
		return "Expression files (*.txt)";
	}
}
