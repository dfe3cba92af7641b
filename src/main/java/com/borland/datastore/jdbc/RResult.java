package com.borland.datastore.jdbc;

import com.borland.dx.dataset.Variant;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Client-side cursor over one server result. Rows arrive in batches and rowStream holds the
 * current batch. currentValue is reused for every column read, so wasNull() reflects only the most
 * recent getter.
 */
public class RResult extends BResult implements com.borland.sql.SQLAdapter {

  private Stream rowStream;
  private boolean holdCursor;
  private String columnNames[];
  private boolean firstFetch;
  private Variant currentValue;
  private boolean endOfData;
  private int batchRemaining;
  private int resultId;
  private Stream stream;
  private Variant values[];
  private BlobStream blobStream;

  /**
   * Detaches from the server cursor without sending any request. Afterwards every getter reports a
   * closed result set, and next() returns false because resultId is negative.
   */
  final void clearCursor() {
    resultId = -1;
    rowStream = null;
    currentValue = null;
  }

  /**
   * Maps a column label to a column number.
   *
   * @param columnLabel column label.
   * @return column number.
   * @throws SQLException if label is not a valid column.
   */
  public int findColumn(String columnLabel) throws SQLException {
    if (rowStream == null) {
      SqlState.resultSetClosed();
    }

    // Column names are fetched once per result set and cached, so later lookups make no round
    // trip.
    synchronized (stream) {
      if (columnNames == null) {
        stream.writeReq((byte) 11);
        stream.writeInt(resultId);
        stream.writeString(columnLabel);
        stream.request();

        stream.read();
        int columnCount = stream.readInt();
        columnNames = new String[columnCount];
        for (int i = 0; i < columnNames.length; ++i) {
          columnNames[i] = stream.readString();
        }
      }
      // Matching ignores case. When two columns share a name the lower index wins. The returned
      // number is 1-based.
      for (int i = 0; i < columnNames.length; ++i) {
        if (columnLabel.equalsIgnoreCase(columnNames[i])) {
          return (i + 1);
        }
      }
      SqlState.columnNotFound();
      return 0;
    }
  }

  /**
   * Gets the value of a column as java.sql.Timestamp object.
   *
   * @param columnIndex Column number.
   * @param cal         Timezone + Locale specification.
   * @return Value of column.
   * @throws SQLException is thrown if result set is closed.
   */
  public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
    if (rowStream == null) {
      SqlState.resultSetClosed();
    }

    Variant target = rowStream.getValue(columnIndex, 15, currentValue, cal);
    return target.isNull() ? null : target.getTimestamp();
  }

  /**
   * Gets the value of a column as java.sql.Time object.
   *
   * @param columnIndex Column index, indexing starts at 1.
   * @param cal         Timezone + Locale specification.
   * @return Value of column.
   * @throws SQLException is thrown if result set is closed.
   */
  public Time getTime(int columnIndex, Calendar cal) throws SQLException {
    if (rowStream == null) {
      SqlState.resultSetClosed();
    }

    Variant target = rowStream.getValue(columnIndex, 14, currentValue, cal);
    return (target.isNull()) ? null : target.getTime();
  }

  /**
   * Gets the value of a column as java.sql.Date object.
   *
   * @param columnIndex Column index, indexing starts at 1.
   * @param cal         Timezone + Locale specification.
   * @return Value of column.
   * @throws SQLException is thrown if result set is closed.
   */
  public java.sql.Date getDate(int columnIndex, Calendar cal) throws SQLException {
    if (rowStream == null) {
      SqlState.resultSetClosed();
    }

    Variant target = rowStream.getValue(columnIndex, 13, currentValue, cal);
    return (target.isNull()) ? null : target.getDate();
  }

  public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
    if (rowStream == null) {
      SqlState.resultSetClosed();
    }

    rowStream.getValue(columnIndex, 10, currentValue, null);
    return currentValue.isNull() ? null : currentValue.getBigDecimal();
  }

  public java.io.Reader getCharacterStream(String columnName) throws SQLException {
    SqlState.notSupported();
    return null;
  }

  public java.io.Reader getCharacterStream(int columnIndex) throws SQLException {
    SqlState.notSupported();
    return null;
  }

  public Object getObject(int columnIndex) throws SQLException {
    if (rowStream == null) {
      SqlState.resultSetClosed();
    }
    rowStream.getValue(columnIndex, 17, currentValue, null);
    return currentValue.isNull() ? null : currentValue.getObject();
  }

  public ResultSetMetaData getMetaData() throws SQLException {
    // Checks stream and resultId rather than rowStream, so metadata is available before the first
    // next(). Each call costs a round trip.
    if (stream == null || resultId < 0) {
      SqlState.resultSetClosed();
    }
    return new RResultMetaData(stream, resultId);
  }

  /**
   * Returns the value of a column as an InputStream.
   *
   * @param columnIndex Column index, indexing starts at 1
   * @return Value of column.
   * @throws SQLException
   */
  public InputStream getBinaryStream(int columnIndex) throws SQLException {
    if (rowStream == null) {
      SqlState.resultSetClosed();
    }

    rowStream.getValue(columnIndex, 12, currentValue, null);
    return currentValue.getInputStream();
  }

  /**
   * Returns the value of a column as a Unicode InputStream.
   *
   * @param columnIndex Column index, indexing starts at 1
   * @return Value of column.
   * @throws SQLException
   */
  public InputStream getUnicodeStream(int columnIndex) throws SQLException {
    if (rowStream == null) {
      SqlState.resultSetClosed();
    }

    rowStream.getValue(columnIndex, 512, currentValue, null);
    return currentValue.getInputStream();
  }

  /**
   * Returns the value of a column as an ASCII InputStream.
   *
   * @param columnIndex Column index, indexing starts at 1
   * @return Value of column.
   * @throws SQLException
   */
  public InputStream getAsciiStream(int columnIndex) throws SQLException {
    if (rowStream == null) {
      SqlState.resultSetClosed();
    }

    rowStream.getValue(columnIndex, 256, currentValue, null);
    return currentValue.getInputStream();
  }

  public java.sql.Timestamp getTimestamp(int columnIndex) throws SQLException {
    return getTimestamp(columnIndex, null);
  }

  public java.sql.Time getTime(int columnIndex) throws SQLException {
    return getTime(columnIndex, null);
  }

  public java.sql.Date getDate(int columnIndex) throws SQLException {
    return getDate(columnIndex, null);
  }

  public byte[] getBytes(int columnIndex) throws SQLException {
    if (rowStream == null) {
      SqlState.resultSetClosed();
    }
    rowStream.getValue(columnIndex, 18, currentValue, null);
    return currentValue.getByteArray();
  }

  public BigDecimal getBigDecimal(int columnIndex, int precision) throws SQLException {
    if (rowStream == null) {
      SqlState.resultSetClosed();
    }
    rowStream.getValue(columnIndex, 10, currentValue, null);
    return scaleBigDecimal(currentValue, precision);
  }

  public double getDouble(int columnIndex) throws SQLException {
    if (rowStream == null) {
      SqlState.resultSetClosed();
    }

    rowStream.getValue(columnIndex, 7, currentValue, null);
    return currentValue.getDouble();
  }

  public float getFloat(int columnIndex) throws SQLException {
    if (rowStream == null) {
      SqlState.resultSetClosed();
    }

    rowStream.getValue(columnIndex, 6, currentValue, null);
    return currentValue.getFloat();
  }

  public long getLong(int columnIndex) throws SQLException {
    if (rowStream == null) {
      SqlState.resultSetClosed();
    }

    rowStream.getValue(columnIndex, 5, currentValue, null);
    return currentValue.getLong();
  }

  public int getInt(int columnIndex) throws SQLException {
    if (rowStream == null) {
      SqlState.resultSetClosed();
    }

    rowStream.getValue(columnIndex, 4, currentValue, null);
    return currentValue.getInt();
  }

  public short getShort(int columnIndex) throws SQLException {
    if (rowStream == null) {
      SqlState.resultSetClosed();
    }

    rowStream.getValue(columnIndex, 3, currentValue, null);
    return currentValue.getShort();
  }

  public byte getByte(int columnIndex) throws SQLException {
    if (rowStream == null) {
      SqlState.resultSetClosed();
    }

    rowStream.getValue(columnIndex, 2, currentValue, null);
    return currentValue.getByte();
  }

  public boolean getBoolean(int columnIndex) throws SQLException {
    if (rowStream == null) {
      SqlState.resultSetClosed();
    }

    rowStream.getValue(columnIndex, 11, currentValue, null);
    return currentValue.getBoolean();
  }

  public String getString(int columnIndex) throws SQLException {
    if (rowStream == null) {
      SqlState.resultSetClosed();
    }

    rowStream.getValue(columnIndex, 16, currentValue, null);
    return currentValue.isNull() ? null : currentValue.getString();
  }

  /**
   * @return True if last getXXX() returned a NULL value.
   */
  public boolean wasNull() {
    // Returns false before the first fetch and after close, when currentValue is null.
    return (currentValue != null) ? currentValue.isNull() : false;
  }

  /**
   * Closes the cursor on the server and releases the resources associated with this cursor.
   *
   * @throws SQLException thrown if something goes wrong with close.
   */
  public void close() throws SQLException {
    Stream locStream = this.stream;
    if (locStream != null) {
      synchronized (locStream) {
        if (locStream != null) {
          try {
            // Skips the server request when the cursor was already cleared or the connection is
            // gone. The finally block still marks this object closed if the request fails.
            if (resultId >= 0 && !stream.isClosed()) {
              stream.writeReq((byte) 10);
              stream.writeInt(resultId);
              stream.request();
            }
          } finally {
            stream = null;
            resultId = -1;
            rowStream = null;
            currentValue = null;
          }
        }
      }
    }
  }

  public boolean next() throws SQLException {
    if (stream != null && resultId >= 0) {
      synchronized (stream) {
        // The first call reads the column types and opens the row stream. A hold flag set earlier
        // through adapt() is applied to the new row stream here.
        if (firstFetch) {
          stream.writeReq((byte) 8);
          stream.writeInt(resultId);
          stream.request();

          stream.read();
          int rsId = stream.readInt();
          int columnCount = stream.readInt();
          currentValue = new Variant();

          final int types[] = new int[columnCount];
          for (int i = 0; i < columnCount; i++) {
            types[i] = stream.read();
          }
          blobStream = new BlobStream(stream, resultId);
          rowStream = new Stream(stream, rsId, types, blobStream);
          rowStream.writeReq((byte) 9);
          rowStream.writeInt(resultId);
          rowStream.write(1);
          if (holdCursor) {
            rowStream.setHoldCursor(true);
          }
          firstFetch = false;
        }
        else {
          // Releases blob data tied to the previous row before moving on.
          blobStream.close();
          // Rows left in the buffered batch are served without a round trip. With a batch of 5
          // rows, the fetching call returns row 1 and the next four calls are served from here.
          if (batchRemaining > 1) {
            batchRemaining--;
            rowStream.nextRow();
            return true;
          }
          else if (endOfData) {
            close();
            return false;
          }
          else {
            rowStream.writeReq((byte) 9);
            rowStream.writeInt(resultId);
            rowStream.write(0);
          }
        }
        rowStream.request();
        rowStream.read();
        // A count of zero or less marks the final batch, and its magnitude is the number of rows.
        // For example, -3 means three rows with none to follow, and 0 means no rows at all.
        batchRemaining = rowStream.readRowCount();
        endOfData = (batchRemaining <= 0);
        if (batchRemaining < 0) {
          batchRemaining = -batchRemaining;
        }
        rowStream.beginRows(true);
        if (batchRemaining == 0) {
          // close() locks the same stream again. The lock is reentrant, so this does not block.
          close();
          return false;
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Only control 2 is undone. It clears the hold flag for the current row stream and for any
   * created later.
   */
  public void revert(int control) throws SQLException {
    if (control == 2) {
      holdCursor = false;
      if (rowStream != null) {
        rowStream.setHoldCursor(false);
      }
    }
  }

  public boolean adapt(int control, Object parameter) throws SQLException {
    switch (control) {
      // Control 1 is accepted without changing anything. Unknown controls return false.
      case 1:
        return true;

      case 2:
        holdCursor = true;
        if (rowStream != null) {
          rowStream.setHoldCursor(true);
        }
        return true;

      default:
        return false;
    }
  }

  /* package */
  RResult(RStatement stmt, Stream stream, int id) {
    super(stmt);
    this.stream = stream;
    resultId = id;
    // Forces the first next() to fetch column types before any row.
    firstFetch = true;
  }
}
