package at.ixdavan.genome.applicationserver.genesis.ejb;

/**
 * This is the Home interface for EJB User
 */
public interface UserHome
    extends javax.ejb.EJBHome {

  /** @param loginname
   * @param name
   * @param password
   * @exception javax.ejb.CreateException
   * @exception java.rmi.RemoteException
   */
  public User create(String loginname, String name, String password,
										 String email, String institution, int maxRJs, int maxJs)
      throws javax.ejb.CreateException, java.rmi.RemoteException;

  /** @param loginname
   * @exception java.rmi.RemoteException
   */
  public User create(java.lang.String loginname)
      throws javax.ejb.CreateException, java.rmi.RemoteException;

  /**
   * The primary key is the loginname; a user made with create(loginname) alone has null fields and
   * both limits 0.
   */
  public User findByPrimaryKey(String loginname)
      throws javax.ejb.FinderException, java.rmi.RemoteException;

  public java.util.Collection findAll()
      throws javax.ejb.FinderException, java.rmi.RemoteException;

}
