/*
 * Drives the SVM example window against a real server process. The tests run in name order because
 * each builds on files left by the ones before: job1 writes local.svm, job2 classifies with it,
 * job3 compares a server result's weights with it, and job4 aborts a training run. Setup creates
 * an account through the Administrator bean, then writes a server.properties holding the same
 * password into a fresh desktop folder before the example is built. The helpers below answer file
 * choosers, confirm the training dialog and build extra SVM panels on the example's frame and
 * result tree.
 */
package at.ixdavan.genome.genesis;

import static at.ixdavan.genome.applicationserver.genesis.Gui.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import at.ixdavan.genome.applicationserver.genesis.ClusteringJobsTest;
import at.ixdavan.genome.applicationserver.genesis.ServerProcess;
import at.ixdavan.genome.applicationserver.genesis.ejb.AdministratorBean.AdministratorHome;
import at.ixdavan.genome.applicationserver.genesis.ejb.Progress.Progress;
import at.ixdavan.genome.applicationserver.genesis.ejb.Progress.ProgressHome;
import at.ixdavan.genome.genesis.cluster.SVM.SVM;
import at.ixdavan.genome.genesis.cluster.SVM.SVMInitDialog;

/** The SVM example: train, classify, submit to the server, open its result, abort. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SVMExampleTest {
	static ServerProcess server;
	static SVMExample example;
	static File dir;

	@BeforeClass
	public static void start() throws Exception {
		server = new ServerProcess("svm", 1099, 4201);
		// The third value is the same password text that is written into server.properties below.
		server.home("Administrator", AdministratorHome.class).create()
				.AddAccount(new Vector(Arrays.asList("Administrator", "", "secret", "", "", 1, 1)));
		dir = new File(server.bin.getParentFile(), "desktop").getAbsoluteFile();
		dir.mkdirs();
		// replaceFirst fills only the first empty line of the shipped config; a config with no
		// blank line is written unchanged.
		Files.write(new File(dir, "server.properties").toPath(), Files.readString(new File("src/main/config/server.properties").toPath())
				.replaceFirst("\n\n", "\nsecret\n").getBytes());
		// Set before SVMExample is constructed, so the new value is in place for anything that
		// constructor reads.
		System.setProperty("user.dir", dir.getPath());
		example = new SVMExample(dir);
	}

	@AfterClass
	public static void stop() throws Exception {
		example.frame.dispose();
		server.stop();
	}

	/** Answers the file chooser that opens with the file */
	static void choose(File file) throws Exception {
		// A one-element array lets the lambda hand the chooser it found out to the code below.
		JFileChooser[] chooser = new JFileChooser[1];
		await(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && (chooser[0] = find(w, JFileChooser.class, c -> true)) != null) return true;
			return false;
		});
		// The selection and its approval both run on the event thread.
		edt(() -> { chooser[0].setSelectedFile(file); chooser[0].approveSelection(); });
	}

	/** Clicks Train and confirms the dialog, on the server or not */
	static void train(boolean onServer, String threshold) throws Exception {
		click(button(example.frame, "Train"));
		Window dialog = window("Support Vector Machine");
		SVMInitDialog init = (SVMInitDialog) dialog;
		edt(() -> { init.CheckBox4.setSelected(onServer); init.textField9.setText(threshold); });
		// The dialog has to come prefilled with classification.txt from the desktop folder.
		assertEquals(new File(dir, "classification.txt").getPath(), init.textField1.getText());
		click(init.button1);
	}

	static List<String> weights(File svmFile) throws Exception {
		List<String> lines = Files.readAllLines(svmFile.toPath());
		// When the header is missing, start becomes the list size and the result is empty.
		int start = lines.indexOf("Gene\tWeights") >= 0 ? lines.indexOf("Gene\tWeights") : lines.size();
		// The header plus up to 12 more lines, clamped for short files: for 12 genes this gives
		// the 13 lines asserted in job3.
		return lines.subList(start, Math.min(lines.size(), start + 13));
	}

	@Test
	public void job1_trainWritesTheSvmFile() throws Exception {
		train(false, "1.0E-5");
		choose(new File(dir, "local.svm"));
		// The file counts as written only once it has more than 20 lines, not merely once it
		// exists.
		await(() -> new File(dir, "local.svm").exists() && Files.readAllLines(new File(dir, "local.svm").toPath()).size() > 20);
		assertEquals("NumberOfGenes=12", Files.readAllLines(new File(dir, "local.svm").toPath()).get(0));

		click(button(example.frame, "Training Results..."));
		Window shown = window("Matrix");
		JTextArea text = find(shown, JTextArea.class, x -> true);
		await(() -> text.getText().contains("Objective : ") && text.getText().contains("Weights:"));
		edt(shown::dispose);
	}

	@Test
	public void job2_classifyListsThePositiveAndNegativeGenes() throws Exception {
		click(button(example.frame, "Classify"));
		choose(new File(dir, "local.svm"));
		await(() -> example.svm.MySVMPanel != null);
		DefaultMutableTreeNode positive = null;
		for (java.util.Enumeration e = example.results.depthFirstEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			// Only the first node with this name is kept; if there is none, positive stays null
			// and building the path below throws.
			if (n.toString().equals("Positive classified genes") && positive == null) positive = n;
		}
		TreePath path = new TreePath(positive.getPath());
		edt(() -> example.tree.setSelectionPath(path));
		JTextArea genes = find(example.svm.MySVMPanel, JTextArea.class, x -> true);
		await(() -> genes.getText().startsWith("G01"));
		assertEquals(Arrays.asList("G01", "G02", "G03", "G04", "G05", "G06"),
				Arrays.stream(genes.getText().split("\n")).map(l -> l.split("\t")[0]).collect(Collectors.toList()));

		click(saveItem()); // the result area's popup menu item
		choose(new File(dir, "classes.txt"));
		await(() -> new File(dir, "classes.txt").length() > 0);
	}

	/** An SVM panel of the example's window and tree on the genes of the file */
	static SVM panel(File data) throws Exception {
		// A second SVM panel on the example's frame, result tree and tree, reading the genes of
		// the given file.
		SVM svm = new SVM(example.frame, new SVMExample.TabFileReader().Read(data), example.results, example.tree, data.getPath(),
				new SVMExample.TabFileReader());
		svm.ClassificationFile = new File(dir, "classification.txt");
		return svm;
	}

	static void classify(SVM svm, File svmFile) throws Exception {
		// Cleared so the caller can wait until a new matrix appears.
		svm.DiscriminantMatrix = null;
		// Posted with invokeLater so that this thread stays free to answer the file chooser that
		// Classify opens.
		SwingUtilities.invokeLater(svm::Classify);
		choose(svmFile);
	}

	@Test
	public void job2b_aNormalizedSvmClassifiesOtherGenesWithItsTrainingKernel() throws Exception {
		SVM trained = panel(new File(dir, "expression.txt"));
		SwingUtilities.invokeLater(trained::Train);
		SVMInitDialog init = (SVMInitDialog) window("Support Vector Machine");
		edt(() -> { init.CheckBox2.setSelected(true); init.textField9.setText("1.0E-5"); });
		click(init.button1);
		File normalized = new File(dir, "normalized.svm");
		choose(normalized);
		await(() -> normalized.exists() && Files.readAllLines(normalized.toPath()).size() > 20);
		classify(trained, normalized);
		await(() -> trained.DiscriminantMatrix != null);
		gone("PCA Log Window");

		// eight of the genes, ten times larger: the normalized kernel gives them the same discriminants
		List<String> lines = Files.readAllLines(new File(dir, "expression.txt").toPath()), scaled = new ArrayList<>(lines.subList(0, 1));
		// Rows 1 to 8 skip the header row; each value after the gene column is multiplied by ten,
		// so 0.5 becomes 5.0.
		for (String line : lines.subList(1, 9)) {
			String[] f = line.split("\t");
			for (int j = 1; j < f.length; j++) f[j] = String.valueOf(10 * Float.parseFloat(f[j]));
			scaled.add(String.join("\t", f));
		}
		File few = new File(dir, "scaled.txt");
		Files.write(few.toPath(), scaled);
		SVM other = panel(few);
		classify(other, normalized);
		await(() -> other.DiscriminantMatrix != null);
		gone("PCA Log Window");
		for (int i = 0; i < 8; i++) {
			float expected = trained.DiscriminantMatrix.get(i, 1);
			// Relative tolerance plus a small absolute one: an expected 2.0 allows a difference of
			// 0.0021.
			assertEquals(expected, other.DiscriminantMatrix.get(i, 1), 1e-3 * Math.abs(expected) + 1e-4);
		}

		File cut = new File(dir, "cut.svm"); // a cut SVM file is not used
		// Only the first six lines, too few for the classifier to read.
		Files.write(cut.toPath(), Files.readAllLines(normalized.toPath()).subList(0, 6));
		classify(other, cut);
		assertTrue(answer("Error", "OK").contains("Can not read file"));
		gone("PCA Log Window");
		// The failed read sets no matrix, so the value cleared by classify stays null.
		assertNull(other.DiscriminantMatrix);
	}

	static javax.swing.JMenuItem saveItem() throws Exception {
		// saveMenuItem is a private field, so it is read through reflection.
		java.lang.reflect.Field f = example.svm.getClass().getDeclaredField("saveMenuItem");
		f.setAccessible(true);
		return (javax.swing.JMenuItem) f.get(example.svm);
	}

	@Test
	public void job3_serverJobRunsAndItsResultOpens() throws Exception {
		train(true, "1.0E-5");
		// Training on the server first asks for a job name.
		Window name = window("Input");
		edt(() -> find(name, JTextField.class, x -> true).setText("desktop svm"));
		click(button(name, "OK"));
		await(() -> example.frame.ServerJobs.size() == 1);
		// The first element of the new job entry is the id the server assigned.
		String id = ((String[]) example.frame.ServerJobs.get(0))[0];
		Progress progress = server.home("Progress", ProgressHome.class).create();
		await(() -> ClusteringJobsTest.flags(progress.getJobProgress(id))[0]);

		click(button(example.frame, "Server Result..."));
		Window ask = window("Input");
		edt(() -> find(ask, JTextField.class, x -> true).setText(id));
		click(button(ask, "OK"));
		choose(new File(dir, "server.svm"));
		await(() -> new File(dir, "server.svm").length() > 0 && Files.readAllLines(new File(dir, "server.svm").toPath()).size() > 20);
		assertEquals(13, weights(new File(dir, "local.svm")).size());
		// The local and the server training must give the same 13-line weights section.
		assertEquals(weights(new File(dir, "local.svm")), weights(new File(dir, "server.svm")));
	}

	@Test
	public void job4_abortStopsALocalTraining() throws Exception {
		// The test relies on a run with threshold 0 still going when Abort is clicked.
		train(false, "0");
		window("PCA Log Window");
		window("Convergence");
		click(button(example.frame, "Abort"));
		gone("PCA Log Window");
		gone("Convergence");
		// Gives a save chooser time to show, so its absence is meaningful.
		Thread.sleep(1000);
		assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && find(w, JFileChooser.class, c -> true) != null));
	}
}
