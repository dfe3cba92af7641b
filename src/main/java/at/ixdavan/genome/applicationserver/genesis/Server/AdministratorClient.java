/*
 * Runs the Swing administration window: a navigation tree picks the view shown in a tabbed content
 * area, and a toolbar, menus and tree popups connect to the server, test the database and open
 * database and cluster views. The constructor builds everything in a fixed order behind a splash
 * screen. Tree selections reach OnTreeEvent, which stops the Start/Stop panels, checks for a
 * server bean, sets DrawingMode, swaps the view through SetPanel and updates the headline.
 * Connection state lives in administratorBean and notConnected. The enabled flags of buttons and
 * Actions also serve as state that later checks read.
 */
package at.ixdavan.genome.applicationserver.genesis.Server;

import at.ixdavan.genome.applicationserver.genesis.ejb.AdministratorBean.Administrator;
import at.ixdavan.genome.applicationserver.genesis.swing.AccountDialog;
import at.ixdavan.genome.applicationserver.genesis.swing.AdminAccountDialog;
import at.ixdavan.genome.applicationserver.genesis.swing.AllJobsProgressPanel;
import at.ixdavan.genome.applicationserver.genesis.swing.BrowserControl;
import at.ixdavan.genome.applicationserver.genesis.swing.ClusterInfoPanel;
import at.ixdavan.genome.applicationserver.genesis.swing.DatabasePanel;
import at.ixdavan.genome.applicationserver.genesis.swing.DatabasePropertiesDialog;
import at.ixdavan.genome.applicationserver.genesis.swing.GenesisBlueTheme;
import at.ixdavan.genome.applicationserver.genesis.swing.InformationPanel;
import at.ixdavan.genome.applicationserver.genesis.swing.LeafInfo;
import at.ixdavan.genome.applicationserver.genesis.swing.MyTreeCellRenderer;
import at.ixdavan.genome.applicationserver.genesis.swing.ProcessTable;
import at.ixdavan.genome.applicationserver.genesis.swing.ProgressPanel;
import at.ixdavan.genome.applicationserver.genesis.swing.ServerConnectionDialog;
import at.ixdavan.genome.applicationserver.genesis.swing.ServerInformationPanel;
import at.ixdavan.genome.applicationserver.genesis.swing.ServerSplashFrame;
import at.ixdavan.genome.applicationserver.genesis.swing.UserOrientedPanel;
import at.ixdavan.genome.applicationserver.genesis.swing.UserTable;
import at.ixdavan.genome.genesis.Cluster;
import at.ixdavan.genome.util.swing.GenesisTheme;
import at.ixdavan.genome.util.swing.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.naming.Context;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class AdministratorClient
            extends JFrame
            implements ActionListener {

    /**
     * View codes shared by LeafInfo node types and DrawingMode. OnTreeEvent, SetHeadLine and
     * MyTreeListener switch on them, so each view code must stay distinct from the others, and
     * type 0 marks the group node. THEME_GENESIS and THEME_GENESIS_BLUE belong to a separate
     * domain, themeMode, and may equal a view code: THEME_GENESIS and MODE_CLIENT_INFO are both 1
     * without conflict.
     */
    public static final int MODE_JOB_INFO = 2002;
    public static final int MODE_CLIENT_INFO = 1;
    public static final int MODE_MASTER_INFO = 24;
    public static final int MODE_TASK_MANAGER = 32;
    public static final int MODE_USER_INFO = 8;
    public static final int JOB = 2009;
    public static final int THEME_GENESIS = 1;
    public static final int THEME_GENESIS_BLUE = 2;
    public static final int MODE_DATABASE = 2001;
    public static final int SERVER = 2004;
    public static final int MODE_CLUSTER_INFO = 2005;
    /**
     * Starts true and is cleared by EstablishServerConnection once it obtains a bean. A failed
     * database test, or the single-tab branch of setTabbedPane(false), sets it back. OnTreeEvent
     * and DeleteNode read it to choose between the job panel and an empty view.
     */
    boolean notConnected = true;
    private int defaultThemeMode = 0;
    /**
     * Holds THEME_GENESIS, THEME_GENESIS_BLUE, or -1 for any other look and feel. SetColors,
     * SetBorders and the headline painter branch on it, so each theme switch assigns it before
     * calling SetBorders.
     */
    private int themeMode = THEME_GENESIS;
    /**
     * Current view code. Callers set it before SetHeadLine so the headline text matches. SetPanel
     * also reads it to keep the Database tab selected while MODE_DATABASE is active.
     */
    public int DrawingMode = 0;
    /**
     * Server-side handle obtained from GenesisServerConnection. It is null until a connection
     * succeeds and becomes null again after a failed attempt. It is handed to the tables and the
     * server info panel each time they are shown.
     */
    private Administrator administratorBean;
    /**
     * Screen size, read once at construction. The fixed-size window options center against it,
     * while the screen-width options read the size again.
     */
    private Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    private Context namingContext;
    public JButton ConnectDBButton;
    public JButton DisconnectDBButton;
    public JButton FileSaveButton;
    public JButton ExitButton;
    public JButton AboutButton;
    public JButton ConnectServerButton;
    public JButton ConnectClusterNodesButton;
    public JButton ExitClusterNodesButton;
    public JButton StopButton;
    public Action AccessDB;
    public Action SaveDB;
    public Action Save;
    public Action Exit;
    public Action CancelJob;
    public Action AccessCluster;
    public Action ExitCluster;
    private JLabel headlineLabel;
    public JLabel StatusLabel;
    private JMenu settingsMenu, displayMenu, windowMenu, helpMenu, accountsMenu;
    private JMenuBar menuBar;
    private Border buttonBorder;
    private JPopupMenu treePopup;
    private JPopupMenu databasePopup;
    private JPopupMenu jobPopup;
    private JPopupMenu userPopup;
    private JPopupMenu clusterPopup;
    private Component currentPanel;
    private JPanel headlinePanel;
    private JPanel headerContainer;
    private InformationPanel informationPanel;
    private ServerInformationPanel serverInfoPanel;
    public DatabasePanel DatabasePane;
    public UserOrientedPanel MyUserOrientedPanel;
    public ClusterInfoPanel ClusterInfoPane;
    public ProgressPanel MyProgressPanel;
    JTabbedPane mainTabbedPane;
    private JScrollPane treeScrollPane;
    private JScrollPane contentScrollPane;
    private JSplitPane mainSplitPane;
    ServerSplashFrame splashFrame;
    private DefaultTreeModel treeModel;
    /**
     * Path under the pointer at the last right-click, set only by MyTreeListener. DeleteNode,
     * ShowJobInfo and CancelTheJob do nothing while it is null, but they act on the tree's current
     * selection rather than on this path.
     */
    private TreePath selectedPath;
    JTree navigationTree;
    private UserTable userTable;
    private ProcessTable processTable;
    /**
     * Handles to the view nodes built by CreateTreeNodes. jobInfoNode is passed to
     * UserOrientedPanel, and clientInfoNode is scrolled into view at startup.
     */
    private DefaultMutableTreeNode jobInfoNode = null;
    private DefaultMutableTreeNode serverInfoNode = null;
    private DefaultMutableTreeNode databaseNode = null;
    private DefaultMutableTreeNode clusterInfoNode = null;
    private DefaultMutableTreeNode clientInfoNode = null;
    private DefaultMutableTreeNode userInfoNode = null;
    private DefaultMutableTreeNode taskManagerNode = null;
    private DefaultMutableTreeNode rootNode = null;
    private MessageDialog messageDialog;

    /**
     * Builds the window in dependency order. rootNode exists before CreateTreeNodes. The toolbar
     * is stored in ProgramProperties before SetBorders walks it. The tree exists before
     * CreatePopups adds to it, and the Actions from CreatePopups exist before they are disabled at
     * the end. Each stage first posts a status line on the splash screen and pauses through Wait.
     */
    public AdministratorClient() {

        // These progress bar defaults are put into UIManager before any ProgressPanel is created,
        // so the bars built afterwards take the black selection colours and the 12 point Dialog
        // font.
        UIManager.put("ProgressBar.selectionBackground", Color.black);
        UIManager.put("ProgressBar.selectionForeground", Color.black);
        UIManager.put("ProgressBar.font", new Font("Dialog", Font.PLAIN, 12));

        splashFrame = new ServerSplashFrame();
        // The splash is shown from its own thread, at maximum priority, while this constructor
        // keeps building the frame. The 500 ms sleep below gives it time to appear before the
        // first status text is set on its label.
        Thread SplashThread = new Thread() {
                        public void run() {
                            splashFrame.ShowSplash();
                        }
                    };

        SplashThread.setPriority(Thread.MAX_PRIORITY);
        SplashThread.start();

        try {
            Thread.sleep(500);
        } catch (InterruptedException ie) {
        }

        splashFrame.MySplashImageLabel.SetStatusText("General initialization");
        Wait();

        addWindowListener(
                new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        ShutDown();
                    }
                });

        // Fills the screen width but leaves 25 pixels of height free, the same size the
        // preselected "Screen width (windows)" option restores. On a 1280 x 1024 screen the frame
        // is 1280 x 999.
        setSize(screenSize.width, screenSize.height - 25);
        setTitle("Genesis Server Client");

        setIconImage(new ImageIcon(AdministratorClient.class
                                           .getResource("/at/ixdavan/genome/applicationserver/genesis/images/GeneIcon.gif")).getImage());

        Container ContentPane = getContentPane();

        // Hidden root of the tree model. CreateTreeNodes hangs the visible group under it, so it
        // must exist before that call.
        rootNode = new DefaultMutableTreeNode(new LeafInfo("Available Data", 0, 0, 0));

        // Read configuration
        splashFrame.MySplashImageLabel.SetStatusText("Reading configuration");
        Wait();

        // Create menu
        splashFrame.MySplashImageLabel.SetStatusText("Creating menu");
        Wait();

        CreateMenu();

        splashFrame.MySplashImageLabel.SetStatusText("Creating toolbar");
        Wait();

        JToolBar MyToolBar = new JToolBar();
        AddButtons(MyToolBar);
        // SetBorders later reaches the toolbar buttons through this shared reference, so this
        // assignment must come before SetBorders runs.
        ProgramProperties.GetInstance().ToolBar = MyToolBar;

        JPanel ToolBarPanel = new JPanel();
        // Headline strip whose look follows themeMode at paint time. The Genesis theme paints the
        // plain gray background, and any other value, including -1, paints a horizontal gradient
        // instead.
        headlinePanel = new JPanel() {
					public void paintComponent(Graphics g) {
						if (themeMode == THEME_GENESIS) {
							setOpaque(true);
							super.paintComponent(g);
						} else {
							Dimension d = getSize();
							int x = d.width;
							int y = d.height;
							Color lightBlue = new Color(153, 204, 255);
							// GradientPaint is acyclic, so the colour is solid outside its two end
							// points. With a width of 1000, pixels 0 to 100 are solid light blue,
							// and the colour fades to black at pixel 1000.
							GradientPaint gradient = new GradientPaint(100, 0, lightBlue, x, 0, Color.black);
							Graphics2D g2d = (Graphics2D) g;
							g2d.setPaint(gradient);
							g2d.fillRect(0, 0, x, y);
							// Non-opaque while the gradient is shown; the Genesis theme makes it
							// opaque again.
							setOpaque(false);
						}
					}
				};

        headerContainer = new JPanel();

        headlinePanel.setLayout(new BorderLayout());
        headerContainer.setLayout(new BorderLayout());
        headlinePanel.setBackground(Color.gray);

        headlineLabel = new JLabel("Administration");
        headlineLabel.setForeground(Color.white);
        headlineLabel.setFont(new Font("Dialog", Font.PLAIN, 18));
        headlinePanel.add(headlineLabel, BorderLayout.WEST);
        // headerContainer holds only the headline, in its north slot. SetBorders gives it a top
        // border that depends on the theme.
        headerContainer.add(headlinePanel, BorderLayout.NORTH);

        ToolBarPanel.setLayout(new BorderLayout());
        ToolBarPanel.add(MyToolBar, BorderLayout.NORTH);
        ToolBarPanel.add(headerContainer, BorderLayout.SOUTH);

        ContentPane.add(ToolBarPanel, BorderLayout.NORTH);

        splashFrame.MySplashImageLabel.SetStatusText("Creating status bar");
        Wait();

        // Status toolbar
        StatusLabel = new JLabel("Ready");
        StatusLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
        StatusLabel.setForeground(Color.black);
        StatusLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        JPanel StatusPanel = new JPanel();

        StatusPanel.setLayout(new BorderLayout());
        StatusPanel.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(3, 0, 2, 0),
                                                   new CompoundBorder(new MatteBorder(1, 1, 0, 0, Color.gray),
                                                                      new MatteBorder(0, 0, 1, 1, Color.white))));

        StatusPanel.add(StatusLabel, BorderLayout.WEST);

        // Progress indicator on the east side of the status bar. Its preferred width of 200 fixes
        // that slot, and the status text fills the remaining center.
        MyProgressPanel = new ProgressPanel();
        MyProgressPanel.setPreferredSize(new Dimension(200, 10));

        MyProgressPanel.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(3, 3, 2, 0),
                                                         new CompoundBorder(new MatteBorder(1, 1, 0, 0, Color.gray),
                                                                            new MatteBorder(0, 0, 1, 1, Color.white))));

        JToolBar StatusBar = new JToolBar();

        StatusBar.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(3, 0, 2, 0),
                                                   new CompoundBorder(new MatteBorder(1, 1, 0, 0, Color.gray),
                                                                      new MatteBorder(0, 0, 1, 1, Color.white))));
        StatusBar.setBorder(BorderFactory.createEmptyBorder());
        StatusBar.setLayout(new BorderLayout());
        StatusBar.add(StatusPanel, BorderLayout.CENTER);
        StatusBar.add(MyProgressPanel, BorderLayout.EAST);

        ContentPane.add(StatusBar, BorderLayout.SOUTH);

        // Tree
        splashFrame.MySplashImageLabel.SetStatusText("Creating tree");
        Wait();

        // The group and its view nodes are attached under rootNode before the model wraps it, so
        // the tree opens with the full node set.
        CreateTreeNodes();

        treeModel = new DefaultTreeModel(rootNode);
        navigationTree = new JTree(treeModel);

        // With the root hidden, the "Available Data" group is the top row. Single selection lets
        // the listener rely on getLastSelectedPathComponent.
        navigationTree.setRootVisible(false);
        navigationTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        ToolTipManager.sharedInstance().registerComponent(navigationTree);

        navigationTree.setCellRenderer(new MyTreeCellRenderer());
        // Leaf nodes open their view through OnTreeEvent. Selecting the group node passes null,
        // which only stops the running panels. A null selection, as after the selection is
        // cleared, is ignored.
        navigationTree.addTreeSelectionListener(
                new TreeSelectionListener() {
                    public void valueChanged(TreeSelectionEvent newObject) {
                        DefaultMutableTreeNode CurrentDataObject =
                                (DefaultMutableTreeNode) navigationTree.getLastSelectedPathComponent();

                        if (CurrentDataObject == null)
                            return;

                        if (CurrentDataObject.isLeaf())
                            OnTreeEvent(CurrentDataObject);
                        else
                            OnTreeEvent(null);
                    }
                });

        // Custom expand and collapse icons are installed unless the look and feel's description
        // equals this Motif string exactly. The cast assumes the tree's UI derives from
        // BasicTreeUI.
        if (UIManager.getLookAndFeel().toString().compareTo(
                "[The CDE/Motif Look and Feel - com.sun.java.swing.plaf.motif.MotifLookAndFeel]") !=
                    0) {

            // Set new expanded and close icon.
            BasicTreeUI basicTreeUI = (BasicTreeUI) navigationTree.getUI();

            basicTreeUI.setCollapsedIcon(new ImageIcon(AdministratorClient.class.getResource(
                    "/at/ixdavan/genome/applicationserver/genesis/images/TreeCollapsedIcon.gif")));
            basicTreeUI.setExpandedIcon(new ImageIcon(AdministratorClient.class.getResource(
                    "/at/ixdavan/genome/applicationserver/genesis/images/TreeExpandedIcon.gif")));

        }

        // scrollPathToVisible expands the ancestors of the Client Information node, so the group
        // under the hidden root starts out expanded with its children showing.
        navigationTree.scrollPathToVisible(new TreePath(clientInfoNode.getPath()));

        navigationTree.setEditable(false);

        // Listener that opens node-specific popups on right-click. CreatePopups, called just
        // below, builds the menus it shows.
        MyTreeListener myTreeListener = new MyTreeListener();

        navigationTree.addMouseListener(myTreeListener);

        CreatePopups();

        treeScrollPane = new JScrollPane(navigationTree);
        treeScrollPane.setMinimumSize(new Dimension(160, 10));

        splashFrame.MySplashImageLabel.SetStatusText("Loading Server Config File");
        Wait();
        // The server config file is loaded before the panels are created. ShutDown writes it back
        // on exit.
        GenesisServerConnection.GetInstance().ReadServerConfigFile();

        // Create panel for serverinfo
        serverInfoPanel = new ServerInformationPanel();

        // Create panel for clientinfo
        informationPanel = new InformationPanel();
        // The client info panel is started here because it is the first view shown. OnTreeEvent
        // stops it whenever a node is chosen and restarts it only when Client Information is
        // selected.
        informationPanel.Start();

        contentScrollPane = new JScrollPane(informationPanel);

        // create tabbed pane
        mainTabbedPane = new JTabbedPane();
        // The content scroll pane is the "Search Jobs" tab. setTabbedPane places a "Database" tab
        // beside it, and it treats a count of two or more tabs as a sign that the Database tab is
        // present.
        mainTabbedPane.add("Search Jobs", contentScrollPane);

        // create main panel
        mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScrollPane, mainTabbedPane);

        // A divider at 180 pixels leaves room for the tree, whose scroll pane has a minimum width
        // of 160.
        mainSplitPane.setDividerLocation(180);
        mainSplitPane.setOneTouchExpandable(true);
        mainSplitPane.setDividerSize(8);
        ContentPane.add(mainSplitPane, BorderLayout.CENTER);

        // Requires the scroll panes, split pane and header created above. Because it calls
        // SetColors, the shared palette is filled before the job panel is built below.
        SetBorders();

        //Create control panel for jobs
        MyUserOrientedPanel = new UserOrientedPanel(this, jobInfoNode, navigationTree);

        //Disable the buttons
        DisconnectDBButton.setEnabled(false);
        FileSaveButton.setEnabled(false);
        SaveDB.setEnabled(false);
        Save.setEnabled(false);
        Exit.setEnabled(false);

        ExitButton.setEnabled(false);
        ExitCluster.setEnabled(false);

        splashFrame.MySplashImageLabel.SetStatusText("");
        // The frame is made visible before the splash is disposed, so there is no moment with
        // neither window on screen.
        setVisible(true);
        splashFrame.dispose();

        // Init with client info
        currentPanel = informationPanel;
    }

    /**
     * Pauses the calling thread for 100 ms. Between the splash status updates in the constructor,
     * this gives each message time on screen. An interrupt ends the pause early and is ignored
     * without restoring the interrupt flag.
     */
    public void Wait() {

        try {
            Thread.sleep(100);
        } catch (InterruptedException ie) {
        }
    }

    /**
     * Builds the menu bar. Every item uses this frame as its listener, and actionPerformed tells
     * items apart only by label. A label changed here must therefore change there too, including
     * its leading spaces.
     */
    public void CreateMenu() {

        menuBar = new JMenuBar();
        setJMenuBar(menuBar);

        settingsMenu = new JMenu("Settings");
        settingsMenu.setMnemonic(KeyEvent.VK_F);
        settingsMenu.getAccessibleContext().setAccessibleDescription("File handling");
        menuBar.add(settingsMenu);

        JMenuItem AccountMenuItem = new JMenuItem(" Administrator Account...",
                                                  new ImageIcon(Cluster.class
                                                                    .getResource("/at/ixdavan/genome/applicationserver/genesis/images/GenesisUser16.gif")));

        AccountMenuItem.getAccessibleContext().setAccessibleDescription("Connection Properties");
        AccountMenuItem.addActionListener(this);
        settingsMenu.add(AccountMenuItem);

        JMenuItem serveritem = new JMenuItem(" Server Connection...",
                                             new ImageIcon(AdministratorClient.class
                                                               .getResource("/at/ixdavan/genome/applicationserver/genesis/images/GenesisServerInformation16.gif")));

        serveritem.getAccessibleContext().setAccessibleDescription("Connection Properties");
        serveritem.addActionListener(this);
        settingsMenu.add(serveritem);

        JMenuItem databaseitem = new JMenuItem(" Database Connection...",
                                               new ImageIcon(AdministratorClient.class
                                                                 .getResource("/at/ixdavan/genome/applicationserver/genesis/images/GenesisDatabase16.gif")));

        databaseitem.getAccessibleContext().setAccessibleDescription("Database Properties");
        databaseitem.addActionListener(this);
        settingsMenu.add(databaseitem);

        settingsMenu.addSeparator();

        JMenuItem menuItem = new JMenuItem(" Exit",
                                           new ImageIcon(AdministratorClient.class
                                                             .getResource("/at/ixdavan/genome/applicationserver/genesis/images/GenesisExit16.gif")));

        // Alt+F4 triggers this item. Its " Exit" label routes to ShutDown, the same method the
        // window-closing handler calls.
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, ActionEvent.ALT_MASK));
        menuItem.addActionListener(this);
        settingsMenu.add(menuItem);

        accountsMenu = new JMenu("Accounts");
        accountsMenu.setMnemonic(KeyEvent.VK_A);
        accountsMenu.getAccessibleContext().setAccessibleDescription("User account management");
        // Account management stays disabled until EstablishServerConnection obtains a bean,
        // because each account action calls that bean.
        accountsMenu.setEnabled(false);
        menuBar.add(accountsMenu);

        menuItem =
                new JMenuItem(" Add new account...",
                              new ImageIcon(AdministratorClient.class
                                                .getResource("/at/ixdavan/genome/applicationserver/genesis/images/GenesisUser16.gif")));

        menuItem.addActionListener(this);
        accountsMenu.add(menuItem);

        accountsMenu.addSeparator();

        menuItem =
                new JMenuItem(" Change account...",
                              new ImageIcon(AdministratorClient.class
                                                .getResource("/at/ixdavan/genome/applicationserver/genesis/images/GenesisUser16.gif")));

        menuItem.addActionListener(this);
        accountsMenu.add(menuItem);

        menuItem =
                new JMenuItem(" Delete account",
                              new ImageIcon(AdministratorClient.class
                                                .getResource("/at/ixdavan/genome/applicationserver/genesis/images/GenesisDelete16-2.gif")));

        menuItem.addActionListener(this);
        accountsMenu.add(menuItem);

        accountsMenu.addSeparator();

        menuItem =
                new JMenuItem(" Refresh table",
                              new ImageIcon(AdministratorClient.class
                                                .getResource("/at/ixdavan/genome/applicationserver/genesis/images/GenesisRefresh16.gif")));

        menuItem.addActionListener(this);
        accountsMenu.add(menuItem);

        //Second menu-display
        displayMenu = new JMenu("Display");
        displayMenu.setMnemonic(KeyEvent.VK_D);
        displayMenu.getAccessibleContext().setAccessibleDescription("Display properties");
        menuBar.add(displayMenu);

        // The theme items are mutually exclusive within this group. The Genesis item starts
        // selected to match the theme that main installs before the frame is built.
        ButtonGroup group = new ButtonGroup();
        JRadioButtonMenuItem RBMenuItem = new JRadioButtonMenuItem("Genesis Look & Feel");

        RBMenuItem.setSelected(true);
        group.add(RBMenuItem);
        RBMenuItem.addActionListener(this);
        displayMenu.add(RBMenuItem);

        RBMenuItem = new JRadioButtonMenuItem("Genesis Blue Look & Feel");
        group.add(RBMenuItem);
        RBMenuItem.addActionListener(this);
        displayMenu.add(RBMenuItem);

        RBMenuItem = new JRadioButtonMenuItem("Java Look & Feel");
        RBMenuItem.setMnemonic(KeyEvent.VK_J);
        group.add(RBMenuItem);
        RBMenuItem.addActionListener(this);
        displayMenu.add(RBMenuItem);

        RBMenuItem = new JRadioButtonMenuItem("Current platform");
        RBMenuItem.setMnemonic(KeyEvent.VK_O);
        group.add(RBMenuItem);
        RBMenuItem.addActionListener(this);
        displayMenu.add(RBMenuItem);

        RBMenuItem = new JRadioButtonMenuItem("Windows Look & Feel");
        RBMenuItem.setMnemonic(KeyEvent.VK_O);
        group.add(RBMenuItem);
        RBMenuItem.addActionListener(this);
        displayMenu.add(RBMenuItem);

        RBMenuItem = new JRadioButtonMenuItem("CDE/Motif Look & Feel");
        RBMenuItem.setMnemonic(KeyEvent.VK_O);
        group.add(RBMenuItem);
        RBMenuItem.addActionListener(this);
        displayMenu.add(RBMenuItem);

        //Third menu-windows
        windowMenu = new JMenu("Window");
        windowMenu.setMnemonic(KeyEvent.VK_W);
        windowMenu.getAccessibleContext().setAccessibleDescription("Window settings");
        menuBar.add(windowMenu);

        // Window size choices. "Screen width (windows)" starts selected because the constructor
        // already sized the frame to the screen height minus 25.
        ButtonGroup WindowGroup = new ButtonGroup();

        RBMenuItem = new JRadioButtonMenuItem("Screen width");
        RBMenuItem.setSelected(false);
        WindowGroup.add(RBMenuItem);
        RBMenuItem.addActionListener(this);
        windowMenu.add(RBMenuItem);

        RBMenuItem = new JRadioButtonMenuItem("Screen width (windows)");
        RBMenuItem.setSelected(true);
        WindowGroup.add(RBMenuItem);
        RBMenuItem.addActionListener(this);
        windowMenu.add(RBMenuItem);

        windowMenu.addSeparator();
        RBMenuItem = new JRadioButtonMenuItem("640 x 480 pixels");
        RBMenuItem.setSelected(false);
        WindowGroup.add(RBMenuItem);
        RBMenuItem.addActionListener(this);
        windowMenu.add(RBMenuItem);

        RBMenuItem = new JRadioButtonMenuItem("800 x 600 pixels");
        RBMenuItem.setSelected(false);
            WindowGroup.add(RBMenuItem);
            RBMenuItem.addActionListener(this);
            windowMenu.add(RBMenuItem);

            RBMenuItem = new JRadioButtonMenuItem("1024 x 768 pixels");
            RBMenuItem.setSelected(false);
            WindowGroup.add(RBMenuItem);
            RBMenuItem.addActionListener(this);
            windowMenu.add(RBMenuItem);

            RBMenuItem = new JRadioButtonMenuItem("1024 x 795 pixels");
            RBMenuItem.setSelected(false);
            WindowGroup.add(RBMenuItem);
            RBMenuItem.addActionListener(this);
            windowMenu.add(RBMenuItem);

            helpMenu = new JMenu("Help");
            helpMenu.setMnemonic(KeyEvent.VK_H);
            helpMenu.getAccessibleContext().setAccessibleDescription("Help");
            menuBar.add(helpMenu);
            // This label is the only thing that routes the item to BrowserControl in
            // actionPerformed.
            menuItem = new JMenuItem("Visit Genesis Home");
            menuItem.getAccessibleContext().setAccessibleDescription("Visit Genesis Home");
            menuItem.addActionListener(this);
            helpMenu.add(menuItem);
            helpMenu.addSeparator();
            menuItem = new JMenuItem(" About Genesis");
            menuItem.getAccessibleContext().setAccessibleDescription("About Genesis");
            menuItem.addActionListener(this);
            helpMenu.add(menuItem);
        }

    /**
     * Adds or removes the Database tab and keeps the related controls in step. true installs the
     * already built DatabasePane, enables save and exit, and selects the tab. false with two or
     * more tabs removes the Database tab, re-enables access only while connected, and drops the
     * panel. With a single tab it instead returns to the disconnected state and empties the view.
     * Any exception is swallowed, leaving the controls as far as they had been changed.
     */
    public void setTabbedPane(boolean addTab) {

        try{

        if (addTab) {
            // The tab is added under a title so that indexOfTab can find it again for selection
            // and removal.
            mainTabbedPane.add("Database", DatabasePane);
            DisconnectDBButton.setEnabled(true);
            FileSaveButton.setEnabled(true);
            SaveDB.setEnabled(true);
            Save.setEnabled(true);
            ExitButton.setEnabled(true);
            Exit.setEnabled(true);
            mainTabbedPane.setSelectedIndex(mainTabbedPane.indexOfTab("Database"));
        } else {

            if (mainTabbedPane.getTabCount() >= 2) {
                mainTabbedPane.remove(mainTabbedPane.indexOfTab("Database"));
                if(!notConnected)
                {
                    ConnectDBButton.setEnabled(true);
                    AccessDB.setEnabled(true);
                }
                DatabasePane = null;
            } else {
                ConnectServerButton.setEnabled(true);
                AccessDB.setEnabled(false);
                notConnected = true;
                SetPanel(null);
            }

            System.gc();
        }
        } catch(Exception e) {}

    }

    /**
     * Brings the database tab to the front. setSelectedComponent throws unless DatabasePane is
     * already a tab, so this call must follow setTabbedPane(true). DrawingMode is set before
     * SetHeadLine so that the headline reads "Database".
     */
    public void SetDatabasePanel() {

        mainTabbedPane.setSelectedComponent(DatabasePane);
        DrawingMode = MODE_DATABASE;
        SetHeadLine();
    }

    /**
     * Creates the user table once and reuses it, but hands it the current bean and reloads its
     * rows on every call, so a reconnect or an account change shows up. The headline follows
     * whatever DrawingMode the caller set; the "Refresh table" item leaves the mode unchanged.
     */
    public void SetUserTable() {

        if (userTable == null)
            userTable = new UserTable();

        userTable.SetAdministratorBean(administratorBean);
        userTable.getUserData();

        SetPanel(userTable);
        SetHeadLine();
    }

    /**
     * Disables the Access DB action while this panel is in use. Each call builds a new
     * DatabasePanel that replaces the earlier one and loads its data at once. No tab is added
     * here.
     */
    public void CreateDatabasePanel() {

        AccessDB.setEnabled(false);

        DatabasePane = new DatabasePanel(this);
        DatabasePane.getDBData();
    }

    /**
     * Uses the same lazy reuse as SetUserTable, and calls Start after the job data is loaded.
     * OnTreeEvent stops the table before switching views. CancelSelectedJob calls this method
     * again to reload after a cancel.
     */
    public void SetProcessTable() {

        if (processTable == null)
            processTable = new ProcessTable();

        processTable.SetAdministratorBean(administratorBean);
        processTable.getJobData();
        processTable.Start();
        SetPanel(processTable);
        SetHeadLine();
    }

    /**
     * Creates the Actions shared by popups and buttons, then assembles the popups that
     * MyTreeListener shows. A menu item built from an Action follows its enabled flag, so
     * disabling AccessDB, SaveDB, Exit, Save, AccessCluster or ExitCluster also greys out the
     * matching popup entry. Must run after navigationTree exists.
     */
    public void CreatePopups() {

        treePopup = new JPopupMenu();
        // Job popup
        Action JobInfo = new AbstractAction("Show Job Info",
                                                new ImageIcon(AdministratorClient.class
                                                                  .getResource("/at/ixdavan/genome/applicationserver/genesis/images/Information16.gif"))) {

                            public void actionPerformed(ActionEvent e) {
                                ShowJobInfo();
                            }
                        };

        // Acts on the progress panel stored with the right-clicked job node, through CancelTheJob.
        // The toolbar stop button, by contrast, cancels the job selected in the task manager
        // table.
        CancelJob = new AbstractAction("Cancel The Job",
                                       new ImageIcon(AdministratorClient.class
                                                         .getResource("/at/ixdavan/genome/applicationserver/genesis/images/FileExit.gif"))) {

                            public void actionPerformed(ActionEvent e) {
                                CancelTheJob();
                            }
                        };

        // Job folder popup
        Action DeleteUser = new AbstractAction("Remove JobFolder",
                                               new ImageIcon(AdministratorClient.class
                                                                 .getResource("/at/ixdavan/genome/applicationserver/genesis/images/GenesisDelete16.gif"))) {

                            public void actionPerformed(ActionEvent e) {
                                DeleteJobNode();
                            }
                        };

        // DB panel
        AccessDB = new AbstractAction("Access DB",
                                      new ImageIcon(AdministratorClient.class
                                                        .getResource("/at/ixdavan/genome/applicationserver/genesis/images/database12.gif"))) {

                            public void actionPerformed(ActionEvent e) {
                                EstablishDatabaseConnection();
                            }
                        };

        // Save DB and the toolbar's DisconnectDBButton both call setTabbedPane(false), which
        // closes the Database tab.
        SaveDB = new AbstractAction("Save DB",
                                    new ImageIcon(AdministratorClient.class
                                                      .getResource("/at/ixdavan/genome/applicationserver/genesis/images/database12.gif"))) {

                            public void actionPerformed(ActionEvent e) {
                                setTabbedPane(false);
                            }
                        };

        Exit = new AbstractAction("Exit DB",
                                  new ImageIcon(AdministratorClient.class
                                                    .getResource("/at/ixdavan/genome/applicationserver/genesis/images/database12.gif"))) {

                            public void actionPerformed(ActionEvent e) {

                                // Closing the tab returns to the normal scroll pane; a closed tab
                                // stays closed.
                                if (mainTabbedPane.indexOfTab("Database") >= 0)
                                    mainTabbedPane.remove(mainTabbedPane.indexOfTab("Database"));
                            }
                        };

        // Commits through DatabasePane. setTabbedPane(true) enables this Action once the panel is
        // installed, and FileSaveButton triggers the same Action.
        Save = new AbstractAction("Save",
                                  new ImageIcon(AdministratorClient.class
                                                    .getResource("/at/ixdavan/genome/applicationserver/genesis/images/Save16.gif"))) {

                            public void actionPerformed(ActionEvent e) {
                                DatabasePane.Commit();
                            }
                        };

        // Cluster
        AccessCluster = new AbstractAction("Access Cluster",
                                           new ImageIcon(AdministratorClient.class
                                                             .getResource("/at/ixdavan/genome/applicationserver/genesis/images/J2EECluster16.gif"))) {

                            public void actionPerformed(ActionEvent e) {
                                CreateClusterPanel();
                                DrawingMode = MODE_CLUSTER_INFO;
                            }
                        };

        // Returns the cluster controls to their access state, drops the cluster panel and empties
        // the content view. The ExitClusterNodesButton listener in AddButtons repeats these steps,
        // so the two must change together.
        ExitCluster = new AbstractAction("Exit Cluster",
                                         new ImageIcon(AdministratorClient.class
                                                           .getResource("/at/ixdavan/genome/applicationserver/genesis/images/J2EECluster16.gif"))) {

                            public void actionPerformed(ActionEvent e) {
                                ConnectClusterNodesButton.setEnabled(true);
                                ExitClusterNodesButton.setEnabled(false);
                                AccessCluster.setEnabled(true);
                                ExitCluster.setEnabled(false);
                                ClusterInfoPane = null;
                                SetPanel(null);
                                DrawingMode = MODE_CLUSTER_INFO;
                            }
                        };

        // MyTreeListener picks among these popups. clusterPopup and databasePopup are chosen by
        // node name, userPopup for job folder nodes and jobPopup for JOB nodes.
        clusterPopup = new JPopupMenu();
        clusterPopup.add(AccessCluster);
        clusterPopup.add(ExitCluster);

        databasePopup = new JPopupMenu();
        databasePopup.add(AccessDB);
        databasePopup.add(SaveDB);

        databasePopup.add(Exit);
        databasePopup.add(Save);

        userPopup = new JPopupMenu();
        userPopup.add(DeleteUser);
        jobPopup = new JPopupMenu();
        jobPopup.add(JobInfo);
        jobPopup.add(CancelJob);

        navigationTree.add(treePopup);
    }

    /**
     * Deletes the right-clicked job folder through DeleteNode, but only on Yes. No, or closing the
     * dialog, leaves the tree unchanged.
     */
    public void DeleteJobNode() {

        if (JOptionPane.showConfirmDialog(this,
                                              "Are you sure removing the folder?",
                                              "Remove The Folder",
                                              JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

            DeleteNode();
        }
    }

    /**
     * Switches the cluster controls to their open state: Access off and Exit on, for both the
     * buttons and the Actions. It then shows a newly built ClusterInfoPanel, which replaces any
     * earlier one.
     */
    public void CreateClusterPanel() {

        ConnectClusterNodesButton.setEnabled(false);
        ExitClusterNodesButton.setEnabled(true);

        AccessCluster.setEnabled(false);
        ExitCluster.setEnabled(true);

        ClusterInfoPane = new ClusterInfoPanel(this);

        DrawingMode = MODE_CLUSTER_INFO;
        SetPanel(ClusterInfoPane);
        SetHeadLine();
    }

    /**
     * Builds the toolbar buttons. The order of the toolBar.add calls matters. ConnectServerButton
     * sits at index 0 and gets its own border in SetBorders. SetBorders then walks index 1 onward
     * and casts each component to AbstractButton, so only buttons may be added here.
     */
    public void AddButtons(JToolBar toolBar) {

        // Connect to server button
        ConnectServerButton = new JButton(" Connect ",
                                          new ImageIcon(AdministratorClient.class
                                                            .getResource("/at/ixdavan/genome/applicationserver/genesis/images/GenesisCluster24-2.gif")));

        ConnectServerButton.setToolTipText("Connect To Server");
        ConnectServerButton.setFocusPainted(false);
        // actionPerformed routes this button to EstablishConnection by its " Connect " label,
        // spaces included.
        ConnectServerButton.addActionListener(this);
        toolBar.add(ConnectServerButton);

        StopButton = new JButton(new ImageIcon(AdministratorClient.class
                                                       .getResource("/at/ixdavan/genome/applicationserver/genesis/images/GenesisStop24-2.gif")));

        StopButton.setToolTipText("Cancel selected job");
        StopButton.setFocusPainted(false);
        // Stays disabled until a database test succeeds in EstablishDatabaseConnection. It cancels
        // the job selected in the task manager, not a tree node.
        StopButton.setEnabled(false);
        StopButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        CancelSelectedJob();
                    }
                });
        toolBar.add(StopButton);

        // Access the cluster
        ConnectClusterNodesButton = new JButton("Access",
                                                new ImageIcon(AdministratorClient.class
                                                                  .getResource("/at/ixdavan/genome/applicationserver/genesis/images/GenesisCluster24-2.gif")));

        ConnectClusterNodesButton.setToolTipText("Access Cluster");
        ConnectClusterNodesButton.setFocusPainted(false);
        ConnectClusterNodesButton.setEnabled(false);
        ConnectClusterNodesButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        CreateClusterPanel();
                        DrawingMode = MODE_CLUSTER_INFO;
                    }
                });

        // Exit the cluster
        ExitClusterNodesButton = new JButton("Exit",
                                             new ImageIcon(AdministratorClient.class
                                                               .getResource("/at/ixdavan/genome/applicationserver/genesis/images/GenesisCluster24-2.gif")));

        ExitClusterNodesButton.setToolTipText("Exit Cluster");
        ExitClusterNodesButton.setFocusPainted(false);
        ExitClusterNodesButton.setEnabled(false);
        ExitClusterNodesButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        ConnectClusterNodesButton.setEnabled(true);
                        ExitClusterNodesButton.setEnabled(false);
                        AccessCluster.setEnabled(true);
                        ExitCluster.setEnabled(false);
                        ClusterInfoPane = null;
                        SetPanel(null);
                        DrawingMode = MODE_CLUSTER_INFO;
                    }
                });

        // Access the database
        ConnectDBButton = new JButton("Access",
                                      new ImageIcon(AdministratorClient.class
                                                        .getResource("/at/ixdavan/genome/applicationserver/genesis/images/GenesisDatabase24-4.gif")));

        ConnectDBButton.setToolTipText("Access Database");
        ConnectDBButton.setFocusPainted(false);
        ConnectDBButton.setEnabled(false);
        ConnectDBButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        EstablishDatabaseConnection();
                    }
                });
        toolBar.add(ConnectDBButton);

        // Write data to the database
        DisconnectDBButton = new JButton("Save",
                                         new ImageIcon(AdministratorClient.class
                                                           .getResource("/at/ixdavan/genome/applicationserver/genesis/images/GenesisDatabase24-4.gif")));

        DisconnectDBButton.setToolTipText("Write Data To Database");
        DisconnectDBButton.setFocusPainted(false);
        // Enabled here but disabled again at the end of the constructor. The connection methods
        // read its enabled flag as a sign of an open database view.
        DisconnectDBButton.setEnabled(true);
        DisconnectDBButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        setTabbedPane(false);
                    }
                });

        toolBar.add(DisconnectDBButton);

        ExitButton = new JButton("Exit",
                                 new ImageIcon(AdministratorClient.class
                                                   .getResource("/at/ixdavan/genome/applicationserver/genesis/images/GenesisDatabase24-4.gif")));

        ExitButton.setToolTipText("Exit Database");
        ExitButton.setFocusPainted(false);
        ExitButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        // Delegates to the Exit Action, so the button and the database popup share
                        // one implementation; FileSaveButton does the same with Save.
                        Exit.actionPerformed(ev);
                    }
                });

        // Button to save the database to a db file
        FileSaveButton = new JButton("Save",
                                     new ImageIcon(AdministratorClient.class
                                                       .getResource("/at/ixdavan/genome/applicationserver/genesis/images/Save24.gif")));

        FileSaveButton.setToolTipText("Save database to a file");
        FileSaveButton.setFocusPainted(false);
        FileSaveButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        Save.actionPerformed(ev);
                    }
                });
        toolBar.add(FileSaveButton);

        // About button
        AboutButton = new JButton(new ImageIcon(AdministratorClient.class
                                                        .getResource("/at/ixdavan/genome/applicationserver/genesis/images/GenesisInformation24.gif")));

        AboutButton.setToolTipText("About");
        AboutButton.setFocusPainted(false);
        AboutButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        // Centers the About box on the screen. For a 1920 x 1080 screen and a 400
                        // x 300 box, it lands at (760, 390). The Help menu's About item runs the
                        // same code.
                        AboutBox aboutBox = new AboutBox(AdministratorClient.this);

                        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                        Dimension aboutSize = aboutBox.getSize();

                        aboutBox.setLocation((screenSize.width - aboutSize.width) / 2,
                                             (screenSize.height - aboutSize.height) / 2);
                        aboutBox.setVisible(true);
                    }
                });
        toolBar.add(AboutButton);
    }

    /**
     * Stores the palette for the current themeMode in the object returned by
     * ProgramProperties.GetInstance(). Genesis Blue gets a dark navy background with white text,
     * and every other theme a white background with black text. The method only writes values;
     * components pick them up when they next read them.
     */
    public void SetColors() {

        if (themeMode == THEME_GENESIS_BLUE) {

            Color Background = new Color(0, 0, 52);

            ProgramProperties.GetInstance().PanelBackgroundColor = Background;
            ProgramProperties.GetInstance().PanelFontColor = Color.white;
            ProgramProperties.GetInstance().PanelHeadlineColor = new Color(102, 102, 153);
            ProgramProperties.GetInstance().PanelBorderColor = new Color(102, 102, 153);
            ProgramProperties.GetInstance().TreeFontColor = Color.white;
            ProgramProperties.GetInstance().ProgramBorderColor = new Color(102, 102, 153);
        } else {

            ProgramProperties.GetInstance().PanelBackgroundColor = Color.white;
            ProgramProperties.GetInstance().PanelFontColor = Color.black;
            ProgramProperties.GetInstance().PanelHeadlineColor = new Color(0, 0, 128);
            ProgramProperties.GetInstance().PanelBorderColor = new Color(0, 0, 128);
            ProgramProperties.GetInstance().TreeFontColor = Color.black;
            ProgramProperties.GetInstance().ProgramBorderColor = Color.black;
        }
    }

    /**
     * Restyles the toolbar buttons, header and scroll panes for themeMode, after refreshing the
     * palette through SetColors. Genesis gets hand-built flat borders, while every other theme
     * takes the current look and feel's defaults from UIManager. For that reason it runs after
     * setLookAndFeel and updateComponentTreeUI.
     */
    public void SetBorders() {

        SetColors();

        MatteBorder Border1 = new MatteBorder(0, 0, 0, 1, Color.gray);
        EmptyBorder Border2 = new EmptyBorder(1, 3, 1, 3);

        if (themeMode == THEME_GENESIS) {

            // In Genesis mode the connect button gets a gray right edge and 1/3 pixel padding.
            // Every later button also gets a white left edge.
            buttonBorder = new CompoundBorder(Border1, Border2);
            ConnectServerButton.setBorder(buttonBorder);

            Border1 = new MatteBorder(0, 0, 0, 1, Color.gray);

            MatteBorder Border3 = new MatteBorder(0, 1, 0, 0, Color.white);

            buttonBorder = new CompoundBorder(new CompoundBorder(Border1, Border3), Border2);
        } else {

            // Other themes give every toolbar button the look and feel's default button border.
            // Switching back to Genesis works because the first branch rebuilds the custom borders
            // on every call.
            buttonBorder = (Border) UIManager.getDefaults().get("Button.border");
            ConnectServerButton.setBorder(buttonBorder);
        }

        // Walks the toolbar from index 1 until getComponentAtIndex returns null past the end. With
        // the six buttons AddButtons adds, indices 1 to 5 are restyled and the loop stops at 6.
        int Index = 1;

        while (ProgramProperties.GetInstance().ToolBar.getComponentAtIndex(Index) != null) {
            ((AbstractButton) ProgramProperties.GetInstance().ToolBar.getComponentAtIndex(Index)).setBorder(buttonBorder);
            Index++;
        }

        if (themeMode == THEME_GENESIS) {

            MatteBorder Border3 = new MatteBorder(1, 0, 0, 0, Color.white);
            headerContainer.setBorder(new CompoundBorder(Border3, BorderFactory.createEmptyBorder(3, 0, 5, 0)));
        } else
            headerContainer.setBorder(BorderFactory.createEmptyBorder(3, 0, 5, 0));
        headlinePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 2, 0));

        if (themeMode == THEME_GENESIS) {

            // Genesis scroll panes get a gray frame inside a white bottom and right line. Both
            // panes share the one border object.
            MatteBorder MyScrollPaneBorder1 = new MatteBorder(1, 1, 1, 1, Color.gray);
            MatteBorder MyScrollPaneBorder2 = new MatteBorder(0, 0, 1, 1, Color.white);

            CompoundBorder MyScrollPaneBorder = new CompoundBorder(MyScrollPaneBorder2, MyScrollPaneBorder1);

            treeScrollPane.setBorder(MyScrollPaneBorder);
            contentScrollPane.setBorder(MyScrollPaneBorder);
            mainSplitPane.setBorder(BorderFactory.createEmptyBorder());
        } else {

            treeScrollPane.setBorder((Border) UIManager.getDefaults().get("ScrollPane.border"));
            contentScrollPane.setBorder((Border) UIManager.getDefaults().get("ScrollPane.border"));
            mainSplitPane.setBorder((Border) UIManager.getDefaults().get("SplitPane.border"));
        }
    }

    /**
     * Maps DrawingMode to the headline text. SERVER and MODE_MASTER_INFO share "Server
     * Information", and MODE_JOB_INFO reads "User Information". A value with no case, such as the
     * initial 0, leaves the current text in place.
     */
    public void SetHeadLine() {

        switch (DrawingMode) {

            case MODE_DATABASE:
                headlineLabel.setText("Database");
                break;

            case MODE_USER_INFO:
                headlineLabel.setText("User Account Information");
                break;

            case MODE_JOB_INFO:
                headlineLabel.setText("User Information");
                break;

            case MODE_CLIENT_INFO:
                headlineLabel.setText("Client Information");
                break;

            case SERVER:
                headlineLabel.setText("Server Information");
                break;

            case MODE_MASTER_INFO:
                headlineLabel.setText("Server Information");
                break;

            case MODE_CLUSTER_INFO:
                headlineLabel.setText("Clusternode Info");
                break;

            case MODE_TASK_MANAGER:
                headlineLabel.setText("Task Manager");
                break;

            case JOB:
                headlineLabel.setText("Job Information");
                break;
        }
    }

    /**
     * Writes the server config back, then exits the JVM with status 0 whether or not the write
     * worked. On failure, a blocking dialog appears first with the exception message as its title
     * and the fixed text as its body. The window-closing handler and the Exit menu item both
     * arrive here.
     */
    public void ShutDown() {

        try {
            GenesisServerConnection.GetInstance().WriteServerConfigFile();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Cannot write to config file", ex.getMessage(), JOptionPane.ERROR_MESSAGE);
        }

        System.exit(0);
    }

    /**
     * Routes every click registered on this frame by the source button's label. The labels are
     * compared with ==, which matches because each label and its literal here are the same
     * interned compile-time constant; a label built at run time would match no branch. A label
     * without a branch does nothing. The cast assumes every source is an AbstractButton.
     */
    public void actionPerformed(ActionEvent e) {

        AbstractButton source = (AbstractButton) e.getSource();

        if (source.getText() == " Administrator Account...")
            new AdminAccountDialog(this);

        if (source.getText() == " Connect ")
            EstablishConnection();

        if (source.getText() == " Add new account...")
            AddAccount();

        if (source.getText() == " Change account...")
            ChangeAccount();

        if (source.getText() == " Delete account")
            DeleteAccount();

        if (source.getText() == " Refresh table")
            SetUserTable();

        // Fixed sizes are centered on the screen size read at construction. 800 x 600 on a 1280 x
        // 1024 screen puts the frame at (240, 212).
        if (source.getText() == "800 x 600 pixels") {

            setLocation((screenSize.width - 800) / 2, (screenSize.height - 600) / 2);
            setSize(800, 600);
            validate();
        }

        if (source.getText() == "640 x 480 pixels") {

            setLocation((screenSize.width - 640) / 2, (screenSize.height - 480) / 2);
            setSize(640, 480);
            validate();
        }

        if (source.getText() == "1024 x 768 pixels") {
            setLocation((screenSize.width - 1024) / 2, (screenSize.height - 768) / 2);
            setSize(1024, 768);
            validate();
        }

        if (source.getText() == "1024 x 795 pixels") {
            setLocation((screenSize.width - 1024) / 2, (screenSize.height - 795) / 2);
            setSize(1024, 795);
            validate();
        }

        // The screen-width options read the screen size again and move the frame to the origin.
        // The "(windows)" variant keeps the 25 pixel margin the constructor uses.
        if (source.getText() == "Screen width") {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            setLocation(0, 0);
            setSize(screenSize.width, screenSize.height);
            validate();
        }

        if (source.getText() == "Screen width (windows)") {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            setLocation(0, 0);
            setSize(screenSize.width, screenSize.height - 25);
            validate();
        }

        if (source.getText() == " Exit")
            ShutDown();

        // Each look-and-feel branch installs the look and feel, refreshes every component already
        // in this frame, records themeMode and restyles through SetBorders. An exception inside
        // the try skips the rest of that block, so themeMode and the borders stay as they were.
        if (source.getText() == "Genesis Look & Feel") {

            try {
                MetalLookAndFeel.setCurrentTheme(new GenesisTheme());
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                SwingUtilities.updateComponentTreeUI(this);
                themeMode = THEME_GENESIS;
                SetBorders();
            } catch (Exception exc) {
            }

            // These steps sit outside the try, so they run even when the switch failed.
            // updateComponentTreeUI installs a fresh tree UI with default icons, so the custom
            // icons are set again here.
            mainSplitPane.setDividerSize(8);

            // Set new expanded and close icon.
            BasicTreeUI basicTreeUI = (BasicTreeUI) navigationTree.getUI();

            basicTreeUI.setCollapsedIcon(new ImageIcon(AdministratorClient.class.getResource(
                    "/at/ixdavan/genome/applicationserver/genesis/images/TreeCollapsedIcon.gif")));
            basicTreeUI.setExpandedIcon(new ImageIcon(AdministratorClient.class.getResource(
                    "/at/ixdavan/genome/applicationserver/genesis/images/TreeExpandedIcon.gif")));
        }

        if (source.getText() == "Genesis Blue Look & Feel") {

            try {
                MetalLookAndFeel.setCurrentTheme(new GenesisBlueTheme());
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                SwingUtilities.updateComponentTreeUI(this);
                themeMode = THEME_GENESIS_BLUE;
                SetBorders();
            } catch (Exception exc) {
            }

            mainSplitPane.setDividerSize(8);

            // Set new expanded and close icon.
            BasicTreeUI basicTreeUI = (BasicTreeUI) navigationTree.getUI();

            // Genesis Blue loads its tree icons from a different resource folder, through
            // Cluster.class.
            basicTreeUI.setCollapsedIcon(new ImageIcon(Cluster.class.getResource(
                    "/at/ixdavan/genome/genesis/images/TreeCollapsedIcon.gif")));
            basicTreeUI.setExpandedIcon(new ImageIcon(Cluster.class.getResource(
                    "/at/ixdavan/genome/genesis/images/TreeExpandedIcon.gif")));
        }

        if (source.getText() == "Java Look & Feel") {

            try {
                MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                SwingUtilities.updateComponentTreeUI(this);
                // -1 matches neither theme constant. SetColors therefore uses the light palette,
                // SetBorders the look and feel's own borders, and the headline paints the
                // gradient.
                themeMode = -1;
                SetBorders();
            } catch (Exception exc) {
            }
        }

        if (source.getText() == "Current platform") {
            try {
                MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                SwingUtilities.updateComponentTreeUI(this);
                themeMode = -1;
                SetBorders();
            } catch (Exception exc) {
            }
        }

        // Named look and feel classes. If a class cannot be loaded, setLookAndFeel throws, and the
        // branch leaves the theme, mode and borders unchanged.
        if (source.getText() == "Windows Look & Feel") {
            try {
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
                SwingUtilities.updateComponentTreeUI(this);
                themeMode = -1;
                SetBorders();
            } catch (Exception exc) {
            }
        }

        if (source.getText() == "CDE/Motif Look & Feel") {
            try {
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
                SwingUtilities.updateComponentTreeUI(this);
                themeMode = -1;
                SetBorders();
            } catch (Exception exc) {
            }
        }

        if (source.getText() == "Mac OS Look & Feel") {
            try {
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.mac.MacLookAndFeel");
                SwingUtilities.updateComponentTreeUI(this);
                themeMode = -1;
                SetBorders();
            } catch (Exception exc) {
            }
        }

        if (source.getText() == "Visit Genesis Home")
            BrowserControl.displayURL("http://genesis-home.example");

        if (source.getText() == " About Genesis") {
            AboutBox aboutBox = new AboutBox(this);

            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension aboutSize = aboutBox.getSize();

            aboutBox.setLocation((screenSize.width - aboutSize.width) / 2,
                                 (screenSize.height - aboutSize.height) / 2);
            aboutBox.setVisible(true);
        }

        if (source.getText() == " Server Connection...")
            new ServerConnectionDialog(this);

        if (source.getText() == " Database Connection...")
            new DatabasePropertiesDialog(this);

    }

    /**
     * Connects to the server, then tests the database with the bean just obtained. If the server
     * step leaves the bean null, the database step returns at once. The server info panel then
     * receives the bean, even a null one, and is repainted.
     */
    public void EstablishConnection() {

        EstablishServerConnection();
        EstablishDatabaseConnection();

        serverInfoPanel.SetAdministratorBean(administratorBean);
        serverInfoPanel.repaint();
    }

    /**
     * Asks the server bean to test the database settings held by GenesisServerConnection, and does
     * nothing without a bean. A failed test marks the client as not connected, withdraws cluster
     * and database access and re-enables Connect. A successful test enables access and the stop
     * button. An exception shows the error dialog but changes no controls.
     */
    public void EstablishDatabaseConnection() {

        try {
            if (administratorBean == null)
                return;

            boolean result =
                    administratorBean.testDBConnection(GenesisServerConnection.GetInstance().DatabaseDriver,
                                                       GenesisServerConnection.GetInstance().DatabaseURL,
                                                       GenesisServerConnection.GetInstance().DatabaseLoginName,
                                                       GenesisServerConnection.GetInstance().DatabasePassword);

            if (!result) {

                messageDialog = new MessageDialog(this,
                                                  "Unable to connect to database!\n" +
                                                  "Check your database settings!",
                                                  "Database",
                                                  "Connection Error",
                                                  10);

                notConnected = true;
                ConnectClusterNodesButton.setEnabled(false);
                AccessCluster.setEnabled(false);

                ConnectServerButton.setEnabled(true);
                AccessDB.setEnabled(false);
            } else {

                // Cluster access is enabled unless the cluster view is open, shown by an enabled
                // Exit button, while Connect is disabled. The database check below follows the
                // same pattern, with the Save button standing for an open database view.
                if (!ExitClusterNodesButton.isEnabled() || ConnectServerButton.isEnabled()) {
                    ConnectClusterNodesButton.setEnabled(true);
                    AccessCluster.setEnabled(true);
                }

                if (!DisconnectDBButton.isEnabled() || ConnectServerButton.isEnabled()) {
                    ConnectDBButton.setEnabled(true);
                    AccessDB.setEnabled(true);
                }

                StopButton.setEnabled(true);
            }
        } catch (Exception ex) {

            messageDialog = new MessageDialog(this,
                                              "Unable to connect to database!" +
                                              "Check your database settings!",
                                              "Database",
                                              "Connection Error",
                                              10);
        }
    }

    /**
     * Hands this frame to GenesisServerConnection, then asks it for the bean. A null result
     * overwrites any earlier bean and returns, leaving the menus and notConnected untouched. On
     * success the accounts menu is enabled, the access controls are enabled under the same
     * conditions as after a database test, and notConnected is cleared.
     */
    public void EstablishServerConnection() {

        GenesisServerConnection.GetInstance().SetParentFrame(this);
        administratorBean = GenesisServerConnection.GetInstance().GetConnection();

        if (administratorBean == null)
            return;

        accountsMenu.setEnabled(true);

        if (!ExitClusterNodesButton.isEnabled() || ConnectServerButton.isEnabled()) {
            ConnectClusterNodesButton.setEnabled(true);
            AccessCluster.setEnabled(true);
        }

        if (!DisconnectDBButton.isEnabled() || ConnectServerButton.isEnabled()) {
            ConnectDBButton.setEnabled(true);
            AccessDB.setEnabled(true);
        }

        notConnected = false;
    }

    /**
     * Switches the content to the view for the selected node. The panels with a Start/Stop cycle
     * are stopped first, so only the chosen one is restarted below. A null argument, meaning the
     * group node, stops them and goes no further.
     */
    public void OnTreeEvent(DefaultMutableTreeNode selectedObject) {

        informationPanel.Stop();

        if (processTable != null)
            processTable.Stop();

        serverInfoPanel.Stop();

        if (selectedObject == null)
           return;

        LeafInfo nodeInfo = ((LeafInfo) selectedObject.getUserObject());

        // Without a server bean, only Client Information (type 1) and type 0 may open. Selecting
        // Database (2001) before connecting shows the error dialog and returns with the content
        // unchanged.
        if (administratorBean == null && nodeInfo.GetType() != MODE_CLIENT_INFO &&
                nodeInfo.GetType() != 0) {

            messageDialog = new MessageDialog(this,
                                              "Please connect first to a server!",
                                              "Connection",
                                              "Connection Error",
                                              10);

            return;
        }

        // clientinfo
        switch (nodeInfo.GetType()) {

            case MODE_CLIENT_INFO: {

                DrawingMode = MODE_CLIENT_INFO;

                SetPanel(informationPanel);

                SetHeadLine();
                informationPanel.Start();
                break;
            }

            case MODE_USER_INFO: {
                DrawingMode = MODE_USER_INFO;
                SetUserTable();
                break;
            }

                // masterinfo
            case MODE_MASTER_INFO: {

                DrawingMode = MODE_MASTER_INFO;

                SetPanel(serverInfoPanel);

                SetHeadLine();
                serverInfoPanel.Start();
                break;
            }

                // database
            case MODE_DATABASE: {
                // The database panel is built and filled here. Its tab and headline are handled by
                // setTabbedPane and SetDatabasePanel, not in this case.
                DrawingMode = MODE_DATABASE;
                CreateDatabasePanel();
                break;
            }

                // task manager
            case MODE_TASK_MANAGER: {
                DrawingMode = MODE_TASK_MANAGER;
                SetProcessTable();
                break;
            }

            // Job Information reconnects on every selection and shows the job panel only if
            // notConnected ends up cleared. DrawingMode is set first, so the headline reads "User
            // Information".
            case MODE_JOB_INFO: {
                DrawingMode = MODE_JOB_INFO;
                EstablishConnection();

                SetHeadLine();

                if (!notConnected)
                    SetPanel(MyUserOrientedPanel);
                else
                    SetPanel(null);
                break;
            }

                // show cluster info
            case MODE_CLUSTER_INFO:
                // CreateClusterPanel sets DrawingMode, the panel and the headline itself.
                CreateClusterPanel();
                break;

            // A JOB node brings the "Search Jobs" tab to the front. Without a connection, the tab
            // keeps what it showed before. SetHeadLine is not called here, so the headline keeps
            // its previous text.
            case JOB:

                DrawingMode = JOB;

                // Switch to the job search tab
                mainTabbedPane.setSelectedIndex(mainTabbedPane.indexOfTab("Search Jobs"));

                if (!notConnected)
                    SetPanel(MyUserOrientedPanel);

                break;
        }
    }

    public void SetPanel(Component NewPanel) {

        // Records the component as currentPanel. The content scroll pane then shows it, or shows
        // nothing when the argument is null.
        currentPanel = NewPanel;

        contentScrollPane.setViewportView(NewPanel);

        // While the database view is active, its tab stays selected, and the viewport still
        // receives the new panel for later.
        if (DrawingMode != MODE_DATABASE)
            mainTabbedPane.setSelectedComponent(contentScrollPane);
    }

    /**
     * Builds the single "Available Data" group with its seven view nodes, in display order.
     */
    public void CreateTreeNodes() {

        // The group node has type 0, which OnTreeEvent would let through without a connection.
        // Because it is not a leaf, its selection reaches OnTreeEvent as null.
        DefaultMutableTreeNode treeNodes = new DefaultMutableTreeNode(new LeafInfo("Available Data", 0, 0, 0));

        jobInfoNode = new DefaultMutableTreeNode(new LeafInfo("Job Information", MODE_JOB_INFO, 0, 0));
        serverInfoNode = new DefaultMutableTreeNode(new LeafInfo("Server Information", MODE_MASTER_INFO, 0, 0));
        databaseNode = new DefaultMutableTreeNode(new LeafInfo("Database", MODE_DATABASE, 0, 0));
        clusterInfoNode = new DefaultMutableTreeNode(new LeafInfo("Cluster Information", MODE_CLUSTER_INFO, 0, 0));
        clientInfoNode = new DefaultMutableTreeNode(new LeafInfo("Client Information", MODE_CLIENT_INFO, 0, 0));

        userInfoNode = new DefaultMutableTreeNode(new LeafInfo("User Information", MODE_USER_INFO, 0, 0));
        taskManagerNode = new DefaultMutableTreeNode(new LeafInfo("Task Manager", MODE_TASK_MANAGER, 0, 0));

        // The on-screen order is Client, Server, Database, Task Manager, User, Job, Cluster. It
        // follows the add order below, not the order the nodes were created in.
        treeNodes.add(clientInfoNode);
        treeNodes.add(serverInfoNode);
        treeNodes.add(databaseNode);
        treeNodes.add(taskManagerNode);
        treeNodes.add(userInfoNode);
        treeNodes.add(jobInfoNode);
        treeNodes.add(clusterInfoNode);
        rootNode.add(treeNodes);
    }

    /**
     * Removes the selected job folder node. Its tab is taken out of the UserOrientedPanel stored
     * first in the node's Contens, the node leaves the model, and Contens is emptied. Only
     * MODE_JOB_INFO nodes are handled; any other type does nothing. It needs a right-click to have
     * set selectedPath, and it acts on the current selection.
     */
    public void DeleteNode() {

        if (selectedPath != null) {

            DefaultMutableTreeNode SelectedNode =
                    (DefaultMutableTreeNode) navigationTree.getLastSelectedPathComponent();
            LeafInfo nodeInfo = ((LeafInfo) SelectedNode.getUserObject());

            switch (nodeInfo.GetType()) {

                case MODE_JOB_INFO:

                    ((UserOrientedPanel) (((LeafInfo) SelectedNode.getUserObject())).Contens.get(0))
                            .RemoveTabbedPanel(((LeafInfo) SelectedNode.getUserObject()).LeafName);

                    treeModel.removeNodeFromParent(SelectedNode);
                    nodeInfo.Contens.removeAllElements();

                    // When connected, the viewport is set directly rather than through SetPanel,
                    // so currentPanel and the selected tab stay as they were.
                    if (!notConnected)
                        contentScrollPane.setViewportView(MyUserOrientedPanel);
                    else
                        SetPanel(null);

                    System.gc();

                    break;
            }
        }
    }

    /**
     * Expects the selected node's Contens to hold the UserOrientedPanel at index 0 and an
     * AllJobsProgressPanel at index 2. The node's parent must be the folder node whose LeafName
     * names the tab.
     */
    public void ShowJobInfo() {

        if (selectedPath != null) {

            DefaultMutableTreeNode SelectedNode =
                    (DefaultMutableTreeNode) navigationTree.getLastSelectedPathComponent();
            LeafInfo nodeInfo = ((LeafInfo) SelectedNode.getUserObject());

            // The job's panel must be on screen: its folder's tab is selected first.
            ((UserOrientedPanel) nodeInfo.Contens.get(0)).setTabbedPaneSelected(
                    ((LeafInfo) ((DefaultMutableTreeNode) SelectedNode.getParent()).getUserObject()).LeafName, false);
            ((AllJobsProgressPanel) nodeInfo.Contens.get(2)).ShowJobInfo();
        }
    }

    /**
     * Uses the same Contens layout as ShowJobInfo. The cancel goes to the AllJobsProgressPanel at
     * index 2, with no confirmation here.
     */
    public void CancelTheJob() {

        if (selectedPath != null) {

            DefaultMutableTreeNode SelectedNode =
                    (DefaultMutableTreeNode) navigationTree.getLastSelectedPathComponent();
            LeafInfo nodeInfo = ((LeafInfo) SelectedNode.getUserObject());
            ((AllJobsProgressPanel) nodeInfo.Contens.get(2)).CancelTheJob();
        }
    }

    /**
     * Cancels the job selected in the task manager table after a Yes confirmation. The task
     * manager must have been opened once, so that processTable exists, and a job ID must be
     * selected; otherwise the matching hint appears. After a successful call, SetProcessTable
     * reloads, shows and restarts the table. A failing call shows a server error and leaves the
     * table as it was.
     */
    public void CancelSelectedJob() {

        if (processTable == null) {

            messageDialog = new MessageDialog(this,
                                              "Please use the task manager to select\n" +
                                              "a job to cancel!",
                                              "Error",
                                              "No job selected",
                                              10);

            return;
        }

        if (processTable.getSeletedJobID() != null) {

            int Mode = javax.swing.JOptionPane.showConfirmDialog(this,
                                                                 "Are you sure you want to abort the job \"" +
                                                                 processTable.getSeletedJobName() + "\" ?",
                                                                 "Abort Job",
                                                                 javax.swing.JOptionPane.YES_NO_OPTION);

            if (Mode == javax.swing.JOptionPane.YES_OPTION) {

                try {
                    administratorBean.CancelJob(processTable.getSeletedJobID());
                    SetProcessTable();
                } catch (Exception ex) {

                    messageDialog = new MessageDialog(this,
                                                      "Could not cancel job!",
                                                      "Error",
                                                      "Server error",
                                                      10);
                }
            }
        } else {

            messageDialog = new MessageDialog(this,
                                              "Please use the task manager to select\n" +
                                              "a job to delete!",
                                              "Error",
                                              "No job selected",
                                              10);
        }
    }

    /**
     * Nothing happens when the dialog leaves Result null. Otherwise the vector goes to the bean,
     * and a non-null reply counts as success. The user table is refreshed only while it is the
     * current view, so other views are not replaced. Any exception, including one from a null
     * bean, ends in the generic creation error.
     */
    public void AddAccount() {

        AccountDialog MyAccountDialog = new AccountDialog(this);

        if (MyAccountDialog.Result != null) {
            try {

                Vector AccountInformationVector = MyAccountDialog.Result;
                Vector NewAccountInformationVector = administratorBean.AddAccount(AccountInformationVector);

                if (NewAccountInformationVector != null) {

                    messageDialog = new MessageDialog(this,
                                                      "Account sucessfully created",
                                                      "Database Message",
                                                      "Account Creation",
                                                      0);

                    if (DrawingMode == MODE_USER_INFO) // Refresh the table
                        SetUserTable();
                } else {

                    messageDialog = new MessageDialog(this,
                                                      "Could not create account",
                                                      "Error",
                                                      "Database Error",
                                                      10);
                }
            } catch (Exception e) {

                messageDialog = new MessageDialog(this,
                                                  "An exception occured!\n" +
                                                  "Could not create the account",
                                                  "Error",
                                                  "Database Error",
                                                  10);
            }
        }
    }

    /**
     * Edits the account selected in the user table, with the same success test and refresh rule as
     * AddAccount. The outer handler catches failures that happen before the dialog, such as
     * userTable still being null because the user view was never shown, and prints the stack
     * trace.
     */
    public void ChangeAccount() {

        try {

            Vector AccountToChange = userTable.getSeletedAccount();

            if (AccountToChange != null) {

                AccountDialog MyAccountDialog = new AccountDialog(this, AccountToChange);

                if (MyAccountDialog.Result != null) {
                    try {

                        Vector AccountInformationVector = MyAccountDialog.Result;
                        Vector NewAccountInformationVector = administratorBean.ChangeAccount(AccountInformationVector);

                        if (NewAccountInformationVector != null) {

                            messageDialog = new MessageDialog(this,
                                                              "Account sucessfully changed",
                                                              "Database Message",
                                                              "Account Change",
                                                              0);

                            if (DrawingMode == MODE_USER_INFO) // Refresh the table
                                SetUserTable();
                        } else {

                            messageDialog = new MessageDialog(this,
                                                              "Could not change account",
                                                              "Error",
                                                              "Database Error",
                                                              10);
                        }
                    } catch (Exception e) {

                        messageDialog = new MessageDialog(this,
                                                          "An exception occured!\n" +
                                                          "Could not change the account",
                                                          "Error",
                                                          "Database Error",
                                                          10);
                    }
                }
            } else {

                messageDialog = new MessageDialog(this,
                                                  "Please select an account to change!",
                                                  "Error",
                                                  "No account selected",
                                                  10);
            }

        } catch (Exception e) {

            messageDialog = new MessageDialog(this,
                                              "Can not change selected user!",
                                              "Error",
                                              "Database Error",
                                              10);

            e.printStackTrace();
        }
    }

    /**
     * Deletes the selected user after a Yes confirmation and reloads the table through
     * SetUserTable. UserToDelete is declared outside the try so the error text can name the user.
     * If the failure happens while reading the selection, the variable is still null and the
     * message shows "null".
     */
    public void DeleteAccount() {

        String UserToDelete = null;

        try {

            UserToDelete = userTable.getSeletedUser();

            if (UserToDelete != null) {

                int Mode = javax.swing.JOptionPane.showConfirmDialog(this,
                                                                     "Are you sure you want to remove the account \"" +
                                                                     UserToDelete + "\" ?",
                                                                     "Delete Account",
                                                                     javax.swing.JOptionPane.YES_NO_OPTION);

                if (Mode == javax.swing.JOptionPane.YES_OPTION) {

                    administratorBean.DeleteAccount(UserToDelete);
                    SetUserTable();
                }
            } else {

                messageDialog = new MessageDialog(this,
                                                  "Please select an account to delete!",
                                                  "Error",
                                                  "No account selected",
                                                  10);
            }
        } catch (Exception e) {

            messageDialog = new MessageDialog(this,
                                              "Can not delete user \"" + UserToDelete + "\"!",
                                              "Error",
                                              "Database Error",
                                              10);
        }
    }

    /**
     * Installs the Genesis Metal theme before the frame exists, so the constructor builds every
     * component under it. A failure is ignored, and the default look and feel stays. The frame is
     * then constructed on the main thread.
     */
    public static void main(String[] args) {

        try {
            MetalLookAndFeel.setCurrentTheme(new GenesisTheme());
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (Exception exc) {
        }

        new AdministratorClient();
    }

    /**
     * Opens a context menu on a right-click over a node. The press handler is empty, so menus open
     * on release. isPopupTrigger covers platforms that report the trigger at release, and the
     * right-button check covers the rest.
     */
    private class MyTreeListener
                extends MouseInputAdapter {

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
            showTreePopup(e);
        }

        private void showTreePopup(MouseEvent e) {

            if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {

                int x = e.getX();
                int y = e.getY();
                TreePath path = navigationTree.getPathForLocation(x, y);

                if (path != null) {

                    // Selecting the clicked path fires the tree's selection listener, so the
                    // node's view opens before its popup. The popup actions then act on this
                    // selection.
                    navigationTree.setSelectionPath(path);

                    DefaultMutableTreeNode SelectedNode =
                            (DefaultMutableTreeNode) navigationTree.getLastSelectedPathComponent();
                    LeafInfo nodeInfo = ((LeafInfo) SelectedNode.getUserObject());

                    switch (nodeInfo.GetType()) {
                        case MODE_JOB_INFO:
                            userPopup.show(navigationTree, x, y);
                            break;
                        case JOB:
                            jobPopup.show(navigationTree, x, y);
                            break;
                        default:
                            // Other nodes are matched by their display name. Renaming the Database
                            // or Cluster Information node in CreateTreeNodes would silently drop
                            // its popup.
                            if (nodeInfo.LeafName.compareTo("Database") == 0)
                                databasePopup.show(navigationTree, x, y);
                            else if (nodeInfo.LeafName.compareTo("Cluster Information") == 0)
                                clusterPopup.show(navigationTree, x, y);
                            break;
                    }

                    // selectedPath is stored after the popup is shown. The popup actions run on a
                    // later click and find it set.
                    selectedPath = path;
                }
            }
        }
    }
}
