/*
 * Declares the remote operations an administration client calls on the Administrator bean:
 * reading, replacing and deleting database entries, adding, changing, checking and deleting
 * accounts, querying and cancelling jobs, testing a database connection, and reading and saving a
 * URL list. Every method declares RemoteException as EJBObject requires, and arguments and results
 * are serialized across the call. Most results are raw Vectors whose element types the signatures
 * do not fix, so callers cast each element they read.
 */
package at.ixdavan.genome.applicationserver.genesis.ejb.AdministratorBean;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.EJBObject;

/**
 * Administrator is the client EJB interface used to connect to a remote
 * instance of the Administrator EJB bean. The remoting interface does
 * not encode any optimizations for remote access.
 */
public interface Administrator extends EJBObject {

	/**
	 * Return all available database hostnames.
	 *
	 * @return list of database hostnames known to the GenesisServer
	 */
	public Vector[] getAllDBEntries() throws RemoteException;

	/**
	 * Returns one Vector, whereas getAllDBEntries returns an array of Vectors, so the two results
	 * are unpacked differently.
	 */
	public Vector getAllUserEntries() throws RemoteException;

	/**
	 * Set list of database hostnames known to the GenesisServer
	 *
	 * @param dbEntries
	 */
	public void setAllDBEntries(Vector[] dbEntries) throws RemoteException;

	/**
	 * Delete entry from database hostnames list known to the GenesisServer
	 *
	 * @param entryToDelete
	 */
	public void deleteDatabaseEntry(String entryToDelete) throws RemoteException;

	/** DeleteAccount
	 *
	 * @param loginname 
	 */
	public void DeleteAccount(String loginname) throws RemoteException;

	public Vector getJobByJobID(String jobID)throws RemoteException;

	/**
	 * The flags come in the order isVisualization, isAlgorithm, which is the reverse of
	 * JobEntityHome's running-job finders, so values must not be forwarded positionally between
	 * them.
	 */
	public Vector getAllRunningJobs(boolean isVisualization, boolean isAlgorithm)
			throws RemoteException;

	/**
	 * getJobs, getJobowners, getAlgos and getEmails share the same four filter strings and up/down
	 * flags, so one set of filter values can be passed to all four.
	 */
	public Vector getJobs(String checkUser, String checkIsVisualization,
											String checkIsAlgorithm, String checkIsHDV, boolean up,
											boolean down) throws RemoteException;

	public Vector getJobowners(String checkUser, String checkIsVisualization,
											String checkIsAlgorithm, String checkIsHDV, boolean up,
											boolean down) throws RemoteException;

	public Vector getAlgos(String checkUser, String checkIsVisualization,
											String checkIsAlgorithm, String checkIsHDV, boolean up,
											boolean down) throws RemoteException;

	public Vector getEmails(String checkUser, String checkIsVisualization,
											String checkIsAlgorithm, String checkIsHDV, boolean up,
											boolean down) throws RemoteException;

	/**
	 * Each of the four *_X running-job queries takes one string value followed by the same
	 * isVisualization, isAlgorithm flag order as getAllRunningJobs.
	 */
	public Vector getAllRunningJobsFromUser_X(String user,
																						boolean isVisualization,
																						boolean isAlgorithm) throws
			RemoteException;

	public Vector getAllRunningJobsWithAlgo_X(String algo_X, boolean isVisualization,
																						boolean isAlgorithm) throws
			RemoteException;

	public Vector getAllRunningJobsWithEmail_X(String email_X,
																						 boolean isVisualization,
																						 boolean isAlgorithm) throws
			RemoteException;

	public Vector getAllRunningJobsWithName_X(String name_X, boolean isVisualization,
																						boolean isAlgorithm) throws
			RemoteException;

	/**
	 * Takes the six filter arguments of getJobs plus a trailing user_X, and getReadyJobsFromAlgo_X
	 * and getReadyJobsWithEmail_X follow the same pattern with algo_X and email_X.
	 */
	public Vector getReadyJobsFromUser_X(String user, String checkIsVisualization,
																			 String checkIsAlgorithm,
																			 String checkIsHDV, boolean up,
																			 boolean down, String user_X) throws
			RemoteException;

	public Vector getReadyJobsFromAlgo_X(String user, String checkIsVisualization,
																			 String checkIsAlgorithm,
																			 String checkIsHDV, boolean up,
																			 boolean down, String algo_X) throws
			RemoteException;

	public Vector getReadyJobsWithEmail_X(String user, String checkIsVisualization,
																				String checkIsAlgorithm,
																				String checkIsHDV, boolean up,
																				boolean down, String email_X)
			 throws
			RemoteException;

	/**
	 * The URL, driver, user name and password are passed as four separate strings, not packed into
	 * a Vector like the account methods.
	 */
	public boolean testDBConnection(String sDbURL, String sDbDrv, String sDbUserName,
																	String sDbPassword)throws RemoteException;

	/**
	 * Pairs with saveURLList, since both use a String array for the list.
	 */
	public String[] readUrlList() throws RemoteException;

	public Vector getInfo() throws RemoteException;

	public Vector getServerStatus()throws RemoteException;

	/**
	 * AddAccount and ChangeAccount both take and return untyped Vectors, so the caller and the
	 * bean must agree on element order.
	 */
	public Vector AddAccount(Vector data)throws RemoteException;

	public Vector ChangeAccount(Vector data)throws RemoteException;

	/**
	 * Reports success as a boolean.
	 */
	public boolean saveURLList(String[] data)throws RemoteException;

	/**
	 * Takes the login name and password as plain strings and answers with a boolean.
	 */
	public boolean CheckUser(String loginname, String password)throws RemoteException;

	public boolean AdministratorAccountAvailable()throws RemoteException;

	/**
	 * Identifies the job by its string id and reports the outcome as a boolean.
	 */
	public boolean CancelJob(String jobid)throws RemoteException;

}
