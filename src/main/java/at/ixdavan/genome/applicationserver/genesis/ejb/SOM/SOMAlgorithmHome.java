/*
 * Home interface that creates the map algorithm bean for one job ID and name.
 */
package at.ixdavan.genome.applicationserver.genesis.ejb.SOM;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SOMAlgorithmHome extends EJBHome {

	 public SOMAlgorithm create(String JobID,String JOBNAME) throws CreateException, RemoteException;
}
