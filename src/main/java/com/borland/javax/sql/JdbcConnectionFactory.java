/*
 * Hands out XA and pooled connections configured by the inherited DataSourceProperties. Each
 * request makes sure the driver is loaded, writes the user and password into the shared
 * Properties, and opens a physical connection through DriverManager. That connection is wrapped in
 * a PooledXAConnection along with maxConStatements. Pooled-connection requests return the same XA
 * wrappers.
 */
package com.borland.javax.sql;

import com.borland.dx.dataset.Designable;

import java.sql.DriverManager;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;
import javax.sql.XADataSource;

public class JdbcConnectionFactory extends DataSourceProperties implements Referenceable, Designable, XADataSource, ConnectionPoolDataSource {

  private static final long SERIAL_VERSION = 1;

  /**
   * Passed to each new PooledXAConnection; the default is 30.
   */
  private int maxConStatements = 30;

  public Reference getReference() throws NamingException {
    return new JdbcConnectionFactoryObject().getReference(this);
  }

  public final int getMaxConStatements() {
    return maxConStatements;
  }

  public final void setMaxConStatements(int maxConStatements) {
    this.maxConStatements = maxConStatements;
  }

  final void log(String msg) {
    if (logWriter != null)
      logWriter.println(hashString(this) + ":JdbcConnectionFactory." + msg);
  }

  /**
   * Synchronized because setCredentials changes the shared Properties just before
   * DriverManager.getConnection reads them. The log line masks the password.
   */
  public synchronized XAConnection getXAConnection(String user, String password) throws
      SQLException {
    ensureDriverLoaded();
    setCredentials(user, password);
    if (logWriter != null)
      log("getXAConnection(" + user + ",***)");
    PooledXAConnection dc = new PooledXAConnection(DriverManager.getConnection(super.url, properties), this, maxConStatements);
    return dc;
  }

  /**
   * Uses the user and password stored on this factory.
   */
  public XAConnection getXAConnection() throws SQLException {
    return getXAConnection(super.user, password);
  }

  public final synchronized PooledConnection getPooledConnection(String user,
      String password) throws SQLException {
    return getXAConnection(user, password);
  }

  public final PooledConnection getPooledConnection() throws SQLException {
    return getXAConnection();
  }


  /**
   * Always throws, since no parent logger is offered.
   */
  public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
    throw new java.sql.SQLFeatureNotSupportedException();
  }
}
