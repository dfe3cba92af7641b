/*
 * Main window of the server tool: it builds the menus and four tabbed panels, starts a database
 * server with the port and temporary directory given to the constructor, and lets the user stop,
 * restart and inspect it. Starting creates a new server object and hands it to each panel, and the
 * options panel is disabled while that server runs. Closing the window first detaches the panels
 * through a window listener, then exit shuts the server down and notifies the owning Server
 * object.
 */
package com.borland.dbtools.dsserver;

import com.borland.datastore.jdbc.DataStoreServer;
import com.borland.dbtools.common.Help;
import com.borland.dbtools.dsx.DataStoreExplorer;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class ServerFrame extends JFrame implements MenuListener,ActionListener
{
	GridBagLayout gridBagLayout;

	JLabel 			statusLabel;
	Object 			activeComponent;
	DatabasesPanel 	databasesPanel;
	OptionsPanel 	optionsPanel;
	EventsPanel 	eventsPanel;
	UsersPanel 		usersPanel;
	JTabbedPane 	tabbedPane;
	boolean 		active;
	Server 			server;
	DataStoreServer dataStoreServer;
	TitledBorder 	titledBorder;
	BorderLayout 	borderLayout;
	JPanel 			centerPanel;
	JPanel 			mainPanel;
	JLabel 			messageLabel;
	JMenuItem 		aboutItem;
	JMenuItem 		helpItem;
	JMenu 			helpMenu;
	JMenuItem 		exitItem;
	JMenuItem 		explorerItem;
	JMenuItem 		stopItem;
	JMenuItem 		startItem;
	JMenu 			serverMenu;

	JMenuBar menuBar=new JMenuBar();

//--- Action ---
	void onTabChanged(ChangeEvent e) 
	{
		// Tells the events panel when it gains or loses the selected tab. activeComponent
		// remembers the previous selection, so the deactivation goes to the events panel being
		// left.
		Component cmp=tabbedPane.getSelectedComponent();
		if(cmp instanceof EventsPanel) 
		{
			((EventsPanel)cmp).activated();
			activeComponent=cmp;
		} 
		else if(activeComponent instanceof EventsPanel) 
		{
			((EventsPanel)activeComponent).deactivated();
			activeComponent=cmp;
		}
	}

	private void setStatusMessage(String msg) 
	{
		// Null or empty text becomes a single space so the label keeps its height, and any other
		// text gets one leading space as padding.
		if(msg==null || msg.length()==0)
			messageLabel.setText(" ");
		else
			messageLabel.setText(" "+msg);
	}
	
	public void closeConnections() 
	{
		dataStoreServer.closeConnections();
	}

	protected void processWindowEvent(WindowEvent e) 
	{
		// super.processWindowEvent runs first and dispatches to the window listeners, so the
		// constructor's listener detaches the panels before exit shuts the server down.
		super.processWindowEvent(e);
		if(e.getID()==WindowEvent.WINDOW_CLOSING)
			exit(null);
	}

	private void showHelp(ActionEvent e) 
	{
		Help.invoke(this, 0x20);
	}

	private void showAboutBox(ActionEvent e) 
	{
		ServerFrame_AboutBox dlg = new ServerFrame_AboutBox(this);
		Point loc=getLocation();
		int w=getSize().width;
		int h=getSize().height;
		Dimension dlgSize=dlg.getPreferredSize();

		// Centers the dialog over the frame. A 400x300 frame at (100,50) with a 200x100 dialog
		// gives x=(400-200)/2+100=200 and y=(300-100)/2+50=150, and negative results are clamped
		// to 0.
		int x=(w-dlgSize.width)/2+loc.x;
		int y=(h-dlgSize.height)/2+loc.y;
		if(x<0)x=0;
		if(y<0)y=0;
		dlg.setLocation(x,y);

		// Modal, so show() blocks until the dialog is closed.
		dlg.setModal(true);
		dlg.show();
	}

	private void exit(ActionEvent e) 
	{
		// Reached from the exit menu item and, with a null event, from window closing. The frame
		// is disposed before the server shutdown and the owner's frameClosed notice.
		dispose();
		dataStoreServer.shutdown();
		server.frameClosed();
		closeConnections();
	}

	private void openExplorer(ActionEvent e) 
	{
		DataStoreExplorer dlg=new DataStoreExplorer();
		// Turns off the explorer's own shutdown on exit, since the explorer runs in the same
		// process as the server.
		dlg.setShutDownOnExit(false);
		dlg.show();
	}
//--- StopItem ---
	private void stopServer(ActionEvent e) 
	{
		// Does nothing unless a server thread is running.
		if(dataStoreServer!=null && dataStoreServer.isAlive())
		{
			// shutdown only begins stopping the server. The loop polls isAlive every 100 ms, so
			// the options panel is re-enabled only once the thread has ended, and interruptions
			// are ignored while polling continues.
			dataStoreServer.shutdown();
			// wait until the server thread has ended
			while (dataStoreServer.isAlive())
			{
				try
				{
					Thread.sleep(100);
				}
				catch(Exception ex)
				{
				}
			}
			optionsPanel.setEnabled(true);
			statusLabel.setText(Res.bundle.getString(27));
		}
	}

//--- StartItem ---
	private void onStartAction(ActionEvent e) 
	{
		startServer();
	}

	private void startServer() 
	{
		// A new server object is built on every start, so a server that has stopped is replaced
		// rather than restarted.
		if(dataStoreServer==null || !dataStoreServer.isAlive()) 
		{
			dataStoreServer=new DataStoreServer();
			dataStoreServer.setPort(optionsPanel.getPort());
			// A blank or whitespace-only field gives null, and any other value is passed as typed,
			// untrimmed.
			dataStoreServer.setTempDir(optionsPanel.getTempDirTextField().getText().trim().length()>0?
									   optionsPanel.getTempDirTextField().getText():null);
			dataStoreServer.setStatusLogDir(optionsPanel.getStatusLogTextField().getText());
			dataStoreServer.setReportConnect(true);
			dataStoreServer.setReportConnectError(true);
			dataStoreServer.setReportServerError(true);
			dataStoreServer.setLogStatusEvents(true);
			// Three panels receive the server before start(), while the events panel receives it
			// only afterwards.
			usersPanel.setDataStoreServer(dataStoreServer);
			optionsPanel.setDataStoreServer(dataStoreServer);
			databasesPanel.setDataStoreServer(dataStoreServer);
			dataStoreServer.start();
			eventsPanel.setDataStoreServer(dataStoreServer);

			// Options stay locked while the server runs, and stopServer unlocks them.
			optionsPanel.setEnabled(false);
			statusLabel.setText(Res.bundle.format(16,new Date(System.currentTimeMillis())));
		}
	}

	public void actionPerformed(ActionEvent e) 
	{
		Object sourceObj=e.getSource();
		// Dispatches on the identity of the menu item that fired. Each item registers this frame
		// as its listener in layoutComponents.
		if 		(sourceObj==startItem)	onStartAction(e);
		else if (sourceObj==stopItem)	stopServer(e);
		else if (sourceObj==explorerItem)	openExplorer(e);
		else if (sourceObj==exitItem)	exit(e);
		else if (sourceObj==aboutItem)	showAboutBox(e);
		else if (sourceObj==helpItem)	showHelp(e);
	}

	public void menuCanceled(MenuEvent e) 
	{
	}

	public void menuDeselected(MenuEvent e) 
	{
	}

	public void menuSelected(MenuEvent e) 
	{
		// Recomputed each time the server menu opens, so Start and Stop reflect whether the server
		// thread is alive at that moment.
		boolean b=(dataStoreServer!=null && dataStoreServer.isAlive());
		startItem.setEnabled(!b);
		stopItem.setEnabled(b);
	}

	private void layoutComponents() throws Exception 
	{
		titledBorder=new TitledBorder("");

		messageLabel.setBorder(BorderFactory.createEtchedBorder());

		setSize(new Dimension(400, 300));
		setTitle(Res.bundle.getString(61));
		messageLabel.setText(" ");
		mainPanel.setLayout(borderLayout);
		serverMenu.setText(Res.bundle.getString(45));
		// Each mnemonic is the first character of its resource string, so that string must not be
		// empty.
		serverMenu.setMnemonic(Res.bundle.getString(56).charAt(0));

		startItem.setText(Res.bundle.getString(21));
		startItem.setMnemonic(Res.bundle.getString(66).charAt(0));
		startItem.addActionListener(this);

		stopItem.setText(Res.bundle.getString(41));
		stopItem.setMnemonic(Res.bundle.getString(50).charAt(0));
		stopItem.addActionListener(this);

		explorerItem.setText(Res.bundle.getString(31));
		explorerItem.setMnemonic(Res.bundle.getString(64).charAt(0));
		explorerItem.addActionListener(this);

		exitItem.setText(Res.bundle.getString(5));
		exitItem.setMnemonic(Res.bundle.getString(33).charAt(0));
		exitItem.addActionListener(this);
		
		helpMenu.setText(Res.bundle.getString(62));
		helpMenu.setMnemonic(Res.bundle.getString(15).charAt(0));
		helpItem.setText(Res.bundle.getString(65));
		helpItem.setMnemonic(Res.bundle.getString(4).charAt(0));
		helpItem.addActionListener(this);
		
		aboutItem.setText(Res.bundle.getString(46));
		aboutItem.setMnemonic(Res.bundle.getString(1).charAt(0));
		aboutItem.addActionListener(this);
		
		tabbedPane.addChangeListener(new com.borland.dbtools.dsserver.serverFrame_tabbedPane_changeAdapter(this));
		centerPanel.setLayout(gridBagLayout);

		serverMenu.add(startItem);
		serverMenu.add(stopItem);
		serverMenu.addSeparator();
		serverMenu.add(explorerItem);
		serverMenu.addSeparator();
		serverMenu.add(exitItem);

		helpMenu.add(helpItem);
		helpMenu.addSeparator();
		helpMenu.add(aboutItem);

		menuBar.add(serverMenu);
		menuBar.add(helpMenu);

		// Lets menuSelected refresh the Start and Stop items whenever the menu opens.
		serverMenu.addMenuListener( this);

		setJMenuBar(menuBar);
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		centerPanel.add(mainPanel,new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		// The icon is loaded relative to this class's package.
		setIconImage(new ImageIcon(getClass().getResource("image/icon.gif")).getImage());

		mainPanel.add(tabbedPane, BorderLayout.CENTER);
		tabbedPane.add(usersPanel, Res.bundle.getString(48));
		tabbedPane.add(eventsPanel, Res.bundle.getString(57));
		tabbedPane.add(databasesPanel, Res.bundle.getString(63));
		tabbedPane.add(optionsPanel, Res.bundle.getString(40));
		mainPanel.add(messageLabel, BorderLayout.SOUTH);
		mainPanel.add(statusLabel, BorderLayout.NORTH);

		// The server starts as soon as the frame is built, using the port and temp dir the
		// constructor has already written into the options fields.
		startServer();
	}

	/**
	 * Every component is created before layoutComponents, which configures and uses them. The port
	 * and temp dir go into the options fields first because startServer reads them from there.
	 */
	public ServerFrame(int port,String tempDir,Server serv) 
	{
		serverMenu=new JMenu();
		startItem=new JMenuItem();
		stopItem=new JMenuItem();
		explorerItem=new JMenuItem();
		exitItem=new JMenuItem();
		helpMenu=new JMenu();
		helpItem=new JMenuItem();
		aboutItem=new JMenuItem();
		messageLabel=new JLabel();
		mainPanel=new JPanel();
		centerPanel=new JPanel();
		borderLayout=new BorderLayout();
		tabbedPane=new JTabbedPane();
		usersPanel=new UsersPanel();
		eventsPanel=new EventsPanel();
		optionsPanel = new OptionsPanel();
		databasesPanel=new DatabasesPanel();
		activeComponent=null;
		statusLabel=new JLabel();
		gridBagLayout=new GridBagLayout();
		optionsPanel.getPortTextField().setText(String.valueOf(port));
		optionsPanel.getTempDirTextField().setText(tempDir);
		server = serv;

		// detaches the panels from the server when the window closes
		WindowAdapter wl = new WindowAdapter()
		{
			// Clears the server from all four panels, then removes itself so this runs only on the
			// first closing.
			public void windowClosing(WindowEvent e) 
			{
				eventsPanel.setDataStoreServer(null);
				usersPanel.setDataStoreServer(null);
				databasesPanel.setDataStoreServer(null);
				optionsPanel.setDataStoreServer(null);
				removeWindowListener(this);
			}
		};
	
		try 
		{
			layoutComponents();
			// Window events must be enabled for processWindowEvent to receive them. If
			// layoutComponents throws, neither this nor the listener is installed and the error is
			// only printed.
			enableEvents(AWTEvent.WINDOW_EVENT_MASK);
			this.addWindowListener(wl);
		} catch(Exception ex) 
		{
			ex.printStackTrace();
		}
	}

}
