/*
 * Lets a Swing file chooser show folders, so the user can browse, and files ending in .svm in any
 * letter case.
 */
package at.ixdavan.genome.genesis.cluster.SVM;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Trained SVM files (*.svm)
 */
public class SVMFileFilter extends FileFilter {

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".svm");
	}

	public String getDescription() {
		return "SVM files (*.svm)";
	}
}
