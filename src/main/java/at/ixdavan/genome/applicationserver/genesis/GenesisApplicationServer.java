package at.ixdavan.genome.applicationserver.genesis;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;

import org.apache.openejb.BeanContext;
import org.apache.openejb.loader.SystemInstance;
import org.apache.openejb.spi.ContainerSystem;

/**
 * Starts the application server: the beans of META-INF/ejb-jar.xml in embedded OpenEJB, the JNP
 * naming server, and every bean home bound there under its ejb-name.
 * Settings (system properties): genesis.host (localhost), genesis.jnp.port (1099),
 * genesis.ejbd.port (4201), genesis.db.driver, genesis.db.url, genesis.db.user, genesis.db.password.
 */
public class GenesisApplicationServer {

	/**
	 * Starts the servers, then blocks for good. Joining the current thread never returns, so the
	 * process stays up while the servers serve.
	 */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Genesis application server ready");
		Thread.currentThread().join();
	}

	public static void start() throws Exception {
		String host = System.getProperty("genesis.host", "localhost");
		int jnpPort = Integer.getInteger("genesis.jnp.port", 1099).intValue();
		String ejbdPort = System.getProperty("genesis.ejbd.port", "4201");
		// Set before the JNP naming server starts, so the RMI stubs it hands out name this host.
		System.setProperty("java.rmi.server.hostname", host);

		Properties p = new Properties();
		p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
		// Names each bean by its ejb-name alone. That is the same name rebound in JNP below, so
		// clients of either naming service use one name.
		p.put("openejb.jndiname.format", "{ejbName}");
		p.put("openejb.embedded.remotable", "true");
		p.put("ejbd.port", ejbdPort);
		p.put("ejbd.bind", host);
		p.put("ejbds.disabled", "true");
		p.put("admin.disabled", "true");
		p.put("genesisDB", "new://Resource?type=DataSource");
		p.put("genesisDB.JdbcDriver", System.getProperty("genesis.db.driver", "org.hsqldb.jdbcDriver"));
		p.put("genesisDB.JdbcUrl", System.getProperty("genesis.db.url", "jdbc:hsqldb:file:../db/genesis;hsqldb.write_delay=false"));
		p.put("genesisDB.UserName", System.getProperty("genesis.db.user", "sa"));
		p.put("genesisDB.Password", System.getProperty("genesis.db.password", ""));
		// Creating this context boots embedded OpenEJB and deploys the beans. The context itself
		// is not kept, but deployments() below is empty until this has run.
		new InitialContext(p);

		org.jnp.server.NamingBeanImpl naming = new org.jnp.server.NamingBeanImpl();
		naming.start();
		org.jnp.server.Main jnp = new org.jnp.server.Main();
		jnp.setNamingInfo(naming);
		jnp.setPort(jnpPort);
		jnp.start();

		Properties j = new Properties();
		j.put(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
		// For example "localhost:1099".
		j.put(Context.PROVIDER_URL, host + ":" + jnpPort);
		Context jndi = new InitialContext(j);
		for (BeanContext bean : SystemInstance.get().getComponent(ContainerSystem.class).deployments()) {
			// Only beans with a home interface are bound in JNP. Others are reachable only through
			// ejbd.
			if (bean.getHomeInterface() != null) {
				Reference home = new Reference(bean.getHomeInterface().getName(), HomeFactory.class.getName(), null);
				home.add(new StringRefAddr("ejbd", "ejbd://" + host + ":" + ejbdPort));
				home.add(new StringRefAddr("ejbName", bean.getEjbName()));
				// rebind replaces whatever is already bound under the name.
				jndi.rebind(bean.getEjbName(), home);
			}
		}
	}

	/**
	 * Turns a home bound in JNP into the remote home, looked up anew through ejbd at each lookup.
	 * (A serialized home read in a thread that serves an ejbd call would be taken for a bean of
	 * this server, even when it belongs to another node.)
	 */
	public static class HomeFactory implements ObjectFactory {
		public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> env) throws Exception {
			Reference home = (Reference) obj;
			Properties r = new Properties();
			r.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.client.RemoteInitialContextFactory");
			// A new remote context is opened for every lookup, so each lookup yields a freshly
			// looked-up home.
			r.put(Context.PROVIDER_URL, home.get("ejbd").getContent());
			return new InitialContext(r).lookup((String) home.get("ejbName").getContent());
		}
	}
}
