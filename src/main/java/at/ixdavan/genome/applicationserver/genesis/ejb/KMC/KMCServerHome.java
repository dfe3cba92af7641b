package at.ixdavan.genome.applicationserver.genesis.ejb.KMC;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * This is the Home interface for EJB KMCServerBean
 */
public interface KMCServerHome
	extends javax.ejb.EJBHome {

	/**
	 * Each create takes one count on the shared JobIncrementer, given back when the job ends.
	 */
	public KMCServer create(String Id, String Name) throws CreateException,
			RemoteException;

}
