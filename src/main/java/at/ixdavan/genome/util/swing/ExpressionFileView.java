package at.ixdavan.genome.util.swing;

import java.io.File;

import javax.swing.filechooser.FileView;

/**
 * Names the type of expression files in the file chooser
 */
public class ExpressionFileView extends FileView {

	public String getTypeDescription(File f) {
		// Null leaves the look and feel's own type name.
		return new ExpressionFileFilter().accept(f) && !f.isDirectory() ? "Expression file" : null;
	}
}
