package com.borland.datastore.jdbc;

import java.io.IOException;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 *  Implements a network connection to a Borland datastore.<P>
 *
 */
public class RConnection extends BConnection {
  public Stream getStream() {
    return stream;
  }

  /**
   * Expects "//host/file", with either slash or backslash as separator. The host is the text
   * between index 2 and the first separator, for example "//srv/db.jds" gives "srv". At least one
   * character must follow the separator.
   */
  private String parseHost(String url) throws SQLException {
    if (url.length() < 4) SqlState.invalidUrl();
    char first  = url.charAt(0);
    char second = url.charAt(1);
    if ((first != '/' && first != '\\') || (second != '/' && second != '\\')) SqlState.invalidUrl();
    // The search starts at index 3, so the host has at least one character.
    int unixIndex = url.indexOf('/', 3);
    int dosIndex  = url.indexOf('\\', 3);
    // Uses whichever kind of separator comes first.
    int last = ((dosIndex != -1) && (unixIndex == -1 || dosIndex < unixIndex)) ? dosIndex : unixIndex;
    if ( last < 0 || url.length() < (last +2) ) SqlState.invalidUrl();

    return url.substring(2, last);
  }

  /**
   * @return The transaction isolation level of the connection.<P>
   *
   * @exception SQLException Thrown if the query fails, or if the connection
   * has been closed.
   *
   * @see java.sql.Connection#getTransactionIsolation
   *
   * @see #setTransactionIsolation
   */
  public int getTransactionIsolation() throws SQLException {
    synchronized (stream) {
      stream.writeReq((byte) 24);
      stream.request();
      // Skips the first reply byte before reading the int payload. The other getters do the same.
      stream.read();
      return stream.readInt();
    }
  }

  /**
   * Requests a transaction isolation level.
   *
   * @exception SQLException Thrown if the query fails or the connection has
   * been closed.
   *
   * @see java.sql.Connection#setTransactionIsolation
   *
   * @see #getTransactionIsolation
   */
  public void setTransactionIsolation(int isolation) throws SQLException {
    synchronized (stream) {
      stream.writeReq((byte) 23);
      stream.writeInt(isolation);
      stream.request();
    }
  }

  /**
   * Reports the current read-only state of the connection.  If this connection
   * has been marked read-only, then none of its statements will be able to make
   * any changes to the database.
   *
   * @return If true, the connection will be read-only.  If false, the
   *         connection is writable.
   *
   * @exception SQLException Thrown if the query fails or if the connection has
   * been closed.
   *
   * @see #setReadOnly
   */
  public boolean isReadOnly() throws SQLException {
    // A connection opened with readonly=true answers without asking the server, and setReadOnly,
    // commit, rollback and setAutoCommit send nothing.
    if (readOnly) {
      return true;
    }
    else {
      synchronized (stream) {
        stream.writeReq((byte) 17);
        stream.request();
        stream.read();
        return stream.readBoolean();
      }
    }
  }

  /**
   * Sets the read-only state of the connection.  If this connection is set
   * read-only, attempts to make changes to the database by its statements will
   * fail.  Ignored if the connection was opened read-only.
   *
   * @param b If true, the connection becomes read-only.  If false, the
   *          connection is writable
   *
   * @exception SQLException Thrown if the query fails or if the connection has
   * been closed.
   *
   * @see #isReadOnly
   */
  public void setReadOnly(boolean b) throws SQLException {
    if (!readOnly) {
      synchronized (stream) {
        stream.writeReq((byte) 16);
        stream.writeBoolean(b);
        stream.request();
      }
    }
  }

  /**
   * Returns a database metadata object for the connection.
   *
   * @return A database metadata object.
   *
   * @exception SQLException Thrown if the query fails.
   *
   * @see java.sql.DatabaseMetaData
   */
  public DatabaseMetaData getMetaData() throws SQLException {
    return new RDatabaseMetaData(this, stream);
  }

  /**
   * Returns true if the connection is closed.
   *
   * @return True if the connection is closed.
   */
  public boolean isClosed() {
    return (stream == null || stream.isClosed());
  }

  /**
   * Closes the connection.
   *
   * @exception SQLException Thrown if the query fails.
   */
  public void close() throws SQLException {
    // The field is cleared inside the lock before any request, so isClosed reports true at once
    // and a later close finds null and does nothing.
    Stream stream = this.stream;
    if (stream != null) {
      synchronized (stream) {
        if (stream != null) {
          this.stream = null;

          try {
            // Tell the system to close the connection
            stream.writeReq((byte) 2);
            stream.send();
            stream.request();
          }
          catch (IOException quietIOE) {}
          finally {
            // The socket is closed even when the server answers the close with an error.
            try {
              stream.disconnect();
            }
            catch (IOException quietIOE) {}
          }
        }
      }
    }
  }

  /**
   * Rolls back the current transaction.
   *
   * @exception SQLException Thrown if the query fails or if the connection
   * has been closed.
   *
   * @see java.sql.Connection#rollback
   *
   * @see #commit
   */
  public void rollback() throws SQLException {
    if (!readOnly) {
      synchronized (stream) {
        stream.writeReq((byte) 19);
        stream.request();
      }
    }
  }

  /**
   * Commits the current transaction.
   *
   * @exception SQLException Thrown if the query fails or if the connection
   * has been closed.
   *
   * @see java.sql.Connection#commit
   *
   * @see #rollback
   */
  public void commit() throws SQLException {
    if (!readOnly) {
      synchronized (stream) {
        stream.writeReq((byte) 18);
        stream.request();
      }
    }
  }

  /**
   * Returns true if changes to the database are committed immediately following
   * each statement execution.
   *
   * @return True if each statement executes in its own transaction.
   *
   * @exception SQLException Thrown if the query fails or if the connection has
   * been closed.
   *
   * @see #setAutoCommit
   */
  public boolean getAutoCommit() throws SQLException {
    if (readOnly) {
      return false;
    }
    else {
      synchronized (stream) {
        stream.writeReq((byte) 15);
        stream.request();
        stream.read();
        return stream.readBoolean();
      }
    }
  }

  /**
   * Sets whether changes to the database should be committed automatically.  If
   * true, all statements are committed immediately following statement
   * execution.
   *
   * @param value True if each statement executes in its own transaction.
   *
   * @exception SQLException Thrown if the query fails or if the connection has
   * been closed.
   *
   * @see #getAutoCommit
   */
  public void setAutoCommit(boolean value) throws SQLException {
    if (!readOnly) {
      synchronized (stream) {
        stream.writeReq((byte) 14);
        stream.writeBoolean(value);
        stream.request();
      }
    }
  }

  /**
   * create a prepared statement with specified resultset type and concurrency
   *
   * @param sql String sql statement
   * @param resultSetType int result set type
   * @param resultSetConcurrency int result set concurrency
   * @exception SQLException<br>
   *             Thrown if the query fails, or if the connection has been closed<br>
   *             Thrown if an unsupported resultset type or concurrency type is specified
   */
  public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws
      SQLException {
    // Accepts either forward-only with read-only concurrency, or any type with updatable
    // concurrency. Every other combination throws UnsupportedOperationException.
    if (
        (resultSetType == ResultSet.TYPE_FORWARD_ONLY) &&
        (resultSetConcurrency == ResultSet.CONCUR_READ_ONLY)
        ||
        (resultSetConcurrency == ResultSet.CONCUR_UPDATABLE))
         {

      RStatement statement = new RStatement(this, false);
      statement.prepareWithFlags(sql, resultSetType, resultSetConcurrency);
      return statement;
    }
    else
      throw new UnsupportedOperationException();
  }

  /**
   * Creates and returns a Statement object.
   *
   * @return A statement.
   *
   * @exception SQLException Thrown if the query fails or if the connection has
   * been closed.
   */
  public Statement createStatement() throws SQLException {
    if(isClosed())
      SqlState.connectionHasBeenClosed();
    return new RStatement(this, true);
  }

  final void openConnection(String url, Properties info) throws SQLException {
    String host = parseHost(url);
    // The file name is everything after "//host/", for example "//srv/data/x.jds" gives
    // "data/x.jds".
    String fileName = url.substring(2 + host.length() + 1);
    // User and password default to empty strings, and lockWaitTime defaults to 10000.
    String username = info.getProperty("user", "");
    String password = info.getProperty("password", "");
    int port = getIntProperty("port", info, DataStoreServer.DEFAULT_PORT);
    readOnly = getBooleanProperty("readonly", info, false);
    int lockWaitTime = getIntProperty("lockWaitTime", info, 10000);
    int readOnlyTxDelay = getIntProperty("readOnlyTxDelay", info, -1);
    String logFilters = getStringProperty("logFilters", info, null);
    String tableLockTables = getStringProperty("tableLockTables", info, null);
    int maxRowLocks = getIntProperty("maxRowLocks", info, -1);
    stream = Stream.connect(host, port);
    // The fields are written in a fixed order, and the server must read them in the same order.
    stream.writeReq((byte) 1);
    stream.writeString(fileName);
    stream.writeString(username);
    stream.writeString(password);
    stream.writeBoolean(readOnly);
    stream.writeInt(lockWaitTime);
    stream.writeInt(readOnlyTxDelay);
    stream.writeString(logFilters);
    stream.writeString(tableLockTables);
    stream.writeInt(maxRowLocks);
    stream.request();
    stream.read();
    // The stream's timeout is taken from the server's reply.
    int streamTimeout = stream.readInt();
    stream.setTimeout(streamTimeout);
  }
  
  //////////////////////////////////////////////////////////////////////////////
  private Stream stream;
}
