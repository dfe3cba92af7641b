/*
 * Shows the progress of one remote clustering job in a panel and lets the user cancel it or open a
 * window with its settings. StartProgressObserve starts a background thread that polls the job
 * entity once a second and copies its percentage, calculation time and finished or canceled state
 * into the inherited progress bar, labels and cancel button. The volatile stopped flag and the
 * inherited MyThread reference are shared by that thread, CancelTheJob and StopProgressObserve,
 * and together decide when polling ends. CancelTheJob asks the job entity to stop and restarts
 * observation if the remote call fails. ShowJobInfo builds an undecorated window from entries 6 to
 * 9 of the job information vector.
 */
package at.ixdavan.genome.applicationserver.genesis.swing;

import at.ixdavan.genome.applicationserver.genesis.Server.AdministratorClient;
import at.ixdavan.genome.applicationserver.genesis.ejb.EntityBean.JobEntity;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * Defines the looks of the job progress panel and the functionality needed for the pogress
 * symbolisation.
 */

public class HCLJobProgressPanel
    extends AllJobsProgressPanel
{
  /**
   * Written on the Swing side and by the observer thread, and read by the observer loop on each
   * pass; volatile makes a write on one thread visible to the other without locking.
   */
  private volatile boolean stopped;
  /**
   * Remote handle of the job, taken from entry 5 of the job information vector; every progress
   * query and the stop request go through it.
   */
  private JobEntity jobEntity;
  private Vector pendingValues = new Vector();
  /**
   * Most recently opened info window; that window clears this reference when it closes.
   */
  private HCLJobInfoWindow jobInfoWindow;

  public HCLJobProgressPanel(Vector jobinformation)
  {
    super(jobinformation);
    // The superclass receives the whole vector, but this class reads only entry 5 here, which must
    // hold a JobEntity or the cast throws ClassCastException.
    jobEntity = (JobEntity) jobinformation.get(5);
  }

  public void CancelTheJob()
  {
    // Any answer but Yes, including closing the dialog, leaves the job and the observer untouched.
    if(JOptionPane.showConfirmDialog(this, "Are you sure canceling the JOB?", "Cancel The Job",
        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
      return;
    // The flag is set before the remote call so the observer thread leaves its loop at its next
    // check instead of overwriting the button text with progress.
    stopped = true;
    try
    {
      jobEntity.setStop();
    }
    catch(java.rmi.RemoteException ex)
    {
      ex.printStackTrace();
      // The job goes on: it is observed again and may be canceled again.
      JOptionPane.showMessageDialog(this, "The job could not be canceled!", "Cancel The Job", JOptionPane.ERROR_MESSAGE);
      StartProgressObserve();
      return;
    }

    // Reached only when setStop returned normally.
    cancel.setText("job canceled");
    cancel.setEnabled(false);
  }

  public void StartProgressObserve()
  {
    // Each call creates a new thread and stores it in the inherited MyThread field, which is what
    // the identity check in the loop compares against.
    MyThread = new Thread()
    {
      public void run()
      {
        Vector vect;
        int Incrementer;
        while(true)
        {
          // A newer observer replaces this one, so only one thread polls.
          if(stopped || MyThread != this)
            break;
          try
          {
            vect = jobEntity.getProgress();
            // Entry 0 of the progress vector is an int array whose element 1 is the percentage,
            // entry 1 a boolean array with finished at index 0 and canceled at index 1, and entry
            // 2 the calculation time text.
            Incrementer = ((int[]) vect.get(0))[1];

            currentTime.setText("Calculation Time:" + (String) vect.get(2));

            // A finished job sets the bar to 100 whatever percentage was reported and ends the
            // loop at once.
            if(((boolean[]) vect.get(1))[0])
            {
              cancel.setEnabled(false);
              cancel.setText("job finished");
              CurrentProgressBar1.setValue(100);
              Percent.setText(100 + "%");
              stopped = true;
              break;
            }

            // A canceled job shows the last reported percentage, for example 42 gives a bar at 42
            // and the text 42%; the loop does not break here but sleeps once more, skips the
            // update below and then exits at the stopped check.
            if(((boolean[]) vect.get(1))[1])
            {
              cancel.setEnabled(false);
              cancel.setText("job canceled");
              CurrentProgressBar1.setValue(Incrementer);
              Percent.setText(Incrementer + "%");
              stopped = true;
            }

            // Polling interval of one second; an interrupt only cuts the wait short and the loop
            // goes on.
            Thread.sleep(1000);

            // Skipped when the job was canceled above or when StopProgressObserve or CancelTheJob
            // set the flag during the sleep, so the final text stays.
            if(!stopped)
            {
              CurrentProgressBar1.setValue(Incrementer);
              Percent.setText(Incrementer + "%");
            }
          }
          catch(RemoteException ex)
          {
            // A failed remote query ends observation; the panel keeps the values it showed last.
            ex.printStackTrace();
            stopped = true;
            break;
          }
          catch(InterruptedException ie)
          {}
        }
      }
    };

    // Reset before start so the new thread runs; an older thread still alive exits because
    // MyThread no longer refers to it.
    stopped = false;
    MyThread.start();
  }

  public void ShowJobInfo()
  {
    // A new window is built on every call; an earlier one stays open until its icon is clicked.
    jobInfoWindow = new HCLJobInfoWindow(this, jobinformation);
    // getLocationOnScreen throws IllegalComponentStateException if the panel is not showing, so
    // this works only while the panel is on screen.
    jobInfoWindow.setLocation(getLocationOnScreen());
    jobInfoWindow.show();

  }

  public void StopProgressObserve()
  {
    // The thread notices this at its next loop check, at most about one sleep later; nothing
    // interrupts it.
    stopped = true;
  }


  /**
   * Undecorated window listing the job owner data and the clustering settings; it has no title
   * bar, so a click on the top icon is the way to close it.
   */
  private class HCLJobInfoWindow
      extends JWindow
  {
    private boolean calculateGenes, calculateSamples;
    private int geneCount, sampleCount, linkageType;
    private String linkageName;
    private float distanceFactor;
    private String distanceFunction;
    private HCLJobProgressPanel ownerPanel;

    ImageIcon GeneBar = new ImageIcon(AdministratorClient.class.getResource("/at/ixdavan/genome/applicationserver/genesis/images/GeneBar2.gif"));
        
    JPanel jPanel1 = new JPanel();
    JLabel iconlabel = new JLabel();
    JPanel jPanel2 = new JPanel();
    JLabel jobname = new JLabel();
    JLabel email = new JLabel();
    JLabel jobid = new JLabel();
    JLabel username = new JLabel();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    JPanel jPanel3 = new JPanel();
    JLabel distance = new JLabel();
    JLabel samplenumber = new JLabel();
    JLabel genesnumber = new JLabel();
    JLabel distancefactor = new JLabel();
    JLabel method = new JLabel();
    JLabel calculatesamples = new JLabel();
    JLabel calculategenes = new JLabel();
    VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
    VerticalFlowLayout verticalFlowLayout4 = new VerticalFlowLayout();

    public HCLJobInfoWindow(AllJobsProgressPanel MyParent, Vector jobinformation)
    {
      // Entries 6 to 9 of the job information vector must be an int array, a boolean array, a
      // float array and a String array in that order; only the listed indices of each are read.
      int counts[] = (int[]) jobinformation.get(6);
      boolean flags[] = (boolean[]) jobinformation.get(7);
      float factors[] = (float[]) jobinformation.get(8);
      String names[] = (String[]) jobinformation.get(9);
      geneCount = counts[0];
      sampleCount = counts[1];
      linkageType = counts[2];
      calculateGenes = flags[0];
      calculateSamples = flags[1];
      distanceFactor = factors[0];
      distanceFunction = names[0];
      // Linkage codes map as 0 average, 1 complete and -1 single; for counts {500, 12, 1} the
      // window shows 500 genes, 12 samples and Complete Linkage Clustering. Any other code leaves
      // linkageName null, which the label prints as null.
      if(linkageType == 0)
      {
        linkageName = "Average Linkage Clustering";
      }
      if(linkageType == 1)
      {
        linkageName = "Complete Linkage Clustering";
      }
      if(linkageType == -1)
      {
        linkageName = "Single Linkage Clustering";
      }

      // A layout failure is printed and the window is still packed and sized, possibly with some
      // parts missing.
      try
      {
        initComponents();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
      this.pack();
      // The fixed size set after pack replaces the packed size, so the window is always 420 by 200
      // pixels.
      this.setSize(420, 200);
    }

    private void initComponents() throws Exception
    {

      // The same dark blue is set on the content pane and all three panels so the window appears
      // as one surface.
      jPanel1.setLayout(gridBagLayout2);
      iconlabel.setIcon(GeneBar);
      jPanel1.setToolTipText("This window refers to the HCL-Algorithm");
      jPanel1.setBackground(new Color(0,71,153));
      jPanel1.setPreferredSize(new Dimension(420,180));
      this.getContentPane().setLayout(gridBagLayout1);
      jPanel2.setBackground(new Color(0,71,153));
      jPanel2.setLayout(verticalFlowLayout4);
      jobname.setFont(new java.awt.Font("SansSerif", 1, 12));
      jobname.setForeground(Color.white);
      // Owner data is read once from the enclosing panel's inherited fields, so the window does
      // not follow later changes.
      jobname.setText("JobName: " + HCLJobProgressPanel.this.JOBNAME);
      jobname.setToolTipText("JobName: " + HCLJobProgressPanel.this.JOBNAME);
      email.setForeground(Color.white);
      email.setFont(new java.awt.Font("SansSerif", 1, 12));
      email.setText("Email: " + HCLJobProgressPanel.this.EMAIL);
      email.setToolTipText("Email: " + HCLJobProgressPanel.this.EMAIL);
      jobid.setText("JobID: " + HCLJobProgressPanel.this.JOBID);
      jobid.setFont(new java.awt.Font("SansSerif", 1, 12));
      jobid.setForeground(Color.white);
      username.setText("UserName: " + HCLJobProgressPanel.this.JOBOWNER);
      username.setFont(new java.awt.Font("SansSerif", 1, 12));
      username.setForeground(Color.white);
      username.setToolTipText("UserName: " + HCLJobProgressPanel.this.JOBOWNER);
      jPanel3.setBackground(new Color(0,71,153));
      jPanel3.setLayout(verticalFlowLayout3);
      distance.setToolTipText("Distance Function: " + distanceFunction);
      distance.setForeground(Color.white);
      distance.setFont(new java.awt.Font("SansSerif", 1, 12));
      distance.setText("Distance Function: " + distanceFunction);
      samplenumber.setToolTipText("Number of Samples: " + sampleCount);
      samplenumber.setText("Number of Samples: " + sampleCount);
      samplenumber.setForeground(Color.white);
      samplenumber.setFont(new java.awt.Font("SansSerif", 1, 12));
      genesnumber.setToolTipText("Number of Genes: " + geneCount);
      genesnumber.setText("Number of Genes: " + geneCount);
      genesnumber.setForeground(Color.white);
      genesnumber.setFont(new java.awt.Font("SansSerif", 1, 12));
      distancefactor.setToolTipText("Distance Factor: " + distanceFactor);
      distancefactor.setText("Distance Factor: " + distanceFactor);
      distancefactor.setForeground(Color.white);
      distancefactor.setFont(new java.awt.Font("SansSerif", 1, 12));
      method.setToolTipText("Calculation Method: " + linkageName);
      method.setForeground(Color.white);
      method.setFont(new java.awt.Font("SansSerif", 1, 12));
      method.setText("Calculation Method: " + linkageName);
      calculatesamples.setToolTipText("Calculate Samples: " + calculateSamples);
      calculatesamples.setText("Calculate Samples: " + calculateSamples);
      calculatesamples.setForeground(Color.white);
      calculatesamples.setFont(new java.awt.Font("SansSerif", 1, 12));
      calculategenes.setToolTipText("Calculate Genes: " + calculateGenes);
      calculategenes.setText("Calculate Genes: " + calculateGenes);
      calculategenes.setForeground(Color.white);
      calculategenes.setFont(new java.awt.Font("SansSerif", 1, 12));
      this.getContentPane().setBackground(new Color(0,71,153));
      jPanel2.add(email, null);
      jPanel2.add(username, null);
      jPanel2.add(jobname, null);
      jPanel2.add(jobid, null);
      jPanel3.add(calculategenes, null);
      jPanel3.add(calculatesamples, null);
      jPanel3.add(distancefactor, null);
      jPanel3.add(samplenumber, null);
      jPanel3.add(genesnumber, null);
      jPanel3.add(distance, null);
      jPanel3.add(method, null);
      // The icon spans both columns of row 0, the owner labels sit in column 0 and the clustering
      // settings in column 1 of row 1; the negative top insets pull both panels up toward the
      // icon.
      jPanel1.add(jPanel3,new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
              ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(-5, 0, 0, 0), 42, 12));
      jPanel1.add(iconlabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), -50, 10));
      jPanel1.add(jPanel2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
              ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(-6, 14, 7, 5), 98, 38));
      // Only a full click closes the window; the other mouse events are ignored.
      iconlabel.addMouseListener(new MouseListener()
          {
            public void mouseExited(MouseEvent e) {}
            public void mouseReleased(MouseEvent e) {}
            public void mouseEntered   (MouseEvent e) {}
            public void mousePressed   (MouseEvent e) {}
            public void mouseClicked   (MouseEvent e) {closeWindow(e);}
              });

      this.getContentPane().add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
              ,GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 6, 0), 12, 83));
      this.repaint();

    }
    private void closeWindow(MouseEvent e)
    {
        // The clicked window is closed, and the outer reference cleared when it is this window, so
        // the closed window can be collected. ShowJobInfo builds a new window each time.
        dispose();
        if (HCLJobProgressPanel.this.jobInfoWindow == this)
            HCLJobProgressPanel.this.jobInfoWindow = null;
        System.gc();
    }
  }
}
