package at.ixdavan.genome.applicationserver.genesis.ejb;

import at.ixdavan.genome.applicationserver.genesis.ejb.EntityBean.JobEntity;
import at.ixdavan.genome.applicationserver.genesis.ejb.EntityBean.JobEntityHome;
import at.ixdavan.genome.applicationserver.genesis.ejb.loadbalancing.JobIncrementer;
import at.ixdavan.genome.applicationserver.genesis.ejb.loadbalancing.JobIncrementerHome;

import java.util.Properties;

import javax.ejb.FinderException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * What the HCL and SVM beans do on the node that runs them, as the KMC and SOM beans do it:
 * count the job on the node's JobIncrementer, and find the job's entity at the callback URL.
 */
public class AlgorithmNode {

	/** Counts a job of this node on the JobIncrementer (key "123", created on first use) */
	public static JobIncrementer countJob() {
		try {
			Context ic = new InitialContext();
			JobIncrementerHome home = (JobIncrementerHome) PortableRemoteObject.narrow(ic.lookup("JobIncrementer"), JobIncrementerHome.class);
			JobIncrementer counter;
			try {
				// All jobs of a node count on the one JobIncrementer with key "123".
				counter = home.findByPrimaryKey("123");
			}
			catch (FinderException e) {
				// Reached only when no counter exists yet.
				counter = home.create();
			}
			counter.increment();
			ic.close();
			return counter;
		}
		catch (Exception e) {
			// Any failure returns null. Callers check the counter for null before they decrement
			// it.
			e.printStackTrace();
			return null;
		}
	}

	/** The job's entity, looked up through JNP at the server URL */
	public static JobEntity findJob(String serverUrl, String jobId) throws Exception {
		Properties prop = new Properties();
		prop.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
		// The server's JNP address as host:port, for example "localhost:1099".
		prop.setProperty(Context.PROVIDER_URL, serverUrl);
		Context ic = new InitialContext(prop);
		JobEntityHome home = (JobEntityHome) PortableRemoteObject.narrow(ic.lookup("JobEntity"), JobEntityHome.class);
		// A job id that is not found throws a FinderException to the caller.
		JobEntity entity = home.findByPrimaryKey(jobId);
		ic.close();
		return entity;
	}
}
