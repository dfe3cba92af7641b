/*
 * Home interface that creates an SVMAlgorithm remote object from a login name and a name.
 */
package at.ixdavan.genome.applicationserver.genesis.ejb.SVM;

public interface SVMAlgorithmHome extends javax.ejb.EJBHome {
  public SVMAlgorithm create(java.lang.String loginname, java.lang.String name)
      throws javax.ejb.CreateException, java.rmi.RemoteException;
}
