/*
 * Shows live progress for one KMC job held on the server and lets the user cancel it or open a
 * details window. The constructor takes the job handle from the vector given to the parent panel,
 * and StartProgressObserve starts a thread that polls that handle once a second. That thread
 * writes the time, the percentage and the end state into the inherited labels, bar and cancel
 * button. The volatile progressStopped flag is shared by that thread, the cancel path and
 * StopProgressObserve, and setting it ends polling. KMCJobInfoWindow shows a borderless summary
 * built from the same vector and the parent's job fields.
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
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * This class shows the Progress-Information of a KMC job. It extends AllJobsProgressPanel.
 * It provides functionalities to see information about a specific job.
 * The update of the progress is done every second.
 *
 * @see     AllJobsProgressPanel
 */
public class KMCJobProgressPanel extends AllJobsProgressPanel
{
    /**
     * This boolean is used to stop the progress for an event.
     */
    private volatile boolean progressStopped;

    /**
     * This is a handler to the JobInformation on Server-Side.
     */
    private JobEntity job;

    private Vector jobList=new Vector();

    /**
     * This is the reference to the JobInformationWindow for this panel.
     */
    private KMCJobInfoWindow jobInfoWindow;

    public KMCJobProgressPanel(Vector jobinformation)
    {
        super(jobinformation);
        // Element 5 of the vector must be the server-side job handle; every later poll and the
        // cancel request go through it.
        this.job = (JobEntity)jobinformation.get(5);
    }


    /**
         * This Method displayes a ConfirmDialog to ask, if cancel the job or not.
         */
    public void CancelTheJob()
    {
        // Closing the dialog without answering returns CLOSED_OPTION, which is treated like No.
        int choice=JOptionPane.showConfirmDialog(this,"Are you sure canceling the JOB?","Cancel The Job",JOptionPane.YES_NO_OPTION);
        if(choice==JOptionPane.YES_OPTION)
        {
            // Set before the remote call so the polling thread leaves its loop. If setStop fails,
            // the user is told and the job is observed again, so it may be canceled again.
            progressStopped=true;
            try
            {
                // Polling has ended by now, so the button is updated below rather than from the
                // server's canceled flag.
                job.setStop();
            }
            catch(RemoteException ex)
            {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this, "The job could not be canceled!", "Cancel The Job", JOptionPane.ERROR_MESSAGE);
                // Starts a fresh polling thread, which resets progressStopped to false; an old
                // thread still sleeping exits because MyThread no longer refers to it.
                StartProgressObserve();
                return;
            }
            cancel.setText("job canceled");
            cancel.setEnabled(false);
        }
    }

    void cancel_actionPerformed(ActionEvent e) {
        CancelTheJob();
    }

    /**
     * This Method provides Thread-Handling.
     * This Thread asks each second the Server for the Progress.
     */
    public void StartProgressObserve()
    {
        // Each call builds a new thread and stores it in the inherited MyThread field; the
        // identity check in the loop makes any earlier thread quit on its next pass.
        MyThread=new Thread()
        {
            public void run()
            {
                // Holds the last percentage read, so after the one-second sleep the bar shows the
                // value fetched before it.
                int Incrementer=0;
                // A newer observer replaces this one, so only one thread polls.
                while(!progressStopped && MyThread == this)
                {
                    try
                    {
                        // The reply holds the elapsed time text at index 0, an int[] whose first
                        // entry is the percent at index 1, and a boolean[] of finished and
                        // canceled at index 2. Example: ("00:02:10", {37}, {false,false}) sets the
                        // time label now and, one second later, sets the bar to 37 and the text to
                        // 37%.
                        Vector vect  =job.getProgress();
                        Incrementer  =((int[])vect.get(1))[0];
                        currentTime.setText("Calculation Time:"+(String)vect.get(0));
                        // Finished is checked before canceled: the bar is forced to 100 whatever
                        // percent was sent, and the thread returns without sleeping.
                        if(((boolean[])vect.get(2))[0])
                        {
                            //test if job is finished
                            cancel.setEnabled(false);
                            cancel.setText("job finished");
                            CurrentProgressBar1.setValue(100);
                            Percent.setText("100%");
                            progressStopped=true;
                            return;
                        }
                        else if(((boolean[])vect.get(2))[1])
                        {
                            //test if job was canceled
                            cancel.setEnabled(false);
                            // A canceled job keeps the server's last percent, so 37 stays 37%. The
                            // flag lets the thread sleep once more and then leave the loop without
                            // touching the bar again.
                            cancel.setText("job canceled");
                            CurrentProgressBar1.setValue(Incrementer);
                            Percent.setText(Incrementer+"%");
                            progressStopped=true;
                        }
                        Thread.sleep(1000);//ms

                        // Rechecked after the sleep because another thread may have stopped
                        // observing meanwhile; without it a stopped panel would be overwritten
                        // with the last percentage.
                        if(!progressStopped)
                        {
                            CurrentProgressBar1.setValue(Incrementer);
                        }
                        if(!progressStopped)
                        {
                            Percent.setText(Incrementer+"%");
                        }
                    }
                    catch(NoSuchObjectException ex)
                    {
                        //the remote object no longer exists, so just stop the progress
                        return;
                    }
                    catch(RemoteException ex)
                    {
                        // NoSuchObjectException is a subclass of RemoteException, so it has to be
                        // caught first. It ends the thread without setting the flag, while any
                        // other remote failure also marks observing as stopped.
                        ex.printStackTrace();
                        progressStopped=true;
                        return;
                    }
                    catch(InterruptedException e){
                    }
                }
            }
        };
        // Cleared before start so the new thread does not see a stop left over from an earlier
        // finish, cancel or StopProgressObserve and exit at once.
        progressStopped=false;
        MyThread.start();
    }


    /**This method shows the the detail information of the job by calling the JobInfoWindow.
     */
    public void ShowJobInfo()
    {
        try
        {
            // Each call builds a new window from the inherited jobinformation vector; the field
            // keeps only the newest one.
            jobInfoWindow=new KMCJobInfoWindow(this,this.jobinformation);
            // getLocationOnScreen throws when the panel is not showing; that exception and any
            // other is ignored below, and the window is then not shown.
            jobInfoWindow.setLocation(getLocationOnScreen());
            jobInfoWindow.show();
            } catch (Exception e){}
    }


    /**
     * This Method can stop the progress from one instence of its type.
     */
    public void StopProgressObserve()
    {
        // The polling thread sees this at its next check, after a remote call or after its sleep,
        // so it can keep running for up to about a second; the sleep is not interrupted.
        progressStopped=true;
    }


    /**
     * A non-static inner window, so it reads the enclosing panel's job name, id, owner and email
     * directly; it has no title bar, and a click on its icon closes it.
     */
    public class KMCJobInfoWindow extends JWindow
{

    /**
     * Copied once at construction; the window does not refresh them while the job runs.
     */
    private int geneCount,sampleCount,clusterNumber,maxIterationCount,progressCount;
    private boolean flag;
    private String distanceFunction;
    private KMCJobProgressPanel owner;
    ImageIcon GeneBar = new ImageIcon(AdministratorClient.class.getResource("/at/ixdavan/genome/applicationserver/genesis/images/GeneBar2.gif"));
    JPanel jPanel1 = new JPanel();
    JLabel iconlabel = new JLabel();
    JPanel jPanel2 = new JPanel();
    JLabel maxIterations = new JLabel();
    JLabel jobname = new JLabel();
    JLabel email = new JLabel();
    JLabel cluster = new JLabel();
    JLabel jobid = new JLabel();
    JLabel numOfGenes = new JLabel();
    JLabel DistanceFunction = new JLabel();
    JLabel username = new JLabel();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    JPanel jPanel3 = new JPanel();
    JLabel numOfSamples = new JLabel();
    VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    /**
     * Index 8 must be an int[] with at least five entries (samples, genes, clusters, max
     * iterations, progress), and index 11 the distance function string.
     */
    private KMCJobInfoWindow(AllJobsProgressPanel MyParent,Vector jobinformation)
    {
        // Entry 0 holds the samples and entry 1 the genes, the reverse of the order the fields are
        // declared in.
        int[] LoadedInt=(int[])jobinformation.get(8);
        this.geneCount=LoadedInt[1];
        this.sampleCount=LoadedInt[0];
        this.clusterNumber=LoadedInt[2];
        this.maxIterationCount=LoadedInt[3];
        this.progressCount=LoadedInt[4];

        this.distanceFunction=(String)jobinformation.get(11);
        try
        {
            initComponents();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // setSize after pack fixes the window at 420 by 140, so its final size does not follow the
        // components' preferred sizes.
        this.pack();
        this.setSize(420,140);
    }

    /**
        Builds and lays out the components of this window.
    **/
    private void initComponents() throws Exception
    {
        // The icon row spans both columns. Below it, jPanel2 on the left lists id, name, user and
        // email, and jPanel3 on the right lists the clustering parameters, all on the same dark
        // blue.
        this.jPanel1.setLayout(gridBagLayout2);
        iconlabel.setIcon(GeneBar);
        jPanel1.setToolTipText("This window refers to the KMC-Algorithm");
        jPanel1.setBackground(new Color(0, 71, 153));
        jPanel1.setPreferredSize(new Dimension(420, 180));
        this.getContentPane().setLayout(gridBagLayout1);
        jPanel2.setBackground(new Color(0, 71, 153));
        jPanel2.setLayout(verticalFlowLayout1);
        maxIterations.setToolTipText("Max. Iterations:" + maxIterationCount);
        maxIterations.setForeground(Color.white);
        maxIterations.setFont(new Font("SansSerif", Font.BOLD, 12));
        maxIterations.setText("Max. Iterations:" + maxIterationCount);
        jobname.setFont(new Font("SansSerif", Font.BOLD, 12));
        jobname.setForeground(Color.white);
        jobname.setText("JobName: "+KMCJobProgressPanel.this.JOBNAME);
        jobname.setToolTipText("JobName: "+KMCJobProgressPanel.this.JOBNAME);
        email.setForeground(Color.white);
        email.setFont(new Font("SansSerif", Font.BOLD, 12));
        email.setText("Email: "+KMCJobProgressPanel.this.EMAIL);
        email.setToolTipText("Email: "+KMCJobProgressPanel.this.EMAIL);
        cluster.setText("Cluster:" + clusterNumber);
        cluster.setFont(new Font("SansSerif", Font.BOLD, 12));
        cluster.setForeground(Color.white);
        cluster.setToolTipText("Cluster:" + clusterNumber);
        jobid.setText("JobID: "+KMCJobProgressPanel.this.JOBID);
        jobid.setFont(new Font("SansSerif", Font.BOLD, 12));
        jobid.setForeground(Color.white);
        numOfGenes.setFont(new Font("SansSerif", Font.BOLD, 12));
        numOfGenes.setForeground(Color.white);
        numOfGenes.setText("Number of Genes:" + geneCount);
        numOfGenes.setToolTipText("Number of Genes:" + geneCount);
        DistanceFunction.setText("Distance:" + distanceFunction);
        DistanceFunction.setFont(new Font("SansSerif", Font.BOLD, 12));
        DistanceFunction.setForeground(Color.white);
        DistanceFunction.setToolTipText("Distance:" + distanceFunction);
        username.setText("UserName:"+KMCJobProgressPanel.this.JOBOWNER);
        username.setFont(new Font("SansSerif", Font.BOLD, 12));
        username.setForeground(Color.white);
        username.setToolTipText("UserName:"+KMCJobProgressPanel.this.JOBOWNER);
        jPanel3.setBackground(new Color(0, 71, 153));
        jPanel3.setLayout(verticalFlowLayout2);
        numOfSamples.setFont(new Font("SansSerif", Font.BOLD, 12));
        numOfSamples.setForeground(Color.white);
        numOfSamples.setText("Number of Samples:" + sampleCount);
        numOfSamples.setToolTipText("Number of Samples" + sampleCount);
        this.getContentPane().setBackground(new Color(0, 71, 153));
        jPanel2.add(jobid, null);
        jPanel2.add(jobname, null);
        jPanel2.add(username, null);
        jPanel2.add(email, null);
        jPanel3.add(cluster, null);
        jPanel3.add(maxIterations, null);
        jPanel3.add(DistanceFunction, null);
        jPanel3.add(numOfGenes, null);
        jPanel3.add(numOfSamples, null);
        // The negative top insets pull both text columns a few pixels up toward the icon row.
        jPanel1.add(jPanel3, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets( -5, 0, 0, 0), 42, 12));
        // The negative ipadx lets the icon's cell be 50 pixels narrower than the image itself.
        jPanel1.add(iconlabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), -50, 10));
        jPanel1.add(jPanel2, new GridBagConstraints(0, 1, 1, 3, 1.0, 1.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets( -6, 14, 7, 5), 98, 32));
        // Only mouseClicked acts; the other methods are empty because the MouseListener interface
        // requires all five.
        iconlabel.addMouseListener(new MouseListener()
                {

                        public void mouseExited(MouseEvent e)
                        {
                        }

                        public void mouseReleased(MouseEvent e)
                        {
                        }

                        public void mouseEntered(MouseEvent e)
                        {
                        }

                        public void mousePressed(MouseEvent e)
                        {
                        }

                        public void mouseClicked(MouseEvent e)
                        {
                                closeWindow(e);
                        }

            }

        );
        this.getContentPane().add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 6, 0), 12
            , 83));
        repaint();
    }

    private void closeWindow(MouseEvent e)
    {
        // Releases the clicked window's native resources and drops the panel's reference when it
        // is this window.
        dispose();
        if (KMCJobProgressPanel.this.jobInfoWindow == this)
            KMCJobProgressPanel.this.jobInfoWindow=null;
        System.gc();
    }


}

}
