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

	public <T> T unwrap(Class<T> a0) throws SQLException { if (a0.isInstance(this)) return a0.cast(this); SqlState.notSupported(); return null; }
	public boolean isWrapperFor(Class<?> a0) { return a0.isInstance(this); }
	public java.lang.String getString(java.lang.String a0) throws SQLException { return getString(findColumn(a0)); }
	public boolean getBoolean(java.lang.String a0) throws SQLException { return getBoolean(findColumn(a0)); }
	public byte getByte(java.lang.String a0) throws SQLException { return getByte(findColumn(a0)); }
	public short getShort(java.lang.String a0) throws SQLException { return getShort(findColumn(a0)); }
	public int getInt(java.lang.String a0) throws SQLException { return getInt(findColumn(a0)); }
	public long getLong(java.lang.String a0) throws SQLException { return getLong(findColumn(a0)); }
	public float getFloat(java.lang.String a0) throws SQLException { return getFloat(findColumn(a0)); }
	public double getDouble(java.lang.String a0) throws SQLException { return getDouble(findColumn(a0)); }
	public java.math.BigDecimal getBigDecimal(java.lang.String a0, int a1) throws SQLException { return getBigDecimal(findColumn(a0), a1); }
	public byte[] getBytes(java.lang.String a0) throws SQLException { return getBytes(findColumn(a0)); }
	public java.sql.Date getDate(java.lang.String a0) throws SQLException { return getDate(findColumn(a0)); }
	public java.sql.Time getTime(java.lang.String a0) throws SQLException { return getTime(findColumn(a0)); }
	public java.sql.Timestamp getTimestamp(java.lang.String a0) throws SQLException { return getTimestamp(findColumn(a0)); }
	public java.io.InputStream getAsciiStream(java.lang.String a0) throws SQLException { return getAsciiStream(findColumn(a0)); }
	public java.io.InputStream getUnicodeStream(java.lang.String a0) throws SQLException { return getUnicodeStream(findColumn(a0)); }
	public java.io.InputStream getBinaryStream(java.lang.String a0) throws SQLException { return getBinaryStream(findColumn(a0)); }
	public java.sql.SQLWarning getWarnings() throws SQLException { return null; }
	public void clearWarnings() throws SQLException {  }
	public java.lang.String getCursorName() throws SQLException { SqlState.notSupported(); return null; }
	public java.lang.Object getObject(java.lang.String a0) throws SQLException { return getObject(findColumn(a0)); }
	public java.math.BigDecimal getBigDecimal(java.lang.String a0) throws SQLException { return getBigDecimal(findColumn(a0)); }
	public boolean isBeforeFirst() throws SQLException { SqlState.notSupported(); return false; }
	public boolean isAfterLast() throws SQLException { SqlState.notSupported(); return false; }
	public boolean isFirst() throws SQLException { SqlState.notSupported(); return false; }
	public boolean isLast() throws SQLException { SqlState.notSupported(); return false; }
	public void beforeFirst() throws SQLException { SqlState.notSupported(); }
	public void afterLast() throws SQLException { SqlState.notSupported(); }
	public boolean first() throws SQLException { SqlState.notSupported(); return false; }
	public boolean last() throws SQLException { SqlState.notSupported(); return false; }
	public int getRow() throws SQLException { SqlState.notSupported(); return 0; }
	public boolean absolute(int a0) throws SQLException { SqlState.notSupported(); return false; }
	public boolean relative(int a0) throws SQLException { SqlState.notSupported(); return false; }
	public boolean previous() throws SQLException { SqlState.notSupported(); return false; }
	public void setFetchDirection(int a0) throws SQLException {  }
	public int getFetchDirection() throws SQLException { return FETCH_FORWARD; }
	public void setFetchSize(int a0) throws SQLException {  }
	public int getFetchSize() throws SQLException { return 0; }
	public int getType() throws SQLException { return TYPE_FORWARD_ONLY; }
	public int getConcurrency() throws SQLException { return CONCUR_READ_ONLY; }
	public boolean rowUpdated() throws SQLException { SqlState.notSupported(); return false; }
	public boolean rowInserted() throws SQLException { SqlState.notSupported(); return false; }
	public boolean rowDeleted() throws SQLException { SqlState.notSupported(); return false; }
	public void updateNull(int a0) throws SQLException { SqlState.notSupported(); }
	public void updateBoolean(int a0, boolean a1) throws SQLException { SqlState.notSupported(); }
	public void updateByte(int a0, byte a1) throws SQLException { SqlState.notSupported(); }
	public void updateShort(int a0, short a1) throws SQLException { SqlState.notSupported(); }
	public void updateInt(int a0, int a1) throws SQLException { SqlState.notSupported(); }
	public void updateLong(int a0, long a1) throws SQLException { SqlState.notSupported(); }
	public void updateFloat(int a0, float a1) throws SQLException { SqlState.notSupported(); }
	public void updateDouble(int a0, double a1) throws SQLException { SqlState.notSupported(); }
	public void updateBigDecimal(int a0, java.math.BigDecimal a1) throws SQLException { SqlState.notSupported(); }
	public void updateString(int a0, java.lang.String a1) throws SQLException { SqlState.notSupported(); }
	public void updateBytes(int a0, byte[] a1) throws SQLException { SqlState.notSupported(); }
	public void updateDate(int a0, java.sql.Date a1) throws SQLException { SqlState.notSupported(); }
	public void updateTime(int a0, java.sql.Time a1) throws SQLException { SqlState.notSupported(); }
	public void updateTimestamp(int a0, java.sql.Timestamp a1) throws SQLException { SqlState.notSupported(); }
	public void updateAsciiStream(int a0, java.io.InputStream a1, int a2) throws SQLException { SqlState.notSupported(); }
	public void updateBinaryStream(int a0, java.io.InputStream a1, int a2) throws SQLException { SqlState.notSupported(); }
	public void updateCharacterStream(int a0, java.io.Reader a1, int a2) throws SQLException { SqlState.notSupported(); }
	public void updateObject(int a0, java.lang.Object a1, int a2) throws SQLException { SqlState.notSupported(); }
	public void updateObject(int a0, java.lang.Object a1) throws SQLException { SqlState.notSupported(); }
	public void updateNull(java.lang.String a0) throws SQLException { SqlState.notSupported(); }
	public void updateBoolean(java.lang.String a0, boolean a1) throws SQLException { SqlState.notSupported(); }
	public void updateByte(java.lang.String a0, byte a1) throws SQLException { SqlState.notSupported(); }
	public void updateShort(java.lang.String a0, short a1) throws SQLException { SqlState.notSupported(); }
	public void updateInt(java.lang.String a0, int a1) throws SQLException { SqlState.notSupported(); }
	public void updateLong(java.lang.String a0, long a1) throws SQLException { SqlState.notSupported(); }
	public void updateFloat(java.lang.String a0, float a1) throws SQLException { SqlState.notSupported(); }
	public void updateDouble(java.lang.String a0, double a1) throws SQLException { SqlState.notSupported(); }
	public void updateBigDecimal(java.lang.String a0, java.math.BigDecimal a1) throws SQLException { SqlState.notSupported(); }
	public void updateString(java.lang.String a0, java.lang.String a1) throws SQLException { SqlState.notSupported(); }
	public void updateBytes(java.lang.String a0, byte[] a1) throws SQLException { SqlState.notSupported(); }
	public void updateDate(java.lang.String a0, java.sql.Date a1) throws SQLException { SqlState.notSupported(); }
	public void updateTime(java.lang.String a0, java.sql.Time a1) throws SQLException { SqlState.notSupported(); }
	public void updateTimestamp(java.lang.String a0, java.sql.Timestamp a1) throws SQLException { SqlState.notSupported(); }
	public void updateAsciiStream(java.lang.String a0, java.io.InputStream a1, int a2) throws SQLException { SqlState.notSupported(); }
	public void updateBinaryStream(java.lang.String a0, java.io.InputStream a1, int a2) throws SQLException { SqlState.notSupported(); }
	public void updateCharacterStream(java.lang.String a0, java.io.Reader a1, int a2) throws SQLException { SqlState.notSupported(); }
	public void updateObject(java.lang.String a0, java.lang.Object a1, int a2) throws SQLException { SqlState.notSupported(); }
	public void updateObject(java.lang.String a0, java.lang.Object a1) throws SQLException { SqlState.notSupported(); }
	public void insertRow() throws SQLException { SqlState.notSupported(); }
	public void updateRow() throws SQLException { SqlState.notSupported(); }
	public void deleteRow() throws SQLException { SqlState.notSupported(); }
	public void refreshRow() throws SQLException { SqlState.notSupported(); }
	public void cancelRowUpdates() throws SQLException { SqlState.notSupported(); }
	public void moveToInsertRow() throws SQLException { SqlState.notSupported(); }
	public void moveToCurrentRow() throws SQLException { SqlState.notSupported(); }
	public java.sql.Statement getStatement() throws SQLException { return statement; }
	public java.lang.Object getObject(int a0, java.util.Map<java.lang.String, java.lang.Class<?>> a1) throws SQLException { SqlState.notSupported(); return null; }
	public java.sql.Ref getRef(int a0) throws SQLException { SqlState.notSupported(); return null; }
	public java.sql.Blob getBlob(int a0) throws SQLException { SqlState.notSupported(); return null; }
	public java.sql.Clob getClob(int a0) throws SQLException { SqlState.notSupported(); return null; }
	public java.sql.Array getArray(int a0) throws SQLException { SqlState.notSupported(); return null; }
	public java.lang.Object getObject(java.lang.String a0, java.util.Map<java.lang.String, java.lang.Class<?>> a1) throws SQLException { return getObject(findColumn(a0), a1); }
	public java.sql.Ref getRef(java.lang.String a0) throws SQLException { return getRef(findColumn(a0)); }
	public java.sql.Blob getBlob(java.lang.String a0) throws SQLException { return getBlob(findColumn(a0)); }
	public java.sql.Clob getClob(java.lang.String a0) throws SQLException { return getClob(findColumn(a0)); }
	public java.sql.Array getArray(java.lang.String a0) throws SQLException { return getArray(findColumn(a0)); }
	public java.sql.Date getDate(java.lang.String a0, java.util.Calendar a1) throws SQLException { return getDate(findColumn(a0), a1); }
	public java.sql.Time getTime(java.lang.String a0, java.util.Calendar a1) throws SQLException { return getTime(findColumn(a0), a1); }
	public java.sql.Timestamp getTimestamp(java.lang.String a0, java.util.Calendar a1) throws SQLException { return getTimestamp(findColumn(a0), a1); }
	public java.net.URL getURL(int a0) throws SQLException { SqlState.notSupported(); return null; }
	public java.net.URL getURL(java.lang.String a0) throws SQLException { return getURL(findColumn(a0)); }
	public void updateRef(int a0, java.sql.Ref a1) throws SQLException { SqlState.notSupported(); }
	public void updateRef(java.lang.String a0, java.sql.Ref a1) throws SQLException { SqlState.notSupported(); }
	public void updateBlob(int a0, java.sql.Blob a1) throws SQLException { SqlState.notSupported(); }
	public void updateBlob(java.lang.String a0, java.sql.Blob a1) throws SQLException { SqlState.notSupported(); }
	public void updateClob(int a0, java.sql.Clob a1) throws SQLException { SqlState.notSupported(); }
	public void updateClob(java.lang.String a0, java.sql.Clob a1) throws SQLException { SqlState.notSupported(); }
	public void updateArray(int a0, java.sql.Array a1) throws SQLException { SqlState.notSupported(); }
	public void updateArray(java.lang.String a0, java.sql.Array a1) throws SQLException { SqlState.notSupported(); }
	public java.sql.RowId getRowId(int a0) throws SQLException { SqlState.notSupported(); return null; }
	public java.sql.RowId getRowId(java.lang.String a0) throws SQLException { return getRowId(findColumn(a0)); }
	public void updateRowId(int a0, java.sql.RowId a1) throws SQLException { SqlState.notSupported(); }
	public void updateRowId(java.lang.String a0, java.sql.RowId a1) throws SQLException { SqlState.notSupported(); }
	public int getHoldability() throws SQLException { return CLOSE_CURSORS_AT_COMMIT; }
	public boolean isClosed() throws SQLException { SqlState.notSupported(); return false; }
	public void updateNString(int a0, java.lang.String a1) throws SQLException { SqlState.notSupported(); }
	public void updateNString(java.lang.String a0, java.lang.String a1) throws SQLException { SqlState.notSupported(); }
	public void updateNClob(int a0, java.sql.NClob a1) throws SQLException { SqlState.notSupported(); }
	public void updateNClob(java.lang.String a0, java.sql.NClob a1) throws SQLException { SqlState.notSupported(); }
	public java.sql.NClob getNClob(int a0) throws SQLException { SqlState.notSupported(); return null; }
	public java.sql.NClob getNClob(java.lang.String a0) throws SQLException { return getNClob(findColumn(a0)); }
	public java.sql.SQLXML getSQLXML(int a0) throws SQLException { SqlState.notSupported(); return null; }
	public java.sql.SQLXML getSQLXML(java.lang.String a0) throws SQLException { return getSQLXML(findColumn(a0)); }
	public void updateSQLXML(int a0, java.sql.SQLXML a1) throws SQLException { SqlState.notSupported(); }
	public void updateSQLXML(java.lang.String a0, java.sql.SQLXML a1) throws SQLException { SqlState.notSupported(); }
	public java.lang.String getNString(int a0) throws SQLException { SqlState.notSupported(); return null; }
	public java.lang.String getNString(java.lang.String a0) throws SQLException { return getNString(findColumn(a0)); }
	public java.io.Reader getNCharacterStream(int a0) throws SQLException { SqlState.notSupported(); return null; }
	public java.io.Reader getNCharacterStream(java.lang.String a0) throws SQLException { return getNCharacterStream(findColumn(a0)); }
	public void updateNCharacterStream(int a0, java.io.Reader a1, long a2) throws SQLException { SqlState.notSupported(); }
	public void updateNCharacterStream(java.lang.String a0, java.io.Reader a1, long a2) throws SQLException { SqlState.notSupported(); }
	public void updateAsciiStream(int a0, java.io.InputStream a1, long a2) throws SQLException { SqlState.notSupported(); }
	public void updateBinaryStream(int a0, java.io.InputStream a1, long a2) throws SQLException { SqlState.notSupported(); }
	public void updateCharacterStream(int a0, java.io.Reader a1, long a2) throws SQLException { SqlState.notSupported(); }
	public void updateAsciiStream(java.lang.String a0, java.io.InputStream a1, long a2) throws SQLException { SqlState.notSupported(); }
	public void updateBinaryStream(java.lang.String a0, java.io.InputStream a1, long a2) throws SQLException { SqlState.notSupported(); }
	public void updateCharacterStream(java.lang.String a0, java.io.Reader a1, long a2) throws SQLException { SqlState.notSupported(); }
	public void updateBlob(int a0, java.io.InputStream a1, long a2) throws SQLException { SqlState.notSupported(); }
	public void updateBlob(java.lang.String a0, java.io.InputStream a1, long a2) throws SQLException { SqlState.notSupported(); }
	public void updateClob(int a0, java.io.Reader a1, long a2) throws SQLException { SqlState.notSupported(); }
	public void updateClob(java.lang.String a0, java.io.Reader a1, long a2) throws SQLException { SqlState.notSupported(); }
	public void updateNClob(int a0, java.io.Reader a1, long a2) throws SQLException { SqlState.notSupported(); }
	public void updateNClob(java.lang.String a0, java.io.Reader a1, long a2) throws SQLException { SqlState.notSupported(); }
	public void updateNCharacterStream(int a0, java.io.Reader a1) throws SQLException { SqlState.notSupported(); }
	public void updateNCharacterStream(java.lang.String a0, java.io.Reader a1) throws SQLException { SqlState.notSupported(); }
	public void updateAsciiStream(int a0, java.io.InputStream a1) throws SQLException { SqlState.notSupported(); }
	public void updateBinaryStream(int a0, java.io.InputStream a1) throws SQLException { SqlState.notSupported(); }
	public void updateCharacterStream(int a0, java.io.Reader a1) throws SQLException { SqlState.notSupported(); }
	public void updateAsciiStream(java.lang.String a0, java.io.InputStream a1) throws SQLException { SqlState.notSupported(); }
	public void updateBinaryStream(java.lang.String a0, java.io.InputStream a1) throws SQLException { SqlState.notSupported(); }
	public void updateCharacterStream(java.lang.String a0, java.io.Reader a1) throws SQLException { SqlState.notSupported(); }
	public void updateBlob(int a0, java.io.InputStream a1) throws SQLException { SqlState.notSupported(); }
	public void updateBlob(java.lang.String a0, java.io.InputStream a1) throws SQLException { SqlState.notSupported(); }
	public void updateClob(int a0, java.io.Reader a1) throws SQLException { SqlState.notSupported(); }
	public void updateClob(java.lang.String a0, java.io.Reader a1) throws SQLException { SqlState.notSupported(); }
	public void updateNClob(int a0, java.io.Reader a1) throws SQLException { SqlState.notSupported(); }
	public void updateNClob(java.lang.String a0, java.io.Reader a1) throws SQLException { SqlState.notSupported(); }
	public <T> T getObject(int a0, java.lang.Class<T> a1) throws SQLException { SqlState.notSupported(); return null; }
	public <T> T getObject(java.lang.String a0, java.lang.Class<T> a1) throws SQLException { return getObject(findColumn(a0), a1); }
}
