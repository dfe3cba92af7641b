/*
 * Remote interface of a job entity that algorithm beans report to while they run. The k-means bean
 * finds the entity by job id, pushes percentage progress through setEntireIncrementer and
 * reallocation counts through setReallocationsBuffer. When it finishes it calls SaveResult,
 * setEntireIncrementer(100), setReady and deleteAlgoBean in that order.
 */
package at.ixdavan.genome.applicationserver.genesis.ejb.EntityBean;

import java.rmi.RemoteException;
import java.util.Vector;

public interface JobEntity
    extends javax.ejb.EJBObject {
  public Vector getJobinfomationdata() throws RemoteException;

  public Vector GetJobInformation() throws RemoteException;

  public boolean isJobReady() throws RemoteException;

  public void setConverged(boolean converged) throws RemoteException;

  public Vector getRowData() throws RemoteException;

  public void setRowData(Vector vClusterTree) throws RemoteException;

  public void setStop() throws RemoteException;

  public Vector getProgress() throws RemoteException;

  public void SaveResult(Vector Result) throws RemoteException;

  public void StartAlgorithm() throws RemoteException;

  public void setReady() throws RemoteException;

  /**
   * The k-means bean stores the returned boolean as its stop flag and leaves its clustering loop
   * when it is true.
   */
  public boolean setEntireIncrementer(int CurrentProgress) throws RemoteException;

  /**
   * The k-means bean first passes counter 1 with the gene count, then counters 2, 3 and so on,
   * each with that pass's reallocation count.
   */
  public void setReallocationsBuffer(int counter, int Reallocations) throws RemoteException;

  public String inquireTime() throws RemoteException;

  public Vector getReallocationsBuffer() throws RemoteException;

  public long getTime() throws RemoteException;

  public boolean setHCLProgress(int Current, int CurrentIterations, String serverUrl) throws RemoteException;

  public void deleteAlgoBean() throws RemoteException;

  public boolean setSOMIncrementer(int CurrentProgress, boolean finished) throws RemoteException;

  public void setInterface(JobEntity i) throws RemoteException;

  public boolean setSVMProgress(int CurrentProgress, float pause, Vector MyProgress, String serverUrl) throws RemoteException;

  public void UpdateUrllist() throws RemoteException;

  public void sayYes()throws RemoteException;

}
