package at.ixdavan.genome.applicationserver.genesis.swing;

import at.ixdavan.genome.applicationserver.genesis.Server.AdministratorClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The progress of one running job: its name and owner, a progress bar with the percent, the
 * calculation time and a cancel button. The algorithm's panel watches the job and shows its
 * details. The job vector holds the job id at slot 0, name, owner and email at 2, 3 and 4.
 */
public abstract class AllJobsProgressPanel extends JPanel {

	protected Vector jobinformation;
	protected String JOBID, JOBNAME, JOBOWNER, EMAIL;
	protected JButton cancel = new JButton("cancel job");
	protected JButton info = new JButton("info");
	protected JLabel Percent = new JLabel("0%");
	protected JLabel currentTime = new JLabel("Calculation Time:");
	/**
	 * The bar's range, 0 to 100, is the job's percent.
	 */
	protected JProgressBar CurrentProgressBar1 = new JProgressBar(0, 100);
	/**
	 * volatile, so a change made on one thread is seen by the others without locking.
	 */
	protected volatile Thread MyThread;

	public AllJobsProgressPanel(Vector jobinformation) {
		super(new BorderLayout(5, 2));
		this.jobinformation = jobinformation;
		// Slots 0, 2, 3 and 4 must hold Strings. Slot 1 is only shown in the title as it is.
		JOBID = (String) jobinformation.get(0);
		JOBNAME = (String) jobinformation.get(2);
		JOBOWNER = (String) jobinformation.get(3);
		EMAIL = (String) jobinformation.get(4);

		setBackground(new Color(0, 71, 153));
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.white),
				BorderFactory.createEmptyBorder(3, 5, 3, 5)));
		// The panel has a fixed preferred size of 430 x 70.
		setPreferredSize(new Dimension(430, 70));
		JLabel title = new JLabel(JOBNAME + " (" + jobinformation.get(1) + ", " + JOBOWNER + ")");
		title.setFont(new Font("SansSerif", Font.BOLD, 12));
		title.setForeground(Color.white);
		Percent.setForeground(Color.white);
		currentTime.setForeground(Color.white);
		JPanel bar = new JPanel(new BorderLayout(5, 0));
		bar.setOpaque(false);
		bar.add(CurrentProgressBar1, BorderLayout.CENTER);
		bar.add(Percent, BorderLayout.EAST);
		// Three rows: the title, the progress bar and the calculation time.
		JPanel lines = new JPanel(new GridLayout(3, 1));
		lines.setOpaque(false);
		lines.add(title);
		lines.add(bar);
		lines.add(currentTime);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 3, 0));
		buttons.setOpaque(false);
		buttons.add(info);
		buttons.add(cancel);
		add(lines, BorderLayout.CENTER);
		add(buttons, BorderLayout.EAST);
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CancelTheJob();
			}
		});
		info.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ShowJobInfo();
			}
		});
	}

	public String getJobID() {
		return JOBID;
	}

	/**
	 * Adds the job's node (type JOB) under the job folder; its Contens are the user oriented
	 * panel, the job id and this panel.
	 */
	public void AddJobNodes(UserOrientedPanel panel, String name, String id, DefaultMutableTreeNode folder, JTree tree) {
		// Contens order is the panel, then the id, then this panel. Code reading the node depends
		// on this order.
		LeafInfo info = new LeafInfo(name, AdministratorClient.JOB, 0, 0);
		info.Contens.add(panel);
		info.Contens.add(id);
		info.Contens.add(this);
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(info);
		((DefaultTreeModel) tree.getModel()).insertNodeInto(node, folder, folder.getChildCount());
		tree.scrollPathToVisible(new TreePath(node.getPath()));
	}

	public abstract void StartProgressObserve();

	public abstract void StopProgressObserve();

	public abstract void CancelTheJob();

	public abstract void ShowJobInfo();
}
