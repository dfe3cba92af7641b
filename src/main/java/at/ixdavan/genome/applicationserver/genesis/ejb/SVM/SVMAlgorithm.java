/*
 * Remote EJB interface through which a client starts a calculation with parameters and a project
 * path.
 */
package at.ixdavan.genome.applicationserver.genesis.ejb.SVM;

import java.util.Vector;

public interface SVMAlgorithm extends javax.ejb.EJBObject {
  public void StartCalculation(Vector myParams, String projectPath)
      throws java.rmi.RemoteException;
}
