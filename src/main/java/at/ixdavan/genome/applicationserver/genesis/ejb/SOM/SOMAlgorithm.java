/*
 * Remote interface through which a client passes one self-organizing map job and a naming server
 * URL to the algorithm session bean.
 */
package at.ixdavan.genome.applicationserver.genesis.ejb.SOM;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.EJBObject;

public interface SOMAlgorithm extends EJBObject {
	 public void StartCalculation(Vector DatabaseEntries,String serverurl) throws RemoteException;

}
