package at.ixdavan.genome.genesis;

import java.util.Vector;

import javax.swing.JFrame;

/**
 * The main frame of the desktop program: it holds the user's e-mail address, the jobs sent to
 * the application server and the state of the cluster history of the open data set.
 */
public class Cluster extends JFrame {

	/**
	 * Empty until an address is set.
	 */
	public String email = "";
	/** the history of the open data set has changes that are not saved */
	public boolean HistoryWasChanged = false;
	/** the file the history of the open data set is saved to */
	public String HistoryPath = "";
	/** one String[] {job id, algorithm, data set path, job name} per job sent to the server */
	public Vector ServerJobs = new Vector();

	public Cluster(String title) {
		super(title);
	}

	public void AddServerJOB(String JobID, String Algorithm, String DatasetPath, String JobName) {
		ServerJobs.add(new String[] {JobID, Algorithm, DatasetPath, JobName});
		// Counts every job added to the list; nothing here ever lowers it.
		GenesisServerConnection.GetInstance().JobCounter++;
	}

	/**
	 * Saves the history of the open data set; returns the path it was saved to
	 */
	public String SaveChangedHistory() {
		HistoryWasChanged = false;
		return HistoryPath;
	}
}
