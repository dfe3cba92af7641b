/*
 * Trains a self-organizing map on a gene expression matrix in a background thread, then assigns
 * every gene to its best matching node and saves the node codes, per-node gene lists and a
 * normalized U-matrix to a job entity. ejbCreate must run first: it finds or creates a shared job
 * counter and increments it. StartCalculation unpacks the job from a positional Vector, finds the
 * job entity, and starts the thread, which decrements the counter when it ends.
 * FindWinnerEuclidean reports through the fields WinnerIndex_X, WinnerIndex_Y and WinnerDistance,
 * which training and Cluster read right after each call. Progress goes to the job entity, and a
 * true reply from setSOMIncrementer cancels the run.
 */
package at.ixdavan.genome.applicationserver.genesis.ejb.SOM;

import at.ixdavan.genome.applicationserver.genesis.ServerSideExpressionMatrix;
import at.ixdavan.genome.applicationserver.genesis.ejb.EntityBean.JobEntity;
import at.ixdavan.genome.applicationserver.genesis.ejb.EntityBean.JobEntityHome;
import at.ixdavan.genome.applicationserver.genesis.ejb.loadbalancing.JobIncrementer;
import at.ixdavan.genome.applicationserver.genesis.ejb.loadbalancing.JobIncrementerHome;
import at.ixdavan.genome.util.FloatMatrix;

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
 * Holds one job's settings and map state, and one StartCalculation call drives one training run
 * over them.
 */
public class SOMAlgorithmBean implements SessionBean {
	ServerSideExpressionMatrix ExpMatrix;
	
	/**
	 * Distance from the last searched gene to its winner node, set to -1 at the start of each
	 * search.
	 */
	private float WinnerDistance;
    float Radius;       // Adaptation parameters
    float Alpha;
    /**
     * One-row matrix from the job data; each node's code vector is copied into row 0 so
     * GeneDistance can compare it with a gene.
     */
    private FloatMatrix DummyMatrix;

    int WinnerIndex_X;
    int WinnerIndex_Y;
    private int SOMDimensionX;       // Dimensions of SOM
    private int SOMDimensionY;
    private int Dimension;           // Dimension of the data vectors
    private int DistanceFunction;    // Kind of distance function

    /**
     * Number of training steps; each step trains on one gene, cycling through the genes in order.
     */
    long Iterations;
    long startTime; 			// currenttimemillis
    long CalculationTime;
    private ServerSideSOMMatrix SOMCodes;    // Holding SOM node values
    private ServerSideSOMMatrix SOMClusters; // Holding Clustered gene indices
    private ServerSideSOMMatrix SOMUmatrix;  // Holding Umatrix distances to neighbourhood
    private String Topology;            // Selecting topology (rectangular or hexagonal)
    String Neighborhood;        // Neiborhood function to be used (gaussian or bubble)
    /**
     * Progress count sent to the job entity, raised once every Factor training steps.
     */
    int SOMIncrementer;
    JobEntity MyProgress;
    private javax.ejb.SessionContext sessionContext;
    private boolean StopBean;
    /**
     * Set when the job entity answers a progress report with true; stops training or clustering
     * early and skips saving the result.
     */
    boolean cancelSave;
    /**
     * True selects RandomVectorInit, false selects RandomGeneInit.
     */
    boolean RVInit;
    private boolean Absolutdistance;
    
    private String JOBID;
    private String JOBNAME;
    private Thread AlgorithmThread;
    /**
     * Shared job counter found or created in ejbCreate; it is decremented when the thread ends or
     * the job entity is not found.
     */
    JobIncrementer JobBean;
    private String ServerUrl;
       
    
	/**
	 * Reads the job by fixed positions: 0 id, 2 name, 5 to 8 settings arrays, 9 expression rows,
	 * 10 gene IDs, 11 scratch matrix, 12 flags. It returns as soon as the thread starts, and
	 * results reach the caller only through the job entity.
	 */
	public void StartCalculation (Vector DatabaseEntries,String serverurl)
	 {
		  JOBID=(String)DatabaseEntries.get(0);
		  JOBNAME=(String)DatabaseEntries.get(2);
		  
		  // Order: map width, map height, gene count, sample count, distance function code, code
		  // vector length.
		  int[] LoadedINT=(int[])DatabaseEntries.get(5);
		  	int DimensionX=LoadedINT[0];
      		int DimensionY=LoadedINT[1];
      		int NumberOfGenes=LoadedINT[2];
      		int NumberOfSamples=LoadedINT[3];
      		int DistanceFunction=LoadedINT[4];
      		this.DistanceFunction=DistanceFunction;
      		int Dimension=LoadedINT[5];
      		
      	// Order: starting learning rate, starting radius, then a distance factor.
      	float[] LoadedFLOAT=(float[])DatabaseEntries.get(6);
      		float alpha=LoadedFLOAT[0];
      		float radius=LoadedFLOAT[1];
      		float DistanceFactor=LoadedFLOAT[2];
      		
	    long[] LoadedLONG=(long[])DatabaseEntries.get(7);
     		long iterations=LoadedLONG[0];
     		
    	// Position 1 is the neighborhood ("bubble" or else Gaussian), position 2 the topology
    	// ("rectangular" or else hexagonal).
    	String[] LoadedSTRING=(String[])DatabaseEntries.get(8);
     		String neighborhood=LoadedSTRING[1];
    		String topology=LoadedSTRING[2];
    		
    	// Flag 0 is passed back with the results, and flag 1 picks the initialization.
    	boolean[]LoadedBOOlEAN=(boolean[])DatabaseEntries.get(12);
    		boolean absolutdistance=LoadedBOOlEAN[0];
    		this.Absolutdistance=absolutdistance;
    		boolean RandomVInit=LoadedBOOlEAN[1];	
		
      		
      	    // The matrix is sized from the settings, then its values and IDs are replaced by the
      	    // arrays passed in.
      	    ExpMatrix=new ServerSideExpressionMatrix(NumberOfSamples,NumberOfGenes);
	  		ExpMatrix.A=(float[][])DatabaseEntries.get(9);
	  	 	ExpMatrix.UniqueIDs=(Vector)DatabaseEntries.get(10);
      		ExpMatrix.DistanceFunction=DistanceFunction;
      		
      		SOMDimensionX=DimensionX;
      		SOMDimensionY=DimensionY;
     		this.Dimension=Dimension;
    		Iterations=iterations;
    		Alpha=alpha;
    		Radius=radius;
    		DummyMatrix=(FloatMatrix)DatabaseEntries.get(11);
    		Topology=topology;
    		Neighborhood=neighborhood;
    		// One code vector of length Dimension per node, filled later by the chosen
    		// initialization.
    		SOMCodes=new ServerSideSOMMatrix(SOMDimensionX,SOMDimensionY,Dimension);
    		StopBean=false;
    		cancelSave=false;
    		SOMIncrementer=0;
    		RVInit=RandomVInit;
    		
    		ServerUrl=serverurl;
    		
     		// Lookup failures are printed; without the job entity the job count is given back and
     		// the caller is told, and no training thread starts.
     		Context ic=null;
     		try
		  	 {//gets jobentitybeanreference
		  	    // Points the naming context at the given server URL rather than the default
		  	    // context used in ejbCreate.
		  	    Properties prop = new Properties();
				prop.setProperty( javax.naming.Context.INITIAL_CONTEXT_FACTORY,
					"org.jnp.interfaces.NamingContextFactory" );
				prop.setProperty( javax.naming.Context.PROVIDER_URL, ServerUrl );
		    	ic=new InitialContext(prop);
				Object JobEntityBeanRef=ic.lookup("JobEntity");
				JobEntityHome EntityHome=(JobEntityHome)PortableRemoteObject.narrow(JobEntityBeanRef,JobEntityHome.class);
				MyProgress=EntityHome.findByPrimaryKey(JOBID);
			 }
			  catch (FinderException ex) {ex.printStackTrace();} 
              catch (javax.naming.NamingException ex) {ex.printStackTrace();}
              catch (java.lang.SecurityException ex ) {ex.printStackTrace();}
              catch (RemoteException re) {re.printStackTrace();}  
              finally {if (ic!=null) try {ic.close();} catch (javax.naming.NamingException ex) {}}
              if (MyProgress==null)
              {
                try {JobBean.decrement();} catch (RemoteException re) {re.printStackTrace();}
                throw new EJBException("Job "+JOBID+" not found at "+ServerUrl);
              }
              
              
              
              // Every value the thread uses is read from fields, so all of them must be set before
              // the start call at the end of this method.
              AlgorithmThread = new Thread() 
       {
		  public void run()
		    {
		  	  float CurrentRadius;
		      float CurrentAlpha;
		      int Sample = 0;
		      long Factor;
		      int CurrentIteration;
		      
	    	 if (RVInit==true)
		  		RandomVectorInit();          // Init
		  	 else
		     	RandomGeneInit();

		     CurrentRadius=Radius;
		     CurrentAlpha=Alpha;

		     // A DEFAULT distance is replaced before any distance is computed, so training and
		     // clustering both use Euclidean distance.
		     if(ExpMatrix.DistanceFunction == ExpMatrix.DEFAULT) 
		     	 ExpMatrix.DistanceFunction = ExpMatrix.EUCLIDIAN;   // for SOM default is euclidean distance

		     // Gives about 200 progress reports: 1000 iterations gives Factor 5 and 200 reports,
		     // while 150 iterations gives Factor 1 and 150 reports.
		     Factor=Math.max(1, Iterations/200); //gui needs

		     startTime=System.currentTimeMillis();
		     
		    for (CurrentIteration=0; CurrentIteration<Iterations; CurrentIteration++)
		     {
		     	// Reports come at steps 0, Factor, 2·Factor and so on, and the job entity can
		     	// cancel at each report.
		     	if (CurrentIteration%Factor==0)
		     	{
		       		SOMIncrementer++;
		       		try{
		       			if (MyProgress.setSOMIncrementer(SOMIncrementer,false)==true)
		        		{
		         			cancelSave=true;
		         			break;
		        		}}
		        		catch(RemoteException e) {e.printStackTrace();}
		       	} 
		       	//calculate new radius & alpha
		       	CurrentRadius=(float)1.0+((Radius-1)*(Iterations-CurrentIteration)/Iterations);
		       	// Like the radius above, which shrinks linearly from Radius toward 1 (Radius 5,
		       	// 100 iterations, step 50 gives 1+4·50/100 = 3), alpha falls linearly from Alpha
		       	// toward 0.
		       	CurrentAlpha=LinearAlpha(CurrentIteration,Iterations,Alpha);
		       	
		       	// Sets WinnerIndex_X and WinnerIndex_Y for the adaptation calls below, and its
		       	// return value is ignored.
		       	FindWinnerEuclidean(Sample,1);
		       	// Any neighborhood name other than "bubble" uses Gaussian adaptation.
		       	if (Neighborhood.compareTo("bubble")==0)
		       		BubbleAdapt(Sample,WinnerIndex_X,WinnerIndex_Y,CurrentRadius,CurrentAlpha);
		       	else
		       		GaussianAdapt( Sample,WinnerIndex_X,WinnerIndex_Y,CurrentRadius,CurrentAlpha);
		 
		       	// Incerase Table index	
		       	Sample++;
		       	// Wraps to the first gene after the last, so iterations beyond the gene count
		       	// retrain on the same genes.
		       	if (Sample>=ExpMatrix.GetNumberOfGenes())
		       	   Sample=0;

		     }

		     // Cluster the data
		    Cluster();

		     // Measured from the start of training, so it also includes clustering.
		     CalculationTime=System.currentTimeMillis()-startTime;
		     
		     try{
		        	// A cancelled run skips saving, but it still reaches deleteAlgoBean and the
		        	// counter decrement.
		        	if (cancelSave==false)
		       		{
		       			MyProgress.SaveResult(CreateReturnVector());
		       			// 200 is the top of the progress scale used by both training and
		       			// clustering.
		       			MyProgress.setSOMIncrementer(200,true); // clustering done
		       			MyProgress.setReady();
		       		}
		     		MyProgress.deleteAlgoBean();
		     		}
		            catch(RemoteException ex) {ex.printStackTrace();}
		            finally
		            {
		            	// The finally block gives back the job count even when a save call throws.
		            	try {JobBean.decrement();} catch(RemoteException ex) {ex.printStackTrace();}
		            }
			}
        };
		
		this.AlgorithmThread.start();
	 }
	
	    

	    /**
	     * For each gene, finds its winner node and inserts the gene index into that node's list,
	     * kept sorted by rising distance. SOMDistances holds the matching distances in the same
	     * order. A U-matrix cell is the largest winner distance among its genes, divided by the
	     * largest over all genes.
	     */
	    final void Cluster ()
	    {
	         float GreatestWinnerDistance =0;
	         int Counter;
	         double ProgressFactor;
	         int i;
	         int x,y;
	         int j;

	         // Matrices built with depth 0, which InsertValue fills node by node.
	         SOMClusters=new ServerSideSOMMatrix(SOMDimensionX,SOMDimensionY,0);
	         SOMUmatrix=new ServerSideSOMMatrix(SOMDimensionX,SOMDimensionY,0);
	         ServerSideSOMMatrix SOMDistances;

	         SOMDistances=new ServerSideSOMMatrix(SOMDimensionX,SOMDimensionY,0);

	         // Adds a 0 for every node, read below at index 0 as that node's running maximum
	         // distance.
	         for ( y=0; y<SOMDimensionY; y++)
	         {
	            for ( x=0; x<SOMDimensionX; x++)
	            {
	               SOMUmatrix.AddValue(x,y,0);
	            }	
	         }
	         double Mean = 0,StandardDeviation = 0;
	         SOMCodes.GetDimension(0,0);
		
	         for (y=0; y<SOMDimensionY; y++)
	         {
	            for(x=0; x<SOMDimensionX; x++)
	            {
	               SOMUmatrix.AddValue(x,y,0);
	                
	            }  
	         }

	         // Cluster the genes
	         i=0;
	         int CurrentProgress=0;
	         int OldCurrentProgress=0;
	         // Maps the gene index onto the 0 to 200 progress scale. With 1000 genes the factor is
	         // 0.2, so gene 600 gives 120; a report is sent only when i is a multiple of 200 and
	         // the value has grown.
	         ProgressFactor=(double)200 / ExpMatrix.GetNumberOfGenes();
	         for (i=0; i<ExpMatrix.GetNumberOfGenes(); i++)
	   	     {
	   	     	CurrentProgress=(int)(i*ProgressFactor);
	   	     	 if (CurrentProgress>OldCurrentProgress && i%200==0)
	   	     	 {		  	     	 	
		   	     	 try{
		        	if (MyProgress.setSOMIncrementer(CurrentProgress,true)==true)
		        		{
		         			cancelSave=true;
		         			break;
		        		}
		        		}
		        		catch(RemoteException e) {e.printStackTrace();}	
		        	OldCurrentProgress=CurrentProgress;
	   	     	 }
	   	         FindWinnerEuclidean(i,1);

	            // The winner stays -1 only when no node distance compared as at most
	            // Double.MAX_VALUE (for example a NaN distance), and such a gene joins no cluster.
	            if(WinnerIndex_X!=-1 && WinnerIndex_Y!=-1)
	            {
	               if (WinnerDistance>GreatestWinnerDistance)
	                  GreatestWinnerDistance=WinnerDistance;
	                
	               if (WinnerDistance>SOMUmatrix.GetValue(WinnerIndex_X,WinnerIndex_Y,0))
	               {
	                  SOMUmatrix.SetValue(WinnerIndex_X,WinnerIndex_Y,0,WinnerDistance);
	               }

	               // Get possition of this gene in sorted list
	               Counter=0;	
	               // Counts the stored distances not greater than this one, so equal distances go
	               // after existing ones: stored [0.2, 0.5] and new 0.5 gives position 2.
	               for (j=0; j<SOMDistances.GetDimension(WinnerIndex_X,WinnerIndex_Y); j++)
	               {
	                  if(WinnerDistance<SOMDistances.GetValue(WinnerIndex_X,WinnerIndex_Y,j))
	                     break;
	                  else Counter++;	
	               }
	               // Both inserts use the same position, so gene indices stay parallel to their
	               // distances.
	               SOMDistances.InsertValue(WinnerIndex_X,WinnerIndex_Y,Counter,WinnerDistance);
	               SOMClusters.InsertValue(WinnerIndex_X,WinnerIndex_Y,Counter,i);
	            }
	            else
	            {	    	    			
	    			System.out.println("Warning: Gene "+ExpMatrix.GetUniqueID(i)+" has no expression values!");
	            }
	          
	         }
	         // Normalize UMatrix to greatest distance
	         for(y=0; y<SOMDimensionY; y++)
	         {
	            for(x=0; x<SOMDimensionX; x++)
	            {
	               // Divides each cell by the greatest winner distance, so the largest cell
	               // becomes 1.
	               SOMUmatrix.SetValue(x,y,0,SOMUmatrix.GetValue(x,y,0)/GreatestWinnerDistance);
	            }
	         }
	         
	         try
                {
					// Sends the last computed progress value, and its cancel reply is not checked.
					MyProgress.setSOMIncrementer(CurrentProgress,true);

                }
                 catch(RemoteException e) {e.printStackTrace();}
	    }
	    
	    /**
	     * For example, Alpha 0.5, 100 iterations and step 25 give 75·0.5/100 = 0.375, and the
	     * result reaches 0 at the last iteration plus one.
	     */
	    final float LinearAlpha(long CurrentIteration, long  Iterations, float  Alpha)  
	    {
	        return (((Iterations - CurrentIteration) * Alpha) / Iterations);
	    }
	    
	    //return 0 if all the data is missing !!!
	    int FindWinnerEuclidean(int Sample,int knn)
	    { // turn the whole search range
	    	int x;
	    	int y;
	    	int i;
	        // -1 marks that no winner has been found yet, which Cluster checks.
	        WinnerIndex_X = -1; // invalidate
	        WinnerIndex_Y = -1; 
	        WinnerDistance=-1;
	        double Difference;
	        double Diffsf = Double.MAX_VALUE;


	        for (y=0; y<SOMDimensionY; y++)
	        {
	           for (x=0; x<SOMDimensionX; x++)
	           {  
	              Difference = 0;
	              int Masked=0;

	              // Compute the difffrence between gene and node 
	              //Warning : doesn't give "masked" information anymore !!!!!
	              for (i=0; i<Dimension; i++)
	              {
	              	// Overwrites row 0 of the shared scratch matrix, so this search must not run
	              	// while another uses it.
	              	DummyMatrix.set(0, i, SOMCodes.GetValue(x,y,i));  
	              }
	              Difference=ExpMatrix.GeneDistance(Sample,0,DummyMatrix);

	              if (Masked==Dimension)
	                 return 0;

	              if (Difference<=Diffsf)
	              {
	                 WinnerIndex_X = x;                                
	                 WinnerIndex_Y = y; 
	                 Diffsf = Difference;
	                 WinnerDistance=(float)Difference;
	              }
	           }
	        }
	        return 1;
	     }
	    
	    /**
	     * Every node within Radius of the winner on the chosen grid moves by the full Alpha, and
	     * nodes outside it do not move.
	     */
	    void BubbleAdapt(int Sample, int bx, int by, float  Radius, float Alpha)
	     {
	      long index = 0;
	      int x,y;
	      for(y=0; y<SOMDimensionY; y++)
	         for(x=0; x<SOMDimensionX; x++)
	         {
	            // Any topology string other than "rectangular" is treated as hexagonal.
	            if(Topology.compareTo("rectangular")==0) // discovers the topology
	            {
	               if ( RectangularDistance( bx, by, x, y) <= Radius) 
	               AdaptVector( Sample, x, y, Alpha);
	            }
	            else // hexagonal topology
	            {
	               if ( HexagonalDistance ( bx, by, x, y) <= Radius)
	                  AdaptVector( Sample, x, y, Alpha);
	            }                                               
	         }
	     }
	    
	    /**
	     * Updates every node, scaling the rate by exp(-d²/(2r²)): a node at distance d = r gets
	     * Alpha·e^-0.5, about 0.61·Alpha.
	     */
	    final  void GaussianAdapt(int Sample, int bx, int by, float  Radius, float Alpha)
	     {
	      // bx and by belong to the radial center
	      long index = 0;
	      float dd;
	      int x,y;
	      for(y=0; y<SOMDimensionY; y++)
	         for(x=0; x<SOMDimensionX; x++)
	         {
	            if(Topology.compareTo("rectangular")==0) // Gauss in rectangular topology 
	               dd = RectangularDistance( bx, by, x, y);
	            else // Gauss in hexagonal topology 
	               dd = HexagonalDistance ( bx, by, x, y);

	            float alp = Alpha*(float)Math.exp((float) (-dd*dd/(2.0*Radius * Radius)));
	            AdaptVector(Sample, x, y, alp);    // Adjuste each element
	         }
	     }
	    
	    /**
	     * Plain grid distance: (0,0) to (3,4) gives 5.
	     */
	    private float RectangularDistance(int bx, int by, int tx, int ty)
	    {
	    	float ret=0,diff;
	         diff = bx-tx;
	         ret += diff*diff;
	         diff = by-ty;
	         ret += diff*diff;   
	         ret = (float)Math.sqrt(ret);
	         return ret;
	     }

	    /**
	     * Rows an odd number apart are shifted half a cell, and the row gap is weighted by 0.75.
	     * From (0,0) to (0,1): diff = -0.5, ret = 0.25+0.75 = 1, so adjacent hexagons are at
	     * distance 1.
	     */
	    private float HexagonalDistance( int bx, int by, int tx, int ty)
	     {
	    	float ret=0,diff;
	           // approximation from h=2*d*cos(30 degrees)
	         diff = bx-tx;  
	         if( ((by-ty) % 2) !=0) // odd row or column
	            if( (by%2)==0) // cols
	               diff -= 0.5;
	            else // rows
	               diff += 0.5;
	                     
	         ret += diff*diff; 
	         diff = by-ty;
	         ret += 0.75*diff*diff;
	         ret = (float)Math.sqrt(ret);
	         return ret;
	     }
	    
	     /** Adjust the vector based on alpha factor **/
	    private void AdaptVector(int Sample, int x, int y, float Alpha){
	      int i;
	      for(i=0; i<Dimension; i++)
	         {
	           // Each non-NaN component moves a fraction Alpha toward the gene (code 2, value 4,
	           // Alpha 0.25 gives 2.5), and a missing value leaves that component unchanged.
	           if(Float.isNaN(ExpMatrix.GetValue(i,Sample))==false)
	              SOMCodes.SetValue(x,y,i,SOMCodes.GetValue(x,y,i)+Alpha*(ExpMatrix.GetValue(i,Sample)-SOMCodes.GetValue(x,y,i)));
	         }
			}
	     
	    /**
	     * Finds each dimension's minimum and maximum over all genes, ignoring NaN, then fills
	     * every code component uniformly within that range. The bounds start at 1e9 and 0.
	     */
	    final void RandomVectorInit()
	    {
	         int i;
	         int j;
	         int k;
	         float Value;

	          Vector MaxValue=new Vector<Object>(ExpMatrix.GetNumberOfSamples());
	          Vector MinValue=new Vector<Object>(ExpMatrix.GetNumberOfSamples());	         

	         for (i=0; i<Dimension; i++)
	         {
	            MinValue.add(new Float(1000000000));
	            MaxValue.add(new Float(0));
	         }
	         for (i=0; i<ExpMatrix.GetNumberOfGenes(); i++)
	         {
	            for (j=0; j<Dimension; j++)
	            {
	            		Float DummyFloat=new Float(ExpMatrix.GetValue(j,i));
	                  if (((Float)MaxValue.get(j)).compareTo(DummyFloat)<0)
	                  	{if (Float.isNaN(DummyFloat.floatValue())==false)
	                       MaxValue.set(j,DummyFloat);
	                  	}
	                  if (((Float)MinValue.get(j)).compareTo(DummyFloat)>0)
	                   	{if (Float.isNaN(DummyFloat.floatValue())==false)
	                       MinValue.set(j,DummyFloat);
	                  }
	            }
	         }

	         Random MyRandom=new Random();
	         for(i=0; i<SOMDimensionX; i++)
	         {
	            for (j=0; j<SOMDimensionY; j++)
	            {
	               for(k = 0; k < Dimension; k++)
	               {   
	                  // min + (max−min)·u with u in [0,1): min 2, max 6 and u 0.5 give 4.
	                  Value = ((Float)MinValue.get(k)).floatValue() + (((Float)MaxValue.get(k)).floatValue()-((Float)MinValue.get(k)).floatValue())*MyRandom.nextFloat();
	                  SOMCodes.SetValue (i, j, k, Value);
	               }
	            }
	         }
	    }
	    
	    /**
	     * Copies the vector of a randomly drawn gene into each node, and the same gene may be
	     * drawn for several nodes.
	     */
	    final void RandomGeneInit()
	     {
	     	int Sample = 0;
	        int i;
	        int j;
	        int k;
	        int Counter=0;

	        Random MyRandom=new Random();
	           for(i=0; i<SOMDimensionY; i++)
	              {
	                 for(j=0; j<SOMDimensionX; j++)
	                 {    
	                    // nextFloat is below 1, so the index stays below the gene count.
	                    Sample = (int)(MyRandom.nextFloat()*ExpMatrix.GetNumberOfGenes()); // random gene index

	                    for(k=0; k<Dimension; k++)
	                       SOMCodes.SetValue( j, i, k, ExpMatrix.GetValue(k,Sample));
	                 }
	              } 
	     }
	    
	    /** These are the output data, containing 
	       the node values, the clustered gene indices of each node,
	       the umatrix to depict the distances between the nodes
	       and the calculation settings **/
	    final Vector CreateReturnVector()
	    {
		   //collect all results and put them in Vector
		    Vector ReturnData=new Vector<Object>();
		    
		    // Result order: codes, clusters, U-matrix, distance function, calculation time,
		    // absolute-distance flag, job name.
		    ReturnData.add(0,SOMCodes.GetContent());
		    System.out.println("SOMCodes: "+SOMCodes.GetContent().size());
		    ReturnData.add(1,SOMClusters.GetContent());
		    ReturnData.add(2,SOMUmatrix.GetContent());
		    
		    int[] SaveINT=new int[1];
		    SaveINT[0]=DistanceFunction;
		    ReturnData.add(3,SaveINT);
		    
		    long[] SaveLONG=new long[1];
		    SaveLONG[0]=CalculationTime;
		    ReturnData.add(4,SaveLONG);
		    
		    boolean[] SaveBOOL=new boolean[1];
		    SaveBOOL[0]=Absolutdistance;
		    ReturnData.add(5,SaveBOOL);
		    
		    ReturnData.add(6, JOBNAME);
		    
	    	return ReturnData;
	    }
 
	    /**
	     * Finds the shared counter under a fixed key, creates it if the finder fails, and
	     * increments it. Naming or create failures become EJBException, and the counter is kept
	     * for the decrement at the end of the run.
	     */
	    public void ejbCreate(String JOBID,String JOBNAME) throws RemoteException
	     {
	        //does the incremenation of JobBean
	        try
	       {
	      	Context ic2=new InitialContext();
	   	 	Object JobEntityBeanRef=ic2.lookup("JobIncrementer");
	   	 	JobIncrementerHome EntityHome=(JobIncrementerHome)PortableRemoteObject.narrow(JobEntityBeanRef,JobIncrementerHome.class);
			JobBean=EntityHome.findByPrimaryKey("123");
			JobBean.increment();
			ic2.close();
	   	 }
	        catch (FinderException e){
	        try
		       {
		      	Context ic2=new InitialContext();
		   	 	Object JobEntityBeanRef=ic2.lookup("JobIncrementer");
		   	 	JobIncrementerHome EntityHome=(JobIncrementerHome)PortableRemoteObject.narrow(JobEntityBeanRef,JobIncrementerHome.class);
				JobBean=EntityHome.create();
				JobBean.increment();
				ic2.close();
		   	 }
		         catch (CreateException ex)
		          {
		                    // Handle remote-create exception
		        	 throw new EJBException(ex);
		             }
		             catch (javax.naming.NamingException ne)
		             {
		                    // Handle java.naming exception
		        	 throw new EJBException(ne);
		             }

	        }
	        catch (javax.naming.NamingException ex)
            {
                   // Handle java.naming exception
                   throw new EJBException(ex);
            }
	    
	    	// These values are replaced by positions 0 and 2 when StartCalculation runs.
	    	this.JOBID=JOBID;
	   	 	this.JOBNAME=JOBNAME;
	   	 	System.out.println("AlgoritmBean: ID:"+JOBID+" Name: "+JOBNAME+" was created");        
	     }   
	    	    
	    /**
	     * The lifecycle callbacks only log, and the training thread is not stopped on removal or
	     * passivation.
	     */
	    public void ejbRemove() throws RemoteException {
	    	System.out.println("AlgoritmBean: ID:"+JOBID+" Name: "+JOBNAME+" was removed");        
	    }


	    public void ejbActivate()throws RemoteException {
	    	System.out.println("AlgoritmBean: ID:"+JOBID+" Name: "+JOBNAME+" was activated");
	     }

	    public void ejbPassivate()throws RemoteException {
	    	System.out.println("AlgoritmBean: ID:"+JOBID+" Name: "+JOBNAME+" was passivated");
	    }

	    public void setSessionContext(javax.ejb.SessionContext sessionContext) {
	        this.sessionContext = sessionContext;
	    }    
}
