/*
 * Runs the SVM view on its own. It makes sure expression.txt and classification.txt exist in a
 * directory, loads the expression file into an ExpressionMatrix with TabFileReader and builds an
 * SVM inside a Cluster frame. The toolbar calls into that SVM. Selecting a node in the result tree
 * finds the SVM stored in the node's nearest folder of type 50 and puts its view in the right half
 * of the split pane. A finished server job can also be fetched by its id through
 * GenesisServerConnection.
 */
package at.ixdavan.genome.genesis;

import at.ixdavan.genome.applicationserver.genesis.swing.LeafInfo;
import at.ixdavan.genome.genesis.cluster.ExpressionMatrix;
import at.ixdavan.genome.genesis.cluster.SVM.SVM;
import at.ixdavan.genome.genesis.plugins.DataReaderSpi;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Example of the desktop SVM panel: a Cluster frame with a result tree and the expression matrix
 * of expression.txt (copied with classification.txt into the working directory). Train, Classify
 * and Abort work the panel, Training Results shows the last finished local training; Server
 * Result opens a finished server job by its id.
 */
public class SVMExample {

	/** Reads a tab separated expression file: a header of sample names, then ID and values per gene */
	public static class TabFileReader implements DataReaderSpi {
		public ExpressionMatrix Read(File file) throws Exception {
			Vector lines = new Vector();
			BufferedReader in = new BufferedReader(new FileReader(file));
			// Lines that are blank after trimming are skipped, so a trailing empty line adds no
			// gene.
			for (String s = in.readLine(); s != null; s = in.readLine()) if (s.trim().length() > 0) lines.add(s.split("\t"));
			in.close();
			// The first kept line is the header; an empty file has no such line, and get(0)
			// throws.
			String[] header = (String[]) lines.get(0);
			// The ID column is not a sample and the header is not a gene: a header of ID, S1, S2
			// and S3 over four data lines gives 3 samples and 4 genes.
			ExpressionMatrix matrix = new ExpressionMatrix(header.length - 1, lines.size() - 1);
			for (int j = 1; j < header.length; j++) matrix.SampleNames.add(header[j]);
			for (int i = 1; i < lines.size(); i++) {
				String[] row = (String[]) lines.get(i);
				matrix.UniqueIDs.add(row[0]);
				// Values are placed by position; a row with fewer values than the header leaves
				// its last cells unset, and a non-numeric value throws.
				for (int j = 1; j < row.length; j++) matrix.set(i - 1, j - 1, Float.parseFloat(row[j]));
			}
			return matrix;
		}
	}

	public final Cluster frame = new Cluster("Genesis SVM Example");
	/**
	 * Root of the result tree; Show walks up to here, so the root must carry a LeafInfo like every
	 * other node.
	 */
	public final DefaultMutableTreeNode results = new DefaultMutableTreeNode(new LeafInfo("Results", 0));
	public final JTree tree = new JTree(new DefaultTreeModel(results));
	/**
	 * The right side starts empty and gets the SVM once the constructor has built it.
	 */
	public final JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), null);
	public final ExpressionMatrix matrix;
	public final SVM svm;

	public SVMExample(File dir) throws Exception {
		// Files are copied from the classpath only when missing, so existing copies in the
		// directory are kept as they are.
		for (String name : new String[] {"expression.txt", "classification.txt"})
			if (!new File(dir, name).exists())
				Files.copy(SVMExample.class.getResourceAsStream("/at/ixdavan/genome/genesis/example/" + name), new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		File data = new File(dir, "expression.txt");
		TabFileReader reader = new TabFileReader();
		matrix = reader.Read(data);
		svm = new SVM(frame, matrix, results, tree, data.getPath(), reader);
		// Classification labels come from the copy next to the expression file.
		svm.ClassificationFile = new File(dir, "classification.txt");
		split.setRightComponent(svm);

		JToolBar tools = new JToolBar();
		// This local results button hides the results tree-root field for the rest of the
		// constructor.
		JButton train = new JButton("Train"), classify = new JButton("Classify"), abort = new JButton("Abort"),
				results = new JButton("Training Results..."), server = new JButton("Server Result...");
		train.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				svm.Train();
			}
		});
		classify.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				svm.Classify();
			}
		});
		abort.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				svm.AbortCalculation();
			}
		});
		results.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ShowTrainingResults();
			}
		});
		server.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OpenServerResult();
			}
		});
		tools.add(train);
		tools.add(classify);
		tools.add(abort);
		tools.add(results);
		tools.add(server);
		// Every selection change, including clearing the selection, goes to Show, which ignores a
		// null node.
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				Show((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
			}
		});

		frame.getContentPane().add(tools, BorderLayout.NORTH);
		frame.getContentPane().add(split, BorderLayout.CENTER);
		frame.setDefaultCloseOperation(Cluster.EXIT_ON_CLOSE);
		frame.setSize(900, 600);
		split.setDividerLocation(220);
		frame.setVisible(true);
	}

	/** Shows a result node: the SVM of its result folder draws it */
	void Show(DefaultMutableTreeNode node) {
		if (node == null || !(node.getUserObject() instanceof LeafInfo)) return;
		LeafInfo info = (LeafInfo) node.getUserObject();
		// Walks from the selected node up to the root and stops at the first folder of type 50,
		// whose Contens entry 0 is taken as its SVM; without such a folder nothing changes.
		for (DefaultMutableTreeNode n = node; n != null; n = (DefaultMutableTreeNode) n.getParent()) {
			LeafInfo folder = (LeafInfo) n.getUserObject();
			if (folder.GetType() != 50) continue;
			SVM result = (SVM) folder.Contens.get(0);
			// Types 51 to 54 are drawn by the SVM into its panel; any other node under the folder
			// shows the SVM itself.
			if (info.GetType() >= 51 && info.GetType() <= 54) {
				result.DrawResult(info);
				split.setRightComponent(result.MySVMPanel);
			}
			else split.setRightComponent(result);
			// The divider is reset after each swap so the tree keeps its 220 pixels.
			split.setDividerLocation(220);
			return;
		}
	}

	/** Shows the parameters, objective, time and weights of the last finished local training */
	void ShowTrainingResults() {
		// A CalculationTime above zero is taken as the sign that a training has finished.
		if (svm.CalculationTime > 0) svm.ShowTrainingResults();
		else JOptionPane.showMessageDialog(frame, "No training has finished yet.", "Training Results", JOptionPane.INFORMATION_MESSAGE);
	}

	/** Asks for the id of a finished server job and writes its SVM file */
	void OpenServerResult() {
		String id = JOptionPane.showInputDialog(frame, "JOB ID?");
		// Cancel gives null and leaves without contacting the server.
		if (id == null) return;
		try {
			// GetConnection returns null after showing its own message; the call then throws, and
			// this method's error dialog follows as well.
			Vector result = GenesisServerConnection.GetInstance().GetConnection().loadSavedSVMResult(id.trim());
			// The SVM built from the loaded result is not kept in a field or in the tree.
			new SVM(frame, matrix, svm.ClassificationFile, result);
		}
		catch (Exception e) {
			JOptionPane.showMessageDialog(frame, "Could not load the result of job " + id, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public static void main(String[] args) throws Exception {
		// The working directory serves as the data directory, so the example files are read from
		// there or copied there.
		new SVMExample(new File(System.getProperty("user.dir")));
	}
}
