/*
 * Remote interface that reports this JVM's memory figures, the running-job count and a combined
 * node report.
 */
package at.ixdavan.genome.applicationserver.genesis.ejb.loadbalancing;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.EJBObject;

public interface MemoryUsage extends EJBObject {
  public double[] getMemoryFactor()
    throws RemoteException;
  public int getRunningJobs()
    throws RemoteException;
  public Vector getNodeInfo()
          throws RemoteException;
}
