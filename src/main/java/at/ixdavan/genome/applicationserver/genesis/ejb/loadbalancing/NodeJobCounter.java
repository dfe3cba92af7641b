package at.ixdavan.genome.applicationserver.genesis.ejb.loadbalancing;

import javax.ejb.FinderException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * Counts a job of this node on the JobIncrementer (key "123", created on first use), as the
 * KMC and SOM beans do on their creation.
 */
public class NodeJobCounter {

	public static JobIncrementer increment() {
		try {
			Context ic = new InitialContext();
			JobIncrementerHome home = (JobIncrementerHome) PortableRemoteObject.narrow(ic.lookup("JobIncrementer"), JobIncrementerHome.class);
			JobIncrementer counter;
			try {
				counter = home.findByPrimaryKey("123");
			}
			catch (FinderException e) {
				counter = home.create();
			}
			counter.increment();
			ic.close();
			return counter;
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
