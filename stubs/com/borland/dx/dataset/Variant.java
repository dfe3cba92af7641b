// Stand-in for the DataExpress data set library (com.borland.dx.dataset): only what this project calls.
package com.borland.dx.dataset;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * One value of any of the data types, by type code, read as any other type it converts to.
 */
public class Variant {
	public static final int NULL_TYPE = 1, BYTE = 2, SHORT = 3, INT = 4, LONG = 5, FLOAT = 6, DOUBLE = 7,
			BIGDECIMAL = 10, BOOLEAN = 11, INPUTSTREAM = 12, DATE = 13, TIME = 14, TIMESTAMP = 15, STRING = 16,
			OBJECT = 17, BYTE_ARRAY = 18;
	private static final String[] NAMES = {"", "NULL", "BYTE", "SHORT", "INT", "LONG", "FLOAT", "DOUBLE", "", "",
			"BIGDECIMAL", "BOOLEAN", "INPUTSTREAM", "DATE", "TIME", "TIMESTAMP", "STRING", "OBJECT", "BYTE_ARRAY"};

	private int type = NULL_TYPE;
	private Object value;

	public static String typeName(int type) {
		return type >= 0 && type < NAMES.length ? NAMES[type] : "UNKNOWN";
	}

	public int getType() { return type; }
	public boolean isNull() { return value == null; }

	/** Sets the value of the given type; null makes it null */
	public void setValue(int type, Object value) {
		this.type = value == null ? NULL_TYPE : type;
		this.value = value;
	}

	public void setNull() { setValue(NULL_TYPE, null); }
	public void setInputStream(InputStream in) { setValue(INPUTSTREAM, in); }

	public Object getObject() {
		if (value instanceof InputStream && type == INPUTSTREAM) return getByteArray();
		return value;
	}

	public String getString() {
		if (value == null) return null;
		if (value instanceof byte[] || value instanceof InputStream) return new String(getByteArray(), java.nio.charset.StandardCharsets.UTF_8);
		if (value instanceof BigDecimal) return ((BigDecimal) value).toPlainString();
		return value.toString();
	}

	private Number number() {
		if (value == null) return Integer.valueOf(0);
		if (value instanceof Number) return (Number) value;
		if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
		if (value instanceof java.util.Date) return ((java.util.Date) value).getTime();
		return new BigDecimal(getString().trim());
	}

	public int getInt() { return number().intValue(); }
	public long getLong() { return number().longValue(); }
	public short getShort() { return number().shortValue(); }
	public byte getByte() { return number().byteValue(); }
	public float getFloat() { return number().floatValue(); }
	public double getDouble() { return number().doubleValue(); }

	public boolean getBoolean() {
		if (value instanceof Boolean) return (Boolean) value;
		if (value instanceof String) return Boolean.parseBoolean(((String) value).trim()) || "1".equals(((String) value).trim());
		return number().doubleValue() != 0;
	}

	public BigDecimal getBigDecimal() {
		if (value == null) return null;
		if (value instanceof BigDecimal) return (BigDecimal) value;
		if (value instanceof Double || value instanceof Float) return BigDecimal.valueOf(number().doubleValue());
		if (value instanceof Number) return BigDecimal.valueOf(number().longValue());
		return new BigDecimal(getString().trim());
	}

	private long millis() {
		if (value instanceof java.util.Date) return ((java.util.Date) value).getTime();
		if (value instanceof String) return Timestamp.valueOf(((String) value).length() == 10 ? value + " 00:00:00" : (String) value).getTime();
		return number().longValue();
	}

	public Date getDate() { return value == null ? null : value instanceof Date ? (Date) value : new Date(millis()); }
	public Time getTime() { return value == null ? null : value instanceof Time ? (Time) value : new Time(millis()); }

	public Timestamp getTimestamp() {
		return value == null ? null : value instanceof Timestamp ? (Timestamp) value : new Timestamp(millis());
	}

	/** The value as bytes; a stream is read to its end and then held as bytes */
	public byte[] getByteArray() {
		if (value == null) return null;
		if (value instanceof byte[]) return (byte[]) value;
		if (value instanceof InputStream) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				((InputStream) value).transferTo(out);
				value = out.toByteArray();
				return (byte[]) value;
			}
			catch (IOException e) {
				throw new DataSetException(e.toString());
			}
		}
		return getString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	public InputStream getInputStream() {
		if (value == null) return null;
		if (value instanceof InputStream) return (InputStream) value;
		return new ByteArrayInputStream(getByteArray());
	}

	public String toString() {
		return String.valueOf(value);
	}
}
