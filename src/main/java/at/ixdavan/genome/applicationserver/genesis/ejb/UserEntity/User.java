/*
 * Remote interface to one user account entity: clients read the login name and can read and change
 * the name, password, email, institution and both job limits.
 */
package at.ixdavan.genome.applicationserver.genesis.ejb.UserEntity;

import java.util.Vector;

public interface User extends javax.ejb.EJBObject {

  /**
   * Returns all seven fields in the order loginname, name, password, email, institution,
   * maxrunningjobs, maxjobs, with the two limits as Integer.
   */
  public Vector getAccountInformationVector() throws java.rmi.RemoteException;
  
  /**
   * Has no setter, since the login name is the key that UserHome.findByPrimaryKey takes.
   */
  public String getLoginname() throws java.rmi.RemoteException;

  public String getName() throws java.rmi.RemoteException;
  public void setName(String name) throws java.rmi.RemoteException;

  public String getPassword() throws java.rmi.RemoteException;
  public void setPassword(String name) throws java.rmi.RemoteException;
  
  public String getEmail() throws java.rmi.RemoteException;
  public void setEmail(String email) throws java.rmi.RemoteException;

  public String getInstitution() throws java.rmi.RemoteException;
  public void setInstitution(String institution) throws java.rmi.RemoteException;
  
  public int getMaxrunningjobs() throws java.rmi.RemoteException;
  public void setMaxrunningjobs(int maxrunningjobs) throws java.rmi.RemoteException;
  
  public int getMaxjobs() throws java.rmi.RemoteException;
  public void setMaxjobs(int maxjobs) throws java.rmi.RemoteException;

}
