/*
 * Home interface whose create method returns a new Progress bean.
 */
package at.ixdavan.genome.applicationserver.genesis.ejb.Progress;

public interface ProgressHome extends javax.ejb.EJBHome {
    public Progress create() throws javax.ejb.CreateException, java.rmi.RemoteException;
}
