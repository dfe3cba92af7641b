package at.ixdavan.genome.applicationserver.genesis.ejb.KMC;

import at.ixdavan.genome.applicationserver.genesis.ServerSideExpressionMatrix;
import at.ixdavan.genome.applicationserver.genesis.ejb.EntityBean.JobEntity;
import at.ixdavan.genome.applicationserver.genesis.ejb.EntityBean.JobEntityHome;
import at.ixdavan.genome.applicationserver.genesis.ejb.loadbalancing.JobIncrementer;
import at.ixdavan.genome.applicationserver.genesis.ejb.loadbalancing.JobIncrementerHome;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Random;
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

/**
 * Session bean that runs one k-means clustering job on a background thread and reports progress
 * and the result through the job's JobEntity.
 */
public class KMCServerBean
    implements SessionBean {

  // Expression data matrix
  ServerSideExpressionMatrix ExpMatrix;

  // Cluster vector that will finally be returned
  Vector myVector = new Vector();

  // Current gene
  int current;

  // Number of clusters to be calculated
  int k;

  // Number of iterations
  int NumberOfIterations;

  // counter for iterations
  int Iterations;

  // Indicates if cluster is stable
  boolean Converged;

  // Indicates if stop was clicked (all data is deleted then)
  boolean Stop;

  // Indicates startconfiguration
  int[] StartConfiguration;
  // returned address of minimum
  int address = 0;

  /**
   * Number of single-gene steps done; a full pass over all n genes is one iteration.
   */
  int counter;

  // dissimilarites to mean values of the k clusters
  float[] dissim;

  // location of genes
  int[] location;

  // clusters
  ServerSideKMCluster[] clusters;

  /**
   * Gene indices are boxed once, so the same object is added to and removed from the cluster
   * contents.
   */
  Float[] Elements;

  JobEntity myJobEntity;

  private Thread myThread;

  // Id of job
  private String JOBID;

  // Name of job
  String JOBNAME;

  // Logged reallocations per iteration
  int Reallocations = 0;

  // variables to save current url and current progress
  private String ServerUrl;
  private int CurrentProgress = 0;

  JobIncrementer JobBean;
  private SessionContext sessionContext;

  public KMCServerBean() {
  }

  /**
   * Returns as soon as the worker thread is started; the clustering result reaches the client only
   * through JobEntity.SaveResult.
   */
  public void Calculate(Vector DatabaseEntries, String serverurl) {

    // DatabaseEntries layout used here: 0 job id, 2 job name, 5 expression matrix, 6 start
    // configuration or null, 7 ints, 8 booleans, 9 floats.
    JOBID = (String) DatabaseEntries.get(0);
    JOBNAME = (String) DatabaseEntries.get(2);

    // Load matrix
    float[][] LoadedA = (float[][]) DatabaseEntries.get(5);
    StartConfiguration = (int[]) DatabaseEntries.get(6);
    // LoadedInt holds the matrix size in [0] and [1], k in [2], the iteration count in [3] and the
    // distance function in [4].
    int[] LoadedInt = (int[]) DatabaseEntries.get(7);
    boolean[] LoadedBool = (boolean[]) DatabaseEntries.get(8);
    float[] LoadedFloat = (float[]) DatabaseEntries.get(9);

    // FOR EACH PROBESET new  matrix is generated
    ExpMatrix = new ServerSideExpressionMatrix(LoadedInt[0], LoadedInt[1]);
    ExpMatrix.A = LoadedA;
		ExpMatrix.DistanceFunction=LoadedInt[4];
		ExpMatrix.DistanceFactor=LoadedFloat[0];
		ExpMatrix.AbsoluteDistance=LoadedBool[0];
    // Cluster parameters
    k = LoadedInt[2];
    NumberOfIterations = LoadedInt[3];

    // Stop job if stop button is clicked (see below)
    Stop = false;

    // set url
    ServerUrl = serverurl;

    //lookup Entitiybean and save interface in myJobEntity
    try {
      Properties prop = new Properties();
      // The JobEntity is looked up through the naming service at serverurl rather than this bean's
      // own context.
      prop.setProperty("java.naming.factory.initial",
                       "org.jnp.interfaces.NamingContextFactory");
      // outside the cluster URL MUST be set to the jboss server!!!!!
			prop.setProperty("java.naming.provider.url",ServerUrl);

      Context ic = new InitialContext(prop);
      Object JobEntityBeanRef = ic.lookup("JobEntity");
      JobEntityHome EntityHome = (JobEntityHome) PortableRemoteObject.narrow(
          JobEntityBeanRef,
          JobEntityHome.class);
      myJobEntity = EntityHome.findByPrimaryKey(JOBID);
      ic.close();
    System.out.println("Entity lookup done!");
    }

    catch (FinderException fe) {
      // Lookup failures are only logged; myJobEntity then stays null and the check below ends the
      // call.
      fe.printStackTrace();
    }
    catch (NamingException ex) {
      ex.printStackTrace();
    }
    catch (SecurityException ex) {
      ex.printStackTrace();
    }
    catch (RemoteException re) {
      re.printStackTrace();
    }

    // Without its job entity the job can neither report nor save: the job count taken in
    // ejbCreate is given back and the caller is told.
    if (myJobEntity == null) {
      try {
        JobBean.decrement();
      }
      catch (RemoteException re) {
        re.printStackTrace();
      }
      throw new EJBException("Job " + JOBID + " not found at " + ServerUrl);
    }

    // Creation of worker thread that will perform the clustering
    Thread MyThread = new Thread() {

      public void run() {

        // A given StartConfiguration must have at least n entries, each in 0..k-1.
        int n = ExpMatrix.GetNumberOfGenes();

        // DEFAULT is replaced before clustering, so the distance function reported in the result
        // is the one actually used.
        if (ExpMatrix.DistanceFunction == ExpMatrix.DEFAULT) {
          ExpMatrix.DistanceFunction = ExpMatrix.EUCLIDIAN;
        }

        counter = 0;
        // Slot index for setReallocationsBuffer: slot 1 takes the start configuration, each later
        // slot one iteration.
        int x = 1;

        dissim = new float[k];

        // initialize clusters
        clusters = new ServerSideKMCluster[k];

        location = new int[n];
        Elements = new Float[n];

				for (int i=0; i<clusters.length; i++) {
					clusters[i]=new ServerSideKMCluster(ExpMatrix);
				}

        int ClusterIndex = 0;

        Random MyRandom = new Random();

        // Use the given start configuration, otherwise begin random clustering
        if (StartConfiguration != null) {
          // Foreach gene
          for (int i = 0; i < n; i++) {
            // choose an index of a cluster
            Elements[i] = new Float(i);
            // set location
            location[i] = StartConfiguration[i];
            // Current gene is added to its cluster
            clusters[StartConfiguration[i]].Content.add(Elements[i]);

          }

        }
        else {
          System.out.println("Startconf=null");
          StartConfiguration = new int[n];
          for (int i = 0; i < n; i++) {
            // random float is trasformed to int
            // between 0 and k
            float ClusterIndexFloat = MyRandom.nextFloat() * k;
            // nextFloat is in [0,1), so the floor lies in 0..k-1; for example k=3 and 0.9 give 2.7
            // and cluster 2.
            ClusterIndex = (int) Math.floor(ClusterIndexFloat);
            StartConfiguration[i] = ClusterIndex;

            // safe guard needed
            ClusterIndex = Math.min(ClusterIndex, k - 1);

            // choose an index of a cluster
            Elements[i] = new Float(i);
            // set location
            location[i] = ClusterIndex;
            // Current gene is added to its cluster
            clusters[ClusterIndex].Content.add(Elements[i]);
          }
        }

        // Means are computed only after every gene is placed, so the first distances use the
        // complete start clusters.
        for (int i = 0; i < k; i++) {
          clusters[i].CalculateMean();

        }
        // save startconfiguration
        try {
          // The start configuration counts all n genes as placed.
          myJobEntity.setReallocationsBuffer(x, n);
          x++;
        }
        catch (RemoteException re) {
          System.out.println("Couldn't acces JobEntitaBean!!! " +
                             re.getMessage());
        }

        // Iterate until stop or cluster is converged
        current = 0;
        Iterations = 0;
        Converged = false;
        // Converts steps to percent: n=200 and 10 iterations give 2000 steps and factor 0.05, so
        // step 1000 reports 50.
        double Factor = (double) 100 / (n * NumberOfIterations);
        // Ends after NumberOfIterations full passes unless stopped or converged earlier; if n or
        // NumberOfIterations is 0 the loop never runs.
        while (counter != n * NumberOfIterations) {

          // Progress goes out every 50 steps and its return value is the stop flag, so a stop is
          // seen up to 50 steps late; a failed call keeps the previous flag.
          if ( (counter % 50) == 0) {
            try {
              Stop = myJobEntity.setEntireIncrementer( (int) (counter * Factor));
            }
            catch (RemoteException re) {
              System.out.println("Couldn't acces JobEntityBean!!! " +
                                 re.getMessage());
            }
          }

          if (Stop) {
            break;
          }

          // Get irntial distances to the virtual clusters
          for (int i = 0; i < k; i++) {
            // Distances of the current gene to every cluster mean; the nearest wins, ties going to
            // the lower index.
            dissim[i] = ExpMatrix.GeneDistance(current, 0, clusters[i].Mean);
          }

          // address is now of minimal distance

          address = FindNearest(dissim, k);

          // if gene gets reclustered
          if (address != location[current]) {
            // Both means are recomputed at once, so the next gene is compared against the moved
            // means.
            Reallocations++;

            // remove gene from previous cluster
            clusters[location[current]].Content.remove(Elements[current]);

            // add current gene to new cluster
            clusters[address].Content.add(Elements[current]);
            // update cluster mean

            clusters[location[current]].CalculateMean();
            clusters[address].CalculateMean();

            // update location of gene clusters

            location[current] = address;
          }

          // counting of genes
          current++;
          // Genes are visited round-robin in index order.
          if (current == n) {
            current = 0;
          }

          // counter is incremented until max iterations is reached
          counter++;

          // In case of rounds,iterations is increased
          // and reallocations depicted
          if ( (counter % n) == 0) {
            // counter % n == 0 marks the end of a full pass over all genes.
            Iterations++;

            // Save number of reallocation for each iteration
            try {
              myJobEntity.setReallocationsBuffer(x, Reallocations);
              x++;
            }
            catch (RemoteException re) {
              System.out.println("Couldn't acces JobEntitaBean!!! " +
                                 re.getMessage());
            }

            // After iteration counter is reset
            if (Reallocations == 0) {
              // A full pass without a move leaves every mean unchanged, so any further pass would
              // repeat it and the job ends as converged.
              Converged = true;
              break;
            }
            Reallocations = 0;
          }
        }

        // Form resulting vector to be returned for the client
        // with vector
        int[] myIntArray = {
            Iterations, ExpMatrix.DistanceFunction};

        boolean[] myBooleanArray = {
            Converged};

        // vector
        Vector clustersVector = new Vector();
        for (int i = 0; i < clusters.length; i++) {
          clustersVector.add(clusters[i].Content);

        }

        // Add vector of clusters to the vector that will be returned
        myVector.add(0, clustersVector);
        // Add vector of iterations to the vector that will be returned
        myVector.add(1, myIntArray);
        // Add start configuration
        myVector.add(2, StartConfiguration);
        // Add vector of Flag Converged to the vector that will be returned
        myVector.add(3, myBooleanArray);

        try {
          // Only a job that was not stopped saves; it adds 4 the time from the job entity, 5 the
          // reallocations per slot and 6 the job name after the entries 0 to 3 above.
          if (!Stop) {
            long[] longArray = {
                myJobEntity.getTime()};
            myVector.add(4, longArray);
            myVector.add(5, myJobEntity.getReallocationsBuffer());
            myVector.add(6, JOBNAME);
            myJobEntity.SaveResult(myVector);
            // Reports 100 percent after the result is saved and before the job is marked ready.
            Stop = myJobEntity.setEntireIncrementer(100);
            System.out.println("Save Result!");
            myJobEntity.setReady();

						// Drops references to the large data before the entity removes the
						// algorithm bean.
						clusters=null;
						ExpMatrix=null;
						myJobEntity.deleteAlgoBean();
          }
          else {
						myJobEntity.deleteAlgoBean();
          }
        }
        catch (RemoteException re) {
          System.out.println("Couldn't acces JobEntity!!! " + re.getMessage());
        }
        finally {
          // Runs whether the job finished, converged or stopped, and gives back the count taken in
          // ejbCreate.
          try {
            System.out.println("decrement in kmc-Algobean");
            JobBean.decrement();
          }
          catch (RemoteException re) {
            re.printStackTrace();
          }
        }
      }
    }
    ;
    // set priority low
    MyThread.setPriority(Thread.MIN_PRIORITY);
    // start thread
    MyThread.start();

  }

  /**
   * Index of the smallest of the first count distances; ties keep the lower index, and count must
   * be at least 1.
   */
  final int FindNearest(float[] distances, int count) {

    int address = 0;
    // range 0 to count
    float smallest = distances[0];
    for (int i = 1; i < count; i++) {
      if (distances[i] < smallest) {
        smallest = distances[i];
        address = i;
      }
    }

    return address;
  }

  /**
   * Every created bean takes one count on the JobIncrementer; the worker thread or the
   * missing-entity path gives it back.
   */
  public void ejbCreate(String ID, String NAME) throws RemoteException {
    // create jobincrementer
    try {
      Context ic2 = new InitialContext();
      Object JobEntityBeanRef = ic2.lookup("java:comp/env/ejb/JobIncrementer");
      JobIncrementerHome EntityHome2 = (JobIncrementerHome)
                                       PortableRemoteObject.narrow(
                                           JobEntityBeanRef,
                                           JobIncrementerHome.class);
      // All beans look up the same fixed key, so they share one counter.
      JobBean = EntityHome2.findByPrimaryKey("123");

      JobBean.increment();
      ic2.close();
    }
    // If the bean is not found a new one is created
    catch (FinderException e) {
      // No incrementer exists yet, so one is created and counted instead.
      try {
        Context ic2 = new InitialContext();
        Object JobEntityBeanRef = ic2.lookup(
            "java:comp/env/ejb/JobIncrementer");
        JobIncrementerHome EntityHome = (JobIncrementerHome)
                                        PortableRemoteObject.narrow(
            JobEntityBeanRef, JobIncrementerHome.class);
        JobBean = EntityHome.create();

        JobBean.increment();
        ic2.close();
      }
      catch (CreateException ce) {
        throw new EJBException(ce);
      }
      catch (NamingException ne) {
        throw new EJBException(ne);
      }

    }
    catch (NamingException ex) {
      // Naming failures fail the creation as an EJBException.
      throw new EJBException(ex);
    }
    System.out.println("ID: " + ID + " Name: " + NAME);
    // Only the id is kept; Calculate sets it again from DatabaseEntries.
    JOBID = ID;
    System.out.println("KMCServerBean Created: ");

  }

  public void ejbRemove() throws RemoteException {
    System.out.println("KMCServerBean Removed: ");
  }

  public void ejbActivate() throws RemoteException {
    System.out.println("KMCServerBean Activated: ");
  }

  public void ejbPassivate() throws RemoteException {
    System.out.println("KMCServerBean Passivated: ");
  }

  public void setSessionContext(SessionContext sessionContext) throws
      RemoteException {
    this.sessionContext = sessionContext;
  }

}
