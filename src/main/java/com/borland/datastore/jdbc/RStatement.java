package com.borland.datastore.jdbc;

import com.borland.dx.dataset.Variant;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Each object owns one server-side statement. Every exchange runs on the connection's shared
 * stream under a lock on that stream, so requests from statements sharing a connection do not
 * interleave.
 */
public class RStatement implements JdsStatement, java.sql.PreparedStatement {
  private InputStream pendingStreams[];
  private boolean cacheResults;
  private Variant lastValue;
  private RConnection connection;
  private int fetchSize;
  private RResult resultSet;
  private Stream stream;
  /**
   * -1 means the server has not yet assigned an id; close() sets -2.
   */
  private int statementId = -1;
  private int updateCount = -1;

  private final void checkOpen() throws SQLException {
    if (stream == null) {
      SqlState.statementHasBeenClosed();
    }
  }

  /**
   * Only queues the header. The caller must hold the stream lock, write the value and then call
   * request().
   */
  private final void writeParamHeader(int i, int type) throws SQLException {
    checkOpen();
    stream.writeReq((byte) 5);
    stream.writeInt(statementId);
    stream.writeInt(i);
    stream.write(type);
  }

  private final void prepareSql(String sql) throws SQLException {
    checkOpen();
    synchronized (stream) {
      // Detaches the previous result so it stops reading from a cursor that this request replaces.
      closeResultSet();
      if (BConnection.isLogging(4)) {
        DriverManager.println("Prepare:  " + sql);
      }
      stream.writeReq((byte) 25);
      stream.writeString(sql);
      // On first use this sends -1, and the server replies with the id to use from then on.
      stream.writeInt(statementId);
      stream.request();

      stream.read();

      updateCount = stream.readInt();
      int columnCount = stream.readInt();
      statementId = stream.readInt();
      // A negative column count means the statement produced only an update count.
      if (columnCount >= 0) {
        resultSet = new RResult(this, stream, statementId);
      }
    }
  }

  private final void sendExecute() throws SQLException {
    checkOpen();
    closeResultSet();
    synchronized (stream) {
      stream.writeReq((byte) 7);
      stream.writeInt(statementId);
      stream.writeBoolean(cacheResults);
      if (pendingStreams != null) {
        for (int i = 0; i < pendingStreams.length; i++) {
          // Rewinds each deferred stream so a re-sent statement starts from its first byte. Reset
          // failures are ignored.
          try {
            pendingStreams[i].reset();
          }
          catch (Exception ex) {
          }
        }
      }
      stream.request();
      // Send long streams now, as long as the server asks for them.
      while (stream.read() == 78) {
        // This is the position in pendingStreams recorded by setBinaryStream, not the JDBC
        // parameter number.
        int paramIndex = stream.readInt();
        int byteCount = stream.readInt();
        stream.writeStreamBytes(pendingStreams[paramIndex], byteCount);
        stream.request();
      }
      // Deferred streams stay with their parameters, rewound above for the next execute, until
      // clearParameters.
      updateCount = stream.readInt();
      int columnCount = stream.readInt();
      if (columnCount >= 0) {
        resultSet = new RResult(this, stream, statementId);
      }
    }
  }

  public ResultSet getGeneratedKeys() throws SQLException {
    checkOpen();
    closeResultSet();
    synchronized (stream) {
      stream.writeReq((byte) 30);
      stream.writeInt(statementId);
      stream.request();

      // No reply is read here before the result set is created.
      resultSet = new RResult(this, stream, statementId);
    }
    return resultSet;
  }

  /**
   * Prepares the statement on the server.
   *
   * @exception SQLException is thrown if something goes wrong, eg communications trouble.
   */
  final void prepareWithFlags(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
    checkOpen();
    synchronized (stream) {
      if (BConnection.isLogging(4)) {
        DriverManager.println("Prepare:  " + sql);
      }
      stream.writeReq((byte) 3);
      stream.writeString(sql);
      stream.writeInt(resultSetType);
      stream.writeInt(resultSetConcurrency);
      stream.request();

      stream.read();

      // Only prepares. No result set is created and updateCount is left unchanged.
      statementId = stream.readInt();
    }
  }

  public void setNull(int i, int sQLType, String typeName) throws SQLException {
    // The type name is ignored.
    setNull(i, sQLType);
  }

  public void setTimestamp(int parameterIndex, java.sql.Timestamp x, java.util.Calendar cal) throws SQLException {
    synchronized (stream) {
      writeParamHeader(parameterIndex, 15);
      stream.writeTimestamp(x, cal);
      stream.request();
    }
  }

  public void setTime(int parameterIndex, java.sql.Time x, java.util.Calendar cal) throws SQLException {
    synchronized (stream) {
      writeParamHeader(parameterIndex, 14);
      stream.writeTime(x, cal);
      stream.request();
    }
  }

  public void setDate(int parameterIndex, java.sql.Date x, java.util.Calendar cal) throws SQLException {
    synchronized (stream) {
      writeParamHeader(parameterIndex, 13);
      stream.writeDate(x, cal);
      stream.request();
    }
  }

  public ResultSetMetaData getMetaData() {
    throw new java.lang.UnsupportedOperationException();
  }

  public void setArray(int i, Array x) {
    throw new java.lang.UnsupportedOperationException();
  }

  public void setRef(int i, Ref x) {
    throw new java.lang.UnsupportedOperationException();
  }

  public void setCharacterStream(int parameterIndex, Reader reader, int length) {
    throw new java.lang.UnsupportedOperationException();
  }

  public void addBatch() {
    throw new java.lang.UnsupportedOperationException();
  }

  public void setBlob(int i, Blob x) {
    throw new java.lang.UnsupportedOperationException();
  }

  public void setClob(int i, Clob x) {
    throw new java.lang.UnsupportedOperationException();
  }

  public Connection getConnection() {
    return connection;
  }

  public int[] executeBatch() {
    throw new java.lang.UnsupportedOperationException();
  }

  public void clearBatch() {
    throw new java.lang.UnsupportedOperationException();
  }

  public void addBatch(String sql) {
    throw new java.lang.UnsupportedOperationException();
  }

  public int getResultSetType() {
    // Results are only forward-only and read-only; setFetchDirection rejects any other direction.
    return ResultSet.TYPE_FORWARD_ONLY;
  }

  public int getResultSetConcurrency() {
    return ResultSet.CONCUR_READ_ONLY;
  }

  public int getFetchSize() {
    return fetchSize;
  }

  public void setFetchSize(int rows) {
    fetchSize = rows;
  }

  public int getFetchDirection() {
    return ResultSet.FETCH_FORWARD;
  }

  public void setFetchDirection(int direction) {
    if (direction != ResultSet.FETCH_FORWARD) {
      throw new java.lang.UnsupportedOperationException();
    }
  }

  public boolean execute() throws SQLException {
    sendExecute();
    return (resultSet != null);
  }

  public void setObject(int index, Object value) throws SQLException {
    synchronized (stream) {
      writeParamHeader(index, 17);
      stream.writeObject(value);
      stream.request();
    }
  }

  public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
    setObject(parameterIndex, x, targetSqlType, 0);
  }

  public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
    // x must be the exact wrapper class that each case casts to. A Long for INTEGER or a Double
    // for FLOAT throws ClassCastException, and null throws NullPointerException in the numeric and
    // boolean cases. TINYINT and SMALLINT narrow by cast, so 300 sent as TINYINT becomes 44.
    // scaleOrLength is ignored.
    switch (targetSqlType) {
      case Types.BIT:
        setBoolean(parameterIndex, ((Boolean)x).booleanValue());
        break;
      case Types.TINYINT:
        setByte(parameterIndex, (byte)((Integer)x).intValue());
        break;
      case Types.SMALLINT:
        setShort(parameterIndex, (short)((Integer)x).intValue());
        break;
      case Types.INTEGER:
        setInt(parameterIndex, ((Integer)x).intValue());
        break;
      case Types.BIGINT:
        setLong(parameterIndex, ((Number)x).longValue());
        break;
      case Types.FLOAT:
      case Types.REAL:
        setFloat(parameterIndex, ((Float)x).floatValue());
        break;
      case Types.DOUBLE:
        setDouble(parameterIndex, ((Double)x).doubleValue());
        break;
      case Types.NUMERIC:
      case Types.DECIMAL:
        setBigDecimal(parameterIndex, ((BigDecimal)x));
        break;
      case Types.CHAR:
      case Types.VARCHAR:
      case Types.LONGVARCHAR:
        setString(parameterIndex, (String)x);
        break;
      case Types.BINARY:
      case Types.VARBINARY:
      case Types.LONGVARBINARY:
        setBytes(parameterIndex, ((byte[])x));
        break;
      case Types.DATE:
        setDate(parameterIndex, ((Date)x));
        break;
      case Types.TIME:
        setTime(parameterIndex, ((Time)x));
        break;
      case Types.TIMESTAMP:
        setTimestamp(parameterIndex, ((Timestamp)x));
        break;
      default:
        setObject(parameterIndex, x);
    }
  }

  /**
   * Clear the parameter values set in the statement.
   */
  public void clearParameters() throws SQLException {
    checkOpen();
    synchronized (stream) {
      stream.writeReq((byte) 6);
      stream.writeInt(statementId);
      stream.request();
      pendingStreams = null;
    }
  }

  public void setBinaryStream(int index, InputStream x, int byteCount) throws SQLException {
    synchronized (stream) {
      // The count only picks the path. A 1000-byte stream goes inline now, while a 40000-byte
      // stream waits for execute; a deferred stream must stay open and unread until then.
      if (byteCount < 32768) {
        // Streams smaller than 32k are passed by value, larger ones are sent when the query is executed.
        writeParamHeader(index, 12);
        stream.writeInputStream(x);
      }
      else {
        // Add the stream to the pending stream array for sending when the query is executed.
        if (pendingStreams == null) {
          pendingStreams = new InputStream[1];
          pendingStreams[0] = x;
        }
        else {
          // The array grows by one each time, keeping earlier indexes stable; the second large
          // stream gets index 1.
          InputStream temp[] = new InputStream[pendingStreams.length + 1];
          System.arraycopy(pendingStreams, 0, temp, 0, pendingStreams.length);
          temp[pendingStreams.length] = x;
          pendingStreams = temp;
        }
        stream.writeReq((byte) 28);
        stream.writeInt(statementId);
        stream.writeInt(index);
        stream.write(12);
        // This assures that when a query is executed, the correct stream is sent.
        stream.writeInt(pendingStreams.length - 1);
      }
      stream.request();
    }
  }

  public void setUnicodeStream(int parameterIndex, InputStream x, int byteCount) throws SQLException {
    SqlState.notSupported();
  }

  public void setAsciiStream(int parameterIndex, InputStream x, int byteCount) throws SQLException {
    SqlState.notSupported();
  }

  public void setTimestamp(int parameterIndex, java.sql.Timestamp x) throws SQLException {
    synchronized (stream) {
      writeParamHeader(parameterIndex, 15);
      stream.writeTimestamp(x, null);
      stream.request();
    }
  }

  public void setTime(int parameterIndex, java.sql.Time x) throws SQLException {
    synchronized (stream) {
      writeParamHeader(parameterIndex, 14);
      stream.writeTime(x, null);
      stream.request();
    }
  }

  public void setDate(int parameterIndex, java.sql.Date x) throws SQLException {
    synchronized (stream) {
      writeParamHeader(parameterIndex, 13);
      stream.writeDate(x, null);
      stream.request();
    }
  }

  public void setBytes(int parameterIndex, byte[] x) throws SQLException {
    // Arrays of 32768 bytes or more are deferred like large streams. A null array throws
    // NullPointerException.
    setBinaryStream(parameterIndex, new ByteArrayInputStream(x), x.length);
  }

  public void setString(int index, String value) throws SQLException {
    checkOpen();
    synchronized (stream) {
      writeParamHeader(index, 16);
      stream.writeText(value, true);
      stream.request();
    }
  }

  public void setBigDecimal(int index, BigDecimal value) throws SQLException {
    synchronized (stream) {
      writeParamHeader(index, 10);
      stream.writeBigDecimal(value);
      stream.request();
    }
  }

  public void setDouble(int index, double value) throws SQLException {
    synchronized (stream) {
      writeParamHeader(index, 7);
      stream.writeDouble(value);
      stream.request();
    }
  }

  public void setFloat(int index, float value) throws SQLException {
    synchronized (stream) {
      writeParamHeader(index, 6);
      stream.writeFloat(value);
      stream.request();
    }
  }

  public void setLong(int index, long value) throws SQLException {
    synchronized (stream) {
      writeParamHeader(index, 5);
      stream.writeLong(value);
      stream.request();
    }
  }

  public void setInt(int index, int value) throws SQLException {
    synchronized (stream) {
      writeParamHeader(index, 4);
      stream.writeInt(value);
      stream.request();
    }
  }

  public void setShort(int index, short value) throws SQLException {
    synchronized (stream) {
      writeParamHeader(index, 3);
      stream.writeShort(value);
      stream.request();
    }
  }

  public void setByte(int index, byte value) throws SQLException {
    synchronized (stream) {
      writeParamHeader(index, 2);
      stream.writeByte(value);
      stream.request();
    }
  }

  public void setBoolean(int index, boolean value) throws SQLException {
    checkOpen();
    synchronized (stream) {
      writeParamHeader(index, 11);
      stream.writeBoolean(value);
      stream.request();
    }
  }

  public void setNull(int index, int sqlType) throws SQLException {
    checkOpen();
    synchronized (stream) {
      writeParamHeader(index, 1);
      // sqlType is ignored; every null is sent as type 1 with a null string.
      stream.writeString((String)null);
      stream.request();
    }
  }

  /**
   * Executes the statement, closes any result set it produced and returns the update count.
   *
   * @return update count.
   * @exception SQLException thrown if a communication error occurs.
   */
  public int executeUpdate() throws SQLException {
    sendExecute();
    if (resultSet != null) {
      // This also closes the cursor on the server, unlike closeResultSet, which only detaches it.
      resultSet.close();
      resultSet = null;
    }
    return updateCount;
  }

  /**
   * Executes the statement and returns its result set.
   *
   * @exception java.sql.SQLException is thrown if the statement didn't return a result set.
   */
  public ResultSet executeQuery() throws SQLException {
    sendExecute();
    if (resultSet == null) {
      SqlState.noResultSet();
    }
    return resultSet;
  }

  /**
   * There is only one result per statement, so this always returns false.
   *
   * @return false
   * @exception SQLException is thrown if Statement is closed.
   */
  public boolean getMoreResults() throws SQLException {
    checkOpen();
    return false;
  }

  /**
   * The current result as an update count.
   *
   * @return the current result as an update count.
   * @exception SQLException is thrown if Statement is closed.
   */
  public int getUpdateCount() throws SQLException {
    checkOpen();
    return updateCount;
  }

  /**
   * ResultSet that was prepared by this PreparedStatement object.
   *
   * @exception SQLException is only thrown if statement has already been close.
   */
  public ResultSet getResultSet() throws SQLException {
    checkOpen();
    return resultSet;
  }

  /**
   * Execute the query.
   *
   * @return true if the first result is a ResultSet object; false if it is an update count.
   * @exception java.sql.SQLException is thrown if the statement is closed or communication fails.
   */
  public boolean execute(String sql) throws SQLException {
    // One request both prepares and runs the text. The reply carries the update count and whether
    // rows follow.
    prepareSql(sql);
    return (resultSet != null);
  }

  /**
   * Cursor names are not supported.
   *
   * @exception UnsupportedOperationException always.
   */
  public void setCursorName(String value) throws SQLException {
    throw new UnsupportedOperationException();
  }

  /**
   * No warnings are reported, so there is nothing to clear.
   */
  public void clearWarnings() throws SQLException {
  }

  /**
   * No warnings are reported.
   *
   * @return null.
   */
  public SQLWarning getWarnings() throws SQLException {
    return null;
  }

  /**
   * Cancelling is not supported.
   *
   * @exception SQLException indicating the operation is not supported.
   */
  public void cancel() throws SQLException {
    SqlState.notSupported();
  }

  public void setQueryTimeout(int ms) throws SQLException {
    // Timeouts are not supported.
    SqlState.notSupported();
  }

  public int getQueryTimeout() throws SQLException {
    // Timeouts are not supported.
    SqlState.notSupported();
    return 0;
  }

  /**
   * Escape processing is not implemented; the setting is ignored.
   */
  public void setEscapeProcessing(boolean bool) throws SQLException {
  }

  /**
   * Not supported.
   */
  public void setMaxRows(int maxRows) throws SQLException {
    SqlState.notSupported();
  }

  /**
   * Not supported.
   */
  public int getMaxRows() throws SQLException {
    SqlState.notSupported();
    return 0;
  }

  /**
   * Not supported.
   */
  public void setMaxFieldSize(int maxFieldSize) throws SQLException {
    SqlState.notSupported();
  }

  /**
   * Not supported.
   */
  public int getMaxFieldSize() throws SQLException {
    SqlState.notSupported();
    return 0;
  }

  /**
   * Close this statement and its ResultSet.
   *
   * @exception SQLException if anything goes wrong.
   */
  public void close() throws SQLException {
    // Work on a local copy, so a concurrent close cannot clear the stream in between.
    Stream tmpStream = this.stream;
    if (tmpStream != null) {
      synchronized (tmpStream) {
        if (tmpStream != null) {
          // Only detaches the result set locally; the statement's own close request follows.
          closeResultSet();
          try {
            if (statementId >= 0 && !stream.isClosed()) {
              stream.writeReq((byte) 4);
              stream.writeInt(statementId);
              stream.request();
            }
          }
          finally {
            // Runs even if the close request fails, so the object always ends up closed. The value
            // -2 tells a closed statement apart from one never prepared.
            stream = null;
            statementId = -2;
            connection = null;
            lastValue = null;
            resultSet = null;
          }
        }
      }
    }
  }

  /**
   * Executes anything other than select, usually update, insert or delete statements.
   *
   * @param sql SQL statement to execute.
   * @return number of rows affected.
   * @throws SQLException is thrown, if a communication error or read error appears.
   */
  public int executeUpdate(String sql) throws SQLException {
    prepareSql(sql);
    return updateCount;
  }

  private final void closeResultSet() throws SQLException {
    if (resultSet != null) {
      resultSet.clearCursor();
      resultSet = null;
    }
  }

  /**
   * This executes operations that generate a result set, that is, select.
   */
  public ResultSet executeQuery(String sql) throws SQLException {
    prepareSql(sql);
    if (resultSet == null) {
      SqlState.noResultSet();
    }
    return resultSet;
  }

  public void finalize() {
    try {
      // Errors during close are ignored here.
      close();
    }
    catch (java.sql.SQLException sqle) {
    }
  }

  RStatement(RConnection conn, boolean cacheResults) {
    connection = conn;
    // Shares the connection's stream; closing this statement only drops the reference.
    stream = connection.getStream();
    this.cacheResults = cacheResults;
  }
}
