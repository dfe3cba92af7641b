/*
 * Home interface for User entities: three create forms mirror the bean's ejbCreate methods, and
 * two finders return one user by login name or all users.
 */
package at.ixdavan.genome.applicationserver.genesis.ejb.UserEntity;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.FinderException;

public interface UserHome extends javax.ejb.EJBHome {
  
  public User create(String loginname, String name, String password, String email, String institution, int maxrunningjobs, int maxjobs)
                     throws CreateException, RemoteException;
  
  public User create(String loginname)
                     throws CreateException, RemoteException;
  
  /**
   * Takes the seven-element layout that User.getAccountInformationVector returns.
   */
  public User create(Vector AccountInformationVector)
                     throws CreateException, RemoteException; 
  
  public User findByPrimaryKey(String loginname) throws FinderException, java.rmi.RemoteException;
  
  public Collection findAll() throws FinderException, java.rmi.RemoteException;
  
}
