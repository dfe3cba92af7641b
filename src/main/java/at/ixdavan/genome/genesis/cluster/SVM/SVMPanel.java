/*
 * Lists the genes on one side of an SVM result. DrawResult remembers the chosen tree node, and
 * Update rebuilds the title and the text from the SVM's current discriminant matrix. Update can be
 * called again later to redraw the same node.
 */
package at.ixdavan.genome.genesis.cluster.SVM;

import at.ixdavan.genome.applicationserver.genesis.swing.LeafInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows a result node of an SVM classification: the positive (item 1) or negative (item 2)
 * classified genes with their discriminants.
 */
public class SVMPanel extends JPanel {

	private SVM svm;
	private LeafInfo shown;
	private JLabel title = new JLabel(" ");
	private JTextArea genes = new JTextArea();

	public SVMPanel(SVM svm) {
		super(new BorderLayout());
		this.svm = svm;
		title.setFont(new Font("SansSerif", Font.BOLD, 14));
		title.setForeground(new Color(0, 0, 128));
		genes.setEditable(false);
		add(title, BorderLayout.NORTH);
		add(new JScrollPane(genes), BorderLayout.CENTER);
		setBackground(Color.white);
	}

	public void DrawResult(LeafInfo nodeInfo) {
		shown = nodeInfo;
		Update();
	}

	public void Update() {
		// Until both a node and a discriminant matrix exist, nothing changes and the previous text
		// stays.
		if (shown == null || svm.DiscriminantMatrix == null) return;
		// Item 1 selects rows whose class is +1, and every other item selects -1.
		float sign = shown.Item == 1 ? 1f : -1f;
		StringBuffer text = new StringBuffer();
		int count = 0;
		for (int i = 0; i < svm.DiscriminantMatrix.getRowDimension(); i++) {
			// Column 0 must hold the class as exactly +1 or -1, and column 1 holds the
			// discriminant. For example, rows (1, 0.8), (-1, -0.3) and (1, 1.2) with Item 1 give
			// two lines and a title ending in (2).
			if (svm.DiscriminantMatrix.get(i, 0) != sign) continue;
			count++;
			text.append(svm.ExpMatrix.GetUniqueID(i)).append('\t').append(svm.DiscriminantMatrix.get(i, 1)).append('\n');
		}
		title.setText(shown.LeafName + " (" + count + ")");
		genes.setText(text.toString());
		repaint();
	}
}
