/*
 * Home interface through which clients obtain new HCLAlgorithm remote beans.
 */
package at.ixdavan.genome.applicationserver.genesis.ejb.Phyltree;

public interface HCLAlgorithmHome extends javax.ejb.EJBHome {
    HCLAlgorithm create() throws javax.ejb.CreateException, java.rmi.RemoteException;
}
