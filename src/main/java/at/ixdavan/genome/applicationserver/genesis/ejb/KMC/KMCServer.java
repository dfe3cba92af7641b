/*
 * Remote interface for a session bean that runs k-means clustering on a background thread.
 */
package at.ixdavan.genome.applicationserver.genesis.ejb.KMC;

import java.rmi.RemoteException;
import java.util.Vector;

public interface KMCServer
    extends javax.ejb.EJBObject {
  public void Calculate(Vector DatabaseEntries, String serverurl) throws
      RemoteException;
}
