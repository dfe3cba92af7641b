/*
 * Shows the progress of one SVM job on the application server and lets the user cancel the job or
 * view its parameters. The job's remote entity comes from the job information vector passed to the
 * constructor. A background thread started by StartProgressObserve polls that entity once a second
 * and writes the percentage, the elapsed time and the final state into the inherited progress bar,
 * labels and cancel button. CancelTheJob and StopProgressObserve end polling through the shared
 * stopRequested flag, and a failed remote cancel restarts polling. ShowJobInfo opens an
 * undecorated SVMJobInfoWindow, which reads the job's SVM settings from the same vector and closes
 * when its banner image is clicked.
 */
package at.ixdavan.genome.applicationserver.genesis.swing;

import at.ixdavan.genome.applicationserver.genesis.Server.AdministratorClient;
import at.ixdavan.genome.applicationserver.genesis.ejb.EntityBean.JobEntity;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class SVMJobProgressPanel extends AllJobsProgressPanel
{
    /**
     * Read by the polling thread and written by the event thread, hence volatile. Any true value
     * ends the current polling loop at its next check, and only StartProgressObserve sets it back
     * to false.
     */
    private volatile boolean stopRequested; 
    /**
     * Remote handle taken from slot 5 of the job information vector. Every progress read and the
     * stop request go through it, so each of them can throw RemoteException.
     */
    private JobEntity jobEntity;
    private Vector entries = new Vector();
    /**
     * The most recently opened info window. Each ShowJobInfo call replaces it, and the window
     * clears it when it closes itself.
     */
    private SVMJobInfoWindow infoWindow;
    
    public SVMJobProgressPanel(Vector jobinformation)
    {         
        // The superclass receives the whole vector. The cast below throws ClassCastException if
        // slot 5 holds anything else, and a vector with fewer than six elements fails with an
        // index error.
        super(jobinformation);
        
        jobEntity = (JobEntity)jobinformation.get(5);

    }

    /**
     * Asks for confirmation before requesting the stop remotely. Answering no or closing the
     * dialog returns a value other than YES_OPTION, so the job and the polling are left untouched.
     */
    public void CancelTheJob ()
    {
        int selectedOption = JOptionPane.showConfirmDialog(this,
                            "Are you sure canceling the JOB?",
                            "Cancel The Job",
                            JOptionPane.YES_NO_OPTION);
        
        if (selectedOption != JOptionPane.YES_OPTION)
        	return;

        // The flag is raised before the remote call, so the polling thread stops. If setStop
        // throws, the user is told and polling starts again, so the job may be canceled again.
        stopRequested=true;
        try{
        	jobEntity.setStop();
        }catch(RemoteException ex){
        	ex.printStackTrace();
        	JOptionPane.showMessageDialog(this, "The job could not be canceled!", "Cancel The Job", JOptionPane.ERROR_MESSAGE);
        	// Builds a fresh polling thread and resets the flag, so the progress display resumes
        	// from the job's current state.
        	StartProgressObserve();
        	return;
        }
        
        // The button is disabled once the remote stop succeeded, so a cancel cannot be requested
        // twice from this panel.
        cancel.setText("job canceled");
        cancel.setEnabled(false);
       
    }
    
    /**
     * Action handler for the inherited cancel button; all the work is done in CancelTheJob.
     */
    void cancel_actionPerformed(ActionEvent e) {
        CancelTheJob();
    }
    
    /**
     * Creates and starts a new poller. Calling this again while a poller runs hands the work to
     * the new thread instead of adding a second one.
     */
    public void StartProgressObserve()
    {
          // Assigned before start, so the new thread finds itself in MyThread. Any older poller
          // then fails the identity check and leaves after its current sleep.
          MyThread = new Thread()
          {
              public void run()
              {
                  
                  // A newer observer replaces this one, so only one thread polls.
                  while (!stopRequested && MyThread == this)
                  {
                      // A RemoteException from any read ends this thread for good: the flag is
                      // raised and run returns. Only a new StartProgressObserve call resumes
                      // polling.
                      try{
                          // Element 1 of the progress data is an int[] whose first entry is the
                          // percentage, element 2 is a boolean[] of state flags, and element 3 is
                          // the elapsed time as a String. The progress is fetched again for each
                          // element, so each of these lines is a separate remote call.
                          int Incrementer = ((int[])jobEntity.getProgress().get(1))[0];
                          
                          currentTime.setText("Calculation Time:" + (String)jobEntity.getProgress().get(3));             
                          
                          // The first flag marks the job as finished. The bar is forced to 100
                          // whatever the last percentage was, and the loop breaks at once without
                          // the one-second sleep.
                          if (((boolean[])jobEntity.getProgress().get(2))[0])
                          {                              
                              cancel.setEnabled(false);
                              cancel.setText("job finished");
                              CurrentProgressBar1.setValue(100);
                              Percent.setText("100%");
                              
                              stopRequested=true;
                              break;
                          }
                          
                          // The second flag marks the job as canceled, and the bar shows the last
                          // reported percentage, e.g. 42 gives a value of 42 and the text "42%".
                          // The loop does not break here: it sleeps once more, skips the update
                          // below because the flag is now set, and then exits.
                          if (((boolean[])jobEntity.getProgress().get(2))[1])
                          {
                              cancel.setEnabled(false);
                              cancel.setText("job canceled");
                              CurrentProgressBar1.setValue(Incrementer);
                              Percent.setText(Integer.toString(Incrementer)+"%");
                              
                              stopRequested=true;
                          }
                          
                          // Waits one second between polls. An interrupt only shortens the wait,
                          // because the catch below ignores it and the loop goes on.
                          Thread.currentThread().sleep(1000);
                          // The percentage read before the sleep is shown only if no stop arrived
                          // in the meantime. A cancel or a StopProgressObserve call during the
                          // wait therefore leaves the bar as it was.
                          if (! stopRequested)
                          {
                              CurrentProgressBar1.setValue(Incrementer);
                              Percent.setText(Integer.toString(Incrementer)+"%");
                          }
                      }catch(RemoteException ex){ex.printStackTrace();stopRequested=true;return;}
                      catch (InterruptedException ex) { }
                  }
              }
          };
          
          // Reset after the thread object exists but before it starts. A previous finish, cancel
          // or stop left the flag true, and without this reset the new loop would exit on its
          // first check.
          stopRequested=false;
          MyThread.start();
        
    }
    
    /**
     * Opens a new window at the panel's top-left screen corner on each call. getLocationOnScreen
     * requires the panel to be showing on screen.
     */
    public void ShowJobInfo()
    {
        infoWindow= new SVMJobInfoWindow(this,jobinformation);
        infoWindow.setLocation(this.getLocationOnScreen());
        infoWindow.show();
    }
       
    /**
     * Only raises the flag and does not interrupt the poller. The poller notices the flag after
     * its current remote reads and its one-second sleep.
     */
    public void StopProgressObserve()
    {
        stopRequested = true;
    }
   
   /**
    * Undecorated window that lists the job's identity and its SVM parameters. As an inner class it
    * reads the enclosing panel's inherited job fields and that panel's infoWindow field.
    */
   public class SVMJobInfoWindow extends JWindow 
   { 
       /**
        * Copied once from the job information vector in the constructor. The labels are built from
        * these copies and are not refreshed later.
        */
       private int geneCount;
       private int sampleCount;
       
       private float constantValue;
       private float coefficientValue;
       private float powerValue;
       private float diagonalFactor;
       private float widthFactor;
       private float convergenceThreshold;
       private float positiveConstraintValue;
       private float negativeConstraintValue;
       
       private boolean constrainWeights;
       private boolean radialValue;
       private boolean normalizeValue;
       
       private SOMJobProgressPanel somPanel;   
       
       /**
        * Banner image loaded from the classpath by absolute resource path. A click on it closes
        * the window.
        */
       ImageIcon GeneBar = new ImageIcon(AdministratorClient.class.getResource("/at/ixdavan/genome/applicationserver/genesis/images/GeneBar2.gif"));


    JPanel jPanel1 = new JPanel();
    JLabel iconlabel = new JLabel();
    JPanel jPanel2 = new JPanel();
    JLabel coefficient = new JLabel();
    JLabel jobname = new JLabel();
    JLabel email = new JLabel();
    JLabel constant = new JLabel();
    JLabel jobid = new JLabel();
    JLabel diagonalfactor = new JLabel();
    JLabel power = new JLabel();
    JLabel username = new JLabel();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    JPanel jPanel3 = new JPanel();
    JLabel negativeconstraint = new JLabel();
    JLabel convergencethreshold = new JLabel();
    JLabel samplenumber = new JLabel();
    JLabel widthfactor = new JLabel();
    JLabel genesnumber = new JLabel();
    JLabel constrainweigths = new JLabel();
    JLabel positiveconstraint = new JLabel();
    JLabel radial = new JLabel();
    JLabel normalize = new JLabel();
    VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
         
       public SVMJobInfoWindow(AllJobsProgressPanel MyParent,Vector jobinformation)
       {
           // The layout of SVM.CreateSendData, one slot on for the job entity: index 7 a float[]
           // of at least 8 values in this fixed order, index 9 a boolean[] of at least 3, and
           // index 6 an int[] of at least 2. A shorter array throws here.
           float[] LoadedFLOAT=(float[])jobinformation.get(7);
           constantValue=LoadedFLOAT[0];
           coefficientValue=LoadedFLOAT[1];
           powerValue=LoadedFLOAT[2];
           positiveConstraintValue=LoadedFLOAT[3];
           negativeConstraintValue=LoadedFLOAT[4];
           diagonalFactor=LoadedFLOAT[5];
           widthFactor=LoadedFLOAT[6];
           convergenceThreshold=LoadedFLOAT[7];
           
           boolean[] LoadedBOOL=(boolean[])jobinformation.get(9);
           normalizeValue=LoadedBOOL[0];
           radialValue= LoadedBOOL[1];
           constrainWeights=LoadedBOOL[2];

           int[] LoadedInt=(int [])jobinformation.get(6);
           geneCount=LoadedInt[0];
           sampleCount=LoadedInt[1];

           // A failure while building the components is printed and swallowed, so the window still
           // opens with whatever was added before the exception.
           try {initComponents();}catch(Exception e){e.printStackTrace();}   
           pack();
           // Called after pack, so the fixed 420 by 330 size replaces the packed size.
           setSize(420,330); 
       }
       /**
        * Fills jPanel1 with three parts: the banner across the top, jPanel2 on the left with the
        * job id, name, user and email, and jPanel3 on the right with the thirteen parameter
        * labels.
        */
       private void initComponents()throws Exception
       {
           jPanel1.setLayout(gridBagLayout2);
           iconlabel.setIcon(GeneBar);
           jPanel1.setToolTipText("This window refers to the SVM-Algorithm");
           // jPanel1, jPanel2, jPanel3 and the content pane all get the same dark blue, so the
           // white bold labels sit on one colour.
           jPanel1.setBackground(new Color(0, 71, 153));
           jPanel1.setPreferredSize(new Dimension(420, 180));
           getContentPane().setLayout(gridBagLayout1);
           jPanel2.setBackground(new Color(0, 71, 153));
           jPanel2.setLayout(verticalFlowLayout1);
           coefficient.setToolTipText("Coefficient "+Float.toString(coefficientValue));
           coefficient.setForeground(Color.white);
           coefficient.setFont(new Font("SansSerif", Font.BOLD, 12));
           coefficient.setText("Coefficient "+Float.toString(coefficientValue));
           jobname.setFont(new Font("SansSerif", Font.BOLD, 12));
           jobname.setForeground(Color.white);
           // JOBNAME, EMAIL, JOBID and JOBOWNER come from the enclosing panel's superclass and are
           // shown as they stand.
           jobname.setText("JobName: "+  JOBNAME);
           jobname.setToolTipText("JobName: "+  JOBNAME);
           email.setForeground(Color.white);
           email.setFont(new Font("SansSerif", Font.BOLD, 12));
           email.setText("Email: "+EMAIL);
           email.setToolTipText("Email: "+EMAIL);
           constant.setText("Constant: "+Float.toString(constantValue));
           constant.setFont(new Font("SansSerif", Font.BOLD, 12));
           constant.setForeground(Color.white);
           constant.setToolTipText("Constant:");
           jobid.setText("JobID: "+JOBID);
           jobid.setFont(new Font("SansSerif", Font.BOLD, 12));
           jobid.setForeground(Color.white);
           diagonalfactor.setFont(new Font("SansSerif", Font.BOLD, 12));
           diagonalfactor.setForeground(Color.white);
           diagonalfactor.setText("DiagFactor: " +Float.toString(diagonalFactor));
           diagonalfactor.setToolTipText("DiagFactor: " +Float.toString(diagonalFactor));
           power.setText("Power: "+Float.toString(powerValue));
           power.setFont(new Font("SansSerif", Font.BOLD, 12));
           power.setForeground(Color.white);
           power.setToolTipText("Power: "+Float.toString(powerValue));
           username.setText("UserName: "+JOBOWNER);
           username.setFont(new Font("SansSerif", Font.BOLD, 12));
           username.setForeground(Color.white);
           username.setToolTipText("UserName: "+JOBOWNER);
           jPanel3.setBackground(new Color(0, 71, 153));
           jPanel3.setLayout(verticalFlowLayout2);
           negativeconstraint.setToolTipText("neg.Constraint: "+Float.toString(negativeConstraintValue));
           negativeconstraint.setForeground(Color.white);
           negativeconstraint.setFont(new Font("SansSerif", Font.BOLD, 12));
           negativeconstraint.setText("neg.Constraint: "+Float.toString(negativeConstraintValue));
           convergencethreshold.setFont(new Font("SansSerif", Font.BOLD, 12));
           convergencethreshold.setForeground(Color.white);
           convergencethreshold.setText("ConvThreshold: " +Float.toString(convergenceThreshold));
           convergencethreshold.setToolTipText("ConvThreshold: " +Float.toString(convergenceThreshold));
           samplenumber.setToolTipText("Number of Samples: "+Integer.toString(sampleCount));
           samplenumber.setText("Number of Samples: "+Integer.toString(sampleCount));
           samplenumber.setForeground(Color.white);
           samplenumber.setFont(new Font("SansSerif", Font.BOLD, 12));
           widthfactor.setFont(new Font("SansSerif", Font.BOLD, 12));
           widthfactor.setForeground(Color.white);
           widthfactor.setText("WidthFactor: " +Float.toString(widthFactor));
           widthfactor.setToolTipText("WidthFactor: " +Float.toString(widthFactor));
           genesnumber.setToolTipText("Number of Genes: " +Integer.toString(geneCount));
           genesnumber.setText("Number of Genes: " +Integer.toString(geneCount));
           genesnumber.setForeground(Color.white);
           genesnumber.setFont(new Font("SansSerif", Font.BOLD, 12));
           constrainweigths.setToolTipText("constrainweights: " +Boolean.toString(constrainWeights));
           constrainweigths.setText("constrainweights: " +Boolean.toString(constrainWeights));
           constrainweigths.setForeground(Color.white);
           constrainweigths.setFont(new Font("SansSerif", Font.BOLD, 12));
           positiveconstraint.setToolTipText("pos.Constraint: "+Float.toString(positiveConstraintValue));
           positiveconstraint.setForeground(Color.white);
           positiveconstraint.setFont(new Font("SansSerif", Font.BOLD, 12));
           positiveconstraint.setText("pos.Constraint: "+Float.toString(positiveConstraintValue));
           radial.setToolTipText("Radial: " +Boolean.toString(radialValue));
           radial.setText("Radial: " +Boolean.toString(radialValue));
           radial.setForeground(Color.white);
           radial.setFont(new Font("SansSerif", Font.BOLD, 12));
           normalize.setToolTipText("Normalize: "+Boolean.toString(normalizeValue));
           normalize.setText("Normalize: "+Boolean.toString(normalizeValue));
           normalize.setForeground(Color.white);
           normalize.setFont(new Font("SansSerif", Font.BOLD, 12));
           getContentPane().setBackground(new Color(0, 71, 153));
           jPanel2.add(jobid, null);
           jPanel2.add(jobname, null);
           jPanel2.add(username, null);
           jPanel2.add(email, null);
           
           jPanel3.add(constant, null);
           jPanel3.add(coefficient, null);
           jPanel3.add(power, null);
           jPanel3.add(diagonalfactor, null);
           jPanel3.add(widthfactor, null);
           jPanel3.add(convergencethreshold,  null);
           jPanel3.add(positiveconstraint, null);
           jPanel3.add(negativeconstraint, null);
           jPanel3.add(genesnumber, null);
           jPanel3.add(samplenumber, null);
           jPanel3.add(constrainweigths, null);
           jPanel3.add(radial, null);
           jPanel3.add(normalize, null);
                    
           // Cell (1,1) holds the parameter column, stretched horizontally and pulled 5 pixels up
           // toward the banner by the negative top inset.
           jPanel1.add(jPanel3, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
                   ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(-5, 0, 0, 0), 42, 12));
           // Cell (0,0), spanning both columns, holds the banner at its own size. The internal
           // padding of -50 shrinks the width the layout requests for it.
           jPanel1.add(iconlabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), -50, 10));
           
           // Cell (0,1), spanning three rows, holds the identity column with 98 by 32 pixels of
           // internal padding, pulled 6 pixels up.
           jPanel1.add(jPanel2, new GridBagConstraints(0, 1, 1, 3, 1.0, 1.0
                   ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(-6, 14, 7, 5), 98, 32));
               
           // The only listener this window adds: a click on the banner closes the window, and the
           // other mouse events are ignored.
           iconlabel.addMouseListener(new MouseListener()
           {
            public void mouseExited(MouseEvent e){}
            public void mouseReleased(MouseEvent e){}
            public void mouseEntered(MouseEvent e){}
            public void mousePressed(MouseEvent e){}
            public void mouseClicked(MouseEvent e)
            {
               closeInfoWindow(e);
            }
            });
           
           // jPanel1 fills the whole content pane and leaves 6 pixels free at the bottom.
           getContentPane().add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                   ,GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 6, 0), 12, 83));
           
           this.repaint();
       }
       
       /**
        * Disposes the clicked window and clears the outer panel's infoWindow field when it holds
        * this window. It then asks the JVM for a collection.
        */
       private void closeInfoWindow(MouseEvent e)
        {
            dispose();
            // The check stops a window that a newer ShowJobInfo call has already replaced from
            // clearing the reference to that newer window.
            if (infoWindow == this)
                infoWindow=null;
            Runtime.getRuntime().gc();
            return;
        }
   }
}
