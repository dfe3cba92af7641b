/*
 * Home interface for JobIncrementer: create makes a counter, and findByPrimaryKey finds one by its
 * String key, which the callers pass as "123".
 */
package at.ixdavan.genome.applicationserver.genesis.ejb.loadbalancing;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface JobIncrementerHome extends EJBHome {
  public JobIncrementer create()
    throws RemoteException, CreateException;

  public JobIncrementer findByPrimaryKey(java.lang.String key) throws FinderException, java.rmi.RemoteException;
}
