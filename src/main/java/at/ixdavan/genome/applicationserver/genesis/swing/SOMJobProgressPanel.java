/*
 * Shows the progress of one SOM job and lets the user cancel it or open a popup with its
 * parameters. The job's JobEntity, taken from index 5 of the job information Vector, is the remote
 * handle. A background thread polls its getProgress once a second and copies the percent and
 * calculation time into the inherited bar and labels, while CancelTheJob calls setStop on it. The
 * volatile stopRequested flag is shared by the polling thread and by CancelTheJob and
 * StopProgressObserve, and it ends the polling. StartProgressObserve clears the flag and starts a
 * fresh thread, and ShowJobInfo builds a popup from indices 6 to 9 of the same Vector.
 */
package at.ixdavan.genome.applicationserver.genesis.swing;

import at.ixdavan.genome.applicationserver.genesis.Server.AdministratorClient;
import at.ixdavan.genome.applicationserver.genesis.ejb.EntityBean.JobEntity;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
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
 * this class extends the AllJobsProgressPanel, because many functions are the same
 * only difference: the MyThread thread and the ShowJobInfo popup window
 */
public class SOMJobProgressPanel extends AllJobsProgressPanel
{
    /**
     * Written from the caller's thread and read by the polling loop. volatile makes each write
     * visible to the loop at its next check.
     */
    private volatile boolean stopRequested;
    private JobEntity jobEntity;
    private Vector storedValues = new Vector();
    /**
     * The most recently opened info window. closeInfoWindow clears it only while it still refers
     * to the window being closed.
     */
    protected JWindow MyInfoWindow;

    public SOMJobProgressPanel(Vector jobinformation)
    {
        super(jobinformation);
        // Index 5 of the job information must hold a JobEntity, or the constructor fails with
        // ClassCastException.
        jobEntity=(JobEntity)jobinformation.get(5);
    }

    /* asks for confirmation and stops the job through its JobEntity
     */
    public void CancelTheJob()
    {
        // Acts only after the user confirms. The flag is set before the remote call; if setStop
        // fails, the user is told and polling starts again.
        if(JOptionPane.showConfirmDialog(this,"Are you sure canceling the JOB?","Cancel The Job",JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
        {
            stopRequested=true;
            try{
                jobEntity.setStop();
            }catch(RemoteException ex){
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this,"The job could not be canceled!","Cancel The Job",JOptionPane.ERROR_MESSAGE);
                // Restarting replaces MyThread. Any older poller still sleeping then finds
                // MyThread is no longer itself and ends, so two threads never keep polling.
                StartProgressObserve();
                return;
            }
            // The button is changed only after setStop returned without error, since the failure
            // path returns above.
            cancel.setText("job Canceled");
            cancel.setEnabled(false);
        }
    }

    public void StartProgressObserve()
    {
        MyThread=new Thread()
        {
            public void run()
            {
                int Incrementer=0;
                Vector vect;
                // A newer observer replaces this one, so only one thread polls.
                while(!stopRequested && MyThread == this)
                {
                 try{
                     // The progress Vector is read this way: index 0 is an int[] whose element 2
                     // is the percent, index 1 is a boolean[] with finished at 0 and canceled at
                     // 1, and index 2 is the calculation time String.
                     vect=jobEntity.getProgress();
                     Incrementer=((int[])vect.get(0))[2];
                     currentTime.setText("Calculation Time:"+(String)vect.get(2));
                     // A finished job ends the thread at once, with the bar forced to 100 whatever
                     // the reported percent was.
                     if(((boolean[])vect.get(1))[0])//finished flag
                     {
                        cancel.setEnabled(false);
                        cancel.setText("job finished");
                        CurrentProgressBar1.setValue(100);
                        Percent.setText("100%");
                        stopRequested=true;
                        return;
                     }
                     else if(((boolean[])vect.get(1))[1])//canceled flag
                     {
                        cancel.setEnabled(false);
                        cancel.setText("job canceled");
                        CurrentProgressBar1.setValue(Incrementer);
                        Percent.setText(Incrementer+"%");
                        stopRequested=true;
                     }
                     // Polls about once a second. An interrupt during the sleep is caught and
                     // ignored, so only the flag or a newer observer ends the loop.
                     Thread.sleep(1000);
                     // Checked again after the sleep, so a stop requested meanwhile does not
                     // overwrite the final labels.
                     if(!stopRequested)
                     {
                       CurrentProgressBar1.setValue(Incrementer);
                       Percent.setText(Incrementer+"%");
                     }
                   }catch(RemoteException ex)
                   {
                    // A remote failure ends polling without telling the user, and the labels keep
                    // their last values.
                    ex.printStackTrace();
                    stopRequested=true;
                    return;
                   }catch(InterruptedException ie){}
                }
            }
        };
        // Cleared after MyThread is assigned and before start, so the new thread's first loop test
        // sees false. A flag left true by an earlier stop would otherwise end it at once.
        stopRequested=false;
        MyThread.start();
    }

    public void ShowJobInfo(){
        try{
        // Each call builds a new window. An earlier one stays open until its icon is clicked.
        MyInfoWindow=new SOMJobInfoWindow(this,jobinformation);
        // getLocationOnScreen throws when the panel is not showing, and the catch swallows that,
        // or a ClassCastException from the constructor, so no window appears.
        MyInfoWindow.setLocation(super.getLocationOnScreen());
        MyInfoWindow.show();
        }catch(Exception e){}
    }

    public void StopProgressObserve()
    {
        // Does not interrupt the thread. It ends at its next loop check, up to about a second
        // later.
        stopRequested=true;
    }

    /**
     * used to show the job information to the process table.
     * this window will be popup when the icon field is clicked
     */
    public class SOMJobInfoWindow extends JWindow
    {

        //the internal used variable
        private String initialisationMethod;
        private String neighborhood;
        private String topologyType;
        private String distanceMeasure;

        private int dimensionX;
        private int dimensionY;
        private float alphaValue;
        private float radiusValue;
        private long iterationCount;
        private int numberOfGenes;
        private int numberOfSamples;

        //the parent reference
        private SOMJobProgressPanel parentPanel;
        /**
         * Header image shown in the window's top row. Clicking it closes the window.
         */
        ImageIcon GeneBar = new ImageIcon(AdministratorClient.class.getResource("/at/ixdavan/genome/applicationserver/genesis/images/GeneBar2.gif"));

        /***variables used for swing GUI************/
        JPanel jPanel1 = new JPanel();
        JLabel iconlabel = new JLabel();
        JPanel jPanel2 = new JPanel();
        JLabel initialisation = new JLabel();
        JLabel jobname = new JLabel();
        JLabel email = new JLabel();
        JLabel Neigborhood = new JLabel();
        JLabel jobid = new JLabel();
        JLabel distance = new JLabel();
        JLabel topology = new JLabel();
        JLabel username = new JLabel();
        VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
        JPanel jPanel3 = new JPanel();
        JLabel radius = new JLabel();
        JLabel dimy = new JLabel();
        JLabel samplenumber = new JLabel();
        JLabel dimx = new JLabel();
        JLabel genesnumber = new JLabel();
        JLabel iterations = new JLabel();
        JLabel alpha = new JLabel();
        VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
        GridBagLayout gridBagLayout1 = new GridBagLayout();
        GridBagLayout gridBagLayout2 = new GridBagLayout();



        public SOMJobInfoWindow(AllJobsProgressPanel MyParent,Vector jobinformation)
        {
            /*the SOM entries of the information vector:
             * 6 int[]: dimensionX,dimensionY,numberOfGenes,numberOfSamples
             * 7 float[]: alpha,radius
             * 8 long[]: iterations
             * 9 String[]: initialisation,neighborhood,topology,distance
             * */
            int[] LoadedINT=(int[])jobinformation.get(6);
            // Indices 6 to 9 must hold arrays of exactly these types and at least these lengths. A
            // ClassCastException or ArrayIndexOutOfBoundsException here leaves the constructor,
            // and ShowJobInfo swallows it.
            this.dimensionX=LoadedINT[0];
            this.dimensionY=LoadedINT[1];
            this.numberOfGenes=LoadedINT[2];
            this.numberOfSamples=LoadedINT[3];
            float[] LoadedFLOAT=(float[])jobinformation.get(7);
            this.alphaValue=LoadedFLOAT[0];
            this.radiusValue=LoadedFLOAT[1];
            long[] LoadedLONG=(long[])jobinformation.get(8);
            this.iterationCount=LoadedLONG[0];
            String[] LoadedSTRING=(String[])jobinformation.get(9);
            this.initialisationMethod=LoadedSTRING[0];
            this.neighborhood=LoadedSTRING[1];
            this.topologyType=LoadedSTRING[2];
            this.distanceMeasure=LoadedSTRING[3];


            /**init the layout with the swing GUI**********/
            try{
             // A layout error is printed, and the window is still packed and sized below.
             initLayout();
            }catch(Exception e)
            {
                e.printStackTrace();
            }
            this.pack();

            // pack first lays out the components at their preferred sizes, then setSize fixes the
            // window at 420 by 230 regardless of what pack computed.
            this.setSize(420,230);
        }


        /**
         * function for adding the controll to the panel and layout the panel
         * @throws Exception in case of error
         */
        private void initLayout() throws Exception
        {
            // jPanel1 is a grid: the image on row 0 across both columns, job identity labels
            // (jPanel2) at column 0 of row 1, and SOM parameters (jPanel3) at column 1 of row 1.
            jPanel1.setLayout(gridBagLayout2);
            iconlabel.setIcon(GeneBar);
            jPanel1.setToolTipText("This window refers to the SOM-Algorithm");
            jPanel1.setBackground(new Color(0x004799));
            jPanel1.setPreferredSize(new Dimension(420, 180));
            this.getContentPane().setLayout(gridBagLayout1);
            jPanel2.setBackground(new Color(0x004799));
            jPanel2.setLayout(verticalFlowLayout1);
            initialisation.setToolTipText("Initialisation: " + initialisationMethod);
            initialisation.setForeground(Color.white);
            initialisation.setFont(new Font("SansSerif", Font.BOLD, 12));
            initialisation.setText("Initialisation: " + initialisationMethod);
            jobname.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
            jobname.setForeground(Color.white);
            // JOBNAME, EMAIL, JOBID and JOBOWNER come from the enclosing panel, not from the
            // arrays read in the constructor.
            jobname.setText("JobName: " + JOBNAME);
            jobname.setToolTipText("JobName: " + JOBNAME);
            email.setForeground(Color.white);
            email.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
            email.setText("Email: " + EMAIL);
            email.setToolTipText("Email: " + EMAIL);
            Neigborhood.setText("Neigborhood: " + neighborhood);
            Neigborhood.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
            Neigborhood.setForeground(Color.white);
            Neigborhood.setToolTipText("Neigborhood: " + neighborhood);
            jobid.setText("JobID: " + JOBID);
            jobid.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
            jobid.setForeground(Color.white);
            distance.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
            distance.setForeground(Color.white);
            distance.setText("Distance: " + distanceMeasure);
            distance.setToolTipText("Distance: " + distanceMeasure);
            topology.setText("Topology: " + topologyType);
            topology.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
            topology.setForeground(Color.white);
            username.setText("UserName: " + JOBOWNER);
            username.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
            username.setForeground(Color.white);
            username.setToolTipText("UserName: " + JOBOWNER);
            jPanel3.setBackground(new Color(0x004799));
            jPanel3.setLayout(verticalFlowLayout2);
            radius.setToolTipText("Radius: " + radiusValue);
            radius.setForeground(Color.white);
            radius.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
            radius.setText("Radius: " + radiusValue);
            dimy.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
            dimy.setForeground(Color.white);
            dimy.setText("DimensionY: " + dimensionY);
            dimy.setToolTipText("DimensionY: " + dimensionY);
            samplenumber.setToolTipText("Number of Samples: " + numberOfSamples);
            samplenumber.setText("Number of Samples: " + numberOfSamples);
            samplenumber.setForeground(Color.white);
            samplenumber.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
            dimx.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
            dimx.setForeground(Color.white);
            dimx.setText("DimensionX: " + dimensionX);
            dimx.setToolTipText("DimensionX: " + dimensionX);
            genesnumber.setToolTipText("Number of Genes: " + numberOfGenes);
            genesnumber.setText("Number of Genes: " + numberOfGenes);
            genesnumber.setForeground(Color.white);
            genesnumber.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
            iterations.setToolTipText("Iterations: " + iterationCount);
            iterations.setText("Iterations: " + iterationCount);
            iterations.setForeground(Color.white);
            iterations.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
            alpha.setToolTipText("Alpha: " + alphaValue);
            alpha.setForeground(Color.white);
            alpha.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
            alpha.setText("Alpha: " + alphaValue);
            this.getContentPane().setBackground(new Color(0x004799));
            jPanel2.add(jobid, null);
            jPanel2.add(jobname, null);
            jPanel2.add(Neigborhood, null);
            jPanel2.add(initialisation, null);
            jPanel2.add(topology, null);
            jPanel2.add(username, null);
            jPanel2.add(distance, null);
            jPanel2.add(email, null);
            jPanel3.add(dimx, null);
            jPanel3.add(dimy, null);
            jPanel3.add(alpha, null);
            jPanel3.add(radius, null);
            jPanel3.add(genesnumber, null);
            jPanel3.add(samplenumber, null);
            jPanel3.add(iterations, null);
            // The negative top inset of -5 pulls the parameter column up toward the image row.
            jPanel1.add(jPanel3, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
                                                        , GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets( -5, 0, 10, 0), 42, 12));
            // The image spans two columns, and an ipadx of -50 makes its cell 50 pixels narrower
            // than its preferred width.
            jPanel1.add(iconlabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), -50, 10));
            // Identity column, with a top inset of -6 and extra internal padding of 98 by 32
            // pixels.
            jPanel1.add(jPanel2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                                        , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets( -6, 14, 7, 5), 98, 32));
            // Only mouseClicked acts, so a click on the image closes the window, while press,
            // release, enter and exit do nothing.
            iconlabel.addMouseListener(new java.awt.event.MouseListener()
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
                    closeInfoWindow(e);
                }
                                       });
            // jPanel1 fills the content pane in both directions, with a 5-pixel bottom inset.
            this.getContentPane().add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 12, 83));
            this.repaint();

        }

        /**
         * function to be called after mouse clicked event
         * @param e
         */
        private void closeInfoWindow(MouseEvent e)
        {
            // Disposes the clicked window. Clearing the enclosing panel's field when it is this
            // window lets the next ShowJobInfo build a new one.
            dispose();
            if (MyInfoWindow == this)
                MyInfoWindow = null;
            // System.gc only asks the JVM for a collection, and the JVM may ignore it.
            System.gc();
        }


        //paints the components with antialiasing hints set
         protected void paintComponent(Graphics g) {
         super.paintComponents(g);
         Graphics2D g2=(Graphics2D)g;
         g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
         g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
    }

}
