// Stand-in for the database engine (com.borland.datastore), handing SQL on to HSQLDB: only what this project calls.
package com.borland.datastore;

import com.borland.datastore.jdbc.Stream;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.Variant;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a result, read from HSQLDB when it is made, with a current row. Large values
 * (BLOB, CLOB, LONGVAR...) are held as bytes and sent by locator.
 */
public class Cursor {
	protected Column[] columns;
	protected List<Object[]> rows = new ArrayList<>();
	protected int row = -1;
	protected boolean[] nullable, signed, caseSensitive;

	protected Cursor() {
	}

	public Cursor(ResultSet rs) throws SQLException {
		read(rs);
	}

	/** The Variant type of a JDBC type */
	public static int variantType(int sqlType) {
		switch (sqlType) {
			case Types.TINYINT: return Variant.BYTE;
			case Types.SMALLINT: return Variant.SHORT;
			case Types.INTEGER: return Variant.INT;
			case Types.BIGINT: return Variant.LONG;
			case Types.REAL: return Variant.FLOAT;
			case Types.FLOAT: case Types.DOUBLE: return Variant.DOUBLE;
			case Types.DECIMAL: case Types.NUMERIC: return Variant.BIGDECIMAL;
			case Types.BIT: case Types.BOOLEAN: return Variant.BOOLEAN;
			case Types.DATE: return Variant.DATE;
			case Types.TIME: case Types.TIME_WITH_TIMEZONE: return Variant.TIME;
			case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE: return Variant.TIMESTAMP;
			case Types.BINARY: case Types.VARBINARY: return Variant.BYTE_ARRAY;
			case Types.BLOB: case Types.CLOB: case Types.LONGVARBINARY: case Types.LONGVARCHAR: case Types.NCLOB: return Variant.INPUTSTREAM;
			case Types.JAVA_OBJECT: case Types.OTHER: return Variant.OBJECT;
			default: return Variant.STRING;
		}
	}

	protected void read(ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		int n = md.getColumnCount();
		columns = new Column[n];
		nullable = new boolean[n];
		signed = new boolean[n];
		caseSensitive = new boolean[n];
		for (int c = 0; c < n; c++) {
			columns[c] = new Column(md.getColumnLabel(c + 1), md.getColumnLabel(c + 1), variantType(md.getColumnType(c + 1)));
			columns[c].setPrecision(md.getPrecision(c + 1));
			columns[c].setScale(md.getScale(c + 1));
			columns[c].setJavaClass(md.getColumnClassName(c + 1));
			nullable[c] = md.isNullable(c + 1) != ResultSetMetaData.columnNoNulls;
			signed[c] = md.isSigned(c + 1);
			caseSensitive[c] = md.isCaseSensitive(c + 1);
		}
		while (rs.next()) {
			Object[] values = new Object[n];
			for (int c = 0; c < n; c++) values[c] = value(rs, c + 1, columns[c].getDataType());
			rows.add(values);
		}
		rs.close();
	}

	private static Object value(ResultSet rs, int c, int type) throws SQLException {
		Object v;
		switch (type) {
			case Variant.BYTE: v = rs.getByte(c); break;
			case Variant.SHORT: v = rs.getShort(c); break;
			case Variant.INT: v = rs.getInt(c); break;
			case Variant.LONG: v = rs.getLong(c); break;
			case Variant.FLOAT: v = rs.getFloat(c); break;
			case Variant.DOUBLE: v = rs.getDouble(c); break;
			case Variant.BOOLEAN: v = rs.getBoolean(c); break;
			case Variant.DATE: v = rs.getDate(c); break;
			case Variant.TIME: v = rs.getTime(c); break;
			case Variant.TIMESTAMP: v = rs.getTimestamp(c); break;
			case Variant.BIGDECIMAL: v = rs.getBigDecimal(c); break;
			case Variant.BYTE_ARRAY: v = rs.getBytes(c); break;
			case Variant.INPUTSTREAM: {
				Object o = rs.getObject(c);
				if (o instanceof Blob) v = ((Blob) o).getBytes(1, (int) ((Blob) o).length());
				else if (o instanceof Clob) v = ((Clob) o).getSubString(1, (int) ((Clob) o).length()).getBytes(StandardCharsets.UTF_8);
				else if (o instanceof String) v = ((String) o).getBytes(StandardCharsets.UTF_8);
				else v = o;
				break;
			}
			case Variant.OBJECT: v = rs.getObject(c); break;
			default: v = rs.getString(c);
		}
		return rs.wasNull() ? null : v;
	}

	public Column[] getColumns() {
		return columns;
	}

	public boolean first() {
		row = 0;
		return !rows.isEmpty();
	}

	public boolean next() {
		return ++row < rows.size();
	}

	/** Writes the current row at 'at'; its size, or -1 when it does not fit in 'free' bytes */
	public int copyRow(byte[] buf, int at, int free) throws SQLException {
		int start = at, limit = at + free;
		Object[] values = rows.get(row);
		for (int c = 0; c < columns.length; c++) {
			at = Stream.encode(buf, at, limit, columns[c].getDataType(), values[c], row);
			if (at < 0) return -1;
		}
		return at - start;
	}

	/** The size of the largest row */
	public int maxRowSize() throws SQLException {
		byte[] b = new byte[1 << 20];
		int max = 16;
		for (int r = 0; r < rows.size(); r++) {
			int size = 0;
			for (int c = 0; c < columns.length; c++) size = Stream.encode(b, size, b.length, columns[c].getDataType(), rows.get(r)[c], r);
			max = Math.max(max, size);
		}
		return max;
	}

	/** The large value of the column (from 1) in the row */
	public InputStream getBlob(int column, int r) {
		return new java.io.ByteArrayInputStream((byte[]) rows.get(r)[column - 1]);
	}

	public int getColumnFlags(int column) {
		return 2 | (nullable[column] ? 8 : 0) | (signed[column] ? 16 : 0) | (caseSensitive[column] ? 32 : 0);
	}

	public void close() {
		rows.clear();
	}
}
