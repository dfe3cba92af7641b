/*
 * Remote interface with one call that passes a job's data Vector and job ID to the bean.
 */
package at.ixdavan.genome.applicationserver.genesis.ejb.Phyltree;

import java.util.Vector;

public interface HCLAlgorithm extends javax.ejb.EJBObject {
    void calculateOnly( Vector essentials, String jobID ) throws java.rmi.RemoteException;
}
