/*
 * Wraps a physical JDBC Connection handed out by a PooledXAConnection, caching prepared statements
 * through StatementCache and forwarding most calls to the physical connection. Two delegates can
 * be joined, so that one runs on the other's physical connection until split restores its own. The
 * global transaction flag is read and written on the joined delegate, so both share it while
 * joined. While the flag holds, commit, rollback, setAutoCommit and setReadOnly report an error
 * through SqlState instead. Closing hands the cached statements back and notifies the pooled
 * connection. It then clears connection, so DelegateStatement.checkOpen sees the connection as
 * closed.
 */
package com.borland.javax.sql;

import com.borland.datastore.javax.sql.JXAResource;
import com.borland.datastore.jdbc.SqlState;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Map;

public class DelegateConnection extends StatementCache implements Connection {

  JXAResource xaResource;
  private DelegateConnection parent;
  private Connection savedConnection;
  /**
   * Equals this when not joined; otherwise it is the delegate whose physical connection is in use
   * and whose globalTx flag applies.
   */
  private DelegateConnection joined;
  Connection connection;
  private PooledXAConnection pooled;
  private boolean globalTx;

  /**
   * Only an unjoined delegate can join; a second join returns false and changes nothing. Cached
   * statements are closed first, because they were prepared on the connection being set aside.
   */
  public synchronized boolean join(DelegateConnection other) throws SQLException {
    if (joined == this) {
      closeAll();
      savedConnection = connection;
      connection = other.connection;
      joined = other;
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Does nothing when not joined, since a non-null savedConnection is what marks the joined state.
   */
  public final void split() {
    if (savedConnection != null) {
      connection = savedConnection;
      savedConnection = null;
      joined = this;
    }
  }

  private final boolean checkGlobalTx() throws SQLException {
    // The flag is refreshed from the XA resource only while it is set. Once the resource reports
    // no global transaction, the flag stays cleared until setGlobalTx sets it again, and only then
    // is xaResource consulted.
    if (joined.globalTx) {
      joined.globalTx = xaResource.isGlobalTx();
    }
    return joined.globalTx;
  }

  public synchronized void setGlobalTx(boolean globalTx) throws SQLException {
    joined.globalTx = globalTx;
    if (globalTx) {
      // Auto-commit is turned off so that statements do not commit on their own inside the global
      // transaction.
      connection.setAutoCommit(false);
    }
  }

  public synchronized void setTypeMap(Map map) throws SQLException {
    connection.setTypeMap(map);
  }

  public synchronized Map getTypeMap() throws SQLException {
    return connection.getTypeMap();
  }

  public synchronized CallableStatement prepareCall(String sql, int resultSetType,
      int resultSetConcurrency) throws SQLException {
    return connection.prepareCall(sql, resultSetType, resultSetConcurrency);
  }

  public synchronized PreparedStatement prepareStatement(String sql, int resultSetType,
      int resultSetConcurrency) throws SQLException {
    int key = cacheKey(sql);
    DelegateStatement statement = reopen(sql, key);
    // On a cache miss, a driver statement is prepared with the requested type and concurrency and
    // added to the cache under the key.
    if (statement == null) {
      PreparedStatement s = connection.prepareStatement(sql, resultSetType, resultSetConcurrency);
      statement = new DelegateStatement(this, sql, s, key);
      add(statement);
    }
    return statement;
  }

  public synchronized Statement createStatement(int resultSetType,
                                                int resultSetConcurrency) throws SQLException {
    // The returned delegate has no driver statement; its execute, executeQuery and executeUpdate
    // calls with SQL text go through prepareDelegate, so plain statements use the cache as well.
    return new DelegateStatement(this, null, null, 0);
  }

  public synchronized void clearWarnings() throws java.sql.SQLException {
    connection.clearWarnings();
  }

  public synchronized SQLWarning getWarnings() throws java.sql.SQLException {
    return connection.getWarnings();
  }

  public synchronized int getTransactionIsolation() throws java.sql.SQLException {
    return connection.getTransactionIsolation();
  }

  public synchronized void setTransactionIsolation(int level) throws java.sql.SQLException {
    connection.setTransactionIsolation(level);
  }

  public synchronized String getCatalog() throws java.sql.SQLException {
    return connection.getCatalog();
  }

  public synchronized void setCatalog(String catalog) throws java.sql.SQLException {
    connection.setCatalog(catalog);
  }

  public synchronized boolean isReadOnly() throws java.sql.SQLException {
    return connection.isReadOnly();
  }

  public synchronized void setReadOnly(boolean readOnly) throws java.sql.SQLException {
    if (checkGlobalTx()) {
      SqlState.connectError(Res.bundle.getString(3));
    }
    connection.setReadOnly(readOnly);
  }

  public synchronized DatabaseMetaData getMetaData() throws java.sql.SQLException {
    return connection.getMetaData();
  }

  /**
   * A null connection means release has already run.
   */
  public synchronized boolean isClosed() throws java.sql.SQLException {
    return (connection == null) || connection.isClosed();
  }

  /**
   * With isPool true and a pooled owner, cached statements go back to the pool and the owner is
   * told. Otherwise they are closed. In both cases the delegate ends detached, and a later call
   * only closes again.
   */
  synchronized void release(boolean isPool) throws java.sql.SQLException {

      if (pooled != null) {
        if (isPool) {
          // Refuses to return to the pool while a global transaction is active.
          if (checkGlobalTx()) {
            SqlState.connectError(Res.bundle.getString(1));
          }
          returnToPool();
          pooled.logicalConnectionClosed();
        }
      else
        closeAll();
      }
      else
        closeAll();

    pooled = null;
    connection = null;
  }

  public void close() throws SQLException {
    release(true);
  }

  public synchronized void rollback() throws SQLException {
    if (!checkGlobalTx()) {
      connection.rollback();
    }
    else {
      SqlState.connectError(Res.bundle.getString(3));
    }
  }

  public synchronized void commit() throws SQLException {
    if (!checkGlobalTx()) {
      connection.commit();
    }
    else {
      SqlState.connectError(Res.bundle.getString(3));
    }
  }

  public synchronized boolean getAutoCommit() throws SQLException {
    return connection.getAutoCommit();
  }

  public synchronized void setAutoCommit(boolean autoCommit) throws SQLException {
    if (!checkGlobalTx()) {
      connection.setAutoCommit(autoCommit);
    }
    else {
      SqlState.connectError(Res.bundle.getString(3));
    }
  }

  public synchronized String nativeSQL(String sql) throws SQLException {
    return connection.nativeSQL(sql);
  }

  public synchronized CallableStatement prepareCall(String sql) throws SQLException {
    return connection.prepareCall(sql);
  }

  synchronized DelegateStatement prepareDelegate(String sql) throws SQLException {
    int key = cacheKey(sql);
    DelegateStatement statement = reopen(sql, key);
    if (statement == null) {
      PreparedStatement s = connection.prepareStatement(sql);
      statement = new DelegateStatement(this, sql, s, key);
      add(statement);
      // New delegates are marked open here; reused ones come back from reopen.
      statement.closed = false;
    }
    return statement;
  }

  public PreparedStatement prepareStatement(String sql) throws SQLException {
    return prepareDelegate(sql);
  }

  public synchronized Statement createStatement() throws SQLException {
    return new DelegateStatement(this, null, null, 0);
  }

  /**
   * Starts unjoined, with joined pointing at itself and globalTx false; maxConStatements is passed
   * on to StatementCache.
   */
  DelegateConnection(Connection connection, PooledXAConnection pooled, int maxConStatements) {
    super(maxConStatements);
    this.connection = connection;
    this.pooled = pooled;
    joined = this;
  }

}
