/*
 * Builds an administration panel that finds jobs on the Genesis server and shows their progress.
 * The left column holds the search controls and a result list, and the right side is a tabbed area
 * with one tab per search key. The checkbox handlers ask the server connection for owners, job
 * names, algorithms or email addresses for the chosen status and fill jdbList1. Clicking the list
 * copies the choice into that criterion's text field, and the buttons fetch jobs for that text.
 * Running jobs go through getAllRunningJobsFromUserX, which finds or creates a tree folder under
 * userFolder whose LeafInfo holds the key's panel Vector, adds one AllJobsProgressPanel per new
 * job id, and builds or refreshes the matching tab. A tab change stops observation on every panel
 * and, when more than one tab exists, restarts only the selected tab's panels through
 * setTabbedPaneSelected.
 */
package at.ixdavan.genome.applicationserver.genesis.swing;

import at.ixdavan.genome.applicationserver.genesis.Server.AdministratorClient;
import at.ixdavan.genome.applicationserver.genesis.Server.GenesisServerConnection;

import com.borland.dbswing.JdbList;
import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The layout and controls are built once by jbInit from the constructor. The tree and folder node
 * come from the caller, so nodes inserted here appear in the caller's tree.
 */
public class UserOrientedPanel extends JPanel {
  //The Parent should be always the Administration PanelClass in order to start and complete job requests
  private AdministratorClient parent;

  //border of the specific job find options panel
  private TitledBorder specificBorder;

  private JViewport viewport = new JViewport();

  //the root node and the treemodel are passed in by the constructor
  private DefaultMutableTreeNode userFolder;
  private JTree tree;
  /**
   * Taken from tree in the constructor, so the tree must use a DefaultTreeModel. Folders are
   * inserted through it so the model's listeners learn of them.
   */
  private DefaultTreeModel treeModel;

  //0 = job owner, 1 = job name, 2 = algorithm, 3 = email address
  private int searchType = -1;

  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  /**
   * One tab per search key, titled with that key. Every tab holds a JScrollPane whose view is a
   * JPanel containing only AllJobsProgressPanel children, as built by UpdateCurrentJobs. The
   * casting loops in this class rely on that and throw ClassCastException otherwise.
   */
  JTabbedPane jTabbedPane1 = new JTabbedPane();

  /**
   * Groups the three global status radios so that one is selected at a time; allrunningjobs starts
   * selected.
   */
  ButtonGroup buttonGroup1 = new ButtonGroup();

  Border border1;
  TitledBorder titledBorder2;
  /**
   * titledBorder3 frames the data list box, and its title is changed to say what jdbList1
   * currently lists.
   */
  TitledBorder titledBorder3;
  /**
   * Groups the specific status radios running, ready and canceled. Every query handler reads which
   * of them is selected to pick its flag pair.
   */
  ButtonGroup buttonGroup2 = new ButtonGroup();
  JPanel jPanel1 = new JPanel();
  JTextField jobownerTextField = new JTextField();
  JRadioButton running = new JRadioButton();
  JTextField algorithmTextField = new JTextField();
  JPanel jPanel3 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel4 = new JPanel();
  JTextField jobnameTextField = new JTextField();
  JCheckBox jobname = new JCheckBox();
  JRadioButton allrunningjobs = new JRadioButton();
  JTextField emailTextField = new JTextField();
  JRadioButton canceled = new JRadioButton();
  JScrollPane jScrollPane1 = new JScrollPane();
  JRadioButton allcanceledjobs1 = new JRadioButton();
  JRadioButton ready = new JRadioButton();
  /**
   * Result list. Its items are replaced by each criterion query and by each ready or canceled
   * search, and a click copies the lead selection into the active criterion's field.
   */
  JdbList jdbList1 = new JdbList();
  JRadioButton allreadyjobs = new JRadioButton();
  JCheckBox emailaddress = new JCheckBox();
  JButton gobutton2 = new JButton();
  JButton gobutton1 = new JButton();
  JCheckBox jobowner = new JCheckBox();
  JCheckBox algorithm = new JCheckBox();
  XYLayout xYLayout4 = new XYLayout();
  XYLayout xYLayout3 = new XYLayout();
  PaneLayout paneLayout1 = new PaneLayout();
  /**
   * Putting the four criterion checkboxes in one ButtonGroup makes them behave like radios:
   * checking one unchecks the others, and a checked box stays checked until another is chosen.
   */
  ButtonGroup buttonGroup3 = new ButtonGroup();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  XYLayout xYLayout1 = new XYLayout();

  /**
   * Failures in jbInit are only printed, so construction still returns, possibly with a partly
   * built panel.
   */
  public UserOrientedPanel(AdministratorClient MyParent, DefaultMutableTreeNode USERFolder,
                           JTree tree) {
    this.parent = MyParent;
    this.userFolder = USERFolder;
    this.tree = tree;
    // This cast runs before jbInit and throws ClassCastException if the tree's model is not a
    // DefaultTreeModel.
    treeModel = (DefaultTreeModel) tree.getModel();

    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Lays out jPanel1 as the left column, with the global options box jPanel4 at the top, the
   * specific options box jPanel2 in the middle and the data list box jPanel3 at the bottom, and
   * wires every control to its handler method.
   */
  void jbInit() throws Exception {
    specificBorder = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,
        Color.white, new Color(142, 142, 142)), "Specific Job Find Options");
    border1 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
    titledBorder2 = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,
        Color.white, new Color(142, 142, 142)), "Global Job Find Options");
    titledBorder3 = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,
        Color.white, new Color(142, 142, 142)), "Data List");
    specificBorder.setTitleColor(Color.white);
    titledBorder2.setTitleColor(Color.white);
    titledBorder3.setTitleColor(Color.white);
    algorithm.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        algorithm_actionPerformed(e);
      }
    });
    algorithm.setBackground(new Color(0, 98, 184));
    algorithm.setForeground(Color.white);
    algorithm.setText("Algorithm");
    jobowner.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jobowner_actionPerformed(e);
      }
    });
    jobowner.setBackground(new Color(0, 98, 184));
    jobowner.setForeground(Color.white);
    jobowner.setText("JobOwner");
    gobutton1.setBackground(new Color(0, 98, 184));
    gobutton1.setForeground(Color.white);
    gobutton1.setText("View Jobs");

    gobutton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        gobutton1_actionPerformed(e);
      }
    });
    gobutton2.setBackground(new Color(0, 98, 184));
    gobutton2.setForeground(Color.white);
    gobutton2.setText("View Jobs");
    gobutton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        gobutton2_actionPerformed(e);
      }
    });

    emailaddress.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        emailaddress_actionPerformed(e);
      }
    });
    emailaddress.setBackground(new Color(0, 98, 184));
    emailaddress.setForeground(Color.white);
    emailaddress.setText("Email Address");
    allreadyjobs.setText("Ready Jobs");
    allreadyjobs.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        allreadyjobs_actionPerformed(e);
      }
    });
    allreadyjobs.setBackground(new Color(0, 98, 184));
    allreadyjobs.setForeground(Color.white);
    allreadyjobs.setBorder(BorderFactory.createEtchedBorder());
    jdbList1.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jdbList1_mouseClicked(e);
      }
    });
    ready.setBackground(new Color(0, 98, 184));
    ready.setForeground(Color.white);
    ready.setText("Ready");
    ready.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ready_actionPerformed(e);
      }
    });
    allcanceledjobs1.setText("Canceled Jobs");
    allcanceledjobs1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        allcanceledjobs1_actionPerformed(e);
      }
    });
    allcanceledjobs1.setBackground(new Color(0, 98, 184));
    allcanceledjobs1.setForeground(Color.white);
    allcanceledjobs1.setBorder(BorderFactory.createEtchedBorder());

    canceled.setBackground(new Color(0, 98, 184));
    canceled.setForeground(Color.white);
    canceled.setText("Canceled");
    canceled.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        canceled_actionPerformed(e);
      }
    });
    emailTextField.setDisabledTextColor(Color.white);
    // The criterion text fields start read-only. A criterion handler unlocks its own field and
    // locks the other three again.
    emailTextField.setEditable(false);
    allrunningjobs.setText("Running Jobs");
    allrunningjobs.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        allrunningjobs_actionPerformed(e);
      }
    });
    // Running is the default in both status groups, so the first query asks for running jobs.
    allrunningjobs.setSelected(true);
    allrunningjobs.setBackground(new Color(0, 98, 184));
    allrunningjobs.setForeground(Color.white);
    allrunningjobs.setBorder(null);
    jobname.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jobname_actionPerformed(e);
      }
    });
    jobname.setBackground(new Color(0, 98, 184));
    jobname.setForeground(Color.white);
    jobname.setText("JobName");
    jobnameTextField.setDisabledTextColor(Color.white);
    jobnameTextField.setEditable(false);
    jPanel4.setLayout(xYLayout3);
    jPanel4.setBorder(titledBorder2);
    jPanel4.setBackground(new Color(0, 98, 184));
    jPanel4.setFont(new java.awt.Font("Dialog", 0, 13));
    jPanel2.setBackground(new Color(0, 98, 184));
    jPanel2.setFont(new java.awt.Font("Dialog", 0, 13));
    jPanel2.setBorder(specificBorder);
    jPanel2.setLayout(xYLayout4);
    jPanel3.setLayout(gridBagLayout2);
    jPanel3.setBorder(titledBorder3);
    jPanel3.setBackground(new Color(0, 98, 184));
    jPanel3.setFont(new java.awt.Font("Dialog", 0, 13));
    algorithmTextField.setDisabledTextColor(Color.white);
    algorithmTextField.setEditable(false);
    running.setBackground(new Color(0, 98, 184));
    running.setForeground(Color.white);
    // With running preselected, a criterion chosen before any status click queries running jobs.
    running.setSelected(true);
    running.setText("Running");
    running.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        running_actionPerformed(e);
      }
    });
    jobownerTextField.setDisabledTextColor(Color.white);
    jobownerTextField.setEditable(false);
    jPanel1.setLayout(xYLayout1);
    this.setBackground(Color.lightGray);
    this.setPreferredSize(new Dimension(790, 602));
    this.setLayout(paneLayout1);

    viewport.setBackground(Color.white);
    viewport.setUI(null);
    // Attached before any tab exists. When JTabbedPane adds its first tab it selects it, which
    // fires this listener.
    jTabbedPane1.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        jTabbedPane1_stateChanged(e);
      }
    });
    jTabbedPane1.setBackground(Color.lightGray);
    jTabbedPane1.setBorder(BorderFactory.createLineBorder(Color.black));
    jdbList1.setToolTipText("");
    // The list starts with no items until a criterion is chosen.
    jdbList1.setItems(null);
    jPanel1.setBackground(new Color(0, 71, 153));
    jPanel3.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(8, 13, 9, 9), 6, 13));
    jScrollPane1.getViewport().add(jdbList1, null);
    jPanel1.add(jPanel2, new XYConstraints(26, 150, 313, 210));
    jPanel2.add(ready, new XYConstraints(12, 129, -1, -1));
    jPanel2.add(running, new XYConstraints(12, 106, -1, -1));
    jPanel2.add(canceled, new XYConstraints(12, 150, -1, -1));
    jPanel2.add(algorithm, new XYConstraints(12, 46, 102, -1));
    jPanel2.add(emailaddress, new XYConstraints(12, 68, 121, -1));
    jPanel2.add(jobowner, new XYConstraints(12, 2, 115, -1));
    jPanel2.add(jobname, new XYConstraints(12, 24, 111, -1));
    jPanel2.add(jobownerTextField, new XYConstraints(134, 2, 161, -1));
    jPanel2.add(emailTextField, new XYConstraints(134, 68, 161, -1));
    jPanel2.add(algorithmTextField, new XYConstraints(134, 46, 161, -1));
    jPanel2.add(jobnameTextField, new XYConstraints(134, 24, 161, -1));
    jPanel2.add(gobutton2, new XYConstraints(176, 140, 110, -1));
    jPanel1.add(jPanel4, new XYConstraints(26, 31, 313, 105));
    jPanel4.add(allreadyjobs, new XYConstraints(12, 22, 166, 28));
    jPanel4.add(allrunningjobs, new XYConstraints(12, 0, 139, 28));
    jPanel4.add(allcanceledjobs1, new XYConstraints(12, 44, 166, 28));
    jPanel4.add(gobutton1, new XYConstraints(178, 36, 110, -1));
    jPanel1.add(jPanel3, new XYConstraints(26, 374, 313, 180));
    buttonGroup1.add(allrunningjobs);
    buttonGroup1.add(allreadyjobs);
    buttonGroup1.add(allcanceledjobs1);
    buttonGroup2.add(running);
    buttonGroup2.add(ready);
    buttonGroup2.add(canceled);
    // jPanel1 is the root pane, and the next call splits jTabbedPane1 off to its right in
    // PaneLayout.
    this.add(jPanel1, new PaneConstraints("jPanel1", "jPanel1",
                                          "Root", 0.5F));
    this.add(jTabbedPane1,
             new PaneConstraints("jTabbedPane1", "jPanel1",
                                 "Right", 0.5463917F));
    // These checkboxes are grouped only after their listeners and layout are set; the group
    // controls selection alone.
    buttonGroup3.add(jobowner);
    buttonGroup3.add(jobname);
    buttonGroup3.add(algorithm);
    buttonGroup3.add(emailaddress);
  }

  /**
   * The title is the key that every other tab method matches against with compareTo, so it must
   * equal the name later passed to TabbedPanelExists, setTabbedPaneSelected or RemoveTabbedPanel.
   * When this adds the first tab, the pane selects it and fires its change listener.
   */
  public void AddTabbedPanel(JScrollPane CurrentPane, String username) {
    jTabbedPane1.add(CurrentPane, username);
  }

  /**
   * For a tab whose title equals username, stops progress observation on each of its
   * AllJobsProgressPanel children and then removes the tab. The tree folder and its LeafInfo
   * Vector are not touched here.
   */
  public void RemoveTabbedPanel(String username) {
    for (int i = 0; i < jTabbedPane1.getTabCount(); i++) {
      // compareTo returning 0 means an exact, case-sensitive match of the title.
      if (jTabbedPane1.getTitleAt(i).compareTo(username) == 0) {
        for (int j = 0;
             j < ( (JPanel) ( (JScrollPane) jTabbedPane1.getComponentAt(i)).
                  getViewport().getView()).getComponentCount(); j++) {
          ( (AllJobsProgressPanel) ( (JPanel) ( (JScrollPane)
                                               jTabbedPane1.getComponentAt(i)).getViewport().getView()).
           getComponent(j)).StopProgressObserve();
        }
        jTabbedPane1.remove(i);
      }
    }
  }

  /**
   * Returns the JScrollPane of the first tab titled exactly username, or null when none is.
   * getAllRunningJobsFromUserX uses the null result to decide between creating and refreshing a
   * tab.
   */
  public JScrollPane TabbedPanelExists(String username) {
    for (int i = 0; i < jTabbedPane1.getTabCount(); i++) {
      if (jTabbedPane1.getTitleAt(i).compareTo(username) == 0) {
        return (JScrollPane) jTabbedPane1.getComponentAt(i);
      }
    }
    return null;
  }

  /**
   * Works in three passes. It stops observation on the panels of every tab, selects the first tab
   * titled name, and then, unless myParent is true, starts observation on that tab's panels. With
   * myParent true the selection moves but all panels stay stopped. With no matching title the
   * selection is unchanged and nothing restarts.
   */
  public void setTabbedPaneSelected(String name, boolean myParent) {
    for (int i = 0; i < jTabbedPane1.getTabCount(); i++) {
      for (int j = 0;
           j < ( (JPanel) ( (JScrollPane) jTabbedPane1.getComponentAt(i)).
                getViewport().getView()).getComponentCount(); j++) {
        ( (AllJobsProgressPanel) ( (JPanel) ( (JScrollPane)
                                             jTabbedPane1.getComponentAt(i)).
                                  getViewport().getView()).getComponent(j)).
            StopProgressObserve();
      }
    }
    for (int i = 0; i < jTabbedPane1.getTabCount(); i++) {
      if (jTabbedPane1.getTitleAt(i).compareTo(name) == 0) {
        // When this changes the selected index, the pane's change listener runs
        // jTabbedPane1_stateChanged before the next pass. With more than one tab, that re-enters
        // this method for the same title.
        jTabbedPane1.setSelectedIndex(i);
        break;
      }
    }
    if (!myParent) {
      for (int i = 0; i < jTabbedPane1.getTabCount(); i++) {
        if (jTabbedPane1.getTitleAt(i).compareTo(name) == 0) {
          for (int j = 0;
               j <
               ( (JPanel) ( (JScrollPane) jTabbedPane1.getComponentAt(i)).
                getViewport().getView()).getComponentCount(); j++) {
            AllJobsProgressPanel dummy = (AllJobsProgressPanel) ( (JPanel) ( (
                JScrollPane) jTabbedPane1.getComponentAt(i)).getViewport().
                getView()).getComponent(j);
            dummy.StartProgressObserve();
          }
          break;
        }
      }
    }
  }

  /**
   * Returns true only when a new panel was appended to JobVector. A job id already present, or a
   * panel constructor that throws, returns false and leaves JobVector unchanged. In every case it
   * first stops observation on every panel already in JobVector, so the caller must restart the
   * shown tab afterwards.
   */
  public boolean AddPanel(Vector jobinformation, Vector JobVector) {
    AllJobsProgressPanel MyJobProgressPane = null;
    boolean exists = false;
    int i = 0;
    // There is no break on a match, so the loop always reaches the end and stops every panel. For
    // example, panels with ids "7" and "9" and an incoming id "9": both are stopped, exists
    // becomes true, and the method returns false.
    for (i = 0; i < JobVector.size(); i++) {
      ( (AllJobsProgressPanel) JobVector.get(i)).StopProgressObserve();
      // Index 0 of the job vector is the job id. It is read outside the try, so a non-String there
      // throws to the caller instead of returning false.
      if ( ( (String) jobinformation.get(0)).compareTo(
          ( (AllJobsProgressPanel) JobVector.get(i)).getJobID()) == 0) {
        exists = true;
      }
    }
    if (!exists) {
      try {
        // Index 1 picks the panel class. Any value other than HCL, SOM or KMC, including an
        // unexpected one, gets an SVMJobProgressPanel.
        if ( ( (String) jobinformation.get(1)).compareTo("HCL") == 0) {
          MyJobProgressPane = new HCLJobProgressPanel(jobinformation);
        }
        else if ( ( (String) jobinformation.get(1)).compareTo("SOM") == 0) {
          MyJobProgressPane = new SOMJobProgressPanel(jobinformation);
        }
        else if ( ( (String) jobinformation.get(1)).compareTo("KMC") == 0) {
          MyJobProgressPane = new KMCJobProgressPanel(jobinformation);
        }
        else {
          MyJobProgressPane = new SVMJobProgressPanel(jobinformation);
        }
        // Appended at the end, so the caller can reach the new panel with lastElement.
        JobVector.add(MyJobProgressPane);
        return true;
      }
      catch (Exception ex) {
        return false;
      }
    }
    return false;
  }

  /**
   * Unlike TabbedPanelExists, this keeps scanning after a match, so with duplicate titles it
   * returns the last one. It returns null when no tab matches.
   */
  public JScrollPane getScrollPanel(String PanelName) {
    JScrollPane pane = null;
    for (int i = 0; i < jTabbedPane1.getTabCount(); i++) {
      if (jTabbedPane1.getTitleAt(i).compareTo(PanelName) == 0) {
        pane = (JScrollPane) jTabbedPane1.getComponentAt(i);
      }
    }
    return pane;
  }

  /**
   * Empties entirePane and refills it with JobVector's panels in order, stacked 75 pixels apart:
   * the panel at index 2 is placed at y 150. The pane is wrapped in a fresh JViewport on each
   * call, and the caller installs it on the tab's JScrollPane in place of the old view. A null
   * JobVector throws at size().
   */
  public JViewport UpdateCurrentJobs(JPanel entirePane, Vector JobVector) {
    JViewport viewport = new JViewport();
    int i = 0;
    // Clearing first keeps panels from appearing twice if the same pane is passed again. The
    // callers in this class pass a new JPanel each time.
    entirePane.removeAll();
    entirePane.setBackground(new Color(0, 71, 153));
    entirePane.setLayout(new XYLayout());
    for (i = 0; i < JobVector.size(); i++) {
      entirePane.add( (AllJobsProgressPanel) JobVector.get(i),
                     new XYConstraints(0, 75 * i, -1, -1));
    }
    viewport.setView(entirePane);
    return viewport;
  }

  /**
   * username is the key for both the tree folder and the tab. gobutton2 also passes job-name,
   * algorithm or email text here, so those keys get folders and tabs of their own. Data.get(0)
   * must be a Vector[] of job vectors: index 0 is the job id, 1 the panel type, and 2 the string
   * passed to AddJobNodes. A null Data or an empty array changes nothing. Any exception, including
   * a bad cast in Data, is printed and ends the update.
   */
  public void getAllRunningJobsFromUserX(String username, Vector Data) {
    try {

      if (Data != null) {

        Vector JobVector = null;
        Vector[] jobsinformations = (Vector[]) Data.get(0);

        if (jobsinformations.length > 0) {
          //if RootNode allready exists
          DefaultMutableTreeNode JobRootFolder = null;
          //check if object exists,if not create it
          if (treeModel != null && userFolder != null) {
            // Each child's toString, which DefaultMutableTreeNode takes from its user object, is
            // compared with username, and the first match supplies the folder.
            for (int i = 0; i < userFolder.getChildCount(); i++) {
              if (userFolder.getChildAt(i).toString().compareTo(username) == 0) {
                //get folder and jobvector
                JobRootFolder = (DefaultMutableTreeNode) treeModel.getChild(
                    userFolder, i);
                // The folder's LeafInfo keeps this panel at Contens index 0 and the key's panel
                // Vector at index 1, as built below. Later calls for the same key reuse and extend
                // that Vector.
                JobVector = (Vector) ( (LeafInfo) JobRootFolder.getUserObject()).
                    Contens.get(1);
                break; //make sure only one rootobject exist
              }
            }

            // With no folder yet, a LeafInfo in job-info mode is made, holding this panel and a
            // new empty Vector, and it is wrapped in a node appended as the last child of
            // userFolder.
            if (JobRootFolder == null) {
              JobVector = new Vector();
              //if no exist create
              //infoobject
              LeafInfo MyLeafInfo = new LeafInfo(username, AdministratorClient.MODE_JOB_INFO, 0, 0);
              MyLeafInfo.Contens.add(this);
              MyLeafInfo.Contens.add(JobVector);
              // A new node has no children, so its getFirstLeaf is the node itself and the scroll
              // below targets the new folder.
              JobRootFolder = new DefaultMutableTreeNode(MyLeafInfo);
              //insert object into tree
              //add the node in the treemodel
              treeModel.insertNodeInto(JobRootFolder, userFolder,
                                       userFolder.getChildCount());
              //make it visible to manual control
              tree.scrollPathToVisible(new TreePath(JobRootFolder.
                  getFirstLeaf().getPath()));
            }
          }

          // If treeModel or userFolder is null, JobRootFolder and JobVector stay null. No panel is
          // added here, and UpdateCurrentJobs then throws on the null Vector, which the outer
          // catch prints.
          for (int i = 0; i < jobsinformations.length; i++) {
            
              //check if jobinformation exist,if not create it else override it
              if (jobsinformations != null && JobRootFolder != null) {
                //process informations and add it to summary
                //if it does not exists add a new jobprogresspanel
                if (AddPanel(jobsinformations[i],
                             JobVector)) {
                  ( (AllJobsProgressPanel) JobVector.lastElement())
                      .AddJobNodes(this,
                                    (String) jobsinformations[i].get(2),
                                   (String) jobsinformations[i].get(0), //current jobid
                                   JobRootFolder,
                                   tree);
                }
              }
            }

          // A new tab gets a JScrollPane with horizontal scrolling turned off. The
          // setTabbedPaneSelected call is what selects it and starts its panels, because the
          // change event fired when a sole first tab is added restarts nothing.
          if (TabbedPanelExists(username) == null) {
            JScrollPane jScrollPanel = new JScrollPane();
            jScrollPanel.
                setHorizontalScrollBarPolicy(jScrollPane1.HORIZONTAL_SCROLLBAR_NEVER);
            jScrollPanel.getViewport().setBackground(Color.white);
            jScrollPanel.setBorder(BorderFactory.createEtchedBorder());
            jScrollPanel.setViewport(UpdateCurrentJobs(new JPanel(), JobVector));
            AddTabbedPanel(jScrollPanel, username);
            setTabbedPaneSelected(username, false);
          }
          else {
            // An existing tab gets a new viewport holding all of JobVector's panels, the old ones
            // and any just added.
            TabbedPanelExists(username).setViewport(UpdateCurrentJobs(new JPanel(),
                JobVector));
            // AddPanel stopped this tab's panels; a tab that is shown observes them again.
            if (jTabbedPane1.getSelectedComponent() == TabbedPanelExists(username))
              setTabbedPaneSelected(username, false);
          }
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Stops observation in every tab. With more than one tab it then restarts only the selected
   * tab's panels through setTabbedPaneSelected. With a single tab nothing is restarted here, so
   * code that adds the first tab selects it itself.
   */
  void jTabbedPane1_stateChanged(ChangeEvent e) {
    for (int i = 0; i < jTabbedPane1.getTabCount(); i++) {
      for (int j = 0;
           j < ( (JPanel) ( (JScrollPane) jTabbedPane1.getComponentAt(i)).
                getViewport().getView()).getComponentCount(); j++) {
        ( (AllJobsProgressPanel) ( (JPanel) ( (JScrollPane)
                                             jTabbedPane1.getComponentAt(i)).
                                  getViewport().getView()).getComponent(j)).
            StopProgressObserve();
      }
    }
    if (jTabbedPane1.getTabCount() > 1) {
      setTabbedPaneSelected(jTabbedPane1.getTitleAt(jTabbedPane1.getSelectedIndex()),
                            false);
    }
  }

  /**
   * Copies the list's lead selection into the field of the criterion in searchType, unlocks that
   * field and checks its box; with searchType -1 nothing happens. An empty list leaves the field
   * text as it was. setSelected does not fire the checkbox's action handler, so the list is not
   * reloaded. Any exception, such as indexing with -1 when nothing is selected, leads to
   * parent.EstablishConnection().
   */
  public void setTextField() {
    try {
      switch (searchType) {
        case (0):

          if (jdbList1.getItems().length > 0) {
            jobownerTextField.setText(jdbList1.getItems()[jdbList1.
                                      getLeadSelectionIndex()]);
          }
          jobownerTextField.setEditable(true);
          jobowner.setSelected(true);
          break;
        case (1):
          if (jdbList1.getItems().length > 0) {
            jobnameTextField.setText(jdbList1.getItems()[jdbList1.
                                     getLeadSelectionIndex()]);
          }
          jobnameTextField.setEditable(true);
          jobname.setSelected(true);
          break;
        case (2):
          if (jdbList1.getItems().length > 0) {
            algorithmTextField.setText(jdbList1.getItems()[jdbList1.
                                       getLeadSelectionIndex()]);
          }
          algorithmTextField.setEditable(true);
          algorithm.setSelected(true);
          break;
        case (3):
          if (jdbList1.getItems().length > 0) {
            emailTextField.setText(jdbList1.getItems()[jdbList1.
                                   getLeadSelectionIndex()]);
          }
          emailTextField.setEditable(true);
          emailaddress.setSelected(true);
          break;
        default:
          ;
      }
    }
    catch (Exception ex) {
      parent.EstablishConnection();
    }
  }

  void jdbList1_mouseClicked(MouseEvent e) {
    // Runs on every click, including clicks that do not change the selection, so the field is
    // rewritten each time.
    setTextField();
  }

  void jdbList1_mousePressed(MouseEvent e) {
  }

  void jdbList1_mouseReleased(MouseEvent e) {
  }

  void jdbList1_mouseEntered(MouseEvent e) {
  }

  void jdbList1_mouseExited(MouseEvent e) {
  }

  /**
   * Runs on each click but acts only when the box ends up checked. It clears and locks the other
   * three fields and unchecks their boxes. It then loads job names for the chosen specific status
   * into jdbList1, unlocks its own field and records searchType 1.
   */
  void jobname_actionPerformed(ActionEvent e) {
    if (jobname.isSelected()) {
      jobowner.setSelected(false);
      jobownerTextField.setText("");
      jobownerTextField.setEditable(false);
      algorithm.setSelected(false);
      algorithmTextField.setText("");
      algorithmTextField.setEditable(false);
      emailaddress.setSelected(false);
      emailTextField.setText("");
      emailTextField.setEditable(false);

      Vector names = null;
      try {
        // The two trailing flags follow the status the same way in every query of this class:
        // running passes false, false; ready passes false, true; and canceled passes true, false.
        if (running.isSelected()) {

          names = GenesisServerConnection.GetInstance().GetConnection().
              getJobs(
              GenesisServerConnection.GetInstance().DatabaseDriver,
              GenesisServerConnection.GetInstance().DatabaseURL,
              GenesisServerConnection.GetInstance().DatabaseLoginName,
              GenesisServerConnection.GetInstance().DatabasePassword, false,
              false);
        }
        else if (ready.isSelected()) {
          names = GenesisServerConnection.GetInstance().GetConnection().
              getJobs(
              GenesisServerConnection.GetInstance().DatabaseDriver,
              GenesisServerConnection.GetInstance().DatabaseURL,
              GenesisServerConnection.GetInstance().DatabaseLoginName,
              GenesisServerConnection.GetInstance().DatabasePassword, false,
              true);
        }
        else {
          names = GenesisServerConnection.GetInstance().GetConnection().
              getJobs(
              GenesisServerConnection.GetInstance().DatabaseDriver,
              GenesisServerConnection.GetInstance().DatabaseURL,
              GenesisServerConnection.GetInstance().DatabaseLoginName,
              GenesisServerConnection.GetInstance().DatabasePassword, true,
              false);
        }
        
        // A null result from the server throws here and goes to the catch, which treats it like a
        // failed connection.
        String[] namearray = new String[names.size()];
        
        for (int i = 0; i < names.size(); i++) {
          namearray[i] = (String) names.get(i);
        }
        jdbList1.setItems(namearray);
      }
      catch (Exception ex) {
        // After a failure the list keeps its previous items, but the steps below still unlock the
        // field, retitle the list and set searchType.
        parent.EstablishConnection();
      }
      jobnameTextField.setEditable(true);
      // Checked here as well as in the status handlers, because the status may have been chosen
      // before this criterion.
      if (ready.isSelected() || canceled.isSelected()) {
        gobutton2.setEnabled(false);
      }
      titledBorder3.setTitle("Choose Jobname");
      repaint();
      searchType = 1;
    }
  }

  /**
   * Follows the same steps as jobname_actionPerformed, with job owners as list items and
   * searchType 0. It also re-enables gobutton2, which a job-name choice under ready or canceled
   * may have disabled.
   */
  void jobowner_actionPerformed(ActionEvent e) {
    if (jobowner.isSelected()) {
      jobname.setSelected(false);
      jobnameTextField.setText("");
      jobnameTextField.setEditable(false);
      algorithm.setSelected(false);
      algorithmTextField.setText("");
      algorithmTextField.setEditable(false);
      emailaddress.setSelected(false);
      emailTextField.setText("");
      emailTextField.setEditable(false);

      Vector names = null;
      try {
        if (running.isSelected()) {
          names = GenesisServerConnection.GetInstance().GetConnection().
              getJobowners(
                  GenesisServerConnection.GetInstance().DatabaseDriver,
                  GenesisServerConnection.GetInstance().DatabaseURL,
                  GenesisServerConnection.GetInstance().DatabaseLoginName,
                  GenesisServerConnection.GetInstance().DatabasePassword, false,
                  false);
        }
        else if (ready.isSelected()) {
          names = GenesisServerConnection.GetInstance().GetConnection().
              getJobowners(
                  GenesisServerConnection.GetInstance().DatabaseDriver,
                  GenesisServerConnection.GetInstance().DatabaseURL,
                  GenesisServerConnection.GetInstance().DatabaseLoginName,
                  GenesisServerConnection.GetInstance().DatabasePassword, false,
                  true);
        }
        else {
          names = GenesisServerConnection.GetInstance().GetConnection().
              getJobowners(
                  GenesisServerConnection.GetInstance().DatabaseDriver,
                  GenesisServerConnection.GetInstance().DatabaseURL,
                  GenesisServerConnection.GetInstance().DatabaseLoginName,
                  GenesisServerConnection.GetInstance().DatabasePassword, true,
                  false);
        }
        String[] namearray = new String[names.size()];
        for (int i = 0; i < names.size(); i++) {
          namearray[i] = (String) names.get(i);
        }
        jdbList1.setItems(namearray);
      }
      catch (Exception ex) {
        parent.EstablishConnection();
      }
      jobownerTextField.setEditable(true);
      gobutton2.setEnabled(true);
      titledBorder3.setTitle("Choose Username");
      repaint();
      searchType = 0;
    }
  }

  /**
   * Follows the same steps as jobowner_actionPerformed, for algorithm names, and records
   * searchType 2.
   */
  void algorithm_actionPerformed(ActionEvent e) {
    if (algorithm.isSelected()) {
      jobname.setSelected(false);
      jobnameTextField.setText("");
      jobnameTextField.setEditable(false);
      jobowner.setSelected(false);
      jobownerTextField.setText("");
      jobownerTextField.setEditable(false);
      emailaddress.setSelected(false);
      emailTextField.setText("");
      emailTextField.setEditable(false);
      Vector names = null;
      try {
        if (running.isSelected()) {
          names = GenesisServerConnection.GetInstance().GetConnection().getAlgos
              (GenesisServerConnection.GetInstance().DatabaseDriver,
               GenesisServerConnection.GetInstance().DatabaseURL,
               GenesisServerConnection.GetInstance().DatabaseLoginName,
               GenesisServerConnection.GetInstance().DatabasePassword,
               false, false);
        }
        else if (ready.isSelected()) {
          names = GenesisServerConnection.GetInstance().GetConnection().getAlgos
              (GenesisServerConnection.GetInstance().DatabaseDriver,
               GenesisServerConnection.GetInstance().DatabaseURL,
               GenesisServerConnection.GetInstance().DatabaseLoginName,
               GenesisServerConnection.GetInstance().DatabasePassword,
               false, true);
        }
        else {
          names = GenesisServerConnection.GetInstance().GetConnection().getAlgos
              (GenesisServerConnection.GetInstance().DatabaseDriver,
               GenesisServerConnection.GetInstance().DatabaseURL,
               GenesisServerConnection.GetInstance().DatabaseLoginName,
               GenesisServerConnection.GetInstance().DatabasePassword,
               true, false);
        }
        String[] namearray = new String[names.size()];
        for (int i = 0; i < names.size(); i++) {
          namearray[i] = (String) names.get(i);
        }
        jdbList1.setItems(namearray);
      }
      catch (Exception ex) {
        parent.EstablishConnection();
      }
      algorithmTextField.setEditable(true);
      gobutton2.setEnabled(true);
      titledBorder3.setTitle("Choose Algorithms");
      repaint();
      searchType = 2;
    }
  }

  /**
   * Follows the same steps as jobowner_actionPerformed, for email addresses, and records
   * searchType 3.
   */
  void emailaddress_actionPerformed(ActionEvent e) {
    if (emailaddress.isSelected()) {
      jobname.setSelected(false);
      jobnameTextField.setText("");
      jobnameTextField.setEditable(false);
      jobowner.setSelected(false);
      jobownerTextField.setText("");
      jobownerTextField.setEditable(false);
      algorithm.setSelected(false);
      algorithmTextField.setText("");
      algorithmTextField.setEditable(false);

      Vector names = null;
      try {
        if (running.isSelected()) {
          names = GenesisServerConnection.GetInstance().GetConnection().
              getEmails(
                  GenesisServerConnection.GetInstance().DatabaseDriver,
                  GenesisServerConnection.GetInstance().DatabaseURL,
                  GenesisServerConnection.GetInstance().DatabaseLoginName,
                  GenesisServerConnection.GetInstance().DatabasePassword, false,
                  false);
        }
        else if (ready.isSelected()) {
          names = GenesisServerConnection.GetInstance().GetConnection().
              getEmails(
                  GenesisServerConnection.GetInstance().DatabaseDriver,
                  GenesisServerConnection.GetInstance().DatabaseURL,
                  GenesisServerConnection.GetInstance().DatabaseLoginName,
                  GenesisServerConnection.GetInstance().DatabasePassword, false,
                  true);
        }
        else {
          names = GenesisServerConnection.GetInstance().GetConnection().
              getEmails(
                  GenesisServerConnection.GetInstance().DatabaseDriver,
                  GenesisServerConnection.GetInstance().DatabaseURL,
                  GenesisServerConnection.GetInstance().DatabaseLoginName,
                  GenesisServerConnection.GetInstance().DatabasePassword, true,
                  false);
        }

        String[] namearray = new String[names.size()];
        for (int i = 0; i < names.size(); i++) {
          namearray[i] = (String) names.get(i);
        }
        jdbList1.setItems(namearray);
      }
      catch (Exception ex) {
        parent.EstablishConnection();
      }
      emailTextField.setEditable(true);
      gobutton2.setEnabled(true);
      titledBorder3.setTitle("Choose Emailaddress");
      repaint();
      searchType = 3;
    }
  }

  /**
   * Only the running-jobs option does anything. Each job is passed on separately, as its own
   * one-element Vector[] at index 0, so it is grouped under the owner read from index 3 of its
   * job vector. Each job owner therefore gets their own tree folder and tab.
   */
  void gobutton1_actionPerformed(ActionEvent e) {
    try {
      if (allrunningjobs.isSelected()) {
        // Returns one row per running job, each a Vector whose index 0 is the job id read below.
        Vector data = GenesisServerConnection.GetInstance().GetConnection().
            getAllRunningJobs(false, false);

        // Each row is the job's short information (id first); its job vector comes by id.
        for (int i = 0; i < data.size(); i++) {
          Vector jobdata = GenesisServerConnection.GetInstance().GetConnection().
              getJobByJobID( (String) ( (Vector) data.get(i)).get(0));
          // jobdata.get(0) is the Vector[] that getAllRunningJobsFromUserX expects. Index 3 of its
          // first job vector holds the owner name used as the folder and tab key.
          String username = (String) ( (Vector[]) jobdata.get(0))[0].get(3);
          // Called once per job, so an owner with three jobs has their tab rebuilt three times,
          // each time with all of that owner's panels so far.
          getAllRunningJobsFromUserX(username,
                                     jobdata);
        }
      }
      else if (allreadyjobs.isSelected()) {
      }
    }
    catch (Exception ex) {
      // A failure on one job leaves the loop, so the jobs after it are not shown.
      parent.EstablishConnection();
    }
  }

  /**
   * Reads the criterion text selected by searchType. For running jobs it fetches the matching jobs
   * and hands them to getAllRunningJobsFromUserX, keyed by that text. For ready or canceled jobs
   * it only lists matching entries in jdbList1 and retitles the list box. searchType -1, and
   * searchType 1 under ready or canceled, do nothing.
   */
  void gobutton2_actionPerformed(ActionEvent e) {
    try {
      if (running.isSelected()) {
        Vector jobdata = null;
        switch (searchType) {
          case (0):
            // The text is sent as typed, so an empty field is sent as an empty string.
            String username = jobownerTextField.getText();
            jobdata = GenesisServerConnection.GetInstance().GetConnection().
                getAllRunningJobsFromUser_X(username, false, false);

            // Keying by the search text means an owner search and, say, a job-name search with the
            // same text share one folder and tab.
            getAllRunningJobsFromUserX(username,
                                       jobdata);

            break;
          case (1):
            String jobname = jobnameTextField.getText();
            jobdata = GenesisServerConnection.GetInstance().GetConnection().
                getAllRunningJobsWithName_X(jobname, false, false);

            getAllRunningJobsFromUserX(jobname,
                                       jobdata);
            break;
          case (2):
            String algo = algorithmTextField.getText();
            jobdata = GenesisServerConnection.GetInstance().GetConnection().
                getAllRunningJobsWithAlgo_X(algo, false, false);

            getAllRunningJobsFromUserX(algo,
                                       jobdata);
            break;
          case (3):
            String email = emailTextField.getText();
            jobdata = GenesisServerConnection.GetInstance().GetConnection().
                getAllRunningJobsWithEmail_X(email, false, false);

            getAllRunningJobsFromUserX(email,
                                       jobdata);
            break;
          default:
            ;
        }
      }
      else {
        // These lists replace the criterion choices in jdbList1 while searchType stays the same. A
        // later click on the list therefore copies one of these entries into the same criterion
        // field through setTextField.
        if (ready.isSelected()) {
          Vector names = null;
          switch (searchType) {
            case (0):
              String username = jobownerTextField.getText();
              try {
                names = GenesisServerConnection.GetInstance().GetConnection().
                    getReadyJobsFromUser_X(
                        GenesisServerConnection.GetInstance().DatabaseDriver,
                        GenesisServerConnection.GetInstance().DatabaseURL,
                        GenesisServerConnection.GetInstance().DatabaseLoginName,
                        GenesisServerConnection.GetInstance().DatabasePassword,
                        false, true, username);
                String[] namearray = new String[names.size()];
                for (int i = 0; i < names.size(); i++) {
                  namearray[i] = (String) names.get(i);

                }
                jdbList1.setItems(namearray);
              }
              catch (Exception ex) {
                // Server failures on this path are handled by the inner catches, and the title
                // below is updated even after a failure.
                parent.EstablishConnection();
              }
              titledBorder3.setTitle("All Ready Jobs From " + username);
              repaint();
              break;
            case (2):
              String jobname = algorithmTextField.getText();
              try {
                names = GenesisServerConnection.GetInstance().GetConnection().
                    getReadyJobsFromAlgo_X(
                        GenesisServerConnection.GetInstance().DatabaseDriver,
                        GenesisServerConnection.GetInstance().DatabaseURL,
                        GenesisServerConnection.GetInstance().DatabaseLoginName,
                        GenesisServerConnection.GetInstance().DatabasePassword,
                        false, true, jobname);
                String[] namearray = new String[names.size()];
                for (int i = 0; i < names.size(); i++) {
                  namearray[i] = (String) names.get(i);
                }
                jdbList1.setItems(namearray);
              }
              catch (Exception ex) {
                parent.EstablishConnection();
              }
              titledBorder3.setTitle("All Ready Jobs With Algorithm: " +
                                     jobname);
              repaint();
              break;
            case (3):
              String algo = emailTextField.getText();
              try {
                names = GenesisServerConnection.GetInstance().GetConnection().
                    getReadyJobsWithEmail_X(
                        GenesisServerConnection.GetInstance().DatabaseDriver,
                        GenesisServerConnection.GetInstance().DatabaseURL,
                        GenesisServerConnection.GetInstance().DatabaseLoginName,
                        GenesisServerConnection.GetInstance().DatabasePassword,
                        false, true, algo);
                String[] namearray = new String[names.size()];
                for (int i = 0; i < names.size(); i++) {
                  namearray[i] = (String) names.get(i);
                }
                jdbList1.setItems(namearray);

              }
              catch (Exception ex) {
                parent.EstablishConnection();
              }
              titledBorder3.setTitle("All Ready Jobs With Email: " + algo);
              repaint();
              break;
            default:
              ;
          }
        }
        else {
          //canceled
          Vector names = null;
          switch (searchType) {
            case (0):
              String username = jobownerTextField.getText();
              try {
                names = GenesisServerConnection.GetInstance().GetConnection().
                    getReadyJobsFromUser_X(
                        GenesisServerConnection.GetInstance().DatabaseDriver,
                        GenesisServerConnection.GetInstance().DatabaseURL,
                        GenesisServerConnection.GetInstance().DatabaseLoginName,
                        GenesisServerConnection.GetInstance().DatabasePassword,
                        true, false, username);
                String[] namearray = new String[names.size()];
                for (int i = 0; i < names.size(); i++) {
                  namearray[i] = (String) names.get(i);
                }
                jdbList1.setItems(namearray);
              }
              catch (Exception ex) {
                parent.EstablishConnection();
              }
              titledBorder3.setTitle("All Canceled Jobs From " + username);
              repaint();
              break;
            case (2):
              String jobname = algorithmTextField.getText();
              try {
                names = GenesisServerConnection.GetInstance().GetConnection().
                    getReadyJobsFromAlgo_X(
                        GenesisServerConnection.GetInstance().DatabaseDriver,
                        GenesisServerConnection.GetInstance().DatabaseURL,
                        GenesisServerConnection.GetInstance().DatabaseLoginName,
                        GenesisServerConnection.GetInstance().DatabasePassword,
                        true,false, jobname);
                String[] namearray = new String[names.size()];
                for (int i = 0; i < names.size(); i++) {
                  namearray[i] = (String) names.get(i);
                }
                jdbList1.setItems(namearray);
              }
              catch (Exception ex) {
                parent.EstablishConnection();
              }
              titledBorder3.setTitle("All Canceled Jobs With Algorithm: " +
                                     jobname);
              repaint();
              break;
            case (3):
              String algo = emailTextField.getText();
              try {
                names = GenesisServerConnection.GetInstance().GetConnection().
                    getReadyJobsWithEmail_X(
                        GenesisServerConnection.GetInstance().DatabaseDriver,
                        GenesisServerConnection.GetInstance().DatabaseURL,
                        GenesisServerConnection.GetInstance().DatabaseLoginName,
                        GenesisServerConnection.GetInstance().DatabasePassword,
                        true,false, algo);
                String[] namearray = new String[names.size()];
                for (int i = 0; i < names.size(); i++) {
                  namearray[i] = (String) names.get(i);
                }
                jdbList1.setItems(namearray);
              }
              catch (Exception ex) {
                parent.EstablishConnection();
              }
              titledBorder3.setTitle("All Canceled Jobs With Email: " + algo);
              repaint();
              break;
            default:
              ;
          }
        }
      }
    }
    catch (Exception ex) {
      // The running path has no inner try, so its failures, and any thrown outside the inner
      // catches, end up here.
      parent.EstablishConnection();
    }
  }

  /**
   * With the job-name criterion active, ready and canceled disable gobutton2, which has no job-name
   * branch for them, and running enables it. Choosing another criterion enables it again.
   */
  void running_actionPerformed(ActionEvent e) {
    if (jobname.isSelected()) {
      gobutton2.setEnabled(true);
    }
  }

  void ready_actionPerformed(ActionEvent e) {
    if (jobname.isSelected()) {
      gobutton2.setEnabled(false);
    }
  }

  void canceled_actionPerformed(ActionEvent e) {
    if (jobname.isSelected()) {
      gobutton2.setEnabled(false);
    }
  }

  void allrunningjobs_actionPerformed(ActionEvent e) {
    // gobutton1 stays enabled only while allrunningjobs is chosen.
    gobutton1.setEnabled(true);
  }

  void allreadyjobs_actionPerformed(ActionEvent e) {
    // Disabled for the ready option. Choosing running jobs enables it again.
    gobutton1.setEnabled(false);
  }

  void allcanceledjobs1_actionPerformed(ActionEvent e) {
    // Disabled for the canceled option, the same way as for ready jobs.
    gobutton1.setEnabled(false);
  }
}
