/*
 * User account entity bean whose seven fields live behind abstract getter and setter pairs that
 * the container implements under container-managed persistence. Three ejbCreate forms fill them
 * from separate arguments, from a seven-element Vector, or from a login name alone. Each returns
 * null, as container-managed persistence requires, and the String login name serves as the key
 * that UserHome looks users up by.
 */
package at.ixdavan.genome.applicationserver.genesis.ejb.UserEntity;

import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

public abstract class UserBean implements EntityBean  {
      
  public UserBean () {
  
  }
  
  public String ejbCreate(String loginname, String name, String password, String email, String institution, int maxrunningjobs, int maxjobs) throws CreateException {
    this.setLoginname(loginname);
    this.setName(name);
    this.setPassword(password);
    this.setEmail(email);
    this.setInstitution(institution);
    this.setMaxrunningjobs(maxrunningjobs);
    this.setMaxjobs(maxjobs);
    return null;
  }
  
  
  /**
   * Expects the layout built by getAccountInformationVector, with Strings at indexes 0 to 4 and
   * Integers at 5 and 6. A shorter Vector throws ArrayIndexOutOfBoundsException, a wrong type
   * throws ClassCastException, and a null Integer throws NullPointerException when unboxed.
   */
  public String ejbCreate(Vector AccountInformationVector) throws CreateException {
    this.setLoginname((String)AccountInformationVector.get(0));
    this.setName((String)AccountInformationVector.get(1));
    this.setPassword((String)AccountInformationVector.get(2));
    this.setEmail((String)AccountInformationVector.get(3));
    this.setInstitution((String)AccountInformationVector.get(4));
    this.setMaxrunningjobs(((Integer)AccountInformationVector.get(5)).intValue());
    this.setMaxjobs(((Integer)AccountInformationVector.get(6)).intValue());
    return null;
  }
  
  /**
   * Delegates with null for every String and 0 for both job limits, so a user created this way has
   * maxrunningjobs and maxjobs of 0 until they are set.
   */
  public String ejbCreate(String loginname) throws CreateException {
    return ejbCreate(loginname, null, null, null, null, 0, 0);
  } 
  
  /**
   * Nothing to do after creation, because ejbCreate sets every field; each ejbPostCreate must
   * match the parameters of an ejbCreate.
   */
  public void ejbPostCreate(String loginname, String name, String password, String email, String institution, int maxrunningjobs, int maxjobs) throws CreateException {

  }
  
  /**
   * Delegates to the seven-argument form, which is empty, so this call has no effect.
   */
  public void ejbPostCreate(String loginname) throws CreateException {
    ejbPostCreate(loginname, null, null, null, null, 0,0);
  }
  
  public void ejbPostCreate(Vector AccountInformationVector) throws CreateException {
    ejbPostCreate(null, null, null, null, null, 0, 0);
  }
  
  /**
   * The lifecycle callbacks are empty because the container loads and stores the abstract fields.
   */
  public void ejbLoad() {}
  public void ejbStore() {}
  public void ejbRemove() throws RemoveException {}
  public void ejbActivate() {}
  public void ejbPassivate() {}
  

  
  public void setEntityContext(EntityContext context) {
    entityContext = context;
  }
  public void unsetEntityContext() {
    entityContext = null;
  }
  
  public abstract String getLoginname();
  public abstract void setLoginname(String loginname);
  
  public abstract String getName();
  public abstract void setName(String name);
  
  public abstract String getPassword();
  public abstract void setPassword(String password);
  
  public abstract String getEmail();
  public abstract void setEmail(String email);
  
  public abstract String getInstitution();
  public abstract void setInstitution(String Institution);
  
  public abstract int getMaxrunningjobs();
  public abstract void setMaxrunningjobs(int maxrunningjobs);
 
  public abstract int getMaxjobs();
  public abstract void setMaxjobs(int maxjobs);

  /**
   * Builds a new Vector on each call and wraps the ints as Integer, so ejbCreate(Vector) can read
   * the result back.
   */
  public Vector getAccountInformationVector() {
    Vector AccountInformationVector = new Vector();
    AccountInformationVector.add(this.getLoginname());
    AccountInformationVector.add(this.getName());
    AccountInformationVector.add(this.getPassword());
    AccountInformationVector.add(this.getEmail());
    AccountInformationVector.add(this.getInstitution());
    AccountInformationVector.add(new Integer(this.getMaxrunningjobs()));
    AccountInformationVector.add(new Integer(this.getMaxjobs()));
    return AccountInformationVector;
  }
  

  
  
  /**
   * Set by the container through setEntityContext and cleared by unsetEntityContext.
   */
  EntityContext entityContext;
}
