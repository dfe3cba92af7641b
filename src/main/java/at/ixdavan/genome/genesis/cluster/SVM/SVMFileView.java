package at.ixdavan.genome.genesis.cluster.SVM;

import java.io.File;

import javax.swing.filechooser.FileView;

/**
 * Names the type of SVM files in the file chooser
 */
public class SVMFileView extends FileView {

	public String getTypeDescription(File f) {
		// Null leaves the look and feel's own type name.
		return new SVMFileFilter().accept(f) && !f.isDirectory() ? "SVM file" : null;
	}
}
