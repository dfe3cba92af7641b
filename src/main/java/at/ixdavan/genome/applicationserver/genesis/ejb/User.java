/*
 * Remote view of a user entity, with one remote round trip for each field read or written. The
 * login name has a getter but no setter, because it is the key that UserHome.findByPrimaryKey
 * takes.
 */
package at.ixdavan.genome.applicationserver.genesis.ejb;

/**
 * This is the Remote interface for EJB User
 *
 */
public interface User
    extends javax.ejb.EJBObject {

  public String getLoginname()
      throws java.rmi.RemoteException;

  public String getName()
      throws java.rmi.RemoteException;

  public void setName(String Name)
      throws java.rmi.RemoteException;

  public String getPassword()
      throws java.rmi.RemoteException;

  public void setPassword(String Password)
      throws java.rmi.RemoteException;

  public String getEmail()
      throws java.rmi.RemoteException;

  public void setEmail(String Email)
      throws java.rmi.RemoteException;

  public String getInstitution()
      throws java.rmi.RemoteException;

  public void setInstitution(String Institution)
      throws java.rmi.RemoteException;

  /**
   * Users created through the one-argument create start with 0 here and in getMaxjobs, and null
   * text fields.
   */
  public int getMaxrunningjobs()
      throws java.rmi.RemoteException;

  public void setMaxrunningjobs(int Maxrunningjobs)
      throws java.rmi.RemoteException;

  public int getMaxjobs()
      throws java.rmi.RemoteException;

  public void setMaxjobs(int Maxjobs)
      throws java.rmi.RemoteException;

}
