/*
 * Remote client view of the job service. A client calls startCalculation with a data Vector, keeps
 * the returned job ID, and passes that ID to getJobProgress or setStop while the job runs.
 * Finished results are fetched with the loadSaved methods and removed with the matching delete
 * methods. The HCL pair takes two flags that choose which of its two saved results to handle.
 * CheckUser and getServerMessage need no job ID, and every call can throw RemoteException.
 */
package at.ixdavan.genome.applicationserver.genesis.ejb.Progress;

public interface Progress extends javax.ejb.EJBObject {
    public java.lang.String startCalculation(java.util.Vector jobVector) throws java.rmi.RemoteException;
    public void setStop(java.lang.String jobID) throws java.rmi.RemoteException;
    public java.util.Vector loadSavedSOMResult(java.lang.String jobID) throws java.rmi.RemoteException;
    public java.util.Vector loadSavedKMCResult(java.lang.String jobID) throws java.rmi.RemoteException;
    public java.util.Vector loadSavedHCLResult(boolean calcGenes, boolean calcSamples, java.lang.String id) throws java.rmi.RemoteException;
    public java.util.Vector getJobProgress(java.lang.String jobID) throws java.rmi.RemoteException;
    public java.lang.String getServerMessage() throws java.rmi.RemoteException;
    public void deleteSOMResult(java.lang.String jobID) throws java.rmi.RemoteException;
    public void deleteKMCResult(java.lang.String jobID) throws java.rmi.RemoteException;
    public void deleteHCLResult(boolean calcGenes, boolean calcSamples, java.lang.String id) throws java.rmi.RemoteException;
    public void deleteSVMResult(java.lang.String jobID) throws java.rmi.RemoteException;
    public java.util.Vector loadSavedSVMResult(java.lang.String jobID) throws java.rmi.RemoteException;
    public boolean CheckUser(java.lang.String loginName, java.lang.String password) throws java.rmi.RemoteException;
}
