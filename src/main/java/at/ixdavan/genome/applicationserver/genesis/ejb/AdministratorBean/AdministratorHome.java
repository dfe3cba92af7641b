package at.ixdavan.genome.applicationserver.genesis.ejb.AdministratorBean;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the Administrator session bean
 */
public interface AdministratorHome extends EJBHome {
	/**
	 * Creates an Administrator session bean for one client.
	 */
	public Administrator create() throws CreateException, RemoteException;
}
