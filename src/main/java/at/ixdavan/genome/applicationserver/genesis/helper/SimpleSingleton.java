package at.ixdavan.genome.applicationserver.genesis.helper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

/**
 * Holds the cluster node list for the load balancing: oklist is {mode, url...} as read from
 * ../genesiscs/cluster/urllist.txt (first line the mode, then one host:port per line).
 * Without a readable list it is local mode with the local node.
 */
public class SimpleSingleton {

	private static SimpleSingleton instance = new SimpleSingleton();

	public String[] oklist = {"0", "localhost:1099"};

	private SimpleSingleton() {
	}

	/**
	 * Returns the one instance with the node list as the file holds it now
	 */
	public static synchronized SimpleSingleton getInstance() {
		// Rereads the file on every call. The synchronized method keeps the reads from
		// interleaving on oklist.
		try {
			// The path is relative, so it resolves against the working directory.
			BufferedReader in = new BufferedReader(new FileReader(new File("../genesiscs" + File.separator + "cluster", "urllist.txt")));
			Vector lines = new Vector();
			for (String s = in.readLine(); s != null; s = in.readLine()) {
				if (s.trim().length() > 0) lines.add(s.trim());
			}
			in.close();
			// A list needs the mode and at least one node. Otherwise the list held so far is kept,
			// which may be one read earlier.
			if (lines.size() > 1) instance.oklist = (String[]) lines.toArray(new String[lines.size()]);
		}
		catch (Exception e) {
			System.out.println("cluster node list not readable, using " + instance.oklist[1]);
		}
		return instance;
	}
}
