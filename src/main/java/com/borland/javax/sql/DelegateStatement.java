/*
 * Acts as the PreparedStatement that DelegateConnection hands out, around a driver
 * PreparedStatement that is taken from or added to the connection's statement cache. Most methods
 * call checkOpen and then forward to the driver statement. The methods that take SQL text instead
 * prepare it through the connection's cache, run it, and close that cached delegate again. Closing
 * does not close the driver statement here but hands the delegate to connection.statementClosed.
 * Delegates from createStatement carry no driver statement and do their work through the SQL-text
 * methods.
 */
package com.borland.javax.sql;

import com.borland.datastore.jdbc.SqlState;

import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class DelegateStatement implements PreparedStatement {

  /**
   * next is not touched in this class; key and sql are the values the connection's cache lookup
   * used to find or create this delegate.
   */
  DelegateStatement next;
  int key;
  String sql;
  /**
   * False while open; prepareDelegate sets it false for new delegates, and checkOpen, close and
   * isClosed read it.
   */
  boolean closed;

  /**
   * Null for delegates made by createStatement.
   */
  final PreparedStatement statement;
  private final DelegateConnection connection;
  /**
   * Cached after the first lookup, so reflection finds the method only once per delegate.
   */
  private Method getGeneratedKeysMethod;

  /**
   * Reached by reflection rather than a direct call, and without checkOpen. Any failure, including
   * a missing method or a null driver statement, becomes an SQLException that carries only the
   * message.
   */
  public ResultSet getGeneratedKeys() throws SQLException {
    try {
      if (getGeneratedKeysMethod == null) {
        getGeneratedKeysMethod = statement.getClass().getMethod("getGeneratedKeys");
      }
      return (ResultSet)
          getGeneratedKeysMethod.invoke(statement);
    }
    catch (Exception ex) {
      throw new SQLException(ex.getMessage());
    }
  }

  /**
   * Returns the delegate connection, not the physical one, so callers keep working through the
   * wrapper.
   */
  public Connection getConnection() throws SQLException {
    checkOpen();
    return connection;
  }

  /**
   * Batches are held by the driver statement, so they run on the SQL this delegate was prepared
   * with.
   */
  public int[] executeBatch() throws SQLException {
    checkOpen();
    return statement.executeBatch();
  }

  public void clearBatch() throws SQLException {
    checkOpen();
    statement.clearBatch();
  }

  public void addBatch(String sql) throws SQLException {
    checkOpen();
    statement.addBatch(sql);
  }

  public int getResultSetType() throws SQLException {
    checkOpen();
    return statement.getResultSetType();
  }

  public int getResultSetConcurrency() throws SQLException {
    checkOpen();
    return statement.getResultSetConcurrency();
  }

  public int getFetchSize() throws SQLException {
    checkOpen();
    return statement.getFetchSize();
  }

  public void setFetchSize(int rows) throws SQLException {
    checkOpen();
    statement.setFetchSize(rows);
  }

  public int getFetchDirection() throws SQLException {
    checkOpen();
    return statement.getFetchDirection();
  }

  public void setFetchDirection(int direction) throws SQLException {
    checkOpen();
    statement.setFetchDirection(direction);
  }

  /**
   * Results and counts come from the last execution on the driver statement, not from delegates
   * run by the SQL-text methods.
   */
  public boolean getMoreResults() throws SQLException {
    checkOpen();
    return statement.getMoreResults();
  }

  public int getUpdateCount() throws SQLException {
    checkOpen();
    return statement.getUpdateCount();
  }

  public ResultSet getResultSet() throws SQLException {
    checkOpen();
    return statement.getResultSet();
  }

  /**
   * Runs on a delegate prepared through the cache rather than on this object, which is why it
   * works for createStatement delegates. Closing that delegate afterwards hands it back through
   * statementClosed, so the next identical SQL can reuse it.
   */
  public boolean execute(String sql) throws SQLException {
    checkOpen();
    DelegateStatement ps = connection.prepareDelegate(sql);
    boolean result = ps.statement.execute();
    ps.close();
    return result;
  }

  public void setCursorName(String name) throws SQLException {
    checkOpen();
    statement.setCursorName(name);
  }

  public void clearWarnings() throws java.sql.SQLException {
    checkOpen();
    statement.clearWarnings();
  }

  public SQLWarning getWarnings() throws java.sql.SQLException {
    checkOpen();
    return statement.getWarnings();
  }

  public void cancel() throws java.sql.SQLException {
    checkOpen();
    statement.cancel();
  }

  public void setQueryTimeout(int seconds) throws java.sql.SQLException {
    checkOpen();
    statement.setQueryTimeout(seconds);
  }

  public int getQueryTimeout() throws java.sql.SQLException {
    checkOpen();
    return statement.getQueryTimeout();
  }

  public void setEscapeProcessing(boolean enable) throws java.sql.SQLException {
    checkOpen();
    statement.setEscapeProcessing(enable);
  }

  public void setMaxRows(int max) throws java.sql.SQLException {
    checkOpen();
    statement.setMaxRows(max);
  }

  public int getMaxRows() throws java.sql.SQLException {
    checkOpen();
    return statement.getMaxRows();
  }

  public void setMaxFieldSize(int max) throws java.sql.SQLException {
    checkOpen();
    statement.setMaxFieldSize(max);
  }

  public int getMaxFieldSize() throws java.sql.SQLException {
    checkOpen();
    return statement.getMaxFieldSize();
  }

  /**
   * Does nothing for a delegate without a driver statement or one already closed. Otherwise
   * checkOpen runs first, so closing after the connection was released goes through
   * SqlState.connectionHasBeenClosed instead of returning quietly. What becomes of the driver
   * statement is left to connection.statementClosed.
   */
  public void close() throws java.sql.SQLException {
    if (statement != null && !closed) {
      checkOpen();
      connection.statementClosed(this);
    }
  }

  /**
   * Follows the same steps as execute(String): prepare through the cache, run, close the cached
   * delegate, then return the count.
   */
  public int executeUpdate(String sql) throws SQLException {
    checkOpen();
    DelegateStatement ps = connection.prepareDelegate(sql);
    int updates = ps.statement.executeUpdate();
    ps.close();
    return updates;
  }

  /**
   * Unlike executeQuery(), the cached delegate is handed back through close before the ResultSet,
   * which comes from its driver statement, is returned.
   */
  public ResultSet executeQuery(String sql) throws SQLException {
    checkOpen();
    DelegateStatement ps = connection.prepareDelegate(sql);
    ResultSet rs = ps.statement.executeQuery();
    ps.close();
    return rs;
  }

  /**
   * The parameter setters from here down bind values on the driver statement at the given
   * parameter index, after the open check.
   */
  public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
    checkOpen();
    statement.setNull(parameterIndex, sqlType, typeName);
  }

  public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws
      SQLException {
    checkOpen();
    statement.setTimestamp(parameterIndex, x, cal);
  }

  public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
    checkOpen();
    statement.setTime(parameterIndex, x, cal);
  }

  public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
    checkOpen();
    statement.setDate(parameterIndex, x, cal);
  }

  /**
   * Describes the columns of the SQL this delegate was prepared with.
   */
  public ResultSetMetaData getMetaData() throws java.sql.SQLException {
    checkOpen();
    return statement.getMetaData();
  }

  public void setArray(int parameterIndex, Array x) throws java.sql.SQLException {
    checkOpen();
    statement.setArray(parameterIndex, x);
  }

  public void setClob(int parameterIndex, Clob x) throws java.sql.SQLException {
    checkOpen();
    statement.setClob(parameterIndex, x);
  }

  public void setBlob(int parameterIndex, Blob x) throws java.sql.SQLException {
    checkOpen();
    statement.setBlob(parameterIndex, x);
  }

  public void setRef(int parameterIndex, Ref x) throws java.sql.SQLException {
    checkOpen();
    statement.setRef(parameterIndex, x);
  }

  public void setCharacterStream(int parameterIndex, Reader reader, int length) throws
      java.sql.SQLException {
    checkOpen();
    statement.setCharacterStream(parameterIndex, reader, length);
  }

  public void addBatch() throws java.sql.SQLException {
    checkOpen();
    statement.addBatch();
  }

  /**
   * Executes the SQL this delegate was prepared with, using whatever parameters are currently
   * bound on the driver statement.
   */
  public boolean execute() throws java.sql.SQLException {
    checkOpen();
    return statement.execute();
  }

  public void setObject(int parameterIndex, Object x) throws java.sql.SQLException {
    checkOpen();
    statement.setObject(parameterIndex, x);
  }

  public void setObject(int parameterIndex, Object x, int targetSqlType) throws
      java.sql.SQLException {
    checkOpen();
    statement.setObject(parameterIndex, x, targetSqlType);
  }

  public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws
      java.sql.SQLException {
    checkOpen();
    statement.setObject(parameterIndex, x, targetSqlType, scale);
  }

  /**
   * This wrapper never clears parameters itself; under JDBC, bound values stay on the driver
   * statement until they are cleared or overwritten.
   */
  public void clearParameters() throws java.sql.SQLException {
    checkOpen();
    statement.clearParameters();
  }

  public void setBinaryStream(int parameterIndex, InputStream stream, int length) throws
      java.sql.SQLException {
    checkOpen();
    statement.setBinaryStream(parameterIndex, stream, length);
  }

  /**
   * Forwarded as is; whether the driver accepts this stream form is up to the driver.
   */
  public void setUnicodeStream(int parameterIndex, InputStream stream, int length) throws
      java.sql.SQLException {
    checkOpen();
    statement.setUnicodeStream(parameterIndex, stream, length);
  }

  public void setAsciiStream(int parameterIndex, InputStream stream, int length) throws
      java.sql.SQLException {
    checkOpen();
    statement.setAsciiStream(parameterIndex, stream, length);
  }

  public void setTimestamp(int parameterIndex, Timestamp x) throws
      java.sql.SQLException {
    checkOpen();
    statement.setTimestamp(parameterIndex, x);
  }

  public void setTime(int parameterIndex, Time x) throws java.sql.SQLException {
    checkOpen();
    statement.setTime(parameterIndex, x);
  }

  public void setDate(int parameterIndex, Date x) throws java.sql.SQLException {
    checkOpen();
    statement.setDate(parameterIndex, x);
  }

  public void setBytes(int parameterIndex, byte x[]) throws java.sql.SQLException {
    checkOpen();
    statement.setBytes(parameterIndex, x);
  }

  public void setString(int parameterIndex, String x) throws java.sql.SQLException {
    checkOpen();
    statement.setString(parameterIndex, x);
  }

  public void setBigDecimal(int parameterIndex, BigDecimal x) throws java.sql.SQLException {
    checkOpen();
    statement.setBigDecimal(parameterIndex, x);
  }

  public void setDouble(int parameterIndex, double x) throws java.sql.SQLException {
    checkOpen();
    statement.setDouble(parameterIndex, x);
  }

  public void setFloat(int parameterIndex, float x) throws java.sql.SQLException {
    checkOpen();
    statement.setFloat(parameterIndex, x);
  }

  public void setLong(int parameterIndex, long x) throws java.sql.SQLException {
    checkOpen();
    statement.setLong(parameterIndex, x);
  }

  public void setInt(int parameterIndex, int x) throws java.sql.SQLException {
    checkOpen();
    statement.setInt(parameterIndex, x);
  }

  public void setShort(int parameterIndex, short x) throws java.sql.SQLException {
    checkOpen();
    statement.setShort(parameterIndex, x);
  }

  public void setByte(int parameterIndex, byte x) throws java.sql.SQLException {
    checkOpen();
    statement.setByte(parameterIndex, x);
  }

  public void setBoolean(int parameterIndex, boolean x) throws java.sql.SQLException {
    checkOpen();
    statement.setBoolean(parameterIndex, x);
  }

  public void setNull(int parameterIndex, int sqlType) throws java.sql.SQLException {
    checkOpen();
    statement.setNull(parameterIndex, sqlType);
  }

  /**
   * Runs the prepared SQL directly, with no trip through the cache, because this delegate already
   * holds its driver statement.
   */
  public int executeUpdate() throws java.sql.SQLException {
    checkOpen();
    return statement.executeUpdate();
  }

  public ResultSet executeQuery() throws java.sql.SQLException {
    checkOpen();
    return statement.executeQuery();
  }

  /**
   * The connection is checked first, so after release every call reports the closed connection
   * even if the statement is also closed. connection.connection becomes null in
   * DelegateConnection.release.
   */
  private final void checkOpen() throws java.sql.SQLException {
    if (connection.connection == null)
      SqlState.connectionHasBeenClosed();
    if (closed)
      SqlState.statementHasBeenClosed();
  }

  /**
   * For createStatement delegates, sql and ps are null and key is 0. closed starts false by
   * default.
   */
  public DelegateStatement(DelegateConnection connection, String sql, PreparedStatement
                           ps, int key) {
    this.sql = sql;
    this.connection = connection;
    statement = ps;
    this.key = key;
  }

  // JDBC 4 methods, handed on to the driver statement
  public <T> T unwrap(Class<T> iface) throws SQLException { if (iface.isInstance(this)) return iface.cast(this); return statement.unwrap(iface); }
  /**
   * True when this wrapper itself or the driver statement implements iface.
   */
  public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this) || statement.isWrapperFor(iface); }
  /**
   * These methods skip checkOpen, so they reach the driver statement even after this delegate or
   * its connection has been closed.
   */
  public void setURL(int parameterIndex, java.net.URL x) throws SQLException { statement.setURL(parameterIndex, x); }
  public java.sql.ParameterMetaData getParameterMetaData() throws SQLException { return statement.getParameterMetaData(); }
  public void setRowId(int parameterIndex, java.sql.RowId x) throws SQLException { statement.setRowId(parameterIndex, x); }
  public void setNString(int parameterIndex, String value) throws SQLException { statement.setNString(parameterIndex, value); }
  public void setNCharacterStream(int parameterIndex, java.io.Reader value, long length) throws SQLException { statement.setNCharacterStream(parameterIndex, value, length); }
  public void setNClob(int parameterIndex, java.sql.NClob value) throws SQLException { statement.setNClob(parameterIndex, value); }
  public void setClob(int parameterIndex, java.io.Reader reader, long length) throws SQLException { statement.setClob(parameterIndex, reader, length); }
  public void setBlob(int parameterIndex, java.io.InputStream inputStream, long length) throws SQLException { statement.setBlob(parameterIndex, inputStream, length); }
  public void setNClob(int parameterIndex, java.io.Reader reader, long length) throws SQLException { statement.setNClob(parameterIndex, reader, length); }
  public void setSQLXML(int parameterIndex, java.sql.SQLXML xmlObject) throws SQLException { statement.setSQLXML(parameterIndex, xmlObject); }
  public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException { statement.setAsciiStream(parameterIndex, x, length); }
  public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException { statement.setBinaryStream(parameterIndex, x, length); }
  public void setCharacterStream(int parameterIndex, java.io.Reader reader, long length) throws SQLException { statement.setCharacterStream(parameterIndex, reader, length); }
  public void setAsciiStream(int parameterIndex, java.io.InputStream x) throws SQLException { statement.setAsciiStream(parameterIndex, x); }
  public void setBinaryStream(int parameterIndex, java.io.InputStream x) throws SQLException { statement.setBinaryStream(parameterIndex, x); }
  public void setCharacterStream(int parameterIndex, java.io.Reader reader) throws SQLException { statement.setCharacterStream(parameterIndex, reader); }
  public void setNCharacterStream(int parameterIndex, java.io.Reader value) throws SQLException { statement.setNCharacterStream(parameterIndex, value); }
  public void setClob(int parameterIndex, java.io.Reader reader) throws SQLException { statement.setClob(parameterIndex, reader); }
  public void setBlob(int parameterIndex, java.io.InputStream inputStream) throws SQLException { statement.setBlob(parameterIndex, inputStream); }
  public void setNClob(int parameterIndex, java.io.Reader reader) throws SQLException { statement.setNClob(parameterIndex, reader); }
  public boolean getMoreResults(int current) throws SQLException { return statement.getMoreResults(current); }
  /**
   * SQL-text variants with key options go straight to the driver statement rather than through the
   * cache, unlike execute(String) and executeUpdate(String).
   */
  public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException { return statement.executeUpdate(sql, autoGeneratedKeys); }
  public int executeUpdate(String sql, int[] columnIndexes) throws SQLException { return statement.executeUpdate(sql, columnIndexes); }
  public int executeUpdate(String sql, String[] columnNames) throws SQLException { return statement.executeUpdate(sql, columnNames); }
  public boolean execute(String sql, int autoGeneratedKeys) throws SQLException { return statement.execute(sql, autoGeneratedKeys); }
  public boolean execute(String sql, int[] columnIndexes) throws SQLException { return statement.execute(sql, columnIndexes); }
  public boolean execute(String sql, String[] columnNames) throws SQLException { return statement.execute(sql, columnNames); }
  public int getResultSetHoldability() throws SQLException { return statement.getResultSetHoldability(); }
  /**
   * Applies the same test as checkOpen: closed once the connection has been released or this
   * delegate has been closed.
   */
  public boolean isClosed() throws SQLException { return connection.connection == null || closed; }
  public void setPoolable(boolean poolable) throws SQLException { statement.setPoolable(poolable); }
  public boolean isPoolable() throws SQLException { return statement.isPoolable(); }
  public void closeOnCompletion() throws SQLException { statement.closeOnCompletion(); }
  public boolean isCloseOnCompletion() throws SQLException { return statement.isCloseOnCompletion(); }
}
