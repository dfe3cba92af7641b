package at.ixdavan.genome.genesis.cluster.SVM;

import at.ixdavan.genome.applicationserver.genesis.ejb.Progress.Progress;
import at.ixdavan.genome.genesis.Cluster;
import at.ixdavan.genome.genesis.GenesisServerConnection;
import at.ixdavan.genome.applicationserver.genesis.Server.ProgramProperties;
import at.ixdavan.genome.genesis.cluster.ExpressionMatrix;
import at.ixdavan.genome.genesis.plugins.DataReaderSpi;
import at.ixdavan.genome.util.FloatMatrix;
import at.ixdavan.genome.util.swing.ExpressionFileFilter;
import at.ixdavan.genome.util.swing.ExpressionFileView;
import at.ixdavan.genome.applicationserver.genesis.swing.LeafInfo;
import at.ixdavan.genome.util.swing.LogDialog;
import at.ixdavan.genome.util.swing.Monitor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import javax.ejb.Handle;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Cluster - Support Vector Machine<br>
 * <br>
 *
 */
public class SVM extends JPanel implements ActionListener
{
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// private instance variables
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	public SVMPanel MySVMPanel=null;
	public ExpressionMatrix ExpMatrix;
	public Cluster ParentFrame;
	private long startTime;
	public long CalculationTime;

	protected ExpressionMatrix 	trainingMatrix;		// the expression matrix serving as the training set
	private ExpressionMatrix	otherMatrix;
	private FloatMatrix	kernelMatrix;		// the kernel matrix
	public FloatMatrix DiscriminantMatrix;

	public boolean	Normalize;
	public float	Constant;			///< the amount to a dd to the dot product before polynomializing
	public float	Coefficient;		///< the factor by which to scale the dot product before polynomializing
	public float	Power;				///< the exponent to use when polynomializing the dot product
	public boolean	Radial;				///< if true, perform radial kernel method
	public boolean	ConstrainWeights;	///< TRUE if you want to constrain the weights to be less than some maximum
	public float	PositiveConstraint;	///< max weight for positive examples (if constraints are on)
	public float	NegativeConstraint;	///< max weight for negative examples (if constraints are on)
	private float	positiveDiagonal;	///< the appropriate amount to add to the kernel matrix diagonal for positive examples
	private float	negativeDiagonal;	///< the appropriate amount to add to the kernel matrix diagonal for negative examples
	public float	DiagonalFactor;		///< the amount to add to the diagonal of the kernel matrix
	public float	WidthFactor;		///< the factor by which to expand the margin when the radial  method is used
	private boolean	extraFlag;
	public float	ConvergenceThreshold;///< if the objective function does not improve by this much, we're done
	/**
	 * This mirrors the kernel diagonal, and each transform updates it. Later steps can then read
	 * K(i,i) without using cells that have already been changed.
	 */
	private float[] kernelDiagonal;
	private float[] columnDiagonal;		///< K(y,y) of the training genes, the kernel's columns
	private float[] weights;         	// the weights for all the examples
	private FloatMatrix	spareMatrix;

	private float	objective;			///< the final value of the objective function
	private long	iterationCount;		///< the number of iterations needed for the weights to converge
	private long	objectiveIterations;///< counts how many times the convergence test has evaluated the objective function
	private float	previousObjective;
	private long	seed;				///< seed for the random number generator

	private float	twoSquaredWidth;	///< width parameter of the radial kernel, K(x1,x2) = exp(-(x1.x1-2*x1.x2+x2.x2)/twoSquaredWidth)
	protected Random 	random;
	private LogDialog logDialog;
	private long 	trainStartTime;

	/**
	 * Only 1 counts as positive. Every other value is treated as negative by the constraint,
	 * diagonal and width code.
	 */
	protected int[] classLabels;	/// <class labels of each training example ( 1 = positive / -1 negative /0 undefined)
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// private/public instance variables SVM file
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//

	private SVMInitDialog initDialog;
	public  File ClassificationFile;	///< the file containing the classifactions

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// private variables for Save/Read operations
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	private File selectedFile;         	// File save/load

	private int numberOfGenes;
	private int numberOfSamples;

	private Monitor monitor;

	public	DefaultTreeModel TreeModel;

	public	DefaultMutableTreeNode ResultFolder=null;
	private	JTree resultTree;
	private JTextArea resultArea;

	private JPopupMenu popupMenu;
	private JMenuItem saveMenuItem;

	private boolean abortRequested;
	private int savedDistanceFunction;
	private Thread calculationThread;

	public JCheckBoxMenuItem		AntiAliasingMenuItem;

	public DefaultMutableTreeNode ExpressionImageFolder=null;
	public DefaultMutableTreeNode ClusterInformationFolder=null;
	public DefaultMutableTreeNode CentroidFolder=null;
	public DefaultMutableTreeNode InformationFolder=null;
	public DefaultMutableTreeNode ExpressionFolder=null;

	public JLabel StatusLabel;
	public boolean BeanIsStopped;
	private String datasetPath;// path to the dataset the object is working on - for dataset info retrieval from server
	private boolean serverJob=false; //set to true, if svm calc should run on server
	private DataReaderSpi dataReaderSpi; // the current data reader Spi -> needed when saving the job handle

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Constructor
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	public SVM(Cluster parentFrame, ExpressionMatrix expMatrix, File classificationFile, Vector ResultData)
	{
		// No tree is given, so AddTreeNodes adds nothing for this instance.
		this(parentFrame,expMatrix,null,null,null,null);
		ClassificationFile=classificationFile;
		trainingMatrix=expMatrix;

		// The distance function returned with the results is written into the file, and the
		// current one is then put back.
		int Dummy=ExpMatrix.DistanceFunction;
		ParseBeanData(ResultData);
		ExpMatrix.DistanceFunction=savedDistanceFunction;
		// This asks the user for a file right away. trainingMatrix must already be set, because
		// its rows are written.
		WriteSVMFile();
		ExpMatrix.DistanceFunction=Dummy;
	}

	public SVM(Cluster parentFrame, ExpressionMatrix expMatrix, DefaultMutableTreeNode resultFolder, JTree tree,String datasetpath,DataReaderSpi currentDataReaderSpi)
	{
		ParentFrame=parentFrame;
		ExpMatrix=expMatrix;
		resultTree=tree;
		if (tree!=null)
			TreeModel=(DefaultTreeModel)tree.getModel();
		ResultFolder=resultFolder;

		datasetPath=datasetpath;
		dataReaderSpi=currentDataReaderSpi;


		Normalize=false;

		Constant=1.0f;			// the amount to a dd to the dot product before polynomializing
		Coefficient=1.0f;		// the factor by which to scale the dot product before polynomializing
		Power=1.0f;				// the exponent to use when polynomializing the dot product
		Radial=false;				// if true, perform radial kernel method
		ConstrainWeights=true;	// TRUE if you want to constrain the weights to be less than some maximum
		PositiveConstraint=1.0f;	// max weight for positive examples (if constraints are on)
		NegativeConstraint=1.0f;	// max weight for negative examples (if constraints are on)
		positiveDiagonal=0.0f;	// the appropriate amount to add to the kernel matrix diagonal for positive examples
		negativeDiagonal=0.0f;	// the appropriate amount to add to the kernel matrix diagonal for negative examples
		DiagonalFactor=0.0f;		// the amount to add to the diagonal of the kernel matrix
		WidthFactor=1.0f;		// the factor by which to expand the margin when the radial  method is used
		seed=1;
		ConvergenceThreshold=1e-5f; // if the objective function does not improve by this much, we're done
		objectiveIterations=0;

		JPanel panel1 = new JPanel();
		JPanel panel2 = new JPanel();
		BorderLayout borderLayout1 = new BorderLayout();
		BorderLayout borderLayout2 = new BorderLayout();
		JLabel StatusControl1=new javax.swing.JLabel();

		// Scrollpane
		resultArea = new JTextArea();
		resultArea.setTabSize(3);
		resultArea.setEditable(false);
		resultArea.setAutoscrolls(true);

		resultArea.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		StatusControl1.setIcon(new ImageIcon(LogDialog.class.getResource("/at/ixdavan/genome/genesis/images/GeneBar2.gif")));


		this.setLayout(borderLayout1);
		panel1.setLayout(borderLayout2);
		panel1.setBackground(new Color(0,0,128));
		panel1.add(StatusControl1,BorderLayout.NORTH);
		this.add(panel1,BorderLayout.NORTH);
		this.add(resultArea,BorderLayout.CENTER);

		popupMenu = new JPopupMenu();

		saveMenuItem=new JMenuItem("Save classification...",new ImageIcon(SVM.class.getResource("/at/ixdavan/genome/genesis/images/GenesisSave16.gif")));
		saveMenuItem.addActionListener(this);
		popupMenu.add(saveMenuItem);
		MyListener listener = new MyListener();
		this.addMouseListener(listener);
		this.addMouseMotionListener(listener);
		resultArea.addMouseListener(listener);
		resultArea.addMouseMotionListener(listener);

		abortRequested=false;
		BeanIsStopped=false;

		this.setBackground(Color.white);

	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// public methods
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	public void AbortCalculation()
	{
		// The flag is polled once per sweep in optimizeWeights, so the stop takes effect at the
		// next convergence test.
		abortRequested=true;
	}
	public void Classify()
	{
		JFileChooser fc = new JFileChooser(ProgramProperties.GetInstance().FileOpeningPath);
		fc.addChoosableFileFilter(new SVMFileFilter());
		fc.setFileView(new SVMFileView());
		int returnVal = fc.showOpenDialog(ParentFrame);

		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			selectedFile = fc.getSelectedFile();
			logDialog=new LogDialog(ParentFrame,"PCA Log Window");
			logDialog.show();
			startClassificationThread();
		}
	}

	private void startClassificationThread()
	{
		calculationThread=new Thread(){
			public void run()
			{
				ClassifySVMTask();
			}
		};
		calculationThread.setPriority(Thread.MIN_PRIORITY);
		calculationThread.start();
	}

	public void ClassifySVMTask()
	{
		// ReadSVMFile replaces DistanceFunction with the one stored in the file, so the kernel is
		// built with the training distance. The value saved here is restored at the end.
		savedDistanceFunction=ExpMatrix.DistanceFunction;
		startTime=System.currentTimeMillis();
		logDialog.AppendText("Reading SVM file\n");
		// A file that cannot be read in full is not used.
		if (!ReadSVMFile())
		{
			logDialog.dispose();
			ExpMatrix.DistanceFunction=savedDistanceFunction;
			return;
		}
		random=new Random(seed);

		logDialog.AppendText("Computing base kernel matrix\n");
		// One row per gene to classify and one column per training gene. The training's steps are
		// applied as it applied them, with the self kernels of both sets of genes.
		kernelMatrix=new FloatMatrix(ExpMatrix.getRowDimension(),trainingMatrix.getRowDimension());
		computeKernelMatrix();
		trainingMatrix.DistanceFunction=ExpMatrix.DistanceFunction;
		trainingMatrix.DistanceFactor=ExpMatrix.DistanceFactor;
		trainingMatrix.AbsoluteDistance=ExpMatrix.AbsoluteDistance;
		kernelDiagonal=selfKernels(ExpMatrix);
		columnDiagonal=selfKernels(trainingMatrix);
		if(Normalize)
		{
			logDialog.AppendText("Normalizing kernel matrix\n");
			normalizeKernel();
		}

		logDialog.AppendText("Polynomializing kernel matrix\n");

		polynomializeKernel(Power, Coefficient, Constant);
		if (Radial)
			applyRadialKernel();

		DiscriminantMatrix=new FloatMatrix(kernelMatrix.getRowDimension(),2);
		ClassifyList();
		CalculationTime=System.currentTimeMillis()-startTime;

		logDialog.dispose();
		ShowClassificationResults();
		ExpMatrix.DistanceFunction=savedDistanceFunction;
	}
	public void Train()
	{
		// An abort of an earlier training does not stop this one.
		abortRequested=false;
		trainingMatrix=ExpMatrix;
		// A fresh Random built from seed makes every training run use the same update order.
		random=new Random(seed);
		savedDistanceFunction=ExpMatrix.DistanceFunction;

		// DEFAULT is switched to DOTPRODUCT for training. The previous value, saved above, is
		// restored at the end of a local run.
		if (ExpMatrix.DistanceFunction==ExpMatrix.DEFAULT)
		{
			ExpMatrix.DistanceFunction=ExpMatrix.DOTPRODUCT;
		}
		// The dialog's OK starts the training, so the settings above come first.
		initDialog=new SVMInitDialog(ParentFrame,this);
		initDialog.show();
	}

	private void startTrainingThread()
	{
		calculationThread=new Thread(){
			public void run()
			{
				TrainSVMTask();
			}
		};
		calculationThread.setPriority(Thread.MIN_PRIORITY);
		calculationThread.start();
	}
	public void TrainSVMTask()
	{

		String JOBOWNER=GenesisServerConnection.GetInstance().ServerLoginName;
		String EMAIL=ParentFrame.email;

		// Cancelling the name prompt, a missing connection or a null job ID all end the task
		// without a message.
		if (serverJob)
		{
			String Name=JOptionPane.showInputDialog(ParentFrame,"JOB Name?");
			if (Name==null)
				return;
			String JOBNAME=Name;
			GenesisServerConnection.GetInstance().SetParentFrame(ParentFrame);
			Progress MyProgress=GenesisServerConnection.GetInstance().GetConnection();
			if (MyProgress==null)
				return;
			
			// start calculation on server and return the JOBID
			String JOBID=GenesisServerConnection.GetInstance().StartCalculation(MyProgress,CreateSendData(JOBNAME,JOBOWNER,EMAIL));
			if (JOBID==null)
				return;

			// encapsulate JOB data
			saveHandle(CreateSaveData(JOBID,JOBNAME),JOBID);

			// add the job to ClusterParent's jobvector
			ParentFrame.AddServerJOB(JOBID,"SVM",datasetPath,JOBNAME);
		}

		else if (!serverJob) //-> local calculation
		{
		startTime=System.currentTimeMillis();

		// An abort returns before the SVM file is written.
		if (!TrainWeights())
		{
			logDialog.dispose();
			return;
		}

		CalculationTime=System.currentTimeMillis()-startTime;
		System.out.println(CalculationTime);
		WriteSVMFile();
		
		logDialog.dispose();
		ExpMatrix.DistanceFunction=savedDistanceFunction;
 		}
	}

	/**
	 * The training steps of TrainSVMTask, for a local run and for the server's SVM bean: the log
	 * goes to Log, the convergence to the Monitor of NewMonitor. False when it was aborted.
	 */
	public boolean TrainWeights()
	{
		// Order matters here: kernel, diagonal copy, normalize, polynomial, radial, then diagonal
		// constants. Each step reads the matrix or the diagonal left by the previous one.
		kernelMatrix=new FloatMatrix(trainingMatrix.getRowDimension(),trainingMatrix.getRowDimension());
		Log("Computing base kernel matrix\n");
		computeKernelMatrix();
		kernelDiagonal=new float[kernelMatrix.getRowDimension()];
		extractDiagonal();
		// The training kernel is square: its columns are its rows.
		columnDiagonal=kernelDiagonal;
		if(Normalize)
		{
			Log("Normalizing kernel matrix\n");
			normalizeKernel();
		}

		Log("Polynomializing kernel matrix\n");
		polynomializeKernel(Power, Coefficient, Constant);

		if (Radial)
		{
			twoSquaredWidth=computeTwoSquaredWidth();
			applyRadialKernel();
		}

		Log("Adding constants to kernel matrix\n");
		addDiagonalConstants();
		weights=new float[kernelMatrix.getRowDimension()];
		Log("Optimizing weights\n");
		iterationCount=optimizeWeights();
		if (abortRequested)
			return false;

		Log("Checking the KKT conditions \n");
		checkKKTConditions();
		Log("Computing the final value of the objective function.\n");
		objective=computeObjective();

		Log("Encoding the classifications as the signs of the weights.");
		// The KKT check and the objective run before this step because discriminant multiplies
		// each weight by its class label. Once the labels are folded into the weights, they would
		// be applied twice. The signed weights are what WriteSVMFile stores and what Classify(int)
		// expects.
		SignWeights();
		return true;
	}

	/** Appends to the log window of the running calculation */
	protected void Log(String Text)
	{
		logDialog.AppendText(Text);
	}

	/** The window that shows the convergence of the weights */
	protected Monitor NewMonitor()
	{
		return new Monitor(ParentFrame,"Convergence",75,125,(0.1/ConvergenceThreshold));
	}

	/**
	 * Computes the base kernel matrix from the gene distances between the
	 * rows of the expression matrix and the rows of the training matrix.
	 *
	 */
	private void computeKernelMatrix()
	{
	 	for (int Row1=0;Row1<ExpMatrix.getRowDimension();Row1++)
			for (int Row2=0;Row2<trainingMatrix.getRowDimension();Row2++)
				kernelMatrix.set(Row1,Row2,ExpMatrix.GeneDistance(Row1,Row2,trainingMatrix));
	}

	/**
	 *K(x,x) of each gene of Genes, the diagonal of its own base kernel
	 *
	 */
	private static float[] selfKernels(ExpressionMatrix Genes)
	{
		float[] Diagonal=new float[Genes.getRowDimension()];
		for (int i=0;i<Diagonal.length;i++)
			Diagonal[i]=Genes.GeneDistance(i,i,Genes);
		return Diagonal;
	}

	/**
	 *Extract the diagonal of kernelMatrix for later convenience
	 *
	 */
	private void extractDiagonal()
	{
		for (int i=0;i<kernelMatrix.getRowDimension();i++)
			kernelDiagonal[i]=kernelMatrix.get(i,i);

	}

	//////////////////////////////////////////////////////////////////////
	//
	// normalizeKernel
	//
	// /////////////////////////////////////////////////////////////////
	//
	/**
	 *Normalize kernelMatrix by dividing the element K(xi,xj) by the
	 *square root of (K(xi,xi)K(xj,xj)).
	 *
	 */
	private void normalizeKernel()
	{
		for (int Row=0;Row<kernelMatrix.getRowDimension();Row++)
		{
			// This reads the saved kernelDiagonal rather than kernelMatrix. By the time later rows
			// are processed, the diagonal cells of earlier rows have already been overwritten. A
			// zero diagonal entry yields Infinity or NaN. Example: diagonals 4 and 9 with a cell
			// of 2 give 2/(2*3) = 0.333.
			float RowDiag=(float)Math.sqrt(kernelDiagonal[Row]);

			for (int Column=0;Column<kernelMatrix.getColumnDimension();Column++)
			{
				float ColumnDiag=(float)Math.sqrt(columnDiagonal[Column]);
				float Cell=kernelMatrix.get(Row,Column);

				Cell=(float)(Cell/(RowDiag*ColumnDiag*1.0));//convert to double for the product
				kernelMatrix.set(Row,Column,Cell);
			}
		}

	for (int Row=0;Row<kernelMatrix.getRowDimension();Row++)
		kernelDiagonal[Row]=1.0f;//the normalized diagonal is all ones
	Arrays.fill(columnDiagonal,1.0f);
	}

	//////////////////////////////////////////////////////////////////////
	//
	// polynomializeKernel
	//
	// /////////////////////////////////////////////////////////////////
	//
	//**
	// * Given a power, coefficient and constant, data a_ij in the kernel
	// * matrix A are replaced by ((a_ij+constant)*coefficient)^power. Note that
	// * (a_ij+constant)*coefficient must be positive or the results will be weird.
	// * @param Power the power
	// * @param Coefficient the coefficient
	// * @param Constant the constant
	// *
	private void polynomializeKernel(float Power, float Coefficient,float Constant)
	{
		for (int i=0;i<kernelMatrix.getRowDimension();i++)
			for (int j=0;j<kernelMatrix.getColumnDimension();j++)
				kernelMatrix.set(i,j,polynomial(Power,Coefficient,Constant,kernelMatrix.get(i,j)));

		// The diagonal copy gets the same transform, so it stays equal to the matrix diagonal
		// without being re-extracted. The normalize and radial steps read it.
		for (int i=0;i<kernelMatrix.getRowDimension();i++)
			kernelDiagonal[i]=polynomial(Power,Coefficient,Constant,kernelDiagonal[i]);
		if (columnDiagonal!=kernelDiagonal)
			for (int j=0;j<columnDiagonal.length;j++)
				columnDiagonal[j]=polynomial(Power,Coefficient,Constant,columnDiagonal[j]);
	}

	//////////////////////////////////////////////////////////////////////
	//
	// polynomial
	//
	// /////////////////////////////////////////////////////////////////
	//
	/**
	 *Applies to a single entry of a kernel matrix.<br>
	 *g(x)=((x+Constant)*Coefficient)^Power
	 *
	 */
	private static float polynomial(float Power, float Coefficient,float Constant, float Value)
	{
		Value+=Constant;
		Value*=Coefficient;
		// Example: Constant 1, Coefficient 1, Power 2 and value 3 give (3+1)^2 = 16. A negative
		// base with a non-integer Power gives NaN.
		Value=(float)Math.pow(Value,Power);
		return Value;
	}

	//////////////////////////////////////////////////////////////////////
	//
	// median
	//
	// /////////////////////////////////////////////////////////////////
	//
	/**
	 *Send an array of floats of any dimension to the function
	 *and get back the median value. The array is sorted in place.
	 *
	 */
	private float median(float[] Array)
	{
		Arrays.sort(Array);
		int NumberOfItems=Array.length;
		float ReturnValue;

		if ((NumberOfItems)%2==1)
		{
			// Examples: {5,1,3} gives 3, and {4,1,3,2} gives (2+3)/2 = 2.5. An empty array has no
			// median here, because the even branch reads index -1.
			ReturnValue=Array[NumberOfItems/2];
		}
		else
		{
			ReturnValue=Array[NumberOfItems/2-1];
			ReturnValue+=Array[NumberOfItems/2];
			ReturnValue=(float)(ReturnValue/2.0);
		}
		return ReturnValue;
	}

	//////////////////////////////////////////////////////////////////////
	//
	// setDiagonalConstants
	//
	// /////////////////////////////////////////////////////////////////
	//
	/**
	 *In the case at hand we set diagonal constants for positive and negative
	 *examples to be the same for all positive examples and also the same for all
	 *negative examples.  This makes life easy.
	 *
	 */
	public void SetDiagonalConstants()
	{
		// With DiagonalFactor 0, positiveDiagonal and negativeDiagonal keep their current values.
		// These are 0 from the constructor, or whatever ReadSVMFile loaded.
		if (DiagonalFactor==0)
			 return;

		// median sorts kernelDiagonal in place, so after this call it is no longer in row order.
		// Nothing after this point may index it by row.
		float MedianDiagonal=median(kernelDiagonal);
		int NumberOfPositive=0;
		int NumberOfNegative=0;
		int NumberOfExamples=classLabels.length;

		for (int i=0;i<NumberOfExamples;i++)
		{
			// Any label other than 1, including 0, counts as negative here.
			if (classLabels[i]==1)
				NumberOfPositive++;
			else
				NumberOfNegative++;
		}
		// Each class gets its own share of the examples, times DiagonalFactor, times the median
		// diagonal. Example: 30 positives out of 100, factor 0.1 and median 4 give 0.3*0.1*4 =
		// 0.12 for positives and 0.7*0.1*4 = 0.28 for negatives.
		positiveDiagonal=((float)NumberOfPositive/(float)NumberOfExamples)*DiagonalFactor*MedianDiagonal;
		negativeDiagonal=((float)NumberOfNegative/(float)NumberOfExamples)*DiagonalFactor*MedianDiagonal;
	}


	//////////////////////////////////////////////////////////////////////
	//
	// addDiagonalConstants
	//
	// /////////////////////////////////////////////////////////////////
	//
	/**
	 *Add the computed constants (dependent upon diagonalFactor) to the
	 *diagonal of the kernel matrix.
	 *
	 */
	private void addDiagonalConstants()
	{
		SetDiagonalConstants();

		for (int Row=0;Row<kernelMatrix.getRowDimension();Row++)
		{
			// The constants are added after the polynomial and radial steps, so they are not
			// transformed. They change only the matrix, not kernelDiagonal.
			if (classLabels[Row]==1)
				kernelMatrix.set(Row,Row,kernelMatrix.get(Row,Row)+positiveDiagonal);
			else
				kernelMatrix.set(Row,Row,kernelMatrix.get(Row,Row)+negativeDiagonal);
		}
	}


	//////////////////////////////////////////////////////////////////////
	//
	// discriminant
	//
	// /////////////////////////////////////////////////////////////////
	//
	/**
	 *The discriminant function
	 *
	 */
	private float discriminant(int ThisItem)
	{
		float ReturnValue=0f;

		for (int i=0;i<classLabels.length;i++)
		{
		     // The sum runs over the training examples via kernel columns. weights and classLabels
		     // must match the kernel's column count.
		     ReturnValue+=weights[i]*kernelMatrix.get(ThisItem,i)*classLabels[i];
		}
		return ReturnValue;
	}


	/**
	 *The objective function f(x, y) (setting f(r, x, y) = 1 for all r).
	 *
	 * We find the weights which minimize this function, so we can return
	 * the optimal (sub-optimal really) discriminant.
	 *
	 */
	private float computeObjective()
	{
		float Sum=0f;

		for (int i=0;i<classLabels.length;i++)
		{
			// The objective is the sum of w_i * (2 - y_i * L(x_i)), so discriminant must still see
			// unsigned weights. Example: weights {0.5, 0.5}, labels {1, -1} and discriminants
			// {0.2, -0.4} give 0.5*1.8 + 0.5*1.6 = 1.7.
			Sum += weights[i]*(2.0-discriminant(i)*classLabels[i]);
		}
		return Sum;
	}


	/**
	 *We're converged if the change in objective function is < convergenceThreshold.
	 *
	 */

	private boolean hasConverged()
	{
		float Delta=0f;

		// On the first call previousObjective is still 0, so Delta is the whole objective, and the
		// negative-delta message is suppressed. Neither previousObjective nor objectiveIterations
		// is reset in this class, so a later training on the same instance compares against the
		// last objective.
		float Objective=computeObjective();

		Delta=Objective-previousObjective;
		previousObjective=Objective;
		objectiveIterations += 1;

		if (Delta<0.0&&objectiveIterations!=1)
		{
			System.out.println("Negative delta.\n");
		}
		monitor.UpDate(Math.abs(Delta));
		return Math.abs(Delta)<ConvergenceThreshold;
	}


	/**
	 * Compute new value of weight for an item.
	 *
	 */
	private float updatedWeight(float Constraint, int ThisItem)
	{
		float ThisDiscriminant=discriminant(ThisItem);
		float SelfDistance=kernelMatrix.get(ThisItem,ThisItem);
		float ThisWeight=weights[ThisItem];
		float ThisClass=classLabels[ThisItem];
		// This is a coordinate step. Adding ThisWeight*SelfDistance takes this item's own term
		// back out of the discriminant before solving for its weight. Example: SelfDistance 2,
		// weight 0.5, label 1 and discriminant 1.5 give (1 - 1.5 + 1) / 2 = 0.25.
		float NewWeight=1.0f-ThisClass*ThisDiscriminant+ThisWeight*SelfDistance;
		double Help=SelfDistance;

		if (Help==0.0)
			NewWeight /=NewWeight;
		else
			NewWeight /=SelfDistance;

		if (Help!=0.0)
		{
			ThisWeight=weights[ThisItem];
			weights[ThisItem]=NewWeight;
			weights[ThisItem]=NewWeight;
			ThisDiscriminant=discriminant(ThisItem);
			weights[ThisItem]=ThisWeight;
		}
		// With constraints on, the weight is clamped to [0, Constraint]; without them only the
		// lower bound of 0 applies. Example: 1.4 with Constraint 1 becomes 1, and -0.2 becomes 0.
		if (ConstrainWeights&&NewWeight>Constraint)
			NewWeight=Constraint;
		else if (NewWeight<0.0)
			NewWeight=0.0f;
		return NewWeight;
	}


	/**
	 *Find the weights which optimize the objective.
	 *
	 */
	private long optimizeWeights()
	{
		long iter=0;
		float INITIAL_VALUE=0.5f;

		for (int i=0;i<weights.length;i++)
			weights[i]=INITIAL_VALUE;

		// The monitor scale is 0.1/ConvergenceThreshold, for example 10000 for the default 1e-5.
		monitor=NewMonitor();
		monitor.show();

		// Convergence is tested before every sweep, including the first.
		while (!hasConverged())
		{
			if (abortRequested)
			{
				monitor.dispose();
				return -1;
			}

			// One sweep makes as many updates as there are examples. Each update picks an index
			// drawn with replacement, so within a sweep some examples may be updated several times
			// and others not at all. The fixed seed makes this order repeatable.
			for (int i=0;i<classLabels.length;i++)
			{
				int RandItem=random.nextInt(classLabels.length);
				float Constraint;

				if (classLabels[RandItem]==1)
					Constraint=PositiveConstraint;
				else
					Constraint=NegativeConstraint;

				float NewWeight=updatedWeight(Constraint,RandItem);

				weights[RandItem]=NewWeight;
		     }
		     iter +=1;
		}
		monitor.dispose();
		// The count includes the final convergence check, so a run that converges at once returns
		// 1. A return of -1 signals an abort.
		return iter+1;
	}

	/**
	 *Make sure that all the KKT conditions are met by the optimal weights.
	 * This method should check the KKT conditions before encoding the classification.
	 *
	 */
	private void checkKKTConditions()
	{
		float CLOSE_ENOUGH=0.001f;

		// Without constraints there is no upper bound to test against.
		if (!ConstrainWeights)
                     return;

		for (int i=0;i<weights.length;i++)
		{
		     float Constraint;
		     if (classLabels[i]==1)
				Constraint=PositiveConstraint;
		     else
				Constraint=NegativeConstraint;

		     float Value=1.0f-classLabels[i]*discriminant(i);

		     // This only prints warnings and leaves the weights unchanged. Below its bound, an
		     // example should satisfy 1 - y*L <= 0. At or above its bound, it should satisfy 1 -
		     // y*L >= 0. Both tests allow a margin of 0.001.
		     if (weights[i]<Constraint)
		     {
				if (Value>0.0&&Value>CLOSE_ENOUGH)
			  		System.out.println("Warning: 1 - y_" + i + " L(x_" + i + ") = " + Value + " > 0.\n");
		     }
		     else
			  		if (Value<0.0&&-Value> CLOSE_ENOUGH)
					 System.out.println("Warning: 1 - y_" + i + " L(x_" + i + ") = " + Value + " < 0.\n");
		 }
	 }

	   /**
	   * Encode the classification as the sign of the weights.
	   *
	   */
		  public void SignWeights()
		  {
		    for (int i = 0; i < classLabels.length; i++)
				weights[i] = weights[i]*classLabels[i];
		  }



    /**
     *Compute the squared distance between
     *X and Y given K(x,x), K(x,y), and K(y,y).
     *
     */
    private float squaredDistance(float Kxx, float Kxy, float Kyy)
    {
    	return Kxx-2*Kxy+Kyy;
    }

    /**
     *Compute the appropriate (squared) width for the radial kernel method.
     *
     */
    private float computeTwoSquaredWidth()
    {
		int NumberOfPositives=0;

		for (int i=0;i<kernelMatrix.getRowDimension();i++)
		{
			if (classLabels[i]==1)
				NumberOfPositives++;
		}

		// At least one positive example is needed, otherwise median receives an empty array. If
		// there are no negatives, every entry stays Float.MAX_VALUE.
		float[] NearestNegatives=new float[NumberOfPositives];
		int Positive=-1;

		// For each positive example, find the smallest squared distance to a negative
		// example.

		for (int i=0;i<kernelMatrix.getRowDimension();i++)
		{
			if (classLabels[i]==1)
			{
				Positive++;
				NearestNegatives[Positive]=Float.MAX_VALUE;

				for (int j=0;j<kernelMatrix.getRowDimension();j++)
				{
					if (classLabels[j]!=1)
					{
						// This is the squared feature-space distance in the current kernel: K(i,i)
						// - 2K(i,j) + K(j,j).
						float SquaredDistance=squaredDistance(kernelMatrix.get(i,i),kernelMatrix.get(i,j),kernelMatrix.get(j,j));
						if (NearestNegatives[Positive]>SquaredDistance)
							NearestNegatives[Positive]=SquaredDistance;
					}
				}
			}
		}

		float ReturnValue = median(NearestNegatives);

		// Compute the two squared width.
		ReturnValue=(float)(ReturnValue*(2.0*WidthFactor));

		return ReturnValue;
	}


    private boolean underflowWarned=false;

    /**
	 * Compute the radial kernel.
	 *
 	 */
    private float radialKernel(float TwoSquaredWidth,float Kxx,float Kxy,float Kyy)
    {
		float ReturnValue=squaredDistance(Kxx,Kxy,Kyy);

		ReturnValue /=TwoSquaredWidth;
		// Example: a squared distance of 7 with twoSquaredWidth 7 gives exp(-1) = 0.368.
		ReturnValue =(float)Math.exp(-ReturnValue);

		// The warning is printed at most once per instance.
		if (ReturnValue == 0 && !underflowWarned)
		{
			System.out.println("Warning: possible underflow in radial_kernel\n");
			underflowWarned=true;
		}

		return ReturnValue;
   	}

   	/**
   	 *Replace the values in  K with radial kernels.
   	 *
   	 */
    private void applyRadialKernel()
    {
		for (int Row=0;Row<kernelMatrix.getRowDimension();Row++)
			for (int Column=0;Column<kernelMatrix.getColumnDimension();Column++)
			{
				// Kxx and Kyy come from kernelDiagonal, which must still hold the pre-radial
				// diagonal. That is why the diagonal is refreshed only after the whole loop.
				float RadialValue=radialKernel(twoSquaredWidth,kernelDiagonal[Row],kernelMatrix.get(Row,Column),columnDiagonal[Column]);
				// Constant is added to every radial entry, so the new diagonal is exp(0) +
				// Constant = 1 + Constant.
				RadialValue +=Constant;
				kernelMatrix.set(Row,Column,RadialValue);
			}
		 // Only the square training kernel has a diagonal to take again.
		 if (columnDiagonal==kernelDiagonal)
			extractDiagonal();
    	}


   /**
   * Classify the test-ith example of T (T is the test set).
   *
   */
	public float Classify(int Test)
	{
		float ReturnValue=0f;

		for (int i=0;i<weights.length;i++)
		{
			float ThisWeight=weights[i];
			if (ThisWeight!=0.0)
			{
				// Weights already carry the class sign from SignWeights, as stored in the SVM
				// file, so no label is multiplied in here. Zero weights contribute nothing and are
				// skipped.
				float ThisValue=kernelMatrix.get(Test,i);
				ThisValue*=ThisWeight;
				ReturnValue +=ThisValue;
			}
		}
		return ReturnValue;
	}


	/**
	* Classify all the elements of the test matrix.  Put +1/-1 in the first column
	* and the discriminant value in the second column.
	*
	*/

    public void ClassifyList()
    {
		for (int i=0;i<kernelMatrix.getRowDimension();i++)
		{
			float ThisDiscriminant=Classify(i);
			// A discriminant of exactly 0 is classed as positive.
			if (ThisDiscriminant>=0.0)
				DiscriminantMatrix.set(i,0,1.0f);
			else
				DiscriminantMatrix.set(i,0,-1.0f);

			DiscriminantMatrix.set(i,1,ThisDiscriminant);
		}
   	}

	/**
	 *Reads the class label (1 or -1) of each gene from the classification file.
	 *
	 */
	private boolean readClassificationFile()
	{
        boolean ReturnValue=false;
        BufferedReader in = null;
        String Value ="";

		String WorkString="";
		String Dummy="";
		int Position=0;
		int CurrentGene=0;

        try
        {
	  		in = new BufferedReader(new InputStreamReader(new FileInputStream(ClassificationFile.getPath())));
	  		// The first line is a header.
	  		Dummy=in.readLine();

	  		if (Dummy!=null)
			{
				WorkString=Dummy;
				Position=WorkString.indexOf('\t');
				WorkString=WorkString.substring(Position+1,WorkString.length());
				Value=WorkString;
			}

			Dummy=in.readLine();

			while(Dummy!=null)
			{
				WorkString=Dummy;
				Position=WorkString.indexOf('\t');
				Value=WorkString.substring(0,Position);
				WorkString=WorkString.substring(Position+1,WorkString.length());
				CurrentGene++;

				// Lines after the header must be 'UniqueID<TAB>label', in the same order as the
				// expression matrix rows.
				if (Value.compareTo(ExpMatrix.GetUniqueID(CurrentGene-1))!=0)
				{
					JOptionPane.showMessageDialog(ParentFrame,"Unique ID does not fit in line " + CurrentGene,"Error",JOptionPane.ERROR_MESSAGE);
					break;
				}

				Value=WorkString;
				// The product is 0 only when the text is exactly "1" or "-1". Anything else, such
				// as "+1" or "1.0", is rejected.
				if (Value.compareTo("1")*Value.compareTo("-1")!=0)
				{
					JOptionPane.showMessageDialog(ParentFrame,"Value not Element of [1,-1] in line " + CurrentGene,"Error",JOptionPane.ERROR_MESSAGE);
					break;
				}

				classLabels[CurrentGene-1]=Integer.parseInt(Value);
				Dummy=in.readLine();

			}

			// The number of lines read must equal the gene count, so a short file fails here.
			if (CurrentGene!=ExpMatrix.GetNumberOfGenes())
			{
				JOptionPane.showMessageDialog(ParentFrame,"Number of Genes does not match!","Error",JOptionPane.ERROR_MESSAGE);
				return ReturnValue;
			}
			ReturnValue=true;
        }
		catch(IOException e)
		{
			JOptionPane.showMessageDialog(ParentFrame,"Can not read file " + ClassificationFile.getPath() + "!","Error",JOptionPane.ERROR_MESSAGE);
		}
		return ReturnValue;
 	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// WriteSVMFile
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	/**
	 *Writes the SVM parameters, weights and training matrix to a file chosen by the user
	 *
	 */
	public void WriteSVMFile()
	{
		JFileChooser fc = new JFileChooser(ProgramProperties.GetInstance().FileSavingPath);
		fc.addChoosableFileFilter(new SVMFileFilter());
		fc.setFileView(new SVMFileView());

		//Show it
		int returnVal = fc.showSaveDialog(ParentFrame);

		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			selectedFile=fc.getSelectedFile();
			// ".svm" is appended unless the name already ends with it in any case. "model" becomes
			// "model.svm", while "Model.SVM" is kept.
			if (!selectedFile.getName().toLowerCase().endsWith(".svm"))
				selectedFile=new File(selectedFile.getAbsolutePath() + ".svm");
			try
			{
				BufferedWriter out=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(selectedFile)));
				// Each header line is 'Key=value'. ReadSVMFile reads these lines by position, so
				// any line added or moved here must be mirrored there.
				String Dummy="NumberOfGenes=" + Integer.toString(ExpMatrix.GetNumberOfGenes());
				out.write(Dummy,0,Dummy.length());out.newLine();
				Dummy="NumberOfSamples=" + Integer.toString(ExpMatrix.GetNumberOfSamples());
				out.write(Dummy,0,Dummy.length());out.newLine();
				Dummy="ClassificationFile=" + ClassificationFile.getPath();
				out.write(Dummy,0,Dummy.length());out.newLine();

				Dummy="Constant=" + Float.toString(Constant);
				out.write(Dummy,0,Dummy.length());out.newLine();
				Dummy="Coefficient=" + Float.toString(Coefficient);
				out.write(Dummy,0,Dummy.length());out.newLine();
				Dummy="Power=" + Float.toString(Power);
				out.write(Dummy,0,Dummy.length());out.newLine();
				Dummy="DiagonalFactor=" + Float.toString(DiagonalFactor);
				out.write(Dummy,0,Dummy.length());out.newLine();
				Dummy="Threshold=" + Float.toString(ConvergenceThreshold);
				out.write(Dummy,0,Dummy.length());out.newLine();
				Dummy="WidthFactor=" + Float.toString(WidthFactor);
				out.write(Dummy,0,Dummy.length());out.newLine();
				Dummy="PositiveConstrain=" + Float.toString(PositiveConstraint);
				out.write(Dummy,0,Dummy.length());out.newLine();
				Dummy="NegativeConstrain=" + Float.toString(NegativeConstraint);
				out.write(Dummy,0,Dummy.length());out.newLine();
				Dummy="PositiveDiagonal=" + Float.toString(positiveDiagonal);
				out.write(Dummy,0,Dummy.length());out.newLine();
				Dummy="NegativeDiagonal=" + Float.toString(negativeDiagonal);
				out.write(Dummy,0,Dummy.length());out.newLine();
				Dummy="TwoSqaredWidth=" + Float.toString(twoSquaredWidth);
				out.write(Dummy,0,Dummy.length());out.newLine();
				Dummy="Seed=" + Long.toString(seed);
				out.write(Dummy,0,Dummy.length());out.newLine();
				Dummy="Objective=" + Float.toString(objective);
				out.write(Dummy,0,Dummy.length());out.newLine();

				Dummy="Normalize=" + Normalize;
				out.write(Dummy,0,Dummy.length());out.newLine();

				Dummy="Radial=" + Radial;
				out.write(Dummy,0,Dummy.length());out.newLine();

				Dummy="ConstrainWeidhts=" + ConstrainWeights;
				out.write(Dummy,0,Dummy.length());out.newLine();
				Dummy="Distance function=" + ExpMatrix.DistanceFunction;

				out.write(Dummy,0,Dummy.length());out.newLine();
				Dummy="Gene\tWeights";
				out.write(Dummy,0,Dummy.length());out.newLine();

				// weights.length rows are written, each a unique ID with its weight. They are
				// followed by the sample header and one row per gene of trainingMatrix.
				for (int i=0;i<weights.length;i++)
				{
					Dummy=ExpMatrix.GetUniqueID(i) + "\t" + Float.toString(weights[i]);
					out.write(Dummy,0,Dummy.length());out.newLine();
				}

				Dummy="UniqueID";
				for (int i=0;i<ExpMatrix.GetNumberOfSamples();i++)
				{
					Dummy=Dummy + "\t" + ExpMatrix.GetSampleName(i);
				}

				out.write(Dummy,0,Dummy.length());out.newLine();

				for (int i=0;i<weights.length;i++)
				{
					Dummy=ExpMatrix.GetUniqueID(i);
					for (int j=0;j<ExpMatrix.GetNumberOfSamples();j++)
					{
						Dummy=Dummy + "\t" + Float.toString(trainingMatrix.get(i,j));
					}
					out.write(Dummy,0,Dummy.length());out.newLine();
				}

				out.flush();
				out.close();
			}
			catch (Exception e2)
			{
				JOptionPane.showMessageDialog(ParentFrame,"Can not create file " + selectedFile.getPath() + "!",e2.toString(),JOptionPane.ERROR_MESSAGE);
				e2.printStackTrace();
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// ReadSVMFile
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	/**
	 *Read the complete TrainingMatrix file from the svm file
	 *
	 */
	public boolean ReadSVMFile()
	{
		String Dummy="";

		String WorkString="";
		String Value="";

		try
		{
			BufferedReader in=new BufferedReader(new InputStreamReader(new FileInputStream(selectedFile)));

			Dummy=in.readLine();
			// Header values are read by position only, and the text before '=' is ignored. The
			// order here must match WriteSVMFile line for line, but the key spellings do not
			// matter.
			int Position=Dummy.indexOf("=");
			Value=Dummy.substring(Position+1,Dummy.length());
			numberOfGenes=(Integer.valueOf(Value)).intValue();

			Dummy=in.readLine();
			Position=Dummy.indexOf("=");
			Value=Dummy.substring(Position+1,Dummy.length());
			numberOfSamples=(Integer.valueOf(Value)).intValue();

			// The third line holds the classification file path; it is read and dropped.
			Dummy=in.readLine();


			Dummy=in.readLine();
			Position=Dummy.indexOf("=");
			Value=Dummy.substring(Position+1,Dummy.length());
			Constant=(Float.valueOf(Value)).floatValue();

			Dummy=in.readLine();
			Position=Dummy.indexOf("=");
			Value=Dummy.substring(Position+1,Dummy.length());
			Coefficient=(Float.valueOf(Value)).floatValue();

			Dummy=in.readLine();
			Position=Dummy.indexOf("=");
			Value=Dummy.substring(Position+1,Dummy.length());
			Power=(Float.valueOf(Value)).floatValue();

			Dummy=in.readLine();
			Position=Dummy.indexOf("=");
			Value=Dummy.substring(Position+1,Dummy.length());
			DiagonalFactor=(Float.valueOf(Value)).floatValue();

			Dummy=in.readLine();
			Position=Dummy.indexOf("=");
			Value=Dummy.substring(Position+1,Dummy.length());
			ConvergenceThreshold=(Float.valueOf(Value)).floatValue();

			Dummy=in.readLine();
			Position=Dummy.indexOf("=");
			Value=Dummy.substring(Position+1,Dummy.length());
			WidthFactor=(Float.valueOf(Value)).floatValue();

			Dummy=in.readLine();
			Position=Dummy.indexOf("=");
			Value=Dummy.substring(Position+1,Dummy.length());
			PositiveConstraint=(Float.valueOf(Value)).floatValue();
			Dummy=in.readLine();

			Position=Dummy.indexOf("=");
			Value=Dummy.substring(Position+1,Dummy.length());
			NegativeConstraint=(Float.valueOf(Value)).floatValue();

			Dummy=in.readLine();
			Position=Dummy.indexOf("=");
			Value=Dummy.substring(Position+1,Dummy.length());
			positiveDiagonal=(Float.valueOf(Value)).floatValue();

			Dummy=in.readLine();
			Position=Dummy.indexOf("=");
			Value=Dummy.substring(Position+1,Dummy.length());
			negativeDiagonal=(Float.valueOf(Value)).floatValue();

			Dummy=in.readLine();
			Position=Dummy.indexOf("=");
			Value=Dummy.substring(Position+1,Dummy.length());
			twoSquaredWidth=(Float.valueOf(Value)).floatValue();

			Dummy=in.readLine();
			Position=Dummy.indexOf("=");
			Value=Dummy.substring(Position+1,Dummy.length());
			seed=(Long.valueOf(Value)).longValue();

			Dummy=in.readLine();
			Position=Dummy.indexOf("=");
			Value=Dummy.substring(Position+1,Dummy.length());
			objective=(Float.valueOf(Value)).floatValue();

			Dummy=in.readLine();
			Position=Dummy.indexOf("=");
			Value=Dummy.substring(Position+1,Dummy.length());
			// Boolean.valueOf gives true only for the text "true", ignoring case. Any other value
			// reads as false.
			Normalize=(Boolean.valueOf(Value)).booleanValue();

			Dummy=in.readLine();
			Position=Dummy.indexOf("=");
			Value=Dummy.substring(Position+1,Dummy.length());
			Radial=(Boolean.valueOf(Value)).booleanValue();

			Dummy=in.readLine();
			Position=Dummy.indexOf("=");
			Value=Dummy.substring(Position+1,Dummy.length());
			ConstrainWeights=(Boolean.valueOf(Value)).booleanValue();

			Dummy=in.readLine();
			Position=Dummy.indexOf("=");
			Value=Dummy.substring(Position+1,Dummy.length());
			ExpMatrix.DistanceFunction=(Integer.valueOf(Value)).intValue();

			// This skips the "Gene\tWeights" header. The weight lines that follow must number
			// exactly numberOfGenes.
			Dummy=in.readLine();
			weights=new float[numberOfGenes];

			for (int i=0;i<numberOfGenes;i++)
			{
				Dummy=in.readLine();
				WorkString=Dummy;
				Position=WorkString.indexOf('\t');
				Value=WorkString.substring(0,Position);
				Value=WorkString.substring(Position+1,WorkString.length());
				weights[i]=(Float.valueOf(Value)).floatValue();

			}
			trainingMatrix=new ExpressionMatrix(numberOfSamples,numberOfGenes);

			Dummy=in.readLine();
			WorkString=Dummy;
			Position=WorkString.indexOf('\t');
			Value=WorkString.substring(0,Position);
			WorkString=WorkString.substring(Position+1,WorkString.length());

			for (int i=0;i<numberOfSamples;i++)
			{
				Position=WorkString.indexOf('\t');
				if (Position>=0)
				{
					Value=WorkString.substring(0,Position);
					WorkString=WorkString.substring(Position+1,WorkString.length());
				}
				else
				{
					Value=WorkString;
				}
				// Sample names must appear in the same order as in the current expression matrix.
				// A mismatch is reported once, but reading continues.
				if (Value.compareTo(ExpMatrix.GetSampleName(i))!=0)
				{
					JOptionPane.showMessageDialog(ParentFrame,"Sample name in column " + (i+1) + " does not match !","Error",JOptionPane.ERROR_MESSAGE);
					break;
				}
			}
			for (int i=0;i<numberOfGenes;i++)
			{
				Dummy=in.readLine();
				WorkString=Dummy;
				Position=WorkString.indexOf('\t');
				Value=WorkString.substring(0,Position);
				WorkString=WorkString.substring(Position+1,WorkString.length());
				for (int j=0;j<numberOfSamples;j++)
				{
					Position=WorkString.indexOf('\t');
					if (Position>=0)
					{
						Value=WorkString.substring(0,Position);
						WorkString=WorkString.substring(Position+1,WorkString.length());
					}
					else
					{
						Value=WorkString;
					}
					trainingMatrix.set(i,j,Float.valueOf(Value).floatValue());
				}
			}
			return true;
		}
		catch (Exception e2)
		{
			JOptionPane.showMessageDialog(ParentFrame,"Can not read file " + selectedFile.getPath() + "!","Error",JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

    public void SaveClassification()
    {
		JFileChooser fc = new JFileChooser(ProgramProperties.GetInstance().FileSavingPath);
		fc.addChoosableFileFilter(new ExpressionFileFilter());
		fc.setFileView(new ExpressionFileView());
		//Show it
		int returnVal = fc.showSaveDialog(ParentFrame);

		this.repaint();
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			selectedFile=fc.getSelectedFile();
			if (!selectedFile.getName().toLowerCase().endsWith(".txt"))
				selectedFile=new File(selectedFile.getAbsolutePath() + ".txt");

			DecimalFormat format=new DecimalFormat();
			DecimalFormat format2=new DecimalFormat();

			// Classification and discriminant both print with three decimals, so -1 prints as
			// -1.000.
			format.setMaximumFractionDigits(3);
			format.setMinimumFractionDigits(3);

			format2.setMaximumFractionDigits(0);
			format2.setMinimumFractionDigits(0);
			// Row numbers are padded to exactly five digits, so 7 becomes 00007. Higher digits are
			// dropped, so 123456 prints as 23456.
			format2.setMinimumIntegerDigits(5);
			format2.setMaximumIntegerDigits(5);
			format2.setGroupingSize(0);

			String DummyString="";
			try
			{
				BufferedWriter out=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(selectedFile)));

				String Dummy="Number\tUniqueID\tClassification\tDiscriminant";

				if (ExpMatrix.GeneNameFlag)
					Dummy=Dummy + "\tGeneNames";

				out.write(Dummy,0,Dummy.length());
				out.newLine();

				for (int i = 0; i <kernelMatrix.getRowDimension(); i++)
				{
					Dummy =format2.format(i+1) + "\t" + ExpMatrix.GetUniqueID(i) + " \t";
					for (int j=0; j<2;j++)
						Dummy = Dummy + format.format(DiscriminantMatrix.get(i,j)) + " \t";

					if (ExpMatrix.GeneNameFlag)
						Dummy =Dummy + ExpMatrix.GetGeneName(i);

					out.write(Dummy,0,Dummy.length());
					out.newLine();
				}
				out.flush();
				out.close();
			}
			catch (Exception e2)
			{
				JOptionPane.showMessageDialog(ParentFrame,"Can not create file " + selectedFile.getPath() + "!","Error",JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public void ShowTrainingResults()
	{
		LogDialog MyLogDialog=new LogDialog(ParentFrame,"Matrix",80,43);
		MyLogDialog.show();
		DecimalFormat format=new DecimalFormat();
		format.setMaximumFractionDigits(4);
		format.setMinimumFractionDigits(4);
		format.setGroupingUsed(false);

		MyLogDialog.AppendText("Classification file: " + ClassificationFile.getPath() + "\n");
		MyLogDialog.AppendText("Constant : " + Float.toString(Constant) + "\n");
		MyLogDialog.AppendText("Coefficient : " + Float.toString(Coefficient) + "\n");
		MyLogDialog.AppendText("Power : " + Float.toString(Power) + "\n");
		MyLogDialog.AppendText("Diagonal factor : " + Float.toString(DiagonalFactor) + "\n");
		MyLogDialog.AppendText("Convergence thresholde : " + Float.toString(ConvergenceThreshold) + "\n");
		MyLogDialog.AppendText("Normalize : " + Normalize + "\n");
		MyLogDialog.AppendText("Radial : " + Radial + "\n");
		MyLogDialog.AppendText("Widht factor : " + Float.toString(WidthFactor) + "\n");
		MyLogDialog.AppendText("Use Constraint : " + ConstrainWeights + "\n");
		MyLogDialog.AppendText("Positive Constraint : " + Float.toString(PositiveConstraint) + "\n");
		MyLogDialog.AppendText("Negative Constraint : " + Float.toString(NegativeConstraint) + "\n");
		MyLogDialog.AppendText("Seed : " + Float.toString(seed) + "\n");
		MyLogDialog.AppendText("Calculation time : " + Float.toString(CalculationTime) + " ms\n");
		MyLogDialog.AppendText("Objective : " + Float.toString(objective));
		String DummyString="";

		MyLogDialog.AppendText("\n\nWeights:\n\n");

		for (int i=0;i<weights.length;i++)
		{
			DummyString=	DummyString + ExpMatrix.GetUniqueID(i) + "\t" + format.format(weights[i]) + "\n";
		}
		MyLogDialog.AppendText(DummyString);
	}

	public void ShowClassificationResults()
	{
		AddTreeNodes("SVM");
      	DecimalFormat format=new DecimalFormat();
      	DecimalFormat format2=new DecimalFormat();
		format.setMaximumFractionDigits(4);
		format.setMinimumFractionDigits(4);
		format.setGroupingUsed(false);

		resultArea.append("Constant : " + Float.toString(Constant) + "\n");
		resultArea.append("Coefficient : " + Float.toString(Coefficient) + "\n");
		resultArea.append("Power : " + Float.toString(Power) + "\n");
		resultArea.append("Diagonal factor : " + Float.toString(DiagonalFactor) + "\n");
		resultArea.append("Convergence thresholde : " + Float.toString(ConvergenceThreshold) + "\n");
		resultArea.append("Normalize : " + Normalize + "\n");
		resultArea.append("Radial : " + Radial + "\n");
		resultArea.append("Widht factor : " + Float.toString(WidthFactor) + "\n");
		resultArea.append("Use Constraint : " + ConstrainWeights + "\n");
		resultArea.append("Positive Constraint : " + Float.toString(PositiveConstraint) + "\n");
		resultArea.append("Negative Constraint : " + Float.toString(NegativeConstraint) + "\n");
		resultArea.append("Seed : " + Float.toString(seed) + "\n");
		resultArea.append("Calculation time : " + Float.toString(CalculationTime) + " ms\n");
		resultArea.append("Objective : " + Float.toString(objective));
		String DummyString="";

		resultArea.append("\n\nClassification:\n\n");

		format.setMaximumFractionDigits(3);
		format.setMinimumFractionDigits(3);

		format2.setMaximumFractionDigits(0);
		format2.setMinimumFractionDigits(0);
		format2.setMinimumIntegerDigits(5);
		format2.setMaximumIntegerDigits(5);
		format2.setGroupingSize(0);

		int FalsePositive=0;
		int FalseNegative=0;
		resultArea.append("Number \tUniqueID \tClass. \tDiscr. \n");

		// The whole table is built in one string and appended once.
		for (int i = 0; i <kernelMatrix.getRowDimension(); i++)
		{
			DummyString = DummyString + format2.format(i+1) + "\t" + ExpMatrix.GetUniqueID(i) + " \t";

			for (int j = 0; j <2; j++)
				DummyString = DummyString + format.format(DiscriminantMatrix.get(i,j)) + " \t";

		if (ExpMatrix.GeneNameFlag)
			DummyString=DummyString + ExpMatrix.GetGeneName(i);

			DummyString=DummyString + "\n";
		}
		resultArea.append(DummyString);
	}

	public void ShowArray(float[] A)
	{
		LogDialog MyLogDialog=new LogDialog(ParentFrame,"Matrix",80,40);
		MyLogDialog.show();
		DecimalFormat format=new DecimalFormat();
		format.setMaximumFractionDigits(4);
		format.setMinimumFractionDigits(4);
		format.setGroupingUsed(false);

        MyLogDialog.Log.setTabSize(4);
	}



	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// public actionPerformed
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	public void actionPerformed(ActionEvent e)
	{

		AbstractButton source=(AbstractButton)(e.getSource());

		if (source.getText()== "Save classification...")
		{
			SaveClassification();
		}

		if (initDialog!=null && e.getSource()==initDialog.button1)
		{
			// Float.parseFloat throws NumberFormatException on text that is not a number, and
			// nothing catches it here.
			Constant=Float.parseFloat(initDialog.textField2.getText());			// the amount to a dd to the dot product before polynomializing
			Coefficient=Float.parseFloat(initDialog.textField3.getText());		// the factor by which to scale the dot product before polynomializing
			Power=Float.parseFloat(initDialog.textField4.getText());				// the exponent to use when polynomializing the dot product
			DiagonalFactor=Float.parseFloat(initDialog.textField8.getText());		// the amount to add to the diagonal of the kernel matrix
			ConvergenceThreshold=Float.parseFloat(initDialog.textField9.getText());
			WidthFactor=Float.parseFloat(initDialog.textField5.getText());		// the factor by which to expand the margin when the radial  method is used
			PositiveConstraint=Float.parseFloat(initDialog.textField6.getText());	// max weight for positive examples (if constraints are on)
			NegativeConstraint=Float.parseFloat(initDialog.textField7.getText());	// max weight for negative examples (if constraints are on)
			Radial=initDialog.CheckBox1.isSelected();				// if true, perform radial kernel method
			Normalize=initDialog.CheckBox2.isSelected();
			if (initDialog.CheckBox4!=null)
				serverJob=initDialog.CheckBox4.isSelected();
			else
				serverJob=false;
			ConstrainWeights=initDialog.CheckBox3.isSelected();	// TRUE if you want to constrain the weights to be less than some maximum

			initDialog.dispose();

			// Labels are allocated to the training row count before readClassificationFile fills
			// them.
			classLabels=new int[trainingMatrix.getRowDimension()];

			if (serverJob)
			{
			 	//check if the max number of jobs is reached

				if (GenesisServerConnection.GetInstance().JobCounter>=50)
				{
					showErrorMessage(0);
					return;
				}
				if (ParentFrame.HistoryWasChanged)
				{
					showErrorMessage(1);
					this.datasetPath=ParentFrame.SaveChangedHistory();
					return;
				}
			}
			
			else
			{
				// The local path needs the log dialog before training starts, because TrainSVMTask
				// writes to it.
				logDialog=new LogDialog(ParentFrame,"PCA Log Window");
				logDialog.show();
				logDialog.AppendText("Reading Classification file\n");
			}

			if (readClassificationFile())
			{
 				trainStartTime=System.currentTimeMillis();
				startTrainingThread();
  			}
			else
			{
				if (logDialog!=null)
				 	logDialog.dispose();
			}

		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// public showErrorMessage
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	//**
	// Shows an error message depending on an error code.
	//
	public void showErrorMessage(int i)
	{
		if (i==0)
			JOptionPane.showMessageDialog(this,"No more Jobs allowed!","Max number of Jobs reached",JOptionPane.INFORMATION_MESSAGE);
		if (i==1)
			JOptionPane.showMessageDialog(this,"History was changed!\nSave your cluster file!","Save your Cluster File",JOptionPane.INFORMATION_MESSAGE);

	}
  public void AddTreeNodes(String Name)
  {
		// Add JTree-Nodes
		if (TreeModel != null && ResultFolder != null)
		{
			// This does nothing without a tree model and a result folder. In that case MySVMPanel
			// stays null, and DrawResult and Update must not be called.
			LeafInfo MyLeafInfo = new LeafInfo(Name, 50, 0, 0);

			MyLeafInfo.Contens.add(this);

			DefaultMutableTreeNode Root = new DefaultMutableTreeNode(MyLeafInfo);

			ExpressionImageFolder = new DefaultMutableTreeNode(
					new LeafInfo("Expression Images", 0, 0, 0));
			TreeModel.insertNodeInto(ExpressionImageFolder, Root, Root
					.getChildCount());

			DefaultMutableTreeNode Leaf = new DefaultMutableTreeNode(
					new LeafInfo("Positive classified genes", 51, 1, 0));
			TreeModel
					.insertNodeInto(Leaf, ExpressionImageFolder,
							ExpressionImageFolder.getChildCount());

			Leaf = new DefaultMutableTreeNode(new LeafInfo("Negative classified genes",
					51, 2, 0));
			TreeModel
					.insertNodeInto(Leaf, ExpressionImageFolder,
							ExpressionImageFolder.getChildCount());

			ClusterInformationFolder = new DefaultMutableTreeNode(
					new LeafInfo("Cluster Information", 0, 0, 0));
			TreeModel.insertNodeInto(ClusterInformationFolder, Root, Root
					.getChildCount());

			Leaf = new DefaultMutableTreeNode(new LeafInfo("Positive classified genes",
					52, 1, 0));
			TreeModel.insertNodeInto(Leaf, ClusterInformationFolder,
					ClusterInformationFolder.getChildCount());

			Leaf = new DefaultMutableTreeNode(new LeafInfo("Negative classified genes",
					52, 2, 0));
			TreeModel.insertNodeInto(Leaf, ClusterInformationFolder,
					ClusterInformationFolder.getChildCount());

			CentroidFolder = new DefaultMutableTreeNode(new LeafInfo(
					"Centroid Views", 0, 0, 0));
			TreeModel.insertNodeInto(CentroidFolder, Root, Root.getChildCount());

			Leaf = new DefaultMutableTreeNode(new LeafInfo("Positive classified genes",
							53, 1, 0));
			TreeModel.insertNodeInto(Leaf, CentroidFolder,
					CentroidFolder.getChildCount());
			Leaf = new DefaultMutableTreeNode(new LeafInfo("Negative classified genes",
							53, 2, 0));
			TreeModel.insertNodeInto(Leaf, CentroidFolder,
					CentroidFolder.getChildCount());

			ExpressionFolder = new DefaultMutableTreeNode(new LeafInfo(
					"Expression Views", 0, 0, 0));
			TreeModel.insertNodeInto(ExpressionFolder, Root, Root.getChildCount());

			Leaf = new DefaultMutableTreeNode(new LeafInfo("Positive classified genes",
					54, 1, 0));
			TreeModel.insertNodeInto(Leaf, ExpressionFolder,
					ExpressionFolder.getChildCount());

			Leaf = new DefaultMutableTreeNode(new LeafInfo("Negative classified genes",
					54, 2, 0));
			TreeModel.insertNodeInto(Leaf, ExpressionFolder,
					ExpressionFolder.getChildCount());

			InformationFolder = new DefaultMutableTreeNode(new LeafInfo(
					"General Information", 0, 0, 0));
			TreeModel.insertNodeInto(InformationFolder, Root, Root
					.getChildCount());

			TreeModel.insertNodeInto(new DefaultMutableTreeNode(new LeafInfo(ExpMatrix
					.GetDistanceFunction(), 6)),
					InformationFolder, InformationFolder.getChildCount());

			// Root is inserted last, after all its children are built.
			TreeModel.insertNodeInto(Root, ResultFolder, ResultFolder
					.getChildCount());

			resultTree.scrollPathToVisible(new TreePath(Root.getPath()));
			MySVMPanel=new SVMPanel(this);

		}
  }

  public void DrawResult(LeafInfo nodeInfo)
  {

		MySVMPanel.DrawResult(nodeInfo);

  }

  public void Update()
  {
		MySVMPanel.Update();
  }

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// private/public ParseBeanData
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	/**
	 *Parses the BeanData for displaying results
	 *
	 */
	public void ParseBeanData(Vector BeanData)
	{

		kernelMatrix=(FloatMatrix)BeanData.get(0);
		kernelDiagonal=(float[])BeanData.get(1);
		long []FetchLONG = (long[])BeanData.get(2);
		iterationCount=FetchLONG[0];
		weights=(float[])BeanData.get(3);
		float []FetchFLOAT = (float[])BeanData.get(4);
		objective=FetchFLOAT[0];


		// The last element is the server's distance function. The fixed positions 0 to 4 must
		// match the order in which the results were packed.
		savedDistanceFunction=(Integer)BeanData.lastElement();

		// The vector is emptied after parsing, so the caller cannot read it again.
		BeanData.removeAllElements();
	}

	/**
	 * The result of a training in the layout ParseBeanData reads
	 */
	public Vector CreateBeanData()
	{
		Vector BeanData=new Vector();
		BeanData.add(0,kernelMatrix);
		BeanData.add(1,kernelDiagonal);
		BeanData.add(2,new long[]{iterationCount});
		BeanData.add(3,weights);
		BeanData.add(4,new float[]{objective});
		BeanData.add(5,Integer.valueOf(ExpMatrix.DistanceFunction));
		return BeanData;
	}

	/**
	 *Serializes the data necessary for recreating
	 *an svm task to retrieve the server results later on.
	 */
	private void saveHandle(Vector ThisHandle,String JOBID)
	{
		try
		{
			// The path starts with File.separator, so the folder is created under the file system
			// root, not the working directory. Files are named SVM plus the job ID plus ".handle".
			// A failure is shown to the user.
			File pathName=new File(File.separator + "SavedHandles" + File.separator + "SVM" );
			pathName.mkdirs();
			File SavedFile=new File(pathName,"SVM" + JOBID + ".handle");
			ObjectOutputStream out=new ObjectOutputStream(new FileOutputStream(SavedFile));
			out.writeObject(ThisHandle);
			out.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			JOptionPane.showMessageDialog(ParentFrame,"Can not save the handle of job "+JOBID+": "+ex.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Encapsulates all data variables and initialization data
	 * 
	 * @param JOBNAME
	 * @param JOBOWNER
	 * @param EMAIL
	 * @return Data
	 */
	public Vector CreateSendData(String JOBNAME,String JOBOWNER,String EMAIL)
	{
		Vector Data=new Vector();
		int DistanceFunction=ExpMatrix.DistanceFunction;
		boolean AbsoluteDistance=ExpMatrix.AbsoluteDistance;
		float DistanceFactor=ExpMatrix.DistanceFactor;

		ExpMatrix.getRowDimension();

		// TrainingSet Matrix
		int Tr_m=trainingMatrix.m;
		int Tr_n=trainingMatrix.n;
		float[][] Tr_Matrix=trainingMatrix.A;

		// Kernel Matrix
		int Ke_m=trainingMatrix.getRowDimension();
		int Ke_n=trainingMatrix.getRowDimension();

		// ClusterPane Matrix
		int Ex_m=ExpMatrix.m;
		int Ex_n=ExpMatrix.n;
		float[][] Ex_Matrix=ExpMatrix.A;

		// SavedINT[]
		int[] SavedINT={Ex_m,Ex_n,Tr_m,Tr_n,Ke_m,Ke_n,numberOfGenes,numberOfSamples,DistanceFunction};

		// SavedFLOAT[]
		float[] SavedFLOAT={Constant,Coefficient,Power,PositiveConstraint,NegativeConstraint,DiagonalFactor,WidthFactor,ConvergenceThreshold,twoSquaredWidth,previousObjective,objective};

		// SavedLONG[]
		long[] SavedLONG={iterationCount,objectiveIterations,seed};

		// SavedBOOL[]
		boolean[] SavedBOOL={Normalize,Radial,ConstrainWeights,extraFlag};

		// Each entry is added at an explicit index. The slot order, and the value order inside
		// each array above, form the layout of the job data.
		Data.add(0,"SVM");		//ClassString

		Data.add(1,JOBNAME);	//JOBNAME

		Data.add(2,JOBOWNER);	//JOBOWNER

		Data.add(3,EMAIL);		//EMAIL

		Data.add(4,SavedINT);	//SavedINT[]

		Data.add(5,SavedFLOAT);	//SavedFLOAT[]

		Data.add(6,SavedLONG);	//SavedLONG[]

		Data.add(7,SavedBOOL);	//SavedBOOL[]

		Data.add(8,Ex_Matrix);	//ExpressionMatrix

		Data.add(9,Tr_Matrix);	//TrainingMatrix

		// Slot 10 is left null so that class labels stay at index 11.
		Data.add(10,null);

		Data.add(11,classLabels);//ClassLabels

		Data.add(12,random);	//random
		
		return Data;
	}
	
	/**
	 * Creates the saved data which allows restoring
	 * results later on
	 * 
	 * @param JOBID
	 * @param JOBNAME
	 * @return HandleVector
	 */
	public Vector CreateSaveData(String JOBID,String JOBNAME)
	{
		Vector HandleVector=new Vector();

		Handle StatusHandle=null;

		try {
			// If fetching the handle fails, slot 0 stays null and the rest is still filled.
			StatusHandle=GenesisServerConnection.GetInstance().GetConnection().getHandle();
		} catch (RemoteException ex) {
			ex.printStackTrace();
		}

		// a general handle to the server status bean
		HandleVector.add(0,StatusHandle);

		// distance function
		int[] array00 = {ExpMatrix.DistanceFunction};

		// distance factor
		float[] array01 = {ExpMatrix.DistanceFactor};

		// jobID, JOBNAME, ClassificationFile Path
		String[] array02 = {JOBID,JOBNAME,ClassificationFile.getPath()};

		// const, coef, power, Diagonalfactor, WidthFactor, convergence threshold, positiveconstraint, negativconstraint
		float[] array03 = {Constant,Coefficient,Power,DiagonalFactor,WidthFactor,ConvergenceThreshold,PositiveConstraint,NegativeConstraint};

		// constrain weights, radial, normalize
		boolean[] array04 = {ConstrainWeights,Radial,Normalize};

		HandleVector.add(1,array00);
		HandleVector.add(2,array01);
		HandleVector.add(3,array02);
		HandleVector.add(4,array03);
		HandleVector.add(5,array04);
		// add the class name of the used DataReaderSpi to Handle Vector (needed to be known to the pickup operation)
		HandleVector.add(6,dataReaderSpi.getClass().getName());
		
		return HandleVector;
	}

	private String timestamp()
	{
		return String.valueOf(System.currentTimeMillis());
	}

	class MyListener extends MouseInputAdapter
	{
		public void mousePressed(MouseEvent e)
		{
			handlePopup(e);
		}

		public void mouseReleased(MouseEvent e)
		{
			handlePopup(e);
		}

		private void handlePopup(MouseEvent e)
		{
			// The popup trigger arrives on press on some platforms and on release on others, so
			// both events are handled. A right click opens the menu everywhere.
			if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
			{
				popupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
}
