package com.borland.datastore.jdbc;

import com.borland.datastore.BlockStream;
import com.borland.dx.dataset.Designable;
import com.borland.jb.util.EventMulticaster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.Vector;

/**
 * DataStoreServer listens on a well-known TCP/IP port for connections from
 * remote clients.<P>
 *
 * The default port for the DataStoreServer listener is 2508.<P>
 *
 * The following code fragment creates an DataStoreServer instance, starts it,
 * and then shuts it down:
 * <PRE>
 * DataStoreServer server = new DataStoreServer();
 * server.start();
 * // Do a bunch of JDBC stuff
 * server.shutdown();
 * </PRE>
 */
public class DataStoreServer implements Designable, ServerStatusListener, Runnable {

  /**
   * Indicates whether this server is alive
   * @return boolean
   */
  public final boolean isAlive() {
    // Reads the field once, so it cannot become null between the check and the call.
    Thread thread = serverThread;
    return (thread == null) ? false : thread.isAlive();
  }

  /**
   * Reports the number of milliseconds that this server will block on
   * <code>ServerSocket</code> accept before timing out.
   * @return non-negative value = The number of milliseconds.
   * @see #setSoTimeout
   */
  public synchronized int getSoTimeout() throws IOException {
      return soTimeout;
  }

  /**
   * Specifies the time, in milliseconds, that this server will block on
   * <code>ServerSocket</code> accept.  When the timeout expires, the server
   * starts blocking on <code>ServerSocket</code> accept again.  When set to
   * zero, the server will wait indefinitely.  This method takes effect when
   * the server is started.
   * <p>
   * Note: This method has no effect if this server is started.
   *
   * @param timeout - The number of milliseconds.
   * @see #getSoTimeout
   */
  public synchronized void setSoTimeout(int timeout) {
      soTimeout = timeout;
  }

  /**
   * Starts the Server.  After an Server has shut down, it can be restarted by
   * calling start().
   *
   * @throws RuntimeException thrown if the service cannot be started for
   * some reason.
   */
  public synchronized void start() {
    // A non-null serverSocket means the server is running, and then start does nothing.
    if (serverSocket == null) {
      shuttingDown = false;
      failure = null;
      serverThread = new Thread(this, "DataStoreServer");
      serverThread.start();
      // Blocks until run() has created the socket or recorded a failure. run() sends notifyAll on
      // connections, and the 1-second timeout rechecks in case that wakeup came before this wait
      // began.
      while (serverSocket == null)
        synchronized (connections) {
          if (failure != null) {
            throw new RuntimeException(failure.getMessage());
          }
          try {
            connections.wait(1000);
          } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException(e.getMessage());
          }
        }
    }
  }

  /**
   * Log files are named SERVER_LOG_NAME followed by a 10-digit sequence, for example
   * datastoreserver_log_0000000003. This returns the file with the highest sequence, or sequence 0
   * when none exist.
   */
  private final File resolveLogFile() throws Exception {
    File logDir = BlockStream.getAbsoluteFile(getStatusLogDir());
    //ensure log dir exists
    logDir.mkdirs();

    int length = SERVER_LOG_NAME.length();

    // get a list of all logs in the dir
    if (logDir != null) {
      // list returns null when the directory could not be created or read, and that case is
      // treated as having no logs.
      String[] logNames = logDir.list(new LogFileFilter(length));

      if (logNames == null || logNames.length == 0) {
        // add first log with sequence 0
        logDir = new File(logDir, DataStoreServer.SERVER_LOG_NAME + "0000000000");
        logDir = logDir.getAbsoluteFile();
      }
      else {
        // find the most recent log
        int count = logNames.length;
        String max = logNames[0];
        for (int i = 1; i < count; i++) {
          // The sequence is everything after the prefix, parsed as an int.
          int seq = Integer.parseInt(logNames[i].substring(length));
          int maxSeq = Integer.parseInt(max.substring(length));
          if (seq > maxSeq) {
            max = logNames[i];
          }
        }
        // continue in the most recent log
        logDir = new File(logDir, max).getAbsoluteFile();
      }
    }
    return logDir;
  }

  private final void closeLogWriter() {
    if (logWriter != null) {
      try {
        logWriter.close();
      } finally {
        logWriter = null;
        logFile = null;
      }
    }
  }

  private final void openLogWriter() {
    if (logWriter == null) {
      try {
        logFile = resolveLogFile();
        if (logFile != null) {
          // Opened in append mode, so a restart continues writing the most recent log.
          logWriter = new PrintWriter(new FileOutputStream(logFile.getPath(), true));
        }
      } catch (Exception e) {
        // This event is dispatched only if reportFlags shares a bit with code 6. After a failure
        // the server runs without a log.
        reportStatus(6, null, this, e);
        logWriter = null;
        logFile = null;
      }
    }
  }

  //   DataStoreServer Events
  ////////////////////////////

  /**
   * Returns true if report connection events is set, false if it is not.<P>
   *
   * Report connection events indicates that whenever a client connects to this
   * server, a ServerStatusEvent will be fired.  When
   * <code>reportConnect</code> is set, a ServerStatusEvent will also be fired
   * when that client disconnects.
   *
   * @see #setReportConnect
   *
   * @see com.borland.jb.util.EventMulticaster
   * @see com.borland.datastore.jdbc.ServerStatusEvent
   * @see com.borland.datastore.jdbc.ServerStatusListener
   */
  public final boolean isReportConnect() {
    // Report flags are bit masks: 1 for server errors, 2 for connect errors and 4 for connects and
    // disconnects.
    return (reportFlags & 4) != 0;
  }

  /**
   * Sets whether an event should be fired when the server creates or kills
   * connections.<P>
   *
   * If set to true, a ServerStatusEvent will be fired whenever a new
   * connection is made, and another when any client disconnects from
   * this server.<P>
   *
   * Setting reportConnect to true when doing <i>many</i> short-duration
   * connections will cause <i>many</i> connection events to be fired.
   * <code>reportConnect</code> is disabled by default.
   *
   * @param newReportConnect The new state of reportConnect.
   *
   * @see #isReportConnect
   *
   * @see com.borland.jb.util.EventMulticaster
   * @see com.borland.datastore.jdbc.ServerStatusEvent
   * @see com.borland.datastore.jdbc.ServerStatusListener
   */
  public final void setReportConnect(boolean newReportConnect) {
    setReportFlag(4, newReportConnect);
  }

  /**
   * Returns true if report connection error is set, false if it is not.<P>
   *
   * If true, a ServerStatusEvent is fired when a client fails to connect to
   * the server.
   *
   * @see #setReportConnectError
   *
   * @see com.borland.jb.util.EventMulticaster
   * @see com.borland.datastore.jdbc.ServerStatusEvent
   * @see com.borland.datastore.jdbc.ServerStatusListener
   */
  public final boolean isReportConnectError() {
    return (reportFlags & 2) != 0;
  }

  /**
   * Sets whether an event is fired when client attempts to connect fail.
   *
   * @param newReportConnectError The new state of
   * <code>reportConnectError</code>.
   *
   * @see #isReportConnectError
   *
   * @see com.borland.jb.util.EventMulticaster
   * @see com.borland.datastore.jdbc.ServerStatusEvent
   * @see com.borland.datastore.jdbc.ServerStatusListener
   */
  public final void setReportConnectError(boolean newReportConnectError) {
    setReportFlag(2, newReportConnectError);
  }

  /**
   * Returns true if report server error is set, false if it is not.<P>
   * Report server error specifies that any error that stops the server thread
   * should fire a <code>ServerStatusEvent</code>.
   *
   * @see #setReportServerError
   *
   * @see com.borland.jb.util.EventMulticaster
   * @see com.borland.datastore.jdbc.ServerStatusEvent
   * @see com.borland.datastore.jdbc.ServerStatusListener
   */
  public final boolean isReportServerError() {
    return (reportFlags & 1) != 0;
  }

  /**
   * Sets whether an event should be fired when an error stops the server
   * thread.
   * @param newReportServerError The new state of reportServerError.
   *
   * @see #isReportServerError
   *
   * @see com.borland.jb.util.EventMulticaster
   * @see com.borland.datastore.jdbc.ServerStatusEvent
   * @see com.borland.datastore.jdbc.ServerStatusListener
   */
  public final void setReportServerError(boolean newReportServerError) {
    setReportFlag(1, newReportServerError);
  }

  /**
   * Set the specified reporting event flag.
   * @param mask int
   * @param enable boolean
   */
  private final void setReportFlag(int mask, boolean enable) {
    if (enable) {
      reportFlags |= mask;
    }
    else {
      reportFlags &= ~mask;
    }
  }

  /**
   * Returns a list of the currently active server connections.
   *
   * @see com.borland.datastore.jdbc.ServerConnection
   */
  public final Vector getServerConnections() {
    // Returns a copy, so callers can iterate while connections are added or removed.
    return (Vector) connections.clone();
  }

  /**
   * Closes all of the currently active connections.
   *
   * @see com.borland.datastore.jdbc.ServerConnection#close
   */
  public final void closeConnections() {
    // Always closes index 0. The loop ends only if each close removes that connection from the
    // vector.
    while (connections.size() > 0) {
      ((ServerConnection) connections.elementAt(0)).close();
    }
  }

  //                          Internal methods
  //////////////////////////////////////////////////////////////////////////////

  final void reportStatus(int statusCode, ServerConnection conn, Object source, Throwable exception) {
    // The status code is used as a mask against reportFlags, so only codes that share a bit with
    // an enabled flag are dispatched.
    if (listeners != null && (reportFlags & statusCode) != 0) {
      listeners.dispatch(new ServerStatusEvent(statusCode, conn, source, exception));
    }
  }

  public void run() {
    boolean logging = false;
    try {

      // Start up the ServerSocket
      serverSocket = new ServerSocket(port);
      // Do status logging, if specified
      if (isLogStatusEvents()) {
        // The server listens to its own events so that it can write them to the status log.
        addServerStatusListener(this);
        logging = true;
        openLogWriter();
      }

      // Tell the waiting thread that we are ready
      serverSocket.setSoTimeout(soTimeout);
      synchronized (connections) {
        connections.notifyAll();
      }

      // Main loop provides connections for clients
      while (true) {
        try {
          // Wait for a client to connect
          Socket socket = serverSocket.accept();
          // If we've been told to leave, do so
          if (shuttingDown) {
            if (socket != null) {
              socket.close();
            }
            break;
          }
          // Otherwise its a client; set up the connection
          ServerConnection serverConnection =
              new ServerConnection(new Stream(socket), this, tempDir);
        } catch (InterruptedIOException iioe) {
          continue;
        }
      }

      // Shut down the server
      serverSocket.close();
      // Close logging if it was open
      if (logging) {
        removeServerStatusListener(this);
        logging = false;
        closeLogWriter();
      }
      closeConnections();
      // Cleared last, so start() can run the server again after shutdown.
      serverSocket = null;
    } catch (Throwable e) {
      // start() reads this and rethrows it to its caller.
      failure = e;
      try {
        if (serverSocket != null) {
          serverSocket.close();
        }
      }
      catch (IOException ex) {}
      serverSocket = null;
      // Dispatched only when the server-error flag (1) is set.
      reportStatus(1, null, this, e);
      // Close logging if it was open
      if (logging) {
        removeServerStatusListener(this);
        logging = false;
        closeLogWriter();
      }
      closeConnections();
    }
  }

  final void removeConnection(ServerConnection conn) {
    // Reports only if the connection was really removed, so a second removal fires no event.
    if (connections.removeElement(conn)) {
      if (listeners != null && isReportConnect()) {
        listeners.dispatch(new ServerStatusEvent(5, conn, this, null));
      }
    }
  }

  final void reportNewConnection(ServerConnection conn) {
    if (listeners != null && isReportConnect()) {
      listeners.dispatch(new ServerStatusEvent(4, conn, this, null));
    }
  }

  /**
   * A connection's thread has started. It is reported to the listeners once its database is
   * open (addConnection), when its user and file are known.
   */
  final void connectionStarted(ServerConnection conn) {
  }

  final void addConnection(ServerConnection conn) {
    connections.addElement(conn);
    reportNewConnection(conn);
  }

  /**
   * Writes one line of quoted fields: the status text and the time, and for connection events also
   * the user, host and file.
   */
  public final void serverStatusMessage(ServerStatusEvent e) {
    if (logWriter != null) {
      String status = "";
      switch (e.getStatusCode()) {
        case 1:
          status = Res.bundle.getString(3);
          break;
        case 2:
          status = Res.bundle.getString(12);
          break;
        case 4:
          status = Res.bundle.getString(1);
          break;
        case 5:
          status = Res.bundle.getString(0);
          break;
        default:
          status = "<Unknown>"; // $NON-NLS-1$
      }
      logWriter.print("\"" + status + "\""); // $NON-NLS-1$ //$NON-NLS-2$
      logWriter.print(" \"" + new Date(System.currentTimeMillis()) + "\""); // $NON-NLS-1$ //$NON-NLS-2$
      // Server errors carry no connection.
      if (e.getServerConnection() != null) {
        logWriter.print(" \"" + e.getServerConnection().getUserName() + "\""); // $NON-NLS-1$ //$NON-NLS-2$
        logWriter.print(" \"" + e.getServerConnection().getInetAddress().getHostName() + "\""); // $NON-NLS-1$ //$NON-NLS-2$
        logWriter.print(" \"" + e.getServerConnection().getFileName() + "\""); // $NON-NLS-1$ //$NON-NLS-2$
      }
      logWriter.println();
      logWriter.flush();
      // Rolls over once the file exceeds maxLogSize bytes. The last 10 characters of the path give
      // the sequence, and it is incremented and zero-padded, for example ..._log_0000000041
      // becomes ..._log_0000000042.
      if (logFile.length() > maxLogSize) {
        try {
          logWriter.close();
          // rollover the log
          String name = logFile.getPath();
          int fileSeq = Integer.parseInt(name.substring(name.length() - LOG_SEQUENCE_DIGITS));
          fileSeq++;
          String newNumStr = String.valueOf(fileSeq);
          while (newNumStr.length() < LOG_SEQUENCE_DIGITS) {
            newNumStr = "0" + newNumStr;  // $NON-NLS-1$
          }
          logFile = new File(logFile.getParent(), SERVER_LOG_NAME + newNumStr);
          logFile = logFile.getAbsoluteFile();

          // open a new logger
          logWriter = new PrintWriter(new FileOutputStream(logFile.getPath(), true));
        }
        catch (Exception ex) {
          // can't rollover
          logWriter = null;
          logFile = null;
        }
      }

    }
  }

  /**
   * Stops the Service.<P>
   *
   * If the service is still running a call to shutdown() will cause that
   * thread to halt execution.
   */
  public final void shutdown() {
    // Does nothing when the server is not running.
    if (serverSocket != null) {
      shuttingDown = true;
      // Connect to ourself to free us from the accept()
      try {
        // A connection to our own port makes the blocked accept() return, so the loop can see
        // shuttingDown.
        Socket socket = new Socket("localhost", port); // $NON-NLS-1$
        socket.close();
      } catch (IOException quietIOE) {}
      try {
        // Waits until run() has closed the socket, the log and all connections.
        serverThread.join();
      } catch (InterruptedException ie) {
        Thread.currentThread().interrupt();
      }
    }
  }

  /**
   * Returns true if status event logging is enabled
   * @return boolean
   */
  public boolean isLogStatusEvents() {
    return logStatusEvents;
  }

  /**
   * Set to true if status logging is desired. It takes effect when the
   * server is started.
   * @param logState indicates if logging is desired.
   */
  public void setLogStatusEvents(boolean logState) {
    logStatusEvents = logState;
  }

  public String getStatusLogDir() {
    if (statusLogDir == null || statusLogDir.length() == 0) {
      // The default directory is .jdatastore5 under the user's home directory.
      return System.getProperties().getProperty("user.home") + File.separator + ".jdatastore5"; // $NON-NLS-1$
    }
    return statusLogDir;
  }

  public void setStatusLogDir(String dir) {
    statusLogDir = dir;
  }

  public String getTempDir() {
    return tempDir;
  }

  public void setTempDir(String tempDir) {
    this.tempDir = tempDir;
  }

  /**
   * Removes a status listener from the Service
   * @param sl  The listener to remove
   *
   * @see com.borland.jb.util.EventMulticaster
   * @see com.borland.datastore.jdbc.ServerConnection
   * @see com.borland.datastore.jdbc.ServerStatusEvent
   * @see com.borland.datastore.jdbc.ServerStatusListener
   */
  public final void removeServerStatusListener(ServerStatusListener sl) {
    listeners = EventMulticaster.remove(listeners, sl);
  }

  /**
   * Adds a status listener to the Service
   * @param sl  The new listener; this should never be null
   *
   * @see com.borland.jb.util.EventMulticaster
   * @see com.borland.datastore.jdbc.ServerConnection
   * @see com.borland.datastore.jdbc.ServerStatusEvent
   * @see com.borland.datastore.jdbc.ServerStatusListener
   */
  public final void addServerStatusListener(ServerStatusListener sl) {
    listeners = EventMulticaster.add(listeners, sl);
  }

  /**
   * Sets the well-known TCP/IP port.  It takes effect when the server is
   * started.
   * @param port int  This is the new well known port.
   */
  public void setPort(int port) {
    this.port = port;
  }

  /**
   * Returns the well-known TCP/IP port.
   */
  public int getPort() {
    return this.port;
  }

  /**
   * Creates the DataStoreServer and uses the default port, 2508
   */
  public DataStoreServer() {}

  //                      Instance Members
  //////////////////////////////////////////////////////////////////////////////
  private int maxLogSize = 50000;
  private File logFile;
  private PrintWriter logWriter;
  private String statusLogDir;
  private boolean logStatusEvents;
  private EventMulticaster listeners;
  private String tempDir;
  private Throwable failure;
  private boolean shuttingDown;
  private int port = DEFAULT_PORT;
  private Thread serverThread;
  private ServerSocket serverSocket;
  /**
   * By default only server errors are reported.
   */
  private int reportFlags = 1;
  private Vector connections = new Vector();
  /**
   * 0 means accept blocks without a timeout.
   */
  private int soTimeout = 0; // infinite

  // Length of the log sequence number
  static final int LOG_SEQUENCE_DIGITS = 10;
  /**
   * Prefix of the status log file names.
   */
  public static final String SERVER_LOG_NAME = "datastoreserver_log_";

  /**
   * Default port number for DataStoreServer
   */
  public static final int DEFAULT_PORT = 2508;

}
