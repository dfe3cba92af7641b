/*
 * Session bean behind Progress. It starts a job by creating a JobEntity keyed by a fresh
 * time-based ID, and later finds that entity by the same ID to read progress or request a stop.
 * Saved results are read from and deleted in ../SavedJOBS, and every file name passes through
 * savedFile before use. Each business method opens its own InitialContext and keeps nothing
 * between calls, so the only order needed is to start a job before querying it by its ID. Most
 * failures are logged and answered with an empty Vector, null, false or an error text rather than
 * thrown.
 */
package at.ixdavan.genome.applicationserver.genesis.ejb.Progress;

import at.ixdavan.genome.applicationserver.genesis.ejb.EntityBean.JobEntity;
import at.ixdavan.genome.applicationserver.genesis.ejb.EntityBean.JobEntityHome;
import at.ixdavan.genome.applicationserver.genesis.ejb.UserEntity.User;
import at.ixdavan.genome.applicationserver.genesis.ejb.UserEntity.UserHome;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class ProgressBean implements SessionBean {

    private SessionContext sessionContext;
    private long calctime = 0;


    /**
     * Last ID handed out. It is static, so every bean instance in this JVM shares it, and
     * CreateJOBID's class lock guards it.
     */
    private static long lastJOBID = 0;

    // Synchronized and strictly increasing, so two jobs started in the same millisecond get two IDs.
    private static synchronized String CreateJOBID() {
        String ID = "";
        // Example: if the clock reads 5000 and lastJOBID is already 5000, the new ID is 5001. Once
        // the clock moves past lastJOBID, the clock value is used again.
        long JOBID = Math.max(System.currentTimeMillis(), lastJOBID + 1);
        lastJOBID = JOBID;
        ID += String.valueOf(JOBID);
        return ID;
    }


    /**
     * Resolves name inside base and throws IOException when the canonical result lies anywhere
     * else, so a name such as "../x.save" is rejected. The separator appended to the base path
     * keeps a sibling directory whose name merely starts with the base name from passing the
     * prefix test. Every load and delete below builds its name from a caller-supplied ID and goes
     * through here.
     */
    private static File savedFile(File base, String name) throws IOException {
        File file = new File(base, name);
        String basePath = base.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid job file name: " + name);
        }
        return file;
    }


    /**
     * Start a calculation
     * Insert a new JOB into the Database and start the calculation
     * @return The ID for the the JOB created.
     */
    public String startCalculation (Vector JobVector) {
        String ID = CreateJOBID();
        //Insert the jobID into the Object-Data Vector
        JobVector.add ( 0, ID );
        // Every checked failure below, and SecurityException, is wrapped in EJBException, so the
        // client gets an exception instead of an ID.
        try {
            Context ic = new InitialContext();
            Object JobEntityBeanRef = ic.lookup("JobEntity");
            //Convert reference to suitable type
            JobEntityHome EntityHome = (JobEntityHome)PortableRemoteObject.narrow(JobEntityBeanRef , JobEntityHome.class);
            JobEntity JobEntityBean = EntityHome.create (JobVector);
            JobEntityBean.StartAlgorithm();
            //Set the Interface for the new jobEntity Bean
            JobEntityBean.setInterface (JobEntityBean);
            ic.close();
            System.out.println ("Entity created!");
        } catch (CreateException ce) {
            throw new EJBException(ce);
        } catch (NamingException ex) {
            throw new EJBException(ex);
        } catch (SecurityException ex) {
            throw new EJBException(ex);
        } catch (RemoteException re) {
            throw new EJBException(re);
        }
        return ID;
    }


    /**
     * Finds the User entity keyed by login name and returns true only when the stored password
     * equals the given one exactly (compareTo gives 0). An unknown login, a naming failure or a
     * remote failure each end in false after logging, so a false result does not tell a wrong
     * password from a server problem.
     */
    public boolean CheckUser ( String LoginName, String Password ) {
        try {
            User CurrentUser;
            Context ic = new InitialContext();
            Object EntityBeanRef = ic.lookup("User");
            //Convert reference to suitable  typ
            UserHome MyUserEntityHome = (UserHome)PortableRemoteObject.narrow(EntityBeanRef, UserHome.class);
            //First find userlogin
            CurrentUser = MyUserEntityHome.findByPrimaryKey (LoginName);
            ic.close();
            if (Password.compareTo(CurrentUser.getPassword())==0) {
                //User exists and Password is correct
                return true;
            }
        } catch (FinderException ce) {
            System.out.println ("User: "+LoginName+" not found!");
        } catch (NamingException ex) {
            ex.printStackTrace();
        } catch (SecurityException ex) {
            ex.printStackTrace();
        } catch (RemoteException re) {
            re.printStackTrace();
        }
        return false;
    }


    /**
     * This method gets an Vector with JOB data from the ENtityBean and
     * returns it to the client
     * @param ID The JOBID
     * @return Vector (Standard, is send to client)
     */
    public Vector getJobProgress (String ID) {
        // Stays null, and null is returned, when no job has this ID or a SecurityException occurs.
        // Naming and remote failures are thrown as EJBException instead.
        Vector data = null;
        try {
            Context ic = new InitialContext();
            Object JobEntityBeanRef = ic.lookup("JobEntity");
            //Convert reference to suitable type
            JobEntityHome EntityHome = (JobEntityHome)PortableRemoteObject.narrow(JobEntityBeanRef , JobEntityHome.class);
            //Load JOB from DataBase
            JobEntity JobEntityBean = EntityHome.findByPrimaryKey (ID);
            data = JobEntityBean.getProgress();
            ic.close();
        } catch (FinderException ce) {
        } catch (NamingException ex) {
            throw new EJBException(ex);
        } catch (SecurityException ex) {
        } catch (RemoteException re) {
            throw new EJBException(re);
        }
        return data;
    }


    /**
     * Reads ../deploy/message.txt, resolved against the server's working directory, line by line
     * and rejoins the lines with newline characters. Any exception, such as a missing file,
     * becomes a returned error text rather than being thrown, so clients always get a String.
     */
    public String getServerMessage () {
        String Message = "";
        try {
            File MessageFile = new File ("../deploy/message.txt");
            BufferedReader in = new BufferedReader(new InputStreamReader (new FileInputStream(MessageFile)));
            String Dummy;
            for (Dummy = in.readLine(); Dummy != null; Dummy = in.readLine()) {
                Message += (Dummy + "\n");
            }
            //remove last linebreak just for optical reasons (empty Line)
            if (Message.endsWith("\n")) {
                // For a file with lines a and b, the loop builds a, newline, b, newline, and this
                // drops the final newline. An empty file yields an empty string.
                Message = (Message.substring(0,(Message.length() -1)));
            }
            in.close();
        } catch (Exception ex) {
            Message = "An ERROR occured while retreiving the Message! \n\n" + ex.toString();
        }
        return Message;
    }


    /**
     * Set STOP for specified JOBID
     * @param ID The jobID
     */
    public void setStop (String ID) {
        // Finds the job entity by ID and calls setStop on it. An unknown ID or any lookup failure
        // is only logged, so the caller gets no sign that nothing was stopped.
        try {
            Context ic = new InitialContext();
            Object JobEntityBeanRef = ic.lookup("JobEntity");
            //Convert reference to suitable type
            JobEntityHome EntityHome = (JobEntityHome)PortableRemoteObject.narrow(JobEntityBeanRef , JobEntityHome.class);
            //Load JOB from DataBase
            JobEntity JobEntityBean = EntityHome.findByPrimaryKey (ID);
            JobEntityBean.setStop();
            ic.close();
        } catch (FinderException ex) {
            ex.printStackTrace();
        } catch (NamingException ex) {
            ex.printStackTrace();
        } catch (SecurityException ex) {
            ex.printStackTrace();
        } catch (RemoteException re) {
            re.printStackTrace();
        }
    }

    //#####################################################################

    /**
     * Load saved HCL result
     * @param calcgenes boolean
     * @param calcsamples boolean
     * @param id String
     * @return Vector
     */
    public Vector loadSavedHCLResult(boolean calcgenes, boolean calcsamples, String id)
    {
        // Starts empty, so an empty Vector is returned when both flags are false or when a read
        // fails.
        Vector result=new Vector();
        Vector erg01=new Vector();
        Vector erg02=new Vector();

         // Genes only: returns the Vector stored in HCL<id>GenData.save as it was read.
         if (calcgenes==true && calcsamples==false)
         {
            try
            {
              // Relative path, resolved against the server process's working directory. Every load
              // and delete method here uses the same folder.
              File pathName = new File("../SavedJOBS");
              File SavedFile = savedFile(pathName, "HCL"+id+"GenData.save");
              ObjectInputStream in = new ObjectInputStream (new FileInputStream (SavedFile));
              erg01= (Vector) in.readObject();
              in.close();
              result=erg01;
            } catch (Exception ex) { ex.printStackTrace(); }
         }

         // Samples only: returns the Vector stored in HCL<id>SamData.save.
         if (calcsamples==true && calcgenes==false)
         {
           try
           {
              File pathName = new File("../SavedJOBS");
              File SavedFile = savedFile(pathName, "HCL"+id+"SamData.save");
              ObjectInputStream in = new ObjectInputStream (new FileInputStream (SavedFile));
              erg02= (Vector) in.readObject();
              in.close();
              result=erg02;
            } catch (Exception ex) { ex.printStackTrace(); }
         }

         // Both flags: returns a two-element Vector with the gene result at index 0 and the sample
         // result at index 1. result is replaced only after both files are read, so if either read
         // fails the empty Vector is returned.
         if (calcgenes==true && calcsamples==true)
         {
           try
           {
              File pathName = new File("../SavedJOBS");
              File SavedFile = savedFile(pathName, "HCL"+id+"GenData.save");
              ObjectInputStream in1 = new ObjectInputStream (new FileInputStream (SavedFile));
              erg01= (Vector) in1.readObject();
              in1.close();

              File SavedFile2= savedFile(pathName, "HCL"+id+"SamData.save");
              ObjectInputStream in2 = new ObjectInputStream (new FileInputStream (SavedFile2));
              erg02 = (Vector) in2.readObject();
              in2.close();

              result = new Vector();
              result.add(0,erg01);
              result.add(1,erg02);
          } catch (Exception e) {e.printStackTrace();}
         }

         return result;
    }


    private void readLong ( File Sav ) {
        Vector vec;
        long [] lon;
        //Get file containing save data
        try {
            ObjectInputStream in1 = new ObjectInputStream (new FileInputStream ( Sav ));
            vec = (Vector)in1.readObject();
            lon = (long[]) vec.get(17);
            calctime = lon[0];
            in1.close();
        } catch (Exception e) { e.printStackTrace(); }
    }



    /**
     * Each flag deletes its own file independently, so both true removes both the GenData and the
     * SamData file. A file that does not exist is passed over without error, and a name that
     * resolves outside the folder is only logged.
     */
    public void deleteHCLResult(boolean calcgenes, boolean calcsamples, String id)
    {
       File pathName = new File("../SavedJOBS");

       if (calcgenes==true)
       {
          try {
	         File SavedFile = savedFile(pathName, "HCL"+id+"GenData.save");
             SavedFile.delete();
          } catch (IOException ex) { ex.printStackTrace(); }
       }

       if (calcsamples==true)
       {
          try {
             File SavedFile2= savedFile(pathName, "HCL"+id+"SamData.save");
             SavedFile2.delete();
          } catch (IOException ex) { ex.printStackTrace(); }
       }
    }
    //#####################################################################


    /**
     * This method is used to load SOM-Results from Server
     * Path in unix environment  (path: ../SavedJOBS/118...456345.save)
     * @return Vector The Vector loaded (empty on error)
     */
    public Vector loadSavedSOMResult(String JOBID) {
        Vector SOMReturnData = new Vector();
        try {
              File pathName = new File("../SavedJOBS");
              // The SOM, KMC and SVM loaders all use the name <JOBID>.save, so for one ID they
              // read the same file.
              File SavedFile = savedFile(pathName, String.valueOf(JOBID)+".save");
              ObjectInputStream in = new ObjectInputStream (new FileInputStream (SavedFile));
              // Whatever Vector was serialized is returned unchanged. A missing file, unreadable
              // content or a rejected name leaves the empty Vector.
              SOMReturnData = (Vector) in.readObject();
              in.close();
            } catch (Exception ex) { ex.printStackTrace(); }
            return SOMReturnData;
    }

    /**
     * Deletes <JOBID>.save, the same file that deleteKMCResult and deleteSVMResult remove for that
     * ID. A rejected name is only logged.
     */
    public void deleteSOMResult(String JOBID) {
        File pathName = new File("../SavedJOBS");
        try {
            File SavedFile = savedFile(pathName, String.valueOf(JOBID)+".save");
            SavedFile.delete();
        } catch (IOException ex) { ex.printStackTrace(); }
    }

    /**
     * This method is used to load Kmeans-Results from Server
     * @return Vector The Vector loaded (empty on error)
     */
    public Vector loadSavedKMCResult(String JOBID) {
        Vector KMCReturnData = new Vector();
        try {
              File pathName = new File("../SavedJOBS");
              // Same file name, and so the same file, as the SOM and SVM loaders use for this ID.
              File SavedFile = savedFile(pathName, String.valueOf(JOBID)+".save");
              ObjectInputStream in = new ObjectInputStream (new FileInputStream (SavedFile));
              KMCReturnData = (Vector) in.readObject();
              in.close();
            } catch (Exception ex) { ex.printStackTrace(); }

        return KMCReturnData;
    }

    /**
     * Removes the shared <JOBID>.save file. A missing file is ignored, and a rejected name is only
     * logged.
     */
    public void deleteKMCResult(String JOBID) {
        File pathName = new File("../SavedJOBS");
        try {
            File SavedFile = savedFile(pathName, String.valueOf(JOBID)+".save");
            SavedFile.delete();
        } catch (IOException ex) { ex.printStackTrace(); }
    }

    /**
     * This method is used to load SVM-Results from Server
     * Path in unix environment  (path: ../SavedJOBS/118...456345.save)
     * @return Vector The Vector loaded (empty on error)
     */
    public Vector loadSavedSVMResult(String JOBID) {
        Vector BeanData = new Vector();
        try {
              File pathName = new File("../SavedJOBS");
              // Shares the <JOBID>.save name with the SOM and KMC loaders. On any error the empty
              // BeanData Vector is returned.
              File SavedFile = savedFile(pathName, String.valueOf(JOBID)+".save");
              ObjectInputStream in = new ObjectInputStream (new FileInputStream (SavedFile));
              BeanData = (Vector) in.readObject();
              in.close();
            } catch (Exception ex) { ex.printStackTrace(); }
            return BeanData;
    }

    /**
     * Removes the same <JOBID>.save file as the other two delete methods. A rejected name is only
     * logged.
     */
    public void deleteSVMResult(String JOBID) {
        File pathName = new File("../SavedJOBS");
        try {
            File SavedFile = savedFile(pathName, String.valueOf(JOBID)+".save");
            SavedFile.delete();
        } catch (IOException ex) { ex.printStackTrace(); }
    }

    /**
     * The constructor and the container callbacks below do no work, because each business method
     * sets up and closes its own naming context instead of keeping one in a field.
     */
    public ProgressBean() {}

    public void ejbCreate() {}

    public void ejbRemove() throws RemoteException {}

    public void ejbActivate() throws RemoteException {}

    public void ejbPassivate() throws RemoteException {}

    /**
     * Called by the container with the bean's context, which is kept in sessionContext.
     */
    public void setSessionContext(SessionContext sessionContext) throws RemoteException {
        this.sessionContext = sessionContext;
    }
}
