/*
 * Builds a modal form that shows an SVM's current kernel and training settings, each float in its
 * own text field, plus a classification file path with a browse button. The dialog writes back
 * only the classification file, and only on OK. Its text fields and check boxes are public, so the
 * SVM, which also listens on OK, can read them. Cancel closes the dialog, but the dialog does not
 * close itself on OK.
 */
package at.ixdavan.genome.genesis.cluster.SVM;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog with the training parameters of an SVM and its classification file; OK (button1)
 * is handled by the SVM itself.
 */
public class SVMInitDialog extends JDialog implements ActionListener {

	public JButton button1 = new JButton("OK");
	public JButton button2 = new JButton("Cancel");
	public JButton browse = new JButton("...");
	public JTextField textField1 = new JTextField(20);
	/**
	 * Fields 2 to 9 hold, in order, Constant, Coefficient, Power, WidthFactor, PositiveConstraint,
	 * NegativeConstraint, DiagonalFactor and ConvergenceThreshold, as filled in the constructor
	 * and labelled in the form.
	 */
	public JTextField textField2, textField3, textField4, textField5, textField6, textField7, textField8, textField9;
	public JCheckBox CheckBox1 = new JCheckBox("Radial kernel");
	public JCheckBox CheckBox2 = new JCheckBox("Normalize kernel");
	public JCheckBox CheckBox3 = new JCheckBox("Constrain weights");
	/**
	 * This box is not set from the SVM, so it starts unselected each time the dialog is built.
	 */
	public JCheckBox CheckBox4 = new JCheckBox("Calculate on the server");
	private SVM svm;

	public SVMInitDialog(Frame parent, SVM svm) {
		super(parent, "Support Vector Machine", true);
		this.svm = svm;
		textField2 = field(svm.Constant);
		textField3 = field(svm.Coefficient);
		textField4 = field(svm.Power);
		textField5 = field(svm.WidthFactor);
		textField6 = field(svm.PositiveConstraint);
		textField7 = field(svm.NegativeConstraint);
		textField8 = field(svm.DiagonalFactor);
		textField9 = field(svm.ConvergenceThreshold);
		CheckBox1.setSelected(svm.Radial);
		CheckBox2.setSelected(svm.Normalize);
		CheckBox3.setSelected(svm.ConstrainWeights);
		// With no file set yet, the path field stays empty.
		if (svm.ClassificationFile != null) textField1.setText(svm.ClassificationFile.getPath());

		JPanel file = new JPanel(new BorderLayout(5, 5));
		file.add(new JLabel("Classification file:"), BorderLayout.WEST);
		file.add(textField1, BorderLayout.CENTER);
		file.add(browse, BorderLayout.EAST);
		String[] labels = {"Constant:", "Coefficient:", "Power:", "Width factor:", "Positive constraint:",
				"Negative constraint:", "Diagonal factor:", "Convergence threshold:"};
		JTextField[] fields = {textField2, textField3, textField4, textField5, textField6, textField7, textField8, textField9};
		// Two columns and as many rows as needed: the eight label and field pairs take eight rows,
		// and the four check boxes follow two per row.
		JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
		for (int i = 0; i < labels.length; i++) {
			form.add(new JLabel(labels[i]));
			form.add(fields[i]);
		}
		form.add(CheckBox1);
		form.add(CheckBox2);
		form.add(CheckBox3);
		form.add(CheckBox4);
		JPanel center = new JPanel(new BorderLayout(5, 10));
		center.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		center.add(file, BorderLayout.NORTH);
		center.add(form, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(button1);
		buttons.add(button2);
		browse.addActionListener(this);
		button2.addActionListener(this);
		// listeners run last added first: the SVM reads the classification file set here
		button1.addActionListener(svm);
		button1.addActionListener(this);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	private static JTextField field(float value) {
		// String.valueOf gives Java's float text, so 1f shows as 1.0 and 0.00001f as 1.0E-5, and
		// the reader of the field must parse that form.
		return new JTextField(String.valueOf(value), 8);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == browse) {
			JFileChooser chooser = new JFileChooser(textField1.getText());
			// A cancelled chooser leaves the path as it was.
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				textField1.setText(chooser.getSelectedFile().getPath());
		}
		else if (e.getSource() == button1) {
			// The text is taken as typed; nothing here checks that the file exists.
			svm.ClassificationFile = new File(textField1.getText());
		}
		else {
			// Only Cancel reaches this branch, because this listener is added to just three
			// buttons and browse and OK are handled above.
			dispose();
		}
	}
}
