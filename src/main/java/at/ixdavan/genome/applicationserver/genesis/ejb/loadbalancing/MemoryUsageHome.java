/*
 * Home interface that creates MemoryUsage session beans; create takes no arguments.
 */
package at.ixdavan.genome.applicationserver.genesis.ejb.loadbalancing;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MemoryUsageHome extends EJBHome {
  public MemoryUsage create()
    throws CreateException, RemoteException;
}
