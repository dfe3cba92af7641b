/*
 * Container-managed entity bean for a user record. The container implements the abstract field
 * accessors and persists them, so the lifecycle callbacks are left empty. The two ejbCreate
 * overloads fill every field, the short one passing null text fields and 0 for both job limits.
 * Each overload has a matching ejbPostCreate, as the EJB contract requires.
 */
package at.ixdavan.genome.applicationserver.genesis.ejb;

import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

public abstract class UserBean
    implements javax.ejb.EntityBean {

  EntityContext entityContext;

  // getter setter methods /////////////////////////////////////////////////////
  public abstract String getLoginname();

  /**
   * In the shown code this is called only from ejbCreate, since the login name serves as the
   * primary key.
   */
  public abstract void setLoginname(String loginname);

  public abstract String getName();

  public abstract void setName(String name);

  public abstract String getPassword();

  public abstract void setPassword(String password);

  public abstract String getEmail();

  public abstract void setEmail(String email);

  public abstract String getInstitution();

  public abstract void setInstitution(String institution);

  public abstract int getMaxrunningjobs();

  public abstract void setMaxrunningjobs(int maxrunningjobs);

  public abstract int getMaxjobs();

  public abstract void setMaxjobs(int maxjobs);

  // ejbCreate/ejbPostCreate methods ///////////////////////////////////////////

  /**
   * @param loginname
   * @param name
   * @param password
   * @exception javax.ejb.CreateException
   */
  public String ejbCreate(java.lang.String loginname, String name, String password,
											String email, String institution, int maxRJs, int maxJs)
      throws javax.ejb.CreateException {

    this.setLoginname(loginname);
    this.setName(name);
    this.setPassword(password);
    this.setEmail(email);
    this.setInstitution(institution);
    this.setMaxrunningjobs(maxRJs);
    this.setMaxjobs(maxJs);
    // Returns null as container-managed persistence requires, because the container builds the
    // primary key itself.
    return null;
  }

  /** @param loginname
   * @exception javax.ejb.CreateException
   */
  public String ejbCreate(java.lang.String loginname)
      throws javax.ejb.CreateException {

    // Delegates with null text fields and zero job limits, so a user created this way has limits
    // of 0 until they are set.
    return ejbCreate(loginname, null, null, null, null, 0, 0);
  }

  /**
   * @param loginname
   * @param name
   * @param password
   * @exception javax.ejb.CreateException
   */
  public void ejbPostCreate(java.lang.String loginname, String name, String password,
													  String email, String institution, int maxRJs, int maxJs)
      throws javax.ejb.CreateException {
  }

  /** @param loginname
   * @exception javax.ejb.CreateException
   */
  public void ejbPostCreate(java.lang.String loginname)
      throws javax.ejb.CreateException {

    // Mirrors the short ejbCreate so both create paths reach the same post-create step, which is
    // empty.
    ejbPostCreate(loginname, null, null, null, null, 0, 0);
  }

  // ejb<DO>-Methods ///////////////////////////////////////////////////////////

  public void ejbLoad() {
  }

  /**
   * Left empty because the container writes the managed fields itself.
   */
  public void ejbStore() {
  }

  public void ejbRemove()
      throws RemoveException {
  }

  public void ejbActivate() {
  }

  public void ejbPassivate() {
  }

  /**
   * Keeps the context the container hands over, and unsetEntityContext clears it again before the
   * instance is discarded.
   */
  public void setEntityContext(EntityContext entityContext) {
    this.entityContext = entityContext;
  }

  public void unsetEntityContext() {
    entityContext = null;
  }

}
