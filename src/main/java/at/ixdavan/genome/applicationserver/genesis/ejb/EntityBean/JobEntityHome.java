/*
 * Home interface that creates job entities from a Vector and looks them up, either singly by
 * string id or as Collections of running jobs narrowed by a login name, job name, algorithm or
 * email string.
 */
package at.ixdavan.genome.applicationserver.genesis.ejb.EntityBean;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.CreateException;

/**
 * This is the Home interface for EJB JobEntityBean
 */
public interface JobEntityHome
    extends javax.ejb.EJBHome {
  public JobEntity create(Vector DatabaseEntries) throws RemoteException,
      CreateException;

  /**
   * Under EJB, an unknown id raises a FinderException subclass, and the k-means bean treats the
   * resulting missing entity as fatal for its job.
   */
  public JobEntity findByPrimaryKey(String ID) throws
      javax.ejb.FinderException, java.rmi.RemoteException;

  /**
   * Flags are ordered isAlgorithm, isVisualization. Multi-object finders return an empty
   * Collection, not an exception, when nothing matches.
   */
  public java.util.Collection
      findAllRunningJobs(boolean isAlgorithm, boolean isVisualization) throws
      javax.ejb.FinderException, java.rmi.RemoteException;

  public java.util.Collection
      findAllRunningJobsOfUser_X(String loginnameX, boolean isAlgorithm,
															 boolean isVisualization) throws
      java.rmi.RemoteException, javax.ejb.FinderException;

  public java.util.Collection
      findAllRunningJobsWithName_X(String strJobNameX,
                                 boolean isAlgorithm, boolean isVisualization) throws
      java.rmi.RemoteException, javax.ejb.FinderException;

  public java.util.Collection
      findAllRunningJobsWithAlgo_X(String strAlgorithmX,
                                 boolean isAlgorithm, boolean isVisualization) throws
      java.rmi.RemoteException, javax.ejb.FinderException;

  public java.util.Collection
      findAllRunningJobsWithEmail_X(String strEmailX,
                                  boolean isAlgorithm, boolean isVisualization) throws
      java.rmi.RemoteException, javax.ejb.FinderException;

  public java.util.Collection findAll() throws java.rmi.RemoteException,
      javax.ejb.FinderException;

}
