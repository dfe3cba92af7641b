/*
 * Remote interface to a job counter: increment and decrement track running jobs, setJobTime stamps
 * the time, and getData returns the counts and elapsed time.
 */
package at.ixdavan.genome.applicationserver.genesis.ejb.loadbalancing;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.EJBObject;

public interface JobIncrementer extends EJBObject {
  public boolean decrement()
    throws RemoteException;
  public boolean increment()
    throws RemoteException;
  public int getJobs()
    throws RemoteException;
  public boolean setJobTime()
    throws RemoteException;
  public Vector getData()
          throws RemoteException;
}
