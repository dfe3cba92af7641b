package at.ixdavan.genome.applicationserver.genesis;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * Test helper: runs GenesisApplicationServer in its own JVM from run/bin under a fresh folder
 * and looks beans up through JNP as the clients do.
 */
public class ServerProcess {
	/**
	 * The folder's parent holds server.log, and start() writes it there again after every restart.
	 */
	public final File bin;
	public final int jnpPort, ejbdPort;
	private Process process;

	public ServerProcess(String name, int jnpPort, int ejbdPort) throws Exception {
		this.jnpPort = jnpPort;
		this.ejbdPort = ejbdPort;
		// Each construction wipes the named folder, so no log or state from an earlier run is
		// read.
		File home = new File("target/servers/" + name);
		deleteTree(home);
		bin = new File(home, "bin");
		bin.mkdirs();
		start();
	}

	/** Starts the server in its folder, again after stop() */
	public void start() throws Exception {
		File log = new File(bin.getParentFile(), "server.log");
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Djdk.attach.allowAttachSelf=true", "-Dgenesis.jnp.port=" + jnpPort, "-Dgenesis.ejbd.port=" + ejbdPort,
				"-cp", System.getProperty("java.class.path"), GenesisApplicationServer.class.getName())
				.directory(bin).redirectErrorStream(true).redirectOutput(log).start();
		// Waits up to two minutes (120000 ms) for the ready line, polling the whole log every 300
		// ms.
		long end = System.currentTimeMillis() + 120000;
		while (!new String(Files.readAllBytes(log.toPath())).contains("Genesis application server ready")) {
			// A JVM that exits early fails at once instead of waiting out the two minutes.
			if (!process.isAlive() || System.currentTimeMillis() > end) {
				stop();
				throw new IllegalStateException("server did not start, see " + log);
			}
			Thread.sleep(300);
		}
		// Up to four lookups (i from 0 to 3) before the naming error is rethrown.
		for (int i = 0;; i++) {
			try {
				context().lookup("Administrator");
				break;
			}
			catch (javax.naming.NamingException e) {
				// this JVM's JNP and ejbd clients keep a stopped server's connections until a call fails
				if (i == 3) throw e;
			}
		}
	}

	public Context context() throws Exception {
		Properties p = new Properties();
		p.put(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
		p.put(Context.PROVIDER_URL, "localhost:" + jnpPort);
		return new InitialContext(p);
	}

	public <T> T home(String name, Class<T> type) throws Exception {
		return type.cast(PortableRemoteObject.narrow(context().lookup(name), type));
	}

	public void stop() throws Exception {
		// waitFor blocks until the JVM has exited, so a following start() does not meet the old
		// process on the same ports.
		process.destroy();
		process.waitFor();
	}

	/**
	 * Depth first: children go before their folder, because File.delete does not remove a
	 * non-empty directory. A file that cannot be deleted stays, with no error.
	 */
	public static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) for (File c : children) deleteTree(c);
		f.delete();
	}
}
