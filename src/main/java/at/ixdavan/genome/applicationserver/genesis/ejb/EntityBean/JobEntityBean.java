/*
 * Represents one computation job as an EJB entity bean. ejbCreate unpacks an algorithm-specific
 * parameter Vector into fields and registers the instance in the static RunningJobs table, and
 * ejbLoad points later instances' job field back at that creator, so progress, timing and
 * algorithm-bean references carry across transactions. StartAlgorithm picks a naming server,
 * locally or through one of the node-selection modes in getCalculationUrl, looks up the HCL, SOM,
 * KMC or SVM algorithm bean and hands it the parameter Vector plus this host's address. The
 * algorithm side reports through the progress setters, setReady and SaveResult, and the progress
 * setters return the Stop flag to their caller. Clients poll getProgress or GetJobInformation,
 * which pack progress numbers, flags and elapsed time into per-algorithm Vectors.
 */
package at.ixdavan.genome.applicationserver.genesis.ejb.EntityBean;

import at.ixdavan.genome.applicationserver.genesis.ejb.KMC.KMCServer;
import at.ixdavan.genome.applicationserver.genesis.ejb.KMC.KMCServerHome;
import at.ixdavan.genome.applicationserver.genesis.ejb.Phyltree.HCLAlgorithm;
import at.ixdavan.genome.applicationserver.genesis.ejb.Phyltree.HCLAlgorithmHome;
import at.ixdavan.genome.applicationserver.genesis.ejb.SOM.SOMAlgorithm;
import at.ixdavan.genome.applicationserver.genesis.ejb.SOM.SOMAlgorithmHome;
import at.ixdavan.genome.applicationserver.genesis.ejb.SVM.SVMAlgorithm;
import at.ixdavan.genome.applicationserver.genesis.ejb.SVM.SVMAlgorithmHome;
import at.ixdavan.genome.applicationserver.genesis.ejb.loadbalancing.MemoryUsage;
import at.ixdavan.genome.applicationserver.genesis.ejb.loadbalancing.MemoryUsageHome;
import at.ixdavan.genome.applicationserver.genesis.helper.SimpleSingleton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * EntityBean Class of a particular Job
 */


public class JobEntityBean implements EntityBean {

        EntityContext entityContext;

	
	public String JOBID;
	public String ALGORITHM;
	public String EMAIL;
	public String JOBOWNER;
	public String JOBNAME;
	public String TIME;
	public String Topology;
	public String Neighborhood;
	public String Initialisation;
	public String Distance;
	public int DimensionX;
	public int DimensionY;
	public long Iterations;
	public float Alpha;
	public float Radius;
	public boolean Normalize;
	public float Constant;
	public float Coefficient;
	public float Power;
	public boolean Radial;
	public boolean ConstrainWeights;
	public float PositiveConstraint;
	public float NegativeConstraint;
	public float DiagonalFactor;
	public float WidthFactor;
	public float ConvergenceThreshold;
        public int MaxIterations;
	public int NumberOfGenes;
	public int NumberOfSamples;
	public int Method;
        /**
         * Stays -1 until a getProgress call computes a value; GetJobInformation reports whatever
         * is stored here.
         */
        public int CurrentProgress = -1;
	public float DistanceFactor;
	public boolean CalculateGenes;
	public boolean CalculateSamples;
	public boolean Converged;
        public int Clusters;
	public boolean jobReady;
	public boolean Stop;
	/**
	 * The whole Vector given to ejbCreate, kept as is and passed unchanged to the algorithm bean
	 * in StartAlgorithm.
	 */
	private Vector jobinfomationdata;
	private long CalculationTime;
	private long StartTime;

	
	/**
	 * Combined progress whose scale depends on the algorithm: HCL stores (all-1)*200+prog, SOM the
	 * rounded-up mean of its two halves, SVM the bar value, KMC whatever its caller passes to
	 * setEntireIncrementer.
	 */
	private int EntireProgress;
	private int SOMIncrementer;
	private int ClusterIncrementer;
	private SOMAlgorithm SOMAlgorithmBean;
        /**
         * Holds {x, Reallocations} pairs appended by setReallocationsBuffer; createKMCProgress
         * reports this list itself.
         */
        private Vector ReallocationsBuffer = new Vector();
        private KMCServer myKMCServer;
        private float AbsDelta = 0;
	private int SVMBar = 0;
	private SVMAlgorithm SVMAlgorithmBean;
        public Vector SVMConvergenceVector;
	private int HCLProgress;
        /**
         * This host's address with port 1099, handed to the algorithm bean together with the job
         * data; set in StartAlgorithm and possibly overwritten by getCalculationUrl.
         */
        private String ServerUrl;
	/**
	 * Text shown in HCL and SVM progress until the algorithm sends its own string.
	 */
	private String ProgressString = "Starting Calculation";
        private HCLAlgorithm HCLAlgorithmBean;

	/**
	 * The container loads a new instance for every transaction, and only the cmp-fields come from
	 * the database. The state of a running job that is not persisted stays on the instance that
	 * created the job: job is that instance, found by JOBID in RunningJobs.
	 */
	private static java.util.Hashtable RunningJobs = new java.util.Hashtable();
	/**
	 * Starts as this, so on the creating instance every job-prefixed access reaches its own state;
	 * public fields such as Stop, jobReady and TIME are always read and written on the current
	 * instance instead.
	 */
	private JobEntityBean job = this;




   /**
    * Vector layout: 0 JOBID, 1 ALGORITHM, 2 JOBNAME, 3 JOBOWNER, 4 EMAIL, then algorithm-specific
    * typed arrays from index 5. A wrong type or short array fails with a cast or index exception
    * before the job is registered.
    */
   public String ejbCreate(Vector DatabaseEntries) throws RemoteException, CreateException {
        JOBID    = (String)DatabaseEntries.get(0);
        ALGORITHM = (String)DatabaseEntries.get(1);
        JOBNAME   = (String)DatabaseEntries.get(2);
        JOBOWNER  = (String)DatabaseEntries.get(3);
        EMAIL     = (String)DatabaseEntries.get(4);

        System.out.println("EntityBean: ID:" + JOBID + " Name: "+ JOBNAME +" of " + JOBOWNER + " was created");

        // Checked before RunningJobs.put, because a Hashtable rejects a null key with a
        // NullPointerException.
        if(JOBID == null){
            throw new CreateException("No Primary Key");
        }

	// HCL layout: 5 int[]{genes, samples, method}, 6 boolean[]{calculate genes, calculate
	// samples}, 7 float[]{distance factor}, 8 String[]{distance}.
	if(ALGORITHM.compareTo("HCL") == 0){
		int[] arr00 = (int[])DatabaseEntries.get(5);
		boolean[] arr01 = (boolean[])DatabaseEntries.get(6);
		float[] arr02 = (float[])DatabaseEntries.get(7);
		String[] arr03 = (String[])DatabaseEntries.get(8);
		NumberOfGenes   = arr00[0];
		NumberOfSamples = arr00[1];
		Method          = arr00[2];
		CalculateGenes  = arr01[0];
		CalculateSamples   = arr01[1];
		DistanceFactor  = arr02[0];
		Distance        = arr03[0];
	}
	else{
	  // SOM layout: 5 int[]{X, Y, genes, samples}, 6 float[]{alpha, radius}, 7 long[]{iterations},
	  // 8 String[]{initialisation, neighborhood, topology, distance}.
	  if(ALGORITHM.compareTo("SOM") == 0){
		int[] LoadedINT = (int[])DatabaseEntries.get(5);
		DimensionX = LoadedINT[0];
		DimensionY = LoadedINT[1];
		NumberOfGenes = LoadedINT[2];
		NumberOfSamples = LoadedINT[3];

		float[] LoadedFLOAT = (float[])DatabaseEntries.get(6);
		Alpha = LoadedFLOAT[0];
		Radius = LoadedFLOAT[1];

		long[] LoadedLONG = (long[])DatabaseEntries.get(7);
		Iterations = LoadedLONG[0];

		String[] LoadedSTRING = (String[])DatabaseEntries.get(8);
		Initialisation = LoadedSTRING[0];
		Neighborhood = LoadedSTRING[1];
		Topology = LoadedSTRING[2];
		Distance = LoadedSTRING[3];
	  }
          else{
            // KMC uses different slots: index 7 holds int[]{samples, genes, clusters, max
            // iterations} in that order, and index 10 holds the distance String directly.
            if(ALGORITHM.compareTo("KMC") == 0){
              int[] LoadedINT = (int[])DatabaseEntries.get(7);
              NumberOfGenes = LoadedINT[1];
              NumberOfSamples = LoadedINT[0];
              MaxIterations = LoadedINT[3];
              Clusters = LoadedINT[2];
              Distance = (String)DatabaseEntries.get(10);
            }
            else{
		// Any other algorithm name takes this layout: 5 int[]{genes, samples}, 6 float[8] of
		// kernel and constraint values, 8 boolean[]{normalize, radial, constrain weights}.
		int[] LoadedINT = (int[])DatabaseEntries.get(5);
		NumberOfGenes = LoadedINT[0];
		NumberOfSamples = LoadedINT[1];
             System.out.println("all ints okay");
		float[] LoadedFLOAT = (float[])DatabaseEntries.get(6);
		Constant = LoadedFLOAT[0];
		Coefficient = LoadedFLOAT[1];
		Power = LoadedFLOAT[2];
		PositiveConstraint = LoadedFLOAT[3];
		NegativeConstraint = LoadedFLOAT[4];
		DiagonalFactor = LoadedFLOAT[5];
		WidthFactor = LoadedFLOAT[6];
		ConvergenceThreshold = LoadedFLOAT[7];


		
		boolean[] LoadedBOOL = (boolean[])DatabaseEntries.get(8);
		Normalize = LoadedBOOL[0];
		Radial = LoadedBOOL[1];
		ConstrainWeights = LoadedBOOL[2];
           }
         }
	}


	// Registered only after parsing has succeeded, so ejbLoad on later instances can find this
	// creator by JOBID.
	RunningJobs.put(JOBID, this);
	// Origin for inquireTime and getTime; both measure from here.
	job.StartTime=System.currentTimeMillis();



		job.jobinfomationdata = DatabaseEntries;


		jobReady = false;
		Stop     = false;



        // Returns null, as container-managed persistence expects; the container takes the key from
        // JOBID.
        return null;
   }


   public void setInterface(JobEntity Interface){
     // Inserts at index 5 of the shared data Vector, shifting every algorithm-specific entry
     // listed in ejbCreate one slot higher; the caller's Vector is the same object, so it changes
     // too.
     job.jobinfomationdata.add(5,Interface);
   }

   /**
    * Any ALGORITHM other than the four names handled here creates no bean and returns without
    * error.
    */
   public void StartAlgorithm(){
    Context ic = null;
    try{

        String url = "localhost:1099";

        job.ServerUrl="none";
	try
        {
         // On success url is chosen by getCalculationUrl; if the local address cannot be found,
         // ServerUrl stays "none" and the job runs against localhost.
         job.ServerUrl = InetAddress.getLocalHost().getHostAddress() + ":1099";
         System.out.println("the ServerUrl :  "+job.ServerUrl);
        }
        catch(Exception e)
        {
           e.printStackTrace();
        }


         // "none" can only remain when getLocalHost failed above; node selection is then skipped
         // and url keeps its localhost default.
         if (job.ServerUrl.equals("none"))
         {
          job.ServerUrl = "localhost:1099";
         }
         else
         {
          url = getCalculationUrl();
         }






        // JNDI properties for the chosen naming server; the algorithm bean is looked up there, not
        // in this bean's own container.
        Properties p = new Properties();
        p.setProperty(Context.INITIAL_CONTEXT_FACTORY,
        "org.jnp.interfaces.NamingContextFactory");

        p.setProperty(Context.PROVIDER_URL,
        url);

        ic = new InitialContext(p);

	if(ALGORITHM.compareTo("HCL") == 0){
        Object HCLAlgorithmRef = ic.lookup("HCLAlgorithm");
        HCLAlgorithmHome AlgorithmHome = (HCLAlgorithmHome)PortableRemoteObject.narrow(HCLAlgorithmRef,HCLAlgorithmHome.class);
	// HCL is created without arguments and started with calculateOnly, while the other three beans
	// are created with JOBID and JOBNAME.
	job.HCLAlgorithmBean = AlgorithmHome.create();
        job.HCLAlgorithmBean.calculateOnly(job.jobinfomationdata, job.ServerUrl);

	}
	else if(ALGORITHM.compareTo("SOM") == 0){
        Object SOMAlgorithmRef = ic.lookup("SOMAlgorithm");
        SOMAlgorithmHome AlgorithmHome = (SOMAlgorithmHome)PortableRemoteObject.narrow(SOMAlgorithmRef,SOMAlgorithmHome.class);
	job.SOMAlgorithmBean = AlgorithmHome.create(JOBID,JOBNAME);
        job.SOMAlgorithmBean.StartCalculation(job.jobinfomationdata, job.ServerUrl);
	}
        else if(ALGORITHM.compareTo("KMC") == 0){

        Object KMCServerRef = ic.lookup("KMCServer");
          
        KMCServerHome AlgorithmHome = (KMCServerHome)PortableRemoteObject.narrow(KMCServerRef,KMCServerHome.class);
        job.myKMCServer = AlgorithmHome.create(JOBID,JOBNAME);
        job.myKMCServer.Calculate(job.jobinfomationdata, job.ServerUrl);
        }
	else if(ALGORITHM.compareTo("SVM") == 0){
        Object SVMAlgorithmRef = ic.lookup("SVMAlgorithm");
        SVMAlgorithmHome AlgorithmHome = (SVMAlgorithmHome)PortableRemoteObject.narrow(SVMAlgorithmRef,SVMAlgorithmHome.class);
	job.SVMAlgorithmBean = AlgorithmHome.create(JOBID,JOBNAME);
        job.SVMAlgorithmBean.StartCalculation(job.jobinfomationdata, job.ServerUrl);
        }

  }
   catch(NamingException ex){
     // Every failure, naming or otherwise, reaches the caller wrapped in an EJBException.
     throw new javax.ejb.EJBException(ex);
   }
   catch(SecurityException ex){
     throw new javax.ejb.EJBException(ex);
   }
   catch(Exception ex){
     throw new javax.ejb.EJBException(ex);
   }
   // The context is closed on every path; on an exception the caller learns that the algorithm
   // did not start.
   finally{
     if(ic != null) try{ ic.close(); }catch(NamingException ex){}
   }
  }


  /**
   * Has no effect once the job is ready. Freezing TIME here makes later progress reports show the
   * stop time instead of a live clock.
   */
  public void setStop()
  {
	if(!jobReady)
	{

	  Stop = true;

	TIME=inquireTime();

	}
  }




  /**
   * Dispatches on ALGORITHM; any name other than HCL, SOM or KMC gets the SVM layout. Each builder
   * also refreshes CurrentProgress.
   */
  public Vector getProgress()
  {

	if(ALGORITHM.compareTo("HCL") == 0){
		return createHCLProgress();
	}
	else{
	  if(ALGORITHM.compareTo("SOM") == 0){
		return createSOMProgress();
	  }
          else{
           if(ALGORITHM.compareTo("KMC") == 0){
               return createKMCProgress();
            }
            else
		return createSVMProgress();
          }
        }

  }



  /**
   * Result: 0 int[]{last HCL prog, scaled progress}, 1 boolean[]{ready, stopped}, 2 elapsed time,
   * 3 progress text.
   */
  private Vector createHCLProgress()
  {
	Vector data=new Vector();
	// The divisor is 4 when only one of genes or samples is calculated and 8 when both are.
	int divide = 0;

	if (CalculateGenes == true)
	{
		divide = 4;
	}

	if (CalculateSamples == true)
	{
		divide = 4;

	}
	if (CalculateGenes == true && CalculateSamples == true)
	{
		divide = 8;
	}

	// Example: all=2, prog=50 gives EntireProgress 250; with genes only, (250+4)/4 = 63; with both
	// directions, (250+8)/8 = 32.
	int buffer = (job.EntireProgress+divide)/divide;
        CurrentProgress = buffer;

	int[] arr00 = {job.HCLProgress,buffer};
	boolean[] arr01 = {jobReady,Stop};

	data.add(0,arr00);
	data.add(1,arr01);
	// A finished or stopped job reports the frozen TIME, a running one the live elapsed time.
	if(jobReady || Stop)
	{
		data.add(2,TIME);
	}
	else
	{
		String time=inquireTime();
		data.add(2,time);

	}
	data.add(3,job.ProgressString);


	return data;

  }

  /**
   * Result: 0 int[]{SOM half, cluster half, their mean}, 1 boolean[]{ready, stopped}, 2 elapsed
   * time.
   */
  private Vector createSOMProgress()
  {
	Vector data=new Vector();
	int[] saveINT=new int[3];
	saveINT[0] = job.SOMIncrementer;
	saveINT[1] = job.ClusterIncrementer;
	// Integer mean that rounds down: halves 50 and 51 give 50 here, while setSOMIncrementer's
	// rounding gives EntireProgress 51.
	saveINT[2] = (job.SOMIncrementer+job.ClusterIncrementer)/2;
         CurrentProgress = saveINT[2];

	boolean[] saveBOOLEAN=new boolean[2];
	saveBOOLEAN[0] = jobReady;
	saveBOOLEAN[1] = Stop;

	data.add(0,saveINT);
	data.add(1,saveBOOLEAN);

	if(Stop || jobReady)
	{
		data.add(2,TIME);
	}
	else
	{
		String time=inquireTime();
		data.add(2,time);
	}

	return data;
  }

  /**
   * Result: 0 elapsed time, 1 int[]{EntireProgress}, 2 boolean[]{ready, stopped}, 3 the
   * reallocation pair list. The time comes first here, unlike the other layouts.
   */
  private Vector createKMCProgress()
  {
	Vector data=new Vector();
	int[] saveINT=new int[1];
	saveINT[0] = job.EntireProgress;
        CurrentProgress=job.EntireProgress;

	boolean[] saveBOOLEAN=new boolean[2];
	saveBOOLEAN[0] = jobReady;
	saveBOOLEAN[1] = Stop;


	if(Stop || jobReady){
		data.add(0,TIME);
	}
	else{
		String time = inquireTime();
		data.add(0,time);
	}
	data.add(1,saveINT);
	data.add(2,saveBOOLEAN);
	data.add(3,job.ReallocationsBuffer);
	return data;

  }

  /**
   * Result: 0 float[]{AbsDelta}, 1 int[]{SVMBar}, 2 boolean[]{ready, stopped}, 3 elapsed time, 4
   * progress text, 5 convergence Vector, which is null until setSVMProgress has run.
   */
  private Vector createSVMProgress()
  {
	Vector data=new Vector();

	float[] saveFLOAT=new float[1];
	saveFLOAT[0] = job.AbsDelta;

	int[] saveINT=new int[1];
	saveINT[0] = job.SVMBar;	

	boolean[] saveBOOLEAN=new boolean[2];
	saveBOOLEAN[0] = jobReady;
	saveBOOLEAN[1] = Stop;
      
        CurrentProgress = job.SVMBar;


	data.add(0,saveFLOAT);
	data.add(1,saveINT);
	data.add(2,saveBOOLEAN);
	if(Stop || jobReady)
	{
		data.add(3,TIME);
	}
	else
	{
		String time=inquireTime();
		data.add(3,time);
	}
	data.add(4,job.ProgressString);
	data.add(5,job.SVMConvergenceVector);

	return data;
  }




   /**
    * The parameter shadows the CurrentProgress field. Each half is scaled by 2: cluster 100 gives
    * 50, SOM 99 gives (99+1)/2 = 50, so EntireProgress = (50+50+1)/2 = 50.
    */
   public boolean setSOMIncrementer(int CurrentProgress, boolean Cluster){
	if(Cluster)
	{
		job.ClusterIncrementer = CurrentProgress / 2;
	}
	else
	{
		job.SOMIncrementer = (CurrentProgress+1) / 2;
	}
        setEntireIncrementer((job.SOMIncrementer+job.ClusterIncrementer+1)/2);
	return Stop;
   }

   public boolean setEntireIncrementer(int EntireProgress){
        job.EntireProgress = EntireProgress;
	return Stop;
   }


   public boolean setHCLProgress(int prog,int all,String progrstr)
   {

	job.ProgressString = progrstr;
	// Each earlier step counts 200 units: all=3, prog=40 gives 440.
	job.EntireProgress = (all-1)*200+prog;
	job.HCLProgress=prog;

	return Stop;
   }

   public boolean setSVMProgress(int prog,float absdelta,Vector ConvergenceVector,String progstr)
   {
	job.ProgressString = progstr;
        
        // Only this exact text stops the job: Stop is set and the SVM bean removed, yet the values
        // below are still recorded and the true flag returned.
        if(job.ProgressString.equals("Server has gone out of memory"))
        {
           Stop = true;
           deleteAlgoBean();
        }
        
	job.AbsDelta = absdelta;
	job.SVMBar = prog;

        job.SVMConvergenceVector = ConvergenceVector;
	setEntireIncrementer(job.SVMBar);

	return Stop;
   }


   /**
    * Freezes TIME, so getProgress reports this elapsed time from now on.
    */
   public void setReady(){
       jobReady=true;

       TIME=inquireTime();

       System.out.println("TIME set to: " + TIME);
   }


   /**
    * Results go to ../SavedJOBS relative to the working directory, created if absent. HCL takes
    * the file name from entry 18 of ResultData; other algorithms use JOBID plus ".save". Any
    * failure is printed and swallowed, so the caller cannot tell whether the file was written.
    */
   public void SaveResult(Vector ResultData){
       try{

         if(ALGORITHM.equals("HCL")){
            File pathName = new File("../SavedJOBS");

            pathName.mkdirs();


            File SavedFile = new File(pathName,(String)ResultData.get(18));
            try(ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(SavedFile))){
              out.writeObject(ResultData);
            }
         }
         else{
            File pathName = new File("../SavedJOBS");

            pathName.mkdirs();


            File SavedFile = new File(pathName,JOBID + ".save");
            try(ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(SavedFile))){
              out.writeObject(ResultData);
            }
         }

       }
       catch(Exception ex){
        ex.printStackTrace();
       }
   }


   /**
    * Packs the fields into five typed arrays: 10 Strings, 7 ints, 11 floats, 1 long and 8
    * booleans, with jobReady and Stop last; setRowData reads the same positions.
    */
   public Vector getRowData(){

        Vector rowData = new Vector();
        String[] StringData = {JOBID,ALGORITHM,EMAIL,JOBOWNER,JOBNAME,TIME,Topology,Neighborhood,Initialisation,Distance};
        rowData.add(0,StringData);
        int[] intData = {DimensionX,DimensionY,MaxIterations,NumberOfGenes,NumberOfSamples,Method,Clusters};
        rowData.add(1,intData);
        float[] floatData = {Alpha,Radius,Constant,Coefficient,Power,PositiveConstraint,NegativeConstraint,DiagonalFactor,WidthFactor,ConvergenceThreshold,DistanceFactor};
        rowData.add(2,floatData);
        long[] longData = {Iterations};
        rowData.add(3,longData);
        boolean[] booleanData = {Normalize,Radial,ConstrainWeights,CalculateGenes,CalculateSamples,Converged,jobReady,Stop};
        rowData.add(4,booleanData);
        
        return rowData;
   }


   /**
    * Unpacks by position, so the array order must match getRowData's; only the first seven
    * booleans are read, ending with jobReady.
    */
   public void setRowData(Vector rowData){
        String[] StringData = (String[])rowData.get(0);
        System.out.println("I was set " + StringData[0]);
        JOBID      = StringData[0];
        ALGORITHM  = StringData[1];
        EMAIL      = StringData[2];
        JOBOWNER   = StringData[3];
        JOBNAME    = StringData[4];
        TIME       = StringData[5];
        Topology   = StringData[6];
        Neighborhood = StringData[7];
        Initialisation = StringData[8];
        Distance    = StringData[9];

        int[] intData = (int[])rowData.get(1);
        DimensionX = intData[0];
        DimensionY = intData[1];
        MaxIterations = intData[2];
        NumberOfGenes = intData[3];
        NumberOfSamples = intData[4];
        Method = intData[5];
        Clusters = intData[6];

        float[] floatData = (float[])rowData.get(2);
        Alpha = floatData[0];
        Radius = floatData[1];
        Constant = floatData[2];
        Coefficient = floatData[3];
        Power = floatData[4];
        PositiveConstraint = floatData[5];
        NegativeConstraint = floatData[6];
        DiagonalFactor = floatData[7];
        WidthFactor = floatData[8];
        ConvergenceThreshold=floatData[9];
        DistanceFactor = floatData[10];

        long[] longData = (long[])rowData.get(3);
        Iterations = longData[0];

        boolean[] booleanData = (boolean[]) rowData.get(4);
        Normalize = booleanData[0];
        Radial    = booleanData[1];
        ConstrainWeights = booleanData[2];
        CalculateGenes = booleanData[3];
        CalculateSamples = booleanData[4];
        Converged  = booleanData[5];
        jobReady   = booleanData[6];

   }


   /**
    * Picks the bean by ALGORITHM, with anything other than HCL, SOM or KMC treated as SVM; an
    * exception, including one from a bean reference that was never set, is only printed.
    */
   public void deleteAlgoBean(){
     try{
         if(ALGORITHM.equals("HCL")) job.HCLAlgorithmBean.remove();
         else{
           if(ALGORITHM.equals("SOM")) job.SOMAlgorithmBean.remove();
           else if(ALGORITHM.equals("KMC")) job.myKMCServer.remove();
           else{
                job.SVMAlgorithmBean.remove();
            }
         }
     }
     catch(Exception e)
     {
       e.printStackTrace();
     }

   }



   public void ejbPostCreate(Vector Data)throws RemoteException, CreateException{
         System.out.println("EntityBean Of " + JOBOWNER + " post created");
   }

   /**
    * JOBID is trimmed before the lookup, so a padded key still matches the one stored by
    * ejbCreate; when it matches, job is redirected to the creating instance.
    */
   public void ejbLoad() throws RemoteException{
     if(JOBID != null){
       JOBID = JOBID.trim();
       if(RunningJobs.containsKey(JOBID)) job = (JobEntityBean)RunningJobs.get(JOBID);
     }
   }

   public void ejbStore() throws RemoteException{
   }

   public void ejbRemove()    throws RemoteException, RemoveException{
     System.out.println("EntityBean Of " + JOBOWNER + " Removed");
     // Drops the creator from the table, so later loads of this key fall back to their own
     // instance.
     RunningJobs.remove(JOBID);
   }

   public void ejbActivate()throws RemoteException{
     System.out.println("EntityBean Of " + JOBOWNER + " Activated");
   }
   public void ejbPassivate()throws RemoteException{
     System.out.println("EntityBean Of " + JOBOWNER + " Passivated");
   }

   public void setEntityContext(EntityContext entityContext) throws RemoteException{
     this.entityContext = entityContext;
   }
   public void unsetEntityContext()throws RemoteException{
     entityContext = null;
   }

   /**
    * Returns the creator's Vector itself, including any entry inserted by setInterface.
    */
   public  Vector getJobinfomationdata(){
     return job.jobinfomationdata;
   }

   /**
    * Result: JOBID, JOBNAME, JOBOWNER, ALGORITHM, live elapsed time and CurrentProgress. Unlike
    * getProgress, the time here is computed live even after the job has finished or stopped.
    */
   public Vector GetJobInformation(){
      Vector Data = new Vector();

      Data.add(JOBID);
      Data.add(JOBNAME);
      Data.add(JOBOWNER);
      Data.add(ALGORITHM);
      Data.add(inquireTime());

      getProgress(); //update CurrentProgress

      Data.add(new Integer(CurrentProgress));
      return Data;
   }

   public boolean isJobReady(){
     return jobReady;
   }

   public void setConverged(boolean Converged){
       this.Converged = Converged;
   }


   public void setReallocationsBuffer(int x,int Reallocations){
       int[] IntArray = {x,Reallocations};
       job.ReallocationsBuffer.add(IntArray);
   }

   /**
    * Milliseconds since ejbCreate on the creating instance.
    */
   public long getTime(){
     return System.currentTimeMillis() - job.StartTime;
   }

   public String inquireTime()
   {
   String result;
   // Example: 90061 elapsed seconds give min 1501, h 25, d 1, printed as "1d1h1m1s".
   int sec = (int)((System.currentTimeMillis()-job.StartTime)/1000);
   int min = sec/60;
   int h = min/60;
   int d = h/24;
   result = "" + d+"d"+(h%24)+"h"+(min%60)+"m"+(sec%60)+"s";
   return result;
   }

   public Vector getReallocationsBuffer(){
     return job.ReallocationsBuffer;
   }

 /**
  * The first list entry selects the policy: "0" local, "1" random reachable node, "2" fewest
  * running jobs, "3" fewest jobs with ties broken by time. Every later entry is a node URL; an
  * unknown policy returns localhost:1099.
  */
 private String getCalculationUrl(){

    String[] urlList = SimpleSingleton.getInstance().oklist;

  String url="localhost:1099";

 for(int x=0;x<urlList.length;x++)
 {
   System.out.println("| "+urlList[x]);
 }

 if(urlList[0].equals("0"))
 {
   System.out.println("lokal");
   // Policy "0" also replaces the host address StartAlgorithm just set, so the algorithm bean
   // receives localhost:1099 as well.
   job.ServerUrl = "localhost:1099";
 }
 else if(urlList[0].equals("1"))
 {
   System.out.println("random");

   boolean done = false;
   // Retries until some node's naming context answers a lookup of "MemoryUsage". Once every
   // listed node has failed, url stays localhost:1099. Any exception, including an out-of-range
   // index, just causes another draw.
   java.util.HashSet failed = new java.util.HashSet();
   // urlList.length-1 is the number of node URLs, so the loop stops once each node index has
   // failed at least once.
   while(!done && failed.size() < urlList.length-1)
   {

     int indx=0;
     Context ic2 = null;
     try{
       indx= getRandomIndex(urlList.length);
       System.out.println("| i : "+indx);
      // Index 0 holds the policy flag, not a URL. The continue leaves the try before the catch, so
      // index 0 is never counted as failed.
      if(indx == 0)  continue;

       Properties p1 = new Properties();
       p1.setProperty(Context.INITIAL_CONTEXT_FACTORY,"org.jnp.interfaces.NamingContextFactory");
       p1.setProperty(Context.PROVIDER_URL, urlList[indx]);
  
       ic2 = new InitialContext(p1);
       ic2.lookup("MemoryUsage");
       url = urlList[indx];
       done = true;

     }
    catch(Exception e){
      if(indx < urlList.length) failed.add(new Integer(indx));
    }
    finally{
      if(ic2 != null) try{ ic2.close(); }catch(NamingException e){}
    }
   }
 System.out.println("selected url : "+url);
 }
 else if(urlList[0].equals("2"))
 {
   System.out.println("job");

   // jobsArray[k] belongs to urlList[k+1], since index 0 of the list is the policy flag.
   int[] jobsArray = new int[urlList.length-1];

    for(int i2 = 1;i2<urlList.length;i2++){
      Context ic2 = null;
      try{
        Properties p2 = new Properties();
        p2.setProperty(Context.INITIAL_CONTEXT_FACTORY,
        "org.jnp.interfaces.NamingContextFactory");
        p2.setProperty(Context.PROVIDER_URL, urlList[i2]);
        ic2 = new InitialContext(p2);
        Object MemUsageRef = ic2.lookup("MemoryUsage");
        MemoryUsageHome home = (MemoryUsageHome) PortableRemoteObject.
        narrow(MemUsageRef,MemoryUsageHome.class);
        MemoryUsage memusage = home.create();
        jobsArray[i2-1] = memusage.getRunningJobs();
      }
      catch(Exception e){
	// 1000 scores an unreachable node, so findMinInt picks it only when no reachable node reports
	// fewer than 1000 jobs.
	jobsArray[i2-1] = 1000;
      }
      finally{
        if(ic2 != null) try{ ic2.close(); }catch(NamingException e){}
      }
   }

   for(int j = 0;j<jobsArray.length;j++)
   {
     System.out.println("----------------------------------------------");
     System.out.println("|  running jobs: "+jobsArray[j]+"  url: "+urlList[j+1]);

   }
    System.out.println("----------------------------------------------");
   // The +1 maps the jobsArray index back to its URL in the list.
   url = urlList[findMinInt(jobsArray)+1];
   System.out.println("selected url : "+url);
 }
 else if(urlList[0].equals("3"))
 {
   System.out.println("............. Arwen .......................");

   int[] jobsArray = new int[urlList.length-1];
   long[] timeArray = new long[urlList.length-1];

    for(int i2 = 1;i2<urlList.length;i2++){
      Context ic2 = null;
      try{
        Properties p2 = new Properties();
        p2.setProperty(Context.INITIAL_CONTEXT_FACTORY,
        "org.jnp.interfaces.NamingContextFactory");
        p2.setProperty(Context.PROVIDER_URL, urlList[i2]);
        ic2 = new InitialContext(p2);
        Object MemUsageRef = ic2.lookup("MemoryUsage");
        MemoryUsageHome home = (MemoryUsageHome) PortableRemoteObject.
        narrow(MemUsageRef,MemoryUsageHome.class);
        MemoryUsage memusage = home.create();
        // getNodeInfo yields int[] with the job count first at index 0 and long[] with a time
        // value first at index 1; an unreachable node keeps time 0.
        Vector nodeinfo = memusage.getNodeInfo();
        jobsArray[i2-1] = ( (int[]) nodeinfo.get(0))[0];
        timeArray[i2-1] = ( (long[]) nodeinfo.get(1)) [0];
      }
      catch(Exception e){
	jobsArray[i2-1] = 1000;
      }
      finally{
        if(ic2 != null) try{ ic2.close(); }catch(NamingException e){}
      }
   }

   for(int j = 0;j<jobsArray.length;j++)
   {
     System.out.println("----------------------------------------------");
     System.out.println("|  running jobs: "+jobsArray[j]+"  url: "+urlList[j+1]);
     System.out.println("|  knot time...: "+timeArray[j]+"  url: "+urlList[j+1]);
   }
    System.out.println("----------------------------------------------");
   // Example: jobs {2,1,1}, times {5,7,9}: nodes 1 and 2 tie on one job, node 2 has the larger
   // time, so urlList[3] is chosen.
   url = urlList[Arwen(jobsArray,timeArray)+1];
   System.out.println("selected url : "+url);
 }
     return url;
 }

/**
 * Returns the first lowest index on ties: {3,1,1} gives 1.
 */
private int findMinInt(int[] array){

	int minjobs = array[0];
	int minindex = 0;

	for(int i=1;i<array.length;i++){
		if(array[i] < minjobs){
			minjobs = array[i];
			minindex = i;
		}
	}
	return minindex;
}



/**
 * Chooses among the nodes with the fewest jobs the one with the largest time value, returning its
 * jobarray index.
 */
private int Arwen(int[] jobarray,long[] timearray){
//  minindices: jobarray index - timearray is in the same order
//--------------------------------------------------------
Vector minindices = findAllMinJobs(jobarray);
System.out.println("vectorsize == "+minindices.size());
  return findMinTimeKnot(timearray,minindices);
}

private Vector findAllMinJobs(int[] array){
//stellt einen Vektor bereit der die (Array der Länge 1) jeweils die (kleinsten) indices im
//jobarray hat. Mit diesen indices muss dann noch die entsprechenden indices im timearray
//gesucht werden

int i = 0;
// minjobs always ends as one of the array's values, so at least one index matches in the second
// loop.
int minjobs = array[0];
Vector minindices = new Vector();


//Suchen nach Knoten mit minimaler Anzahl von Js
for(i=0;i<array.length;i++){         
    if(array[i] < minjobs){       
	minjobs = array[i];       
    }    
}  
System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>minjobs gefunden:: "+minjobs);
//Aufnahme der Indices die gleich minjobs sind in minindices
for(i=0;i<array.length;i++){         
  int[] addindex1 = {0};
    if(array[i] == minjobs){ 
	addindex1[0] = i;
        // Inserting at the front leaves the indices in descending order: matches at 1 and 2 give
        // [{2},{1}].
        minindices.add(0,addindex1);
    }
    else if(array[i] > minjobs){                           // for Testing only
        System.out.println("Knoten mit Index "+i+" nicht in minindices aufgenommen");     // for Testing only
    }
}
  if(minindices.size()==0)System.out.println("minindices leer");   
  return minindices;

}

private int findMinTimeKnot(long[] timearray,Vector Indices){
//Vergleicht für die Knoten mit gleich wenigen Jobs die zugehörigen Zeiten
//und liefert den Index mit der größten Zeit
//timearray hat dieselbe Reihenfolge wie das jobarray

int i = 0;
int index = 0;
// Starts from the last entry in Indices, which findAllMinJobs fills by inserting at the front, so
// this is the lowest matching job index. It is kept when no other candidate's time beats its own.
int minindex = ((int[])Indices.get(Indices.size()-1))[0];  // initial min index
long mintime = timearray[minindex];  // initial min time


for(i=0;i<Indices.size();i++)
{
  index = ((int[])Indices.get(i))[0];

  // Among the nodes with the fewest jobs, the one with the largest time wins.
  if(timearray[index] > mintime)
   {       
      mintime =timearray[index];       
      minindex = index;  
    } 

  } 
  return minindex;
}


   /**
    * Reads ../genesiscs/cluster/tmp/oklist.txt, falling back to {"0","localhost:1099"} if the file
    * cannot be opened or read. The first line stays at index 0, but each later line is inserted at
    * index 1, reversing them: lines "1","a","b" give {"1","b","a"}. An empty file gives a
    * one-element array holding null.
    */
   private String[] readUrlList()
   {
          String[] list = {"0","localhost:1099"};

          try {
            File loadFile = new File("../genesiscs"+File.separator+"cluster"+File.separator+"tmp","oklist.txt");
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(loadFile)));
            Vector ve = new Vector();
            String s;
            ve.add(0,in.readLine());

            while((s = in.readLine())!= null)
            {
              ve.add(1,s);
            }

            list = new String[ve.size()];
            for(int i = 0; i < ve.size(); i++) {
                list[i] = (String) ve.get(i);
                System.out.println("-------------------");
                System.out.println("| "+list[i]);
            }
            System.out.println("-------------------");

            in.close();
          }
          catch(Exception e)
          {
              System.out.println("ATTENTION ! list with the cluster node urls could not be read");
          }
        return list;
    }

    /**
     * Reads the list from the file, not from SimpleSingleton, and tries each node URL in turn; a
     * node that cannot be reached only produces a printed notice.
     */
    public void UpdateUrllist()
    {
      String[] urlList = readUrlList();

       String url="localhost:1099";
       int[] jobsArray = new int[urlList.length-1];
         for(int i = 1;i<urlList.length;i++){
              Context ic2 = null;
              try{

              Properties p = new Properties();
              p.setProperty(Context.INITIAL_CONTEXT_FACTORY,
              "org.jnp.interfaces.NamingContextFactory");
              p.setProperty(Context.PROVIDER_URL, urlList[i]);


              ic2 = new InitialContext(p);
              Object MemUsageRef = ic2.lookup("MemoryUsage");

              MemoryUsageHome home = (MemoryUsageHome) PortableRemoteObject.
              narrow(MemUsageRef,MemoryUsageHome.class);
              home.create();

           }
              catch(Exception e){

                System.out.println("Node "+urlList[i]+" entfernen !");
          }
              finally{
                if(ic2 != null) try{ ic2.close(); }catch(NamingException e){}
              }
        }
    }

   public void sayYes()
   {
	System.out.println("i say yes");
   }

   private int getRandomIndex(int length)
   {
    Random myRan = new Random();
    // Rounding gives 0 through length inclusive, with both ends half as likely: for length 4,
    // values below 0.5 give 0 and values from 3.5 give 4, which is past the last valid index.
    int i =Math.round(myRan.nextFloat()*length);

    return i;
   }

}
