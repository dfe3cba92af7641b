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
	public final File bin;
	public final int jnpPort;
	private final Process process;

	public ServerProcess(String name, int jnpPort, int ejbdPort) throws Exception {
		this.jnpPort = jnpPort;
		File home = new File("target/servers/" + name);
		deleteTree(home);
		bin = new File(home, "bin");
		bin.mkdirs();
		File log = new File(home, "server.log");
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Djdk.attach.allowAttachSelf=true", "-Dgenesis.jnp.port=" + jnpPort, "-Dgenesis.ejbd.port=" + ejbdPort,
				"-cp", System.getProperty("java.class.path"), GenesisApplicationServer.class.getName())
				.directory(bin).redirectErrorStream(true).redirectOutput(log).start();
		long end = System.currentTimeMillis() + 120000;
		while (!new String(Files.readAllBytes(log.toPath())).contains("Genesis application server ready")) {
			if (!process.isAlive() || System.currentTimeMillis() > end) {
				stop();
				throw new IllegalStateException("server did not start, see " + log);
			}
			Thread.sleep(300);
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
		process.destroy();
		process.waitFor();
	}

	public static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) for (File c : children) deleteTree(c);
		f.delete();
	}
}
