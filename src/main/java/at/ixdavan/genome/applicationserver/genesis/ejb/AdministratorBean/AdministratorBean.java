package at.ixdavan.genome.applicationserver.genesis.ejb.AdministratorBean;

import at.ixdavan.genome.applicationserver.genesis.ejb.EntityBean.JobEntity;
import at.ixdavan.genome.applicationserver.genesis.ejb.EntityBean.JobEntityHome;
import at.ixdavan.genome.applicationserver.genesis.ejb.UserEntity.User;
import at.ixdavan.genome.applicationserver.genesis.ejb.UserEntity.UserHome;
import at.ixdavan.genome.applicationserver.genesis.ejb.loadbalancing.MemoryUsage;
import at.ixdavan.genome.applicationserver.genesis.ejb.loadbalancing.MemoryUsageHome;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Session bean with remote methods for the server administration:
 * <BR>1) managing user accounts and logins
 * <BR>2) providing java, host and database information for admin purposes
 * <BR>3) managing the job database entries over the JobEntity bean
 * <BR>4) reading and saving the cluster node url list and collecting node information
 */

public class AdministratorBean implements SessionBean
{
	/**
	 * Session context set by the container
	 */
	 private SessionContext sessionContext;

	/**
	 * getJobByJobID returns the Data Vector of an specific JobEntity
	 * @param jobID String
	 * @return AllJobs Vector
	 */
	public Vector getJobByJobID(String jobID)
	{
		JobEntityHome entityhome = null;
		try
		{
			//______________________________________________________________________________________
			//get a network reference for the Entity Bean
			Context ic = new InitialContext();
			Object EntityBeanRef = ic.lookup("JobEntity"); //get reference on the JobEntity "Entity Bean"
			entityhome = (JobEntityHome) javax.rmi.PortableRemoteObject.narrow(
				EntityBeanRef, JobEntityHome.class); //JobEntityHome is Remote Interface
			//______________________________________________________________________________________
			System.out.println("get Entity Bean: " + jobID);
			// An unknown ID makes the finder throw, which ends in a null return.
			JobEntity DBRef = entityhome.findByPrimaryKey(jobID);
			// Result shape: a Vector with one element, a one-element Vector array holding this
			// job's data.
			Vector jobdata[] = {DBRef.getJobinfomationdata()};
			Vector vect = new Vector();
			vect.add(jobdata);
			return vect;
		}
		catch (javax.naming.NamingException ex)
		{
			ex.printStackTrace();
		}
		catch (java.lang.SecurityException ex)
		{
			ex.printStackTrace();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * CancelJob stops an specific running job
	 * @param jobID
	 * @return true if the job was stopped, false otherwise
	 */
	public boolean CancelJob(String jobID)
	{
		JobEntityHome entityhome = null;
		try
		{
			//______________________________________________________________________________________
			//get a network reference for the Entity Bean
			Context ic = new InitialContext();
			Object EntityBeanRef = ic.lookup("JobEntity"); //get reference on the JobEntity "Entity Bean"
			entityhome = (JobEntityHome) javax.rmi.PortableRemoteObject.narrow(
				EntityBeanRef, JobEntityHome.class); //JobEntityHome is Remote Interface
			//______________________________________________________________________________________
			System.out.println("get Entity Bean: " + jobID);
			JobEntity DBRef = entityhome.findByPrimaryKey(jobID);
			// true means the stop flag was set. An unknown ID or any naming or remote failure
			// gives false.
			DBRef.setStop();
			return true;
		}
		catch (javax.naming.NamingException ex)
		{
			ex.printStackTrace();
		}
		catch (java.lang.SecurityException ex)
		{
			ex.printStackTrace();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * getAllRunningJobs returns a Vector (JobInformationData) with ALL running jobs
	 *
	 * @param canceled
	 * @param ready
	 * @return Vector
	 */
	public Vector getAllRunningJobs(boolean canceled, boolean ready){
		Vector Data = null;
		JobEntityHome entityhome = null;
		try{
			//______________________________________________________________________________________
			//get a network reference for the Entity Bean
			Context ic = new InitialContext();
			Object EntityBeanRef = ic.lookup("JobEntity"); //get reference on the JobEntity "Entity Bean"
			entityhome = (JobEntityHome) javax.rmi.PortableRemoteObject.narrow(
				EntityBeanRef,
				JobEntityHome.class); //JobEntityHome is Remote Interface
			//______________________________________________________________________________________
			Vector Interfaces = new Vector( entityhome.findAllRunningJobs(canceled, ready) );
			// A flat list with one GetJobInformation result per job, unlike the _X methods, which
			// wrap an array.
			Data = new Vector();
			for ( int i=0; i<Interfaces.size(); i++ )
			{
				JobEntity DBRef = (JobEntity) Interfaces.get(i); //Get just one Job (row)
				Data.add( DBRef.GetJobInformation() );
			}
			return Data;
		}
		catch (javax.naming.NamingException ex)
		{
			ex.printStackTrace();
		}
		catch (java.lang.SecurityException ex)
		{
			ex.printStackTrace();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Method retrieves All Running jobs of the specified user
	 * @param User_X : User
	 * @param canceled boolean
	 * @param ready boolean
	 * @return rowData
	 */
	public Vector getAllRunningJobsFromUser_X(String User_X, boolean canceled, boolean ready)
	{
	  Vector Data = null;
	  JobEntityHome entityhome = null;
	  try
	  {
		//______________________________________________________________________________________
		//get a network reference for the Entity Bean
		Context ic = new InitialContext();
		// Entity Bean defined Name (Modul)
		Object EntityBeanRef = ic.lookup("JobEntity");
		entityhome = (JobEntityHome) javax.rmi.
		  PortableRemoteObject.narrow(
			EntityBeanRef,
			JobEntityHome.class); //JobEntityHome is Remote Interface
		//______________________________________________________________________________________
		Vector Interfaces = new Vector( entityhome.findAllRunningJobsOfUser_X(User_X, canceled, ready) );
		// The array is in finder order. The returned Vector holds this array as its only element,
		// even when no job matches; null comes only from a failure.
		Vector jobsinformations[] = new Vector[Interfaces.size()];
		for ( int i=0; i<Interfaces.size(); i++ )
		{
		  JobEntity DBRef = (JobEntity) Interfaces.get(i);
		  jobsinformations[i] = DBRef.getJobinfomationdata();
		}
		Data = new Vector();
		Data.add(jobsinformations);
	  }
	  catch (javax.naming.NamingException ex)
	  {
		ex.printStackTrace();
	  }
	  catch (java.lang.SecurityException ex)
	  {
		ex.printStackTrace();
	  }
	  catch (Exception ex)
	  {
		ex.printStackTrace();
	  }
	  return Data;
	}

	/**
	 * Method retrieves All Running jobs of the specified name
	 * @param Name : String
	 * @param canceled boolean
	 * @param ready boolean
	 * @return rowData
	 */
	public Vector getAllRunningJobsWithName_X(String Name, boolean canceled, boolean ready)
	{
	  Vector Data = null;
	  JobEntityHome entityhome = null;
	  try
	  {
		//______________________________________________________________________________________
		//get a network reference for the Entity Bean
		Context ic = new InitialContext();
		// Entity Bean defined Name (Modul)
		Object EntityBeanRef = ic.lookup("JobEntity");
		entityhome = (JobEntityHome) javax.rmi.
		  PortableRemoteObject.narrow(
			EntityBeanRef,
			JobEntityHome.class); //JobEntityHome is Remote Interface
		//______________________________________________________________________________________
		Vector Interfaces = new Vector( entityhome.findAllRunningJobsWithName_X(Name, canceled, ready) );
		// Same result shape as getAllRunningJobsFromUser_X: one element, the array of job data.
		Vector jobsinformations[] = new Vector[Interfaces.size()];
		for ( int i=0; i<Interfaces.size(); i++ )
		{
		  JobEntity DBRef = (JobEntity) Interfaces.get(i);
		  jobsinformations[i] = DBRef.getJobinfomationdata();
		}
		Data = new Vector();
		Data.add(jobsinformations);
	  }
	  catch (javax.naming.NamingException ex)
	  {
		ex.printStackTrace();
	  }
	  catch (java.lang.SecurityException ex)
	  {
		ex.printStackTrace();
	  }
	  catch (Exception ex)
	  {
		ex.printStackTrace();
	  }
	  return Data;
	}

	/**
	 * Method retrieves All Running jobs of the specified algorithm
	 * @param Algo : String
	 * @param canceled boolean
	 * @param ready boolean
	 * @return rowData
	 */
	public Vector getAllRunningJobsWithAlgo_X(String Algo, boolean canceled, boolean ready){
	  Vector Data = null;
	  JobEntityHome entityhome = null;
	  try
	  {
		//______________________________________________________________________________________
		//get a network reference for the Entity Bean
		Context ic = new InitialContext();
		// Entity Bean defined Name (Modul)
		Object EntityBeanRef = ic.lookup("JobEntity");
		entityhome = (JobEntityHome) javax.rmi.
		  PortableRemoteObject.narrow(
			EntityBeanRef,
			JobEntityHome.class); //JobEntityHome is Remote Interface
		//______________________________________________________________________________________
		Vector Interfaces = new Vector( entityhome.findAllRunningJobsWithAlgo_X(Algo, canceled, ready) );
		// Same result shape as getAllRunningJobsFromUser_X: one element, the array of job data.
		Vector jobsinformations[] = new Vector[Interfaces.size()];
		for ( int i=0; i<Interfaces.size(); i++ )
		{
		  JobEntity DBRef = (JobEntity) Interfaces.get(i);
		  jobsinformations[i] = DBRef.getJobinfomationdata();
		}
		Data = new Vector();
		Data.add(jobsinformations);
	  }
	  catch (NamingException ex)
	  {
		ex.printStackTrace();
	  }
	  catch (SecurityException ex)
	  {
		ex.printStackTrace();
	  }
	  catch (Exception ex)
	  {
		ex.printStackTrace();
	  }
	  return Data;
	}

	/**
	 * Method retrieves All Running jobs of the specified email
	 * @param Email : String
	 * @param canceled
	 * @param ready
	 * @return rowData
	 */
	public Vector getAllRunningJobsWithEmail_X(String Email, boolean canceled, boolean ready)
	{
	  Vector Data = null;
	  JobEntityHome entityhome = null;
	  try
	  {
		//______________________________________________________________________________________
		//get a network reference for the Entity Bean
		Context ic = new InitialContext();
		// Entity Bean defined Name (Modul)
		Object EntityBeanRef = ic.lookup("JobEntity");
		entityhome = (JobEntityHome) javax.rmi.
		  PortableRemoteObject.narrow(
			EntityBeanRef,
			JobEntityHome.class); //JobEntityHome is Remote Interface
		//______________________________________________________________________________________
		Vector Interfaces = new Vector( entityhome.findAllRunningJobsWithEmail_X(Email, canceled, ready) );
		// Same result shape as getAllRunningJobsFromUser_X: one element, the array of job data.
		Vector jobsinformations[] = new Vector[Interfaces.size()];
		for ( int i=0; i<Interfaces.size(); i++ )
		{
		  JobEntity DBRef = (JobEntity) Interfaces.get(i);
		  jobsinformations[i] = DBRef.getJobinfomationdata();
		}
		Data = new Vector();
		Data.add(jobsinformations);
	  }
	  catch (javax.naming.NamingException ex)
	  {
		ex.printStackTrace();
	  }
	  catch (java.lang.SecurityException ex)
	  {
		ex.printStackTrace();
	  }
	  catch (Exception ex)
	  {
		ex.printStackTrace();
	  }
	  return Data;
	}

	/**
	 * getAllDBEntries
	 * @return Vector rowData[]
	 */
	public Vector[] getAllDBEntries()
	{
		Vector rowData[] = null;
		JobEntityHome entityhome = null;
		try
		{
			//______________________________________________________________________________________
			//get a network reference for the Entity Bean
			Context ic = new InitialContext();
			// Entity Bean defined Name (Modul)
			Object EntityBeanRef = ic.lookup("JobEntity");
			entityhome = (JobEntityHome) javax.rmi.
				PortableRemoteObject.narrow(
					EntityBeanRef,
					JobEntityHome.class); //JobEntityHome is Remote Interface
			//______________________________________________________________________________________
			Vector Interfaces = new Vector( entityhome.findAll() );
			// rowData[i] is the row of the i-th job in finder order. No jobs give an empty array;
			// a failure gives null.
			rowData = new Vector[Interfaces.size()];
			int RowCounter = Interfaces.size();
			for ( int i=0; i<RowCounter; i++ )
			{
				JobEntity DBRef = (JobEntity) Interfaces.get(i); //Get just one Job (row)
				rowData[i] = DBRef.getRowData();
			}
			return rowData;
		}
		catch (javax.naming.NamingException ex)
		{
			ex.printStackTrace();
		}
		catch (java.lang.SecurityException ex)
		{
			ex.printStackTrace();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * getAllUserEntries
	 * @return Vector Accounts
	 */
	public Vector getAllUserEntries()
	{
		Vector UserEntities=null;
		UserHome MyUserEntityHome = null;
		  int NumberOfAccounts=0;
		  Vector Accounts = null;
		try
		{
			//get a network reference for the Entity Bean
			Context ic = new InitialContext();
			Object EntityBeanRef = ic.lookup("User"); //get reference on the User "Entity Bean"
			MyUserEntityHome = (UserHome) javax.rmi.PortableRemoteObject.narrow(
				EntityBeanRef, UserHome.class); //User is Remote Interface
			UserEntities = new Vector(MyUserEntityHome.findAll());
		     NumberOfAccounts = UserEntities.size();
		     Accounts = new Vector();
		     // One account vector per user, in finder order. A failure gives null.
		     for (int i = 0; i < NumberOfAccounts; i++)
		     {
			   User MyCurrentUser = (User) UserEntities.get(i); //Get just one User (row)
		       Accounts.add(MyCurrentUser.getAccountInformationVector());
		     }
		     return Accounts;
		}
		catch (javax.naming.NamingException ex)
		{
			ex.printStackTrace();
		}
		catch (java.lang.SecurityException ex)
		{
			ex.printStackTrace();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * AddAccount
	 * @param AccountInformationVector Vector
	 * @return Vector NewAccountInformationVector
	 */
	public Vector AddAccount(Vector AccountInformationVector)
	{
		UserHome MyUserEntityHome = null;
	  User NewUser=null;
	  Vector NewAccountInformationVector=null;
	  try{
		//get a network reference for the Entity Bean
		Context ic = new InitialContext();
		Object EntityBeanRef = ic.lookup("User"); //get reference on the User "Entity Bean"
		MyUserEntityHome = (UserHome) javax.rmi.PortableRemoteObject.narrow(
		  EntityBeanRef, UserHome.class); //User is Remote Interface
		// The layout of the vector is decided by UserHome.create. Null is returned when creation
		// or lookup fails.
		NewUser = MyUserEntityHome.create(AccountInformationVector);
		ic.close();
		NewAccountInformationVector = NewUser.getAccountInformationVector();
	  }
	  catch (javax.ejb.CreateException ce)
	  {
		ce.printStackTrace();
	  }
	  catch (javax.naming.NamingException ex)
	  {
		ex.printStackTrace();
	  }
	  catch (java.lang.SecurityException ex)
	  {
		ex.printStackTrace();
	  }
	  catch (java.rmi.RemoteException re)
	  {
		  re.printStackTrace();
	  }
	  return NewAccountInformationVector;
	}

	/**
	 * setAllDBEntries
	 * @param rowData Vector[]
	 */
	public void setAllDBEntries(Vector rowData[])
	{
		JobEntityHome entityhome = null;
		try
		{
			//get a network reference for the Entity Bean
			Context ic = new InitialContext();
			Object EntityBeanRef = ic.lookup("JobEntity");
			// Reference to JobEntity Finder Interface (Features)
			entityhome = (JobEntityHome) javax.rmi.
				PortableRemoteObject.narrow(EntityBeanRef, JobEntityHome.class);
			// Element 0 of each row must be a String[] whose first entry is the job's primary key.
			// Rows are written one by one, so a failure keeps the rows before it, skips the rest
			// and is not reported to the caller.
			for (int i = 0; i < rowData.length; i++)
			{
				//Find Job with its id (Primary Key), the first entry of the row
				JobEntity DBRef = entityhome.findByPrimaryKey( ( (String[]) rowData[i].get(0))[0]);
				DBRef.setRowData(rowData[i]);
			}
		}
		catch (javax.naming.NamingException ex)
		{
			ex.printStackTrace();
		}
		catch (java.lang.SecurityException ex)
		{
			ex.printStackTrace();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * deleteDatabaseEntry
	 * @param PrimaryKey String
	 */
	public void deleteDatabaseEntry(String PrimaryKey)
	{
		JobEntityHome entityhome = null;
		try
		{
			//______________________________________________________________________________________
			//get a network reference for the Entity Bean
			Context ic = new InitialContext();
			Object EntityBeanRef = ic.lookup("JobEntity"); //get reference on the JobEntity "Entity Bean"
			entityhome = (JobEntityHome) javax.rmi.
				PortableRemoteObject.narrow(
					EntityBeanRef,
					JobEntityHome.class); //JobEntityHome is Remote Interface
			//______________________________________________________________________________________
			System.out.println("Delete Entity Bean: " + PrimaryKey);
			JobEntity DBRef = entityhome.findByPrimaryKey(PrimaryKey);
			// The stop flag is set before the entity is removed.
			DBRef.setStop();
			DBRef.remove();
		}
		catch (javax.naming.NamingException ex)
		{
			// Unlike the other methods, failures here are rethrown as EJBException, so the caller
			// sees them. By EJB rules the container then rolls back the transaction and discards
			// this instance.
			throw new javax.ejb.EJBException(ex);
		}
		catch (java.lang.SecurityException ex)
		{
			throw new javax.ejb.EJBException(ex);
		}
		catch (Exception ex)
		{
			throw new javax.ejb.EJBException(ex);
		}
	}

	/**
	 * DeleteAccount
	 * @param PrimaryKey String
	 */
	public void DeleteAccount(String PrimaryKey)
	{
		UserHome MyUserHome     = null;
	  User UserToDelete = null;
		try
		{
		  //get a network reference for the Entity Bean
		  Context ic = new InitialContext();
		  Object EntityBeanRef = ic.lookup("User"); //get reference on the User "Entity Bean"
		  MyUserHome = (UserHome) javax.rmi.PortableRemoteObject.narrow(
			EntityBeanRef, UserHome.class); //User is Remote Interface
		  System.out.println("Deleting User: " + PrimaryKey);
		  //Find User with Name (Primary Key)
		  UserToDelete = MyUserHome.findByPrimaryKey(PrimaryKey);
		  // Failures, including an unknown key, are only logged, so the caller gets no signal.
		  UserToDelete.remove();
		}
		catch (javax.naming.NamingException ex)
		{
			ex.printStackTrace();
		}
		catch (java.lang.SecurityException ex)
		{
			ex.printStackTrace();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * ChangeAccount
	 *
	 * @param AccountInformationVector Vector
	 * @return Vector AccountInformationVector
	 */
	public Vector ChangeAccount(Vector AccountInformationVector)
	{
		UserHome MyUserHome     = null;
		User UserToChange = null;
	  try
	  {
		// Vector layout: 0 primary key, 1 name, 2 password, 3 email, 4 institution, 5 max running
		// jobs and 6 max jobs, both Integer. A wrong type ends in a ClassCastException and a null
		// return.
		String PrimaryKey = (String) AccountInformationVector.get(0);

		//get a network reference for the Entity Bean
		Context ic = new InitialContext();
		Object EntityBeanRef = ic.lookup("User"); //get reference on the User "Entity Bean"
		MyUserHome = (UserHome) javax.rmi.PortableRemoteObject.narrow(
		  EntityBeanRef, UserHome.class); //User is Remote Interface
		System.out.println("Changing Account: " + PrimaryKey);
		//Find User with Name (Primary Key)
		UserToChange = MyUserHome.findByPrimaryKey(PrimaryKey);
		// The setters run one after another, so a failure partway leaves the earlier fields
		// changed.
		UserToChange.setName((String) AccountInformationVector.get(1));
		UserToChange.setPassword((String) AccountInformationVector.get(2));
		UserToChange.setEmail((String) AccountInformationVector.get(3));
		UserToChange.setInstitution((String) AccountInformationVector.get(4));
		UserToChange.setMaxrunningjobs( (Integer) AccountInformationVector.get(5));
		UserToChange.setMaxjobs( (Integer) AccountInformationVector.get(6));
		// Looked up again so the returned vector shows what the entity holds after the setters
		// ran.
		UserToChange = MyUserHome.findByPrimaryKey(PrimaryKey);
		return (UserToChange.getAccountInformationVector());
	  }
	  catch (javax.naming.NamingException ex)
	  {
		ex.printStackTrace();
	  }
	  catch (java.lang.SecurityException ex)
	  {
		ex.printStackTrace();
	  }
	  catch (Exception ex)
	  {
		ex.printStackTrace();
	  }
	  return null;
	}

	/**
	 * CheckUser
	 * @param LoginName String
	 * @param Password String
	 * @return boolean
	 */
	public boolean CheckUser(String LoginName, String Password) //Checks Username And Password
	{
		User CurrentUser = null;
		UserHome MyUserEntityHome = null;
		try
		{
			//get a network reference for the Entity Bean
			Context ic = new InitialContext();
			Object EntityBeanRef = ic.lookup("User"); //get reference on the User "Entity Bean"
			MyUserEntityHome = (UserHome) javax.rmi.PortableRemoteObject.narrow(
				EntityBeanRef, UserHome.class); //User is Remote Interface
			//Find User with Name (Primary Key)
			CurrentUser = MyUserEntityHome.findByPrimaryKey(LoginName);
			// Exact, case-sensitive match. An unknown login makes the finder throw
			// FinderException, which gives false.
			if (Password.compareTo(CurrentUser.getPassword()) == 0)
			{
				return true;
			}
			ic.close();
		}
		catch (javax.ejb.FinderException ce)
		{
			System.out.println("User: " + LoginName +
							   " not found!");
		}
		catch (javax.naming.NamingException ex)
		{
			ex.printStackTrace();
		}
		catch (java.lang.SecurityException ex)
		{
			ex.printStackTrace();
		}
		catch (java.rmi.RemoteException re)
		{
			re.printStackTrace();
		}
		return false;
	}

	/**
	 * AdministratorAccountAvailable
	 * @return boolean
	 */
	public boolean AdministratorAccountAvailable()
	{
	  try{
	    Context ic = new InitialContext();
	    Object EntityBeanRef = ic.lookup("User"); //get reference on the User "Entity Bean"
	    UserHome MyUserEntityHome = (UserHome) javax.rmi.PortableRemoteObject.
	      narrow(EntityBeanRef, UserHome.class); //User is Remote Interface
	    // Only the fixed key "Administrator" counts as the admin account.
	    User MyUser = MyUserEntityHome.findByPrimaryKey("Administrator");
	    if(MyUser!=null){return true;}else{return false;}
	  }
	  catch(javax.ejb.FinderException e){}
	  catch(javax.naming.NamingException e){throw new javax.ejb.EJBException(e);}
	  catch(java.lang.SecurityException e){}
	  catch(java.rmi.RemoteException e){throw new javax.ejb.EJBException(e);}
	  // Reached when the account is missing or a security check failed. Naming and remote failures
	  // throw EJBException instead.
	  System.out.println("Administrator Account not yet created!");
	  return false;
	}

	/**
	 * getConnection
	 * @param jdbcDriverName String
	 * @param jdbcURL String
	 * @param username String
	 * @param password String
	 * @throws Exception
	 * @return Connection
	 */
	private Connection getConnection(String jdbcDriverName, String jdbcURL, String username,
									 String password) throws Exception
	{
		try
		{
			// Loading the class lets the driver register itself with DriverManager before the
			// connection is requested.
			Class.forName(jdbcDriverName); // load JDBC driver
			return DriverManager.getConnection(jdbcURL, username, password);
		}
		catch (ClassNotFoundException ex)
		{
			ex.printStackTrace();
			// Rethrown after logging so the caller sees a missing driver as a failure.
			throw ex;
		}
	}

	/**
	 * getJobowners
	 * @param jdbcDriverName String
	 * @param jdbcURL String
	 * @param username String
	 * @param password String
	 * @param canceled boolean
	 * @param ready boolean
	 * @return Vector
	 */
	public Vector getJobowners(String jdbcDriverName, String jdbcURL, String username,
								String password, boolean canceled, boolean ready) //Returns the Names of Users with jobs in state...
	{
		Connection conn = null;
		ResultSet rs = null;
		Statement stmt = null;
		try
		{
			Vector names = new Vector();
			conn = getConnection(jdbcDriverName, jdbcURL, username, password);
			stmt = conn.createStatement();
			// Ready takes precedence over canceled. (false, false) selects running jobs, ready =
			// true selects finished jobs whatever canceled is, and only (true, false) selects
			// stopped jobs. Every combination picks one query.
			if ((canceled == false) && (ready == false))
			{
				rs = stmt.executeQuery("SELECT JOBOWNER from JOBENTITY WHERE Stop=false AND jobReady=false");
			}
			else
			{
				if (ready)
				{
					rs = stmt.executeQuery("SELECT JOBOWNER from JOBENTITY WHERE jobReady=true");
				}
				else
				{
					if (canceled)
					{
						rs = stmt.executeQuery("SELECT JOBOWNER from JOBENTITY WHERE Stop=true");
					}
				}
			}
			// Duplicates are dropped and the first occurrence keeps its place: rows A, B, A give
			// [A, B]. Each row is checked against all names kept so far.
			while (rs.next())
			{
				String dummy = rs.getString(1);
				boolean found = false;
				for (int i = 0; i < names.size(); i++)
				{
					if ( ( (String) names.get(i)).compareTo(dummy) == 0)
					{
						found = true;
					}
				}
				if (found == false)
				{
					names.add(dummy);
				}
			}
			// No matching rows give an empty vector. Any failure, including a bad driver class or
			// URL, gives null after the finally block has closed everything.
			return names;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (Exception ex)
				{
					System.err.println(ex);
				}
			}

			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Exception ex)
				{
					System.err.println(ex);
				}
			}
			// Each call opens its own connection from the given parameters, and it is always
			// closed here.
			releaseConnection(conn);
		}
		return null;
	}

	/**
	 * getJobs
	 *
	 * @param jdbcDriverName String
	 * @param jdbcURL String
	 * @param username String
	 * @param password String
	 * @param canceled boolean
	 * @param ready boolean
	 * @return Vector
	 */
	public Vector getJobs(String jdbcDriverName, String jdbcURL, String username,
						   String password, boolean canceled, boolean ready) //Returns the distinct Names of Jobs
	{
		Connection conn = null;
	  ResultSet rs = null;
	  Statement stmt = null;
	  try
	  {
		Vector names = new Vector();
		conn = getConnection(jdbcDriverName, jdbcURL, username, password);
		stmt = conn.createStatement();
		// Same flag rules as getJobowners: ready wins over canceled.
		if ((canceled == false) && (ready == false))
		{
		  rs = stmt.executeQuery("SELECT JOBNAME from JOBENTITY WHERE Stop=false AND jobReady=false");
		}
		else
		{
		  if (ready)
		  {
			rs = stmt.executeQuery("SELECT JOBNAME from JOBENTITY WHERE jobReady=true");
		  }
		  else
		  {
			if (canceled)
			{
			  rs = stmt.executeQuery("SELECT JOBNAME from JOBENTITY WHERE Stop=true");
			}
		  }
		}
		while (rs.next())
		{
		  String dummy = rs.getString(1);
		  boolean found = false;
		  for (int i = 0; i < names.size(); i++)
		  {
			if ( ( (String) names.get(i)).compareTo(dummy) == 0)
			{
			  found = true;
			}
		  }
		  if (found == false)
		  {
			names.add(dummy);
		  }
		}
		return names;
	  }
	  catch (Exception ex)
	  {
		ex.printStackTrace();
	  }
	  finally
	  {
		if (rs != null)
		{
		  try
		  {
			rs.close();
		  }
		  catch (Exception ex)
		  {
			System.err.println(ex);
		  }
		}

		if (stmt != null)
		{
		  try
		  {
			stmt.close();
		  }
		  catch (Exception ex)
		  {
			System.err.println(ex);
		  }
		}
		releaseConnection(conn);
	  }
	  return null;
	}

	/**
	 * getReadyJobsFromUser_X
	 * @param jdbcDriverName String
	 * @param jdbcURL String
	 * @param username String
	 * @param password String
	 * @param canceled boolean
	 * @param ready boolean
	 * @param user String
	 * @return Vector
	 */
	public Vector getReadyJobsFromUser_X(String jdbcDriverName, String jdbcURL, String username,
								String password, boolean canceled, boolean ready, String user)
	{
		Connection conn = null;
	  ResultSet rs = null;
	  Statement stmt = null;
	  try
	  {
		Vector names = new Vector();
		conn = getConnection(jdbcDriverName, jdbcURL, username, password);
		String query = null;
		// Same flag rules as getJobowners. The owner condition is part of every variant.
		if ((canceled == false) && (ready == false))
		{
		  query = "SELECT JOBNAME from JOBENTITY WHERE JOBOWNER=? AND Stop=false AND jobReady=false";
		}
		else
		{
		  if (ready)
		  {
			query = "SELECT JOBNAME from JOBENTITY WHERE JOBOWNER=? AND jobReady=true";
		  }
		  else
		  {
			if (canceled)
			{
			  query = "SELECT JOBNAME from JOBENTITY WHERE JOBOWNER=? AND Stop=true";
			}
		  }
		}
		// the user name is bound as parameter, not concatenated into the query
		PreparedStatement pstmt = conn.prepareStatement(query);
		// Kept in stmt so the finally block also closes the prepared statement.
		stmt = pstmt;
		pstmt.setString(1, user);
		rs = pstmt.executeQuery();
		while (rs.next())
		{
		  String dummy = rs.getString(1);
		  boolean found = false;
		  for (int i = 0; i < names.size(); i++)
		  {
			if ( ( (String) names.get(i)).compareTo(dummy) == 0)
			{
			  found = true;
			}
		  }
		  if (found == false)
		  {
			names.add(dummy);
		  }
		}
		return names;
	  }
	  catch (Exception ex)
	  {
		ex.printStackTrace();
	  }
	  finally
	  {
		if (rs != null)
		{
		  try
		  {
			rs.close();
		  }
		  catch (Exception ex)
		  {
			System.err.println(ex);
		  }
		}

		if (stmt != null)
		{
		  try
		  {
			stmt.close();
		  }
		  catch (Exception ex)
		  {
			System.err.println(ex);
		  }
		}
		releaseConnection(conn);
	  }
	  return null;
	}

	/**
	 * getReadyJobsFromAlgo_X
	 *
	 * @param jdbcDriverName String
	 * @param jdbcURL String
	 * @param username String
	 * @param password String
	 * @param canceled boolean
	 * @param ready boolean
	 * @param algo String
	 * @return Vector
	 */
	public Vector getReadyJobsFromAlgo_X(String jdbcDriverName, String jdbcURL, String username,
								String password, boolean canceled, boolean ready, String algo)
	{
		Connection conn = null;
	  ResultSet rs = null;
	  Statement stmt = null;
	  try
	  {
		Vector names = new Vector();
		conn = getConnection(jdbcDriverName, jdbcURL, username, password);
		String query = null;
		// Same flag rules as getJobowners, with the algorithm condition in every variant.
		if ((canceled == false) && (ready == false))
		{
		  query = "SELECT JOBNAME from JOBENTITY WHERE ALGORITHM=? AND Stop=false AND jobReady=false";
		}
		else
		{
		  if (ready)
		  {
			query = "SELECT JOBNAME from JOBENTITY WHERE ALGORITHM=? AND jobReady=true";
		  }
		  else
		  {
			if (canceled)
			{
			  query = "SELECT JOBNAME from JOBENTITY WHERE ALGORITHM=? AND Stop=true";
			}
		  }
		}
		// the algorithm name is bound as parameter, not concatenated into the query
		PreparedStatement pstmt = conn.prepareStatement(query);
		stmt = pstmt;
		pstmt.setString(1, algo);
		rs = pstmt.executeQuery();
		while (rs.next())
		{
		  String dummy = rs.getString(1);
		  boolean found = false;
		  for (int i = 0; i < names.size(); i++)
		  {
			if ( ( (String) names.get(i)).compareTo(dummy) == 0)
			{
			  found = true;
			}
		  }
		  if (found == false)
		  {
			names.add(dummy);
		  }
		}
		return names;
	  }
	  catch (Exception ex)
	  {
		ex.printStackTrace();
	  }
	  finally
	  {
		if (rs != null)
		{
		  try
		  {
			rs.close();
		  }
		  catch (Exception ex)
		  {
			System.err.println(ex);
		  }
		}

		if (stmt != null)
		{
		  try
		  {
			stmt.close();
		  }
		  catch (Exception ex)
		  {
			System.err.println(ex);
		  }
		}
		releaseConnection(conn);
	  }
	  return null;
	}

	/**
	 * getReadyJobsWithEmail_X
	 * @param jdbcDriverName String
	 * @param jdbcURL String
	 * @param username String
	 * @param password String
	 * @param canceled boolean
	 * @param ready boolean
	 * @param email String
	 * @return Vector
	 */
	public Vector getReadyJobsWithEmail_X(String jdbcDriverName, String jdbcURL, String username,
								String password, boolean canceled, boolean ready, String email)
	{
		Connection conn = null;
	  ResultSet rs = null;
	  Statement stmt = null;
	  try
	  {
		Vector names = new Vector();
		conn = getConnection(jdbcDriverName, jdbcURL, username, password);
		String query = null;
		// Same flag rules as getJobowners, with the email condition in every variant.
		if ((canceled == false) && (ready == false))
		{
		  query = "SELECT JOBNAME from JOBENTITY WHERE EMAIL=? AND Stop=false AND jobReady=false";
		}
		else
		{
		  if (ready)
		  {
			query = "SELECT JOBNAME from JOBENTITY WHERE EMAIL=? AND jobReady=true";
		  }
		  else
		  {
			if (canceled)
			{
			  query = "SELECT JOBNAME from JOBENTITY WHERE EMAIL=? AND Stop=true";
			}
		  }
		}
		// the email address is bound as parameter, not concatenated into the query
		PreparedStatement pstmt = conn.prepareStatement(query);
		stmt = pstmt;
		pstmt.setString(1, email);
		rs = pstmt.executeQuery();
		while (rs.next())
		{
		  String dummy = rs.getString(1);
		  boolean found = false;
		  for (int i = 0; i < names.size(); i++)
		  {
			if ( ( (String) names.get(i)).compareTo(dummy) == 0)
			{
			  found = true;
			}
		  }
		  if (found == false)
		  {
			names.add(dummy);
		  }
		}
		return names;
	  }
	  catch (Exception ex)
	  {
		ex.printStackTrace();
	  }
	  finally
	  {
		if (rs != null)
		{
		  try
		  {
			rs.close();
		  }
		  catch (Exception ex)
		  {
			System.err.println(ex);
		  }
		}

		if (stmt != null)
		{
		  try
		  {
			stmt.close();
		  }
		  catch (Exception ex)
		  {
			System.err.println(ex);
		  }
		}
		releaseConnection(conn);
	  }
	  return null;
	}

	/**
	 * getAlgos
	 * @param jdbcDriverName String
	 * @param jdbcURL String
	 * @param username String
	 * @param password String
	 * @param canceled boolean
	 * @param ready boolean
	 * @return Vector
	 */
	public Vector getAlgos(String jdbcDriverName, String jdbcURL, String username,
							String password, boolean canceled, boolean ready)    //Returns the Names of Algorithms
	{
		Connection conn = null;
	  ResultSet rs = null;
	  Statement stmt = null;
	  try
	  {
		Vector names = new Vector();
		conn = getConnection(jdbcDriverName, jdbcURL, username, password);
		stmt = conn.createStatement();
		// Same flag rules as getJobowners. The result lists each algorithm once.
		if ((canceled == false) && (ready == false))
		{
		  rs = stmt.executeQuery("SELECT ALGORITHM from JOBENTITY WHERE Stop=false AND jobReady=false");
		}
		else
		{
		  if (ready)
		  {
			rs = stmt.executeQuery("SELECT ALGORITHM from JOBENTITY WHERE jobReady=true");
		  }
		  else
		  {
			if (canceled)
			{
			  rs = stmt.executeQuery("SELECT ALGORITHM from JOBENTITY WHERE Stop=true");
			}
		  }
		}
		while (rs.next())
		{
		  String dummy = rs.getString(1);
		  boolean found = false;
		  for (int i = 0; i < names.size(); i++)
		  {
			if ( ( (String) names.get(i)).compareTo(dummy) == 0)
			{
			  found = true;
			}
		  }
		  if (found == false)
		  {
			names.add(dummy);
		  }
		}
		return names;
	  }
	  catch (Exception ex)
	  {
		ex.printStackTrace();
	  }
	  finally
	  {
		if (rs != null)
		{
		  try
		  {
			rs.close();
		  }
		  catch (Exception ex)
		  {
			System.err.println(ex);
		  }
		}

		if (stmt != null)
		{
		  try
		  {
			stmt.close();
		  }
		  catch (Exception ex)
		  {
			System.err.println(ex);
		  }
		}
		releaseConnection(conn);
	  }
	  return null;
	}

	/**
	 * getEmails
	 * @param jdbcDriverName String
	 * @param jdbcURL String
	 * @param username String
	 * @param password String
	 * @param canceled boolean
	 * @param ready boolean
	 * @return Vector
	 */
	public Vector getEmails(String jdbcDriverName, String jdbcURL, String username,
							String password, boolean canceled, boolean ready)    //Returns the Names of Mail-Adresses
	{
		Connection conn = null;
	  ResultSet rs = null;
	  Statement stmt = null;
	  try
	  {
		Vector names = new Vector();
		conn = getConnection(jdbcDriverName, jdbcURL, username, password);
		stmt = conn.createStatement();
		// Same flag rules as getJobowners. The result lists each address once.
		if ((canceled == false) && (ready == false))
		{
		  rs = stmt.executeQuery("SELECT EMAIL from JOBENTITY WHERE Stop=false AND jobReady=false");
		}
		else
		{
		  if (ready)
		  {
			rs = stmt.executeQuery("SELECT EMAIL from JOBENTITY WHERE jobReady=true");
		  }
		  else
		  {
			if (canceled)
			{
			  rs = stmt.executeQuery("SELECT EMAIL from JOBENTITY WHERE Stop=true");
			}
		  }
		}
		while (rs.next())
		{
		  String dummy = rs.getString(1);
		  boolean found = false;
		  for (int i = 0; i < names.size(); i++)
		  {
			if ( ( (String) names.get(i)).compareTo(dummy) == 0)
			{
			  found = true;
			}
		  }
		  if (found == false)
		  {
			names.add(dummy);
		  }
		}
		return names;
	  }
	  catch (Exception ex)
	  {
		ex.printStackTrace();
	  }
	  finally
	  {
		if (rs != null)
		{
		  try
		  {
			rs.close();
		  }
		  catch (Exception ex)
		  {
			System.err.println(ex);
		  }
		}

		if (stmt != null)
		{
		  try
		  {
			stmt.close();
		  }
		  catch (Exception ex)
		  {
			System.err.println(ex);
		  }
		}
		releaseConnection(conn);
	  }
	  return null;
	}

	/**
	 * releaseConnection
	 * @param conn Connection
	 */
	private void releaseConnection(Connection conn)
	{
		if (conn != null)
		{
		  // Close errors are only logged, so cleanup in a finally block never throws from here.
		  try
		  {
			conn.close();
		  }
		  catch (Exception e)
		  {
			e.printStackTrace();
		  }
		}
	}

	/**
	 * testDBConnection
	 * @param jdbcDriverName String
	 * @param jdbcURL String
	 * @param username String
	 * @param password String
	 * @return boolean
	 */
	public boolean testDBConnection(String jdbcDriverName, String jdbcURL, String username,
									String password)
	{
		Connection conn = null;
		ResultSet rs = null;
		Statement stmt = null;
		try
		{
			conn = getConnection(jdbcDriverName, jdbcURL, username, password);
			stmt = conn.createStatement();
			// This succeeds only if the login works and JOBENTITY can be read, so a reachable
			// database without that table reports false.
			rs = stmt.executeQuery("SELECT JOBID from JOBENTITY");
			return true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		finally
		{
			try
			{
				if (rs != null) rs.close();
				if (stmt != null) stmt.close();
			}
			catch (Exception ex)
			{
				System.err.println(ex);
			}
			releaseConnection(conn);
		}
	}

	/**
	 * readUrlList
	 * @return String[]
	 */
	public String[] readUrlList()
	{
		// This default is returned when the file is missing or unreadable: mode "0" and one local
		// node. list is replaced only after the whole file was read, so a failure midway still
		// returns the default.
		String list[] = new String[] {"0", "localhost:1099"};
		try
		{
			// The path is relative, so it resolves against the working directory of the server
			// process. saveURLList writes to the same place.
			File loadFile = new File("../genesiscs" + File.separator + "cluster", "urllist.txt");
			BufferedReader in = new BufferedReader(new InputStreamReader(new
				FileInputStream(loadFile)));
			Vector ve = new Vector();
			// The first line is the load balancing mode, not a node. An empty file gives a list
			// with one null entry.
			String first = in.readLine();
			ve.add(0, first);
			String s = "";
			while ( (s = in.readLine()) != null)
			{
				ve.add(s);
			}
			list = new String[ve.size()];
			for (int i = 0; i < ve.size(); i++)
			{
				list[i] = (String) ve.get(i);
				System.out.println("-------------------");
				System.out.println("| " + list[i]);
			}
			System.out.println("-------------------");
			in.close();
		}
		catch (Exception e)
		{
			System.out.println("ATTENTION ! list with the cluster node urls could not be read");
		}
		return list;
	}

	/**
	 * getServerStatus
	 * @return ServerStatus Vector
	 */
	public Vector getServerStatus()
	{
		// Clients read this vector by position, so every slot is always filled, with "not
		// available" where a value cannot be had: 0 version, 1 build, 2 to 12 system properties,
		// 13 host name, 14 host address, 15 processors, 16 max memory text, 17 free memory, 18
		// total memory, 19 entries in all.
		Vector ServerStatus = new Vector();
		ServerStatus.add("1.0 Beta 1"); // Program version
		try
		{
			//get file info
			File Dummy = new File("../deploy/Micro2.ear");
			// A missing file makes lastModified return 0 without throwing, so the build then shows
			// the date of time 0 in the local zone instead of "not available".
			Date DummyDate = new Date(Dummy.lastModified());
			Calendar MyCalendar = Calendar.getInstance();
			MyCalendar.setTime(DummyDate);
			DecimalFormat MyDecimalFormat = new DecimalFormat();
			MyDecimalFormat.setMaximumIntegerDigits(2);
			MyDecimalFormat.setMinimumIntegerDigits(2);
			String Build = ""; //-->Sub-Version
			// MONTH is zero based, hence the + 1. Month and day are padded to two digits and the
			// year is not, giving month.day.year; month index 2 and day 5 give "03.05." followed
			// by the year.
			Build += MyDecimalFormat.format(MyCalendar.get(Calendar.MONTH) + 1) +
				".";
			Build += MyDecimalFormat.format(MyCalendar.get(Calendar.DAY_OF_MONTH)) +
				".";
			Build += MyCalendar.get(Calendar.YEAR);
			ServerStatus.add(Build); // Program Sub-Version

		}
		catch (Exception e)
		{
			System.out.println("ERROR: Could not retrieve program subversion (Build)");
			ServerStatus.add("not available"); // Program Sub-Version
		}
		ServerStatus.add(System.getProperty("java.version")); //Java Runtime version is
		ServerStatus.add(System.getProperty("java.vendor")); //Java Runtime vendor is
		ServerStatus.add(System.getProperty("java.vm.name")); //Java vm implementation name is
		ServerStatus.add(System.getProperty("java.vm.version")); //Java vm implementation version is
		ServerStatus.add(System.getProperty("java.vm.vendor")); //Java vm implementation vendor is
		ServerStatus.add(System.getProperty("os.name")); //Operating System Software Name is
		ServerStatus.add(System.getProperty("os.version")); //Operating System Software Version is
		ServerStatus.add(System.getProperty("os.arch")); //Operating System Software Architecture is
		ServerStatus.add(System.getProperty("user.name")); //User's name is
		ServerStatus.add(System.getProperty("user.home")); //User's Home Directory is
		ServerStatus.add(System.getProperty("user.dir")); //User's Current Directory is
		String DummyString="not available";
		// Host lookup failures are swallowed so the slot keeps "not available".
		try{DummyString = InetAddress.getLocalHost().getHostName();}catch(Exception e){}
		ServerStatus.add(DummyString); // Host name
		DummyString="not available";
		try{DummyString = InetAddress.getLocalHost().getHostAddress();}catch(Exception e){}
		ServerStatus.add(DummyString); // Host IP address
		DummyString="not available";
		// NoSuchMethodError is caught so the bean still answers on runtimes without this method.
		// The slot then stays "not available".
		try{DummyString = String.valueOf(Runtime.getRuntime().availableProcessors());} catch (java.lang.NoSuchMethodError e){} //available processor
		ServerStatus.add(DummyString);
		DecimalFormat MyDecimalFormat = new DecimalFormat();
		// Example: a max memory of 67108864 is shown as "67,108,864 Bytes", with the separator of
		// the default locale.
		MyDecimalFormat.setGroupingSize(3);
		DummyString="not available";
		try
		{
			long MaxMemory = Runtime.getRuntime().maxMemory();
			DummyString = MyDecimalFormat.format(MaxMemory) + " Bytes";
		}catch(java.lang.NoSuchMethodError e){}
		ServerStatus.add(DummyString); // Max.Memory Available
		// Free and total memory go in as raw Long values, unlike max memory, which is a formatted
		// string.
		ServerStatus.add(new Long(Runtime.getRuntime().freeMemory())); //Free Memory Available
		ServerStatus.add(new Long(Runtime.getRuntime().totalMemory())); //Java Total JVM Memory Available
		return ServerStatus;
	}

	/**
	 * getInfo
	 * @return Data Vector
	 */
	public Vector getInfo()
	{
		//collects the node info of every cluster node, the load balancing mode is added last
		String urllist[] = readUrlList(); //cluster node names
		Vector Data = new Vector();
		// Index 0 of the list is not a node but the load balancing mode, so nodes start at index
		// 1. The mode goes back out as the last element of the result.
		for (int i = 1; i < urllist.length; i++)
		{
			try
			{
				Properties prop = new Properties();
				// The factory and provider URL are set per node so the lookup goes to that node's
				// naming service and not to the local default context.
				prop.setProperty("java.naming.factory.initial",
								 "org.jnp.interfaces.NamingContextFactory");
				prop.setProperty("java.naming.provider.url", urllist[i]);
				Context ic2 = new InitialContext(prop);
				Object obj = ic2.lookup("MemoryUsage"); //get reference on the MemoryUsage bean of the node
				MemoryUsageHome home = (MemoryUsageHome) javax.rmi.PortableRemoteObject.
					narrow(obj, MemoryUsageHome.class); //MemoryUsageHome is Remote Home Interface
				MemoryUsage memusage = home.create();
				Vector info = memusage.getNodeInfo();
				// The node URL is put in front so a success entry starts with its node, the same
				// as the error entry.
				info.add(0, urllist[i]);
				// Each pass adds exactly one entry, so position i - 1 is always the current end
				// and the result keeps the order of the list. Example: {"0", "a:1099", "b:1099"}
				// with b not answering gives [[a:1099, node info...], ["b:1099 (no response)"],
				// ["0"]].
				Data.add(i - 1, info);
				ic2.close();
			}
			catch (Exception e)
			{
				Vector error = new Vector();
				error.add(0, urllist[i] + " (no response)");
				// A node that fails at any step still gets one entry, so positions in the result
				// keep matching the list.
				Data.add(i - 1, error);
			}
		}
		Vector loadbalancingmode = new Vector();
		loadbalancingmode.add(0, urllist[0]);
		// The mode entry is always last, even when the list holds no nodes.
		Data.add(Data.size(), loadbalancingmode);
		return Data;
	}

	/**
	 * saveURLList
	 * @param urllist String[]
	 * @return boolean
	 */
	public boolean saveURLList(String[] urllist)
	{
		try
		{
			File f = new File("../genesiscs" + File.separator + "cluster");
			// mkdirs lets the first save succeed when the cluster directory does not exist yet.
			f.mkdirs();
			// FileWriter replaces any earlier content of the file.
			PrintWriter out = new PrintWriter(new FileWriter(new File(f,
				"urllist.txt")));
			// Written in array order, one entry per line, so readUrlList reads element 0 back as
			// the mode line.
			for (int i = 0; i < urllist.length; i++)
			{
				out.println(urllist[i]);
			}
			out.close();
		}
		catch (Exception ex)
		{
			// Any failure is reported only through the false return.
			return false;
		}
		return true;
	}

		/**
	 * ejbCreate
	 */
	public void ejbCreate()
	{
		System.out.println("AdminBeanCreated");
	}
	/**
	 * ejbRemove
	 * @throws RemoteException
	 */
	public void ejbRemove() throws RemoteException
	{
		System.out.println("Admin Bean Removed");
	}
	/**
	 * ejbActivate
	 * @throws RemoteException
	 */
	public void ejbActivate() throws RemoteException
	{
	}
	/**
	 * ejbPassivate
	 * @throws RemoteException
	 */
	public void ejbPassivate() throws RemoteException
	{
	}
	/**
	 * setSessionContext
	 * @param sessionContext SessionContext
	 * @throws RemoteException
	 */
	public void setSessionContext(SessionContext sessionContext) throws
		RemoteException
	{
		this.sessionContext = sessionContext;
	}
}
