// Stand-in for the remote JDBC driver (com.borland.datastore.jdbc): only what this project calls.
package com.borland.datastore.jdbc;

import com.borland.dx.dataset.Variant;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The parts of a ResultSet the remote result does not do itself: reading by column name through
 * findColumn, and the methods it does not support.
 */
public abstract class BResult implements java.sql.ResultSet {
	protected Statement statement;

	protected BResult(Statement statement) {
		this.statement = statement;
	}

	/** The value as a BigDecimal of the scale (none when negative) */
	protected BigDecimal scaleBigDecimal(Variant v, int scale) {
		BigDecimal d = v.isNull() ? null : v.getBigDecimal();
		return d == null || scale < 0 ? d : d.setScale(scale, java.math.RoundingMode.HALF_UP);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException { if (iface.isInstance(this)) return iface.cast(this); SqlState.notSupported(); return null; }
	public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
	public String getString(String columnLabel) throws SQLException { return getString(findColumn(columnLabel)); }
	public boolean getBoolean(String columnLabel) throws SQLException { return getBoolean(findColumn(columnLabel)); }
	public byte getByte(String columnLabel) throws SQLException { return getByte(findColumn(columnLabel)); }
	public short getShort(String columnLabel) throws SQLException { return getShort(findColumn(columnLabel)); }
	public int getInt(String columnLabel) throws SQLException { return getInt(findColumn(columnLabel)); }
	public long getLong(String columnLabel) throws SQLException { return getLong(findColumn(columnLabel)); }
	public float getFloat(String columnLabel) throws SQLException { return getFloat(findColumn(columnLabel)); }
	public double getDouble(String columnLabel) throws SQLException { return getDouble(findColumn(columnLabel)); }
	public java.math.BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException { return getBigDecimal(findColumn(columnLabel), scale); }
	public byte[] getBytes(String columnLabel) throws SQLException { return getBytes(findColumn(columnLabel)); }
	public java.sql.Date getDate(String columnLabel) throws SQLException { return getDate(findColumn(columnLabel)); }
	public java.sql.Time getTime(String columnLabel) throws SQLException { return getTime(findColumn(columnLabel)); }
	public java.sql.Timestamp getTimestamp(String columnLabel) throws SQLException { return getTimestamp(findColumn(columnLabel)); }
	public java.io.InputStream getAsciiStream(String columnLabel) throws SQLException { return getAsciiStream(findColumn(columnLabel)); }
	public java.io.InputStream getUnicodeStream(String columnLabel) throws SQLException { return getUnicodeStream(findColumn(columnLabel)); }
	public java.io.InputStream getBinaryStream(String columnLabel) throws SQLException { return getBinaryStream(findColumn(columnLabel)); }
	public java.sql.SQLWarning getWarnings() throws SQLException { return null; }
	public void clearWarnings() throws SQLException {  }
	public String getCursorName() throws SQLException { SqlState.notSupported(); return null; }
	public Object getObject(String columnLabel) throws SQLException { return getObject(findColumn(columnLabel)); }
	public java.math.BigDecimal getBigDecimal(String columnLabel) throws SQLException { return getBigDecimal(findColumn(columnLabel)); }
	public boolean isBeforeFirst() throws SQLException { SqlState.notSupported(); return false; }
	public boolean isAfterLast() throws SQLException { SqlState.notSupported(); return false; }
	public boolean isFirst() throws SQLException { SqlState.notSupported(); return false; }
	public boolean isLast() throws SQLException { SqlState.notSupported(); return false; }
	public void beforeFirst() throws SQLException { SqlState.notSupported(); }
	public void afterLast() throws SQLException { SqlState.notSupported(); }
	public boolean first() throws SQLException { SqlState.notSupported(); return false; }
	public boolean last() throws SQLException { SqlState.notSupported(); return false; }
	public int getRow() throws SQLException { SqlState.notSupported(); return 0; }
	public boolean absolute(int row) throws SQLException { SqlState.notSupported(); return false; }
	public boolean relative(int rows) throws SQLException { SqlState.notSupported(); return false; }
	public boolean previous() throws SQLException { SqlState.notSupported(); return false; }
	public void setFetchDirection(int direction) throws SQLException {  }
	public int getFetchDirection() throws SQLException { return FETCH_FORWARD; }
	public void setFetchSize(int rows) throws SQLException {  }
	public int getFetchSize() throws SQLException { return 0; }
	public int getType() throws SQLException { return TYPE_FORWARD_ONLY; }
	public int getConcurrency() throws SQLException { return CONCUR_READ_ONLY; }
	public boolean rowUpdated() throws SQLException { SqlState.notSupported(); return false; }
	public boolean rowInserted() throws SQLException { SqlState.notSupported(); return false; }
	public boolean rowDeleted() throws SQLException { SqlState.notSupported(); return false; }
	public void updateNull(int columnIndex) throws SQLException { SqlState.notSupported(); }
	public void updateBoolean(int columnIndex, boolean x) throws SQLException { SqlState.notSupported(); }
	public void updateByte(int columnIndex, byte x) throws SQLException { SqlState.notSupported(); }
	public void updateShort(int columnIndex, short x) throws SQLException { SqlState.notSupported(); }
	public void updateInt(int columnIndex, int x) throws SQLException { SqlState.notSupported(); }
	public void updateLong(int columnIndex, long x) throws SQLException { SqlState.notSupported(); }
	public void updateFloat(int columnIndex, float x) throws SQLException { SqlState.notSupported(); }
	public void updateDouble(int columnIndex, double x) throws SQLException { SqlState.notSupported(); }
	public void updateBigDecimal(int columnIndex, java.math.BigDecimal x) throws SQLException { SqlState.notSupported(); }
	public void updateString(int columnIndex, String x) throws SQLException { SqlState.notSupported(); }
	public void updateBytes(int columnIndex, byte[] x) throws SQLException { SqlState.notSupported(); }
	public void updateDate(int columnIndex, java.sql.Date x) throws SQLException { SqlState.notSupported(); }
	public void updateTime(int columnIndex, java.sql.Time x) throws SQLException { SqlState.notSupported(); }
	public void updateTimestamp(int columnIndex, java.sql.Timestamp x) throws SQLException { SqlState.notSupported(); }
	public void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) throws SQLException { SqlState.notSupported(); }
	public void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) throws SQLException { SqlState.notSupported(); }
	public void updateCharacterStream(int columnIndex, java.io.Reader x, int length) throws SQLException { SqlState.notSupported(); }
	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException { SqlState.notSupported(); }
	public void updateObject(int columnIndex, Object x) throws SQLException { SqlState.notSupported(); }
	public void updateNull(String columnLabel) throws SQLException { SqlState.notSupported(); }
	public void updateBoolean(String columnLabel, boolean x) throws SQLException { SqlState.notSupported(); }
	public void updateByte(String columnLabel, byte x) throws SQLException { SqlState.notSupported(); }
	public void updateShort(String columnLabel, short x) throws SQLException { SqlState.notSupported(); }
	public void updateInt(String columnLabel, int x) throws SQLException { SqlState.notSupported(); }
	public void updateLong(String columnLabel, long x) throws SQLException { SqlState.notSupported(); }
	public void updateFloat(String columnLabel, float x) throws SQLException { SqlState.notSupported(); }
	public void updateDouble(String columnLabel, double x) throws SQLException { SqlState.notSupported(); }
	public void updateBigDecimal(String columnLabel, java.math.BigDecimal x) throws SQLException { SqlState.notSupported(); }
	public void updateString(String columnLabel, String x) throws SQLException { SqlState.notSupported(); }
	public void updateBytes(String columnLabel, byte[] x) throws SQLException { SqlState.notSupported(); }
	public void updateDate(String columnLabel, java.sql.Date x) throws SQLException { SqlState.notSupported(); }
	public void updateTime(String columnLabel, java.sql.Time x) throws SQLException { SqlState.notSupported(); }
	public void updateTimestamp(String columnLabel, java.sql.Timestamp x) throws SQLException { SqlState.notSupported(); }
	public void updateAsciiStream(String columnLabel, java.io.InputStream x, int length) throws SQLException { SqlState.notSupported(); }
	public void updateBinaryStream(String columnLabel, java.io.InputStream x, int length) throws SQLException { SqlState.notSupported(); }
	public void updateCharacterStream(String columnLabel, java.io.Reader reader, int length) throws SQLException { SqlState.notSupported(); }
	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException { SqlState.notSupported(); }
	public void updateObject(String columnLabel, Object x) throws SQLException { SqlState.notSupported(); }
	public void insertRow() throws SQLException { SqlState.notSupported(); }
	public void updateRow() throws SQLException { SqlState.notSupported(); }
	public void deleteRow() throws SQLException { SqlState.notSupported(); }
	public void refreshRow() throws SQLException { SqlState.notSupported(); }
	public void cancelRowUpdates() throws SQLException { SqlState.notSupported(); }
	public void moveToInsertRow() throws SQLException { SqlState.notSupported(); }
	public void moveToCurrentRow() throws SQLException { SqlState.notSupported(); }
	public java.sql.Statement getStatement() throws SQLException { return statement; }
	public Object getObject(int columnIndex, java.util.Map<String, Class<?>> map) throws SQLException { SqlState.notSupported(); return null; }
	public java.sql.Ref getRef(int columnIndex) throws SQLException { SqlState.notSupported(); return null; }
	public java.sql.Blob getBlob(int columnIndex) throws SQLException { SqlState.notSupported(); return null; }
	public java.sql.Clob getClob(int columnIndex) throws SQLException { SqlState.notSupported(); return null; }
	public java.sql.Array getArray(int columnIndex) throws SQLException { SqlState.notSupported(); return null; }
	public Object getObject(String columnLabel, java.util.Map<String, Class<?>> map) throws SQLException { return getObject(findColumn(columnLabel), map); }
	public java.sql.Ref getRef(String columnLabel) throws SQLException { return getRef(findColumn(columnLabel)); }
	public java.sql.Blob getBlob(String columnLabel) throws SQLException { return getBlob(findColumn(columnLabel)); }
	public java.sql.Clob getClob(String columnLabel) throws SQLException { return getClob(findColumn(columnLabel)); }
	public java.sql.Array getArray(String columnLabel) throws SQLException { return getArray(findColumn(columnLabel)); }
	public java.sql.Date getDate(String columnLabel, java.util.Calendar cal) throws SQLException { return getDate(findColumn(columnLabel), cal); }
	public java.sql.Time getTime(String columnLabel, java.util.Calendar cal) throws SQLException { return getTime(findColumn(columnLabel), cal); }
	public java.sql.Timestamp getTimestamp(String columnLabel, java.util.Calendar cal) throws SQLException { return getTimestamp(findColumn(columnLabel), cal); }
	public java.net.URL getURL(int columnIndex) throws SQLException { SqlState.notSupported(); return null; }
	public java.net.URL getURL(String columnLabel) throws SQLException { return getURL(findColumn(columnLabel)); }
	public void updateRef(int columnIndex, java.sql.Ref x) throws SQLException { SqlState.notSupported(); }
	public void updateRef(String columnLabel, java.sql.Ref x) throws SQLException { SqlState.notSupported(); }
	public void updateBlob(int columnIndex, java.sql.Blob x) throws SQLException { SqlState.notSupported(); }
	public void updateBlob(String columnLabel, java.sql.Blob x) throws SQLException { SqlState.notSupported(); }
	public void updateClob(int columnIndex, java.sql.Clob x) throws SQLException { SqlState.notSupported(); }
	public void updateClob(String columnLabel, java.sql.Clob x) throws SQLException { SqlState.notSupported(); }
	public void updateArray(int columnIndex, java.sql.Array x) throws SQLException { SqlState.notSupported(); }
	public void updateArray(String columnLabel, java.sql.Array x) throws SQLException { SqlState.notSupported(); }
	public java.sql.RowId getRowId(int columnIndex) throws SQLException { SqlState.notSupported(); return null; }
	public java.sql.RowId getRowId(String columnLabel) throws SQLException { return getRowId(findColumn(columnLabel)); }
	public void updateRowId(int columnIndex, java.sql.RowId x) throws SQLException { SqlState.notSupported(); }
	public void updateRowId(String columnLabel, java.sql.RowId x) throws SQLException { SqlState.notSupported(); }
	public int getHoldability() throws SQLException { return CLOSE_CURSORS_AT_COMMIT; }
	public boolean isClosed() throws SQLException { SqlState.notSupported(); return false; }
	public void updateNString(int columnIndex, String nString) throws SQLException { SqlState.notSupported(); }
	public void updateNString(String columnLabel, String nString) throws SQLException { SqlState.notSupported(); }
	public void updateNClob(int columnIndex, java.sql.NClob nClob) throws SQLException { SqlState.notSupported(); }
	public void updateNClob(String columnLabel, java.sql.NClob nClob) throws SQLException { SqlState.notSupported(); }
	public java.sql.NClob getNClob(int columnIndex) throws SQLException { SqlState.notSupported(); return null; }
	public java.sql.NClob getNClob(String columnLabel) throws SQLException { return getNClob(findColumn(columnLabel)); }
	public java.sql.SQLXML getSQLXML(int columnIndex) throws SQLException { SqlState.notSupported(); return null; }
	public java.sql.SQLXML getSQLXML(String columnLabel) throws SQLException { return getSQLXML(findColumn(columnLabel)); }
	public void updateSQLXML(int columnIndex, java.sql.SQLXML xmlObject) throws SQLException { SqlState.notSupported(); }
	public void updateSQLXML(String columnLabel, java.sql.SQLXML xmlObject) throws SQLException { SqlState.notSupported(); }
	public String getNString(int columnIndex) throws SQLException { SqlState.notSupported(); return null; }
	public String getNString(String columnLabel) throws SQLException { return getNString(findColumn(columnLabel)); }
	public java.io.Reader getNCharacterStream(int columnIndex) throws SQLException { SqlState.notSupported(); return null; }
	public java.io.Reader getNCharacterStream(String columnLabel) throws SQLException { return getNCharacterStream(findColumn(columnLabel)); }
	public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException { SqlState.notSupported(); }
	public void updateNCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException { SqlState.notSupported(); }
	public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws SQLException { SqlState.notSupported(); }
	public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws SQLException { SqlState.notSupported(); }
	public void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException { SqlState.notSupported(); }
	public void updateAsciiStream(String columnLabel, java.io.InputStream x, long length) throws SQLException { SqlState.notSupported(); }
	public void updateBinaryStream(String columnLabel, java.io.InputStream x, long length) throws SQLException { SqlState.notSupported(); }
	public void updateCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException { SqlState.notSupported(); }
	public void updateBlob(int columnIndex, java.io.InputStream inputStream, long length) throws SQLException { SqlState.notSupported(); }
	public void updateBlob(String columnLabel, java.io.InputStream inputStream, long length) throws SQLException { SqlState.notSupported(); }
	public void updateClob(int columnIndex, java.io.Reader reader, long length) throws SQLException { SqlState.notSupported(); }
	public void updateClob(String columnLabel, java.io.Reader reader, long length) throws SQLException { SqlState.notSupported(); }
	public void updateNClob(int columnIndex, java.io.Reader reader, long length) throws SQLException { SqlState.notSupported(); }
	public void updateNClob(String columnLabel, java.io.Reader reader, long length) throws SQLException { SqlState.notSupported(); }
	public void updateNCharacterStream(int columnIndex, java.io.Reader x) throws SQLException { SqlState.notSupported(); }
	public void updateNCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException { SqlState.notSupported(); }
	public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws SQLException { SqlState.notSupported(); }
	public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws SQLException { SqlState.notSupported(); }
	public void updateCharacterStream(int columnIndex, java.io.Reader x) throws SQLException { SqlState.notSupported(); }
	public void updateAsciiStream(String columnLabel, java.io.InputStream x) throws SQLException { SqlState.notSupported(); }
	public void updateBinaryStream(String columnLabel, java.io.InputStream x) throws SQLException { SqlState.notSupported(); }
	public void updateCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException { SqlState.notSupported(); }
	public void updateBlob(int columnIndex, java.io.InputStream inputStream) throws SQLException { SqlState.notSupported(); }
	public void updateBlob(String columnLabel, java.io.InputStream inputStream) throws SQLException { SqlState.notSupported(); }
	public void updateClob(int columnIndex, java.io.Reader reader) throws SQLException { SqlState.notSupported(); }
	public void updateClob(String columnLabel, java.io.Reader reader) throws SQLException { SqlState.notSupported(); }
	public void updateNClob(int columnIndex, java.io.Reader reader) throws SQLException { SqlState.notSupported(); }
	public void updateNClob(String columnLabel, java.io.Reader reader) throws SQLException { SqlState.notSupported(); }
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException { SqlState.notSupported(); return null; }
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException { return getObject(findColumn(columnLabel), type); }
}
