// Stand-in for the remote driver's wire stream (com.borland.datastore.jdbc): only what this project calls.
package com.borland.datastore.jdbc;

import com.borland.datastore.Packer;
import com.borland.datastore.StringDecoder;
import com.borland.dx.dataset.Variant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * One side of a client/server connection. A message is a frame: a 4 byte length and that many
 * bytes, the first the request or reply code. Writing and reading share one buffer: a request is
 * read from it, then the reply is written over it. Sub-streams (row and blob streams of a result)
 * send and receive on the same socket with buffers of their own.
 * <BR>Values: strings are a 4 byte length (-1 for null) and UTF-8 bytes; a row holds per column a
 * null flag byte and the value in the column type's form (see encode); a large value (type 12)
 * is a 14 byte locator {length, row} whose bytes are fetched with requests 20 and 21.
 */
public class Stream {
	private static final byte[] HEADER = {(byte) 179, (byte) 216, (byte) 15, (byte) 241};
	private static final int CHUNK = 32768;

	private Socket socket;
	private DataInputStream in;
	private DataOutputStream out;
	private Object lock;
	private boolean[] closed;
	private byte[] buf;
	private int pos, end, wpos;
	private int[] types;
	private BlobStream blobStream;
	private int rowStart;
	private boolean holdCursor;
	private int storeVersion;

	public Stream(Socket socket) throws IOException {
		this.socket = socket;
		socket.setTcpNoDelay(true);
		in = new DataInputStream(new java.io.BufferedInputStream(socket.getInputStream()));
		out = new DataOutputStream(new java.io.BufferedOutputStream(socket.getOutputStream()));
		lock = new Object();
		closed = new boolean[1];
		buf = new byte[CHUNK + 1024];
	}

	/** A stream of its own buffer on the parent's socket */
	public Stream(Stream parent, int bufSize, int[] types, BlobStream blobStream) {
		socket = parent.socket;
		in = parent.in;
		out = parent.out;
		lock = parent.lock;
		closed = parent.closed;
		buf = new byte[Math.max(bufSize, 64) + 64];
		this.types = types;
		this.blobStream = blobStream;
	}

	/** Connects to a server and reads its handshake */
	public static Stream connect(String host, int port) throws SQLException {
		try {
			Stream s = new Stream(new Socket(host, port));
			if (!s.receive()) throw new IOException("no handshake");
			for (byte b : HEADER) if (s.read() != b) throw new IOException("not a database server");
			s.readInt(); // version
			return s;
		}
		catch (IOException e) {
			throw new SQLException("Cannot connect to " + host + ":" + port + ": " + e.getMessage(), "08001");
		}
	}

	// ---------------------------------------------------------------- writing

	private void room(int n) {
		if (wpos + n > buf.length) buf = java.util.Arrays.copyOf(buf, Math.max(buf.length * 2, wpos + n));
	}

	public void ensureCapacity(int n) {
		if (buf.length < n + 64) buf = java.util.Arrays.copyOf(buf, n + 64);
	}

	public void writeReq(byte code) {
		wpos = 0;
		write(code);
	}

	public void write(int b) {
		room(1);
		buf[wpos++] = (byte) b;
	}

	public void write(byte[] b, int off, int len) {
		room(len);
		System.arraycopy(b, off, buf, wpos, len);
		wpos += len;
	}

	public void writeByte(byte b) { write(b); }
	public void writeBoolean(boolean b) { write(b ? 1 : 0); }
	public void writeShort(short v) { room(2); wpos = putShort(buf, wpos, v); }
	public void writeInt(int v) { room(4); wpos = putInt(buf, wpos, v); }
	public void writeLong(long v) { room(8); wpos = putLong(buf, wpos, v); }
	public void writeFloat(float v) { writeInt(Float.floatToIntBits(v)); }
	public void writeDouble(double v) { writeLong(Double.doubleToLongBits(v)); }
	public void writeVersion(int version) { writeInt(version); }

	public void writeString(String s) {
		if (s == null) {
			writeInt(-1);
			return;
		}
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		writeInt(b.length);
		write(b, 0, b.length);
	}

	public void writeNullableString(String s) { writeString(s); }
	public void writeStringNoEx(String s) { writeString(s); }
	public void writeText(String s, boolean unicode) { writeString(s); }
	public void writeBigDecimal(BigDecimal d) { writeString(d == null ? null : d.toString()); }

	public void writeObject(Object o) throws SQLException {
		if (o == null) {
			writeInt(-1);
			return;
		}
		byte[] b = serialize(o);
		writeInt(b.length);
		write(b, 0, b.length);
	}

	private void writeMillis(java.util.Date d, Calendar cal) {
		writeBoolean(d != null);
		if (d != null) writeLong(d.getTime());
	}

	public void writeDate(java.sql.Date d, Calendar cal) { writeMillis(d, cal); }
	public void writeTime(Time t, Calendar cal) { writeMillis(t, cal); }

	public void writeTimestamp(Timestamp t, Calendar cal) {
		writeMillis(t, cal);
		if (t != null) writeInt(t.getNanos());
	}

	/** Writes the stream's bytes, at most one chunk, as the rest of the message */
	public void writeInputStream(InputStream s) throws SQLException {
		writeStreamBytes(s, CHUNK);
	}

	/** Writes count bytes of the stream (fewer at its end) */
	public void writeStreamBytes(InputStream s, int count) throws SQLException {
		try {
			room(count);
			int n;
			for (int left = count; left > 0 && (n = s.read(buf, wpos, left)) > 0; left -= n) wpos += n;
		}
		catch (IOException e) {
			throw new SQLException(e.toString());
		}
	}

	public int reserve(int n) {
		room(n);
		int at = wpos;
		wpos += n;
		return at;
	}

	public void writeShortAt(short v, int at) { putShort(buf, at, v); }

	/** Writes the length of the record behind the 2 bytes at 'at' into them */
	public void writeLengthAt(int at) { putShort(buf, at, (short) (wpos - at - 2)); }

	public void advance(int n) { wpos += n; }
	public byte[] getBuffer() { return buf; }
	public int getBufferOffset() { return pos; }

	// ---------------------------------------------------------------- message I/O

	public void send() throws IOException {
		synchronized (lock) {
			out.writeInt(wpos);
			out.write(buf, 0, wpos);
			out.flush();
		}
		wpos = 0;
	}

	/** Reads the next message; false at the end of the connection */
	public boolean receive() throws IOException {
		int length;
		try {
			length = in.readInt();
		}
		catch (EOFException e) {
			return false;
		}
		if (buf.length < length) buf = new byte[length + 64];
		in.readFully(buf, 0, length);
		pos = 0;
		end = length;
		return true;
	}

	/** Sends the request and receives the reply; an error reply throws */
	public void request() throws SQLException {
		try {
			send();
			if (!receive()) {
				closed[0] = true;
				throw new SQLException("Connection closed by the server", "08006");
			}
		}
		catch (IOException e) {
			closed[0] = true;
			throw new SQLException(e.toString(), "08006");
		}
		if (pos < end && buf[pos] == 66) {
			pos++;
			throw new SQLException(readString(), readString());
		}
	}

	// ---------------------------------------------------------------- reading

	private void need(int n) {
		if (pos + n > end) throw new IllegalStateException("read past the end of the message");
	}

	public byte read() { need(1); return buf[pos++]; }
	public byte peek() { need(1); return buf[pos]; }

	public int read(byte[] b, int off, int len) {
		len = Math.min(len, end - pos);
		System.arraycopy(buf, pos, b, off, len);
		pos += len;
		return len;
	}

	public boolean readBoolean() { return read() != 0; }
	public short readShort() { need(2); short v = getShort(buf, pos); pos += 2; return v; }
	public int readInt() { need(4); int v = getInt(buf, pos); pos += 4; return v; }
	public long readLong() { need(8); long v = getLong(buf, pos); pos += 8; return v; }

	public String readString() throws SQLException {
		int n = readInt();
		if (n < 0) return null;
		need(n);
		String s = new String(buf, pos, n, StandardCharsets.UTF_8);
		pos += n;
		return s;
	}

	/** Reads a parameter value written for the type */
	public void readVariant(byte type, Variant v, Calendar cal) throws SQLException {
		switch (type) {
			case 2: v.setValue(type, Byte.valueOf(read())); break;
			case 3: v.setValue(type, Short.valueOf(readShort())); break;
			case 4: v.setValue(type, Integer.valueOf(readInt())); break;
			case 5: v.setValue(type, Long.valueOf(readLong())); break;
			case 6: v.setValue(type, Float.valueOf(Float.intBitsToFloat(readInt()))); break;
			case 7: v.setValue(type, Double.valueOf(Double.longBitsToDouble(readLong()))); break;
			case 11: v.setValue(type, Boolean.valueOf(readBoolean())); break;
			case 10: { String s = readString(); v.setValue(type, s == null ? null : new BigDecimal(s)); break; }
			case 13: v.setValue(type, readBoolean() ? new java.sql.Date(readLong()) : null); break;
			case 14: v.setValue(type, readBoolean() ? new Time(readLong()) : null); break;
			case 15: {
				Timestamp t = readBoolean() ? new Timestamp(readLong()) : null;
				if (t != null) t.setNanos(readInt());
				v.setValue(type, t);
				break;
			}
			case 17: { int n = readInt(); v.setValue(type, n < 0 ? null : deserialize(buf, take(n), n)); break; }
			default: v.setValue(type, readString());
		}
	}

	private int take(int n) {
		need(n);
		int at = pos;
		pos += n;
		return at;
	}

	/** The rest of the message as the bytes of a stream value */
	public void readInputStream(Variant v, int type, boolean copy) throws SQLException {
		byte[] b = java.util.Arrays.copyOfRange(buf, pos, end);
		pos = end;
		v.setValue(12, new ByteArrayInputStream(b));
	}

	public int bufferedCount() { return end - pos; }
	public void skipBuffered(int n) { pos += n; }

	public void feedDecoder(StringDecoder decoder) {
		decoder.feed(buf, pos, end - pos);
		pos = end;
	}

	// ---------------------------------------------------------------- rows

	public int readRowCount() { return readShort(); }

	public void beginRows(boolean first) { rowStart = pos; }

	public void nextRow() { rowStart = skipValues(rowStart, types.length); }

	public void setHoldCursor(boolean hold) { holdCursor = hold; }

	private int skipValues(int at, int count) {
		for (int c = 0; c < count; c++) {
			if (buf[at++] == 0) continue;
			switch (types[c]) {
				case 2: case 11: at += 1; break;
				case 3: at += 2; break;
				case 4: case 6: at += 4; break;
				case 5: case 7: case 13: case 14: at += 8; break;
				case 15: at += 12; break;
				case 12: at += 14; break;
				default: int n = getInt(buf, at); at += 4 + Math.max(n, 0);
			}
		}
		return at;
	}

	/** Decodes column col (from 1) of the current row into v, streams as the type asks */
	public Variant getValue(int col, int type, Variant v, Calendar cal) throws SQLException {
		if (col < 1 || col > types.length) SqlState.invalidColumnIndex();
		int at = skipValues(rowStart, col - 1);
		int columnType = types[col - 1];
		if (buf[at++] == 0) {
			v.setNull();
			return v;
		}
		switch (columnType) {
			case 2: v.setValue(columnType, Byte.valueOf(buf[at])); break;
			case 11: v.setValue(columnType, Boolean.valueOf(buf[at] != 0)); break;
			case 3: v.setValue(columnType, Short.valueOf(getShort(buf, at))); break;
			case 4: v.setValue(columnType, Integer.valueOf(getInt(buf, at))); break;
			case 6: v.setValue(columnType, Float.valueOf(Float.intBitsToFloat(getInt(buf, at)))); break;
			case 5: v.setValue(columnType, Long.valueOf(getLong(buf, at))); break;
			case 7: v.setValue(columnType, Double.valueOf(Double.longBitsToDouble(getLong(buf, at)))); break;
			case 13: v.setValue(columnType, new java.sql.Date(getLong(buf, at))); break;
			case 14: v.setValue(columnType, new Time(getLong(buf, at))); break;
			case 15: {
				Timestamp t = new Timestamp(getLong(buf, at));
				t.setNanos(getInt(buf, at + 8));
				v.setValue(columnType, t);
				break;
			}
			case 12:
				blobStream.setOffset(col);
				blobStream.setData(buf, at, 14);
				v.setValue(12, blobStream);
				break;
			case 17: v.setValue(columnType, deserialize(buf, at + 4, getInt(buf, at))); break;
			case 18: v.setValue(columnType, java.util.Arrays.copyOfRange(buf, at + 4, at + 4 + getInt(buf, at))); break;
			default: {
				String s = new String(buf, at + 4, getInt(buf, at), StandardCharsets.UTF_8);
				v.setValue(columnType, columnType == 10 ? new BigDecimal(s) : s);
			}
		}
		if (type != 12 && type != 256 && type != 512 && columnType == 12) {
			byte[] bytes = v.getByteArray();
			v.setValue(type == 18 ? 18 : 16, type == 18 ? (Object) bytes : new String(bytes, StandardCharsets.UTF_8));
		}
		return v;
	}

	/** Position of a record behind a 2 byte length: moves past the length */
	public int position() {
		int at = pos;
		pos += 2;
		return at;
	}

	/** Moves to the end of the record at 'at' */
	public void skipTo(int at) {
		pos = at + 2 + getShort(buf, at);
	}

	// ---------------------------------------------------------------- connection

	public boolean isClosed() { return closed[0] || socket.isClosed(); }

	public void shutdown() {
		closed[0] = true;
		try {
			socket.close();
		}
		catch (IOException e) {
		}
	}

	public void disconnect() throws IOException {
		closed[0] = true;
		socket.close();
	}

	/** Sets the read time-out in milliseconds, 0 for none */
	public void setTimeout(int ms) throws SQLException {
		try {
			socket.setSoTimeout(Math.max(ms, 0));
		}
		catch (IOException e) {
			throw new SQLException(e.toString());
		}
	}

	public void setStoreVersion(int version) { storeVersion = version; }
	public String getHost() { return socket.getInetAddress().getHostName(); }
	public int getPort() { return socket.getPort(); }
	public InetAddress getInetAddress() { return socket.getInetAddress(); }

	// ---------------------------------------------------------------- value encoding

	static int putShort(byte[] b, int at, short v) { b[at] = (byte) (v >> 8); b[at + 1] = (byte) v; return at + 2; }
	static int putInt(byte[] b, int at, int v) { for (int i = 3; i >= 0; i--) b[at++] = (byte) (v >> (8 * i)); return at; }
	static int putLong(byte[] b, int at, long v) { for (int i = 7; i >= 0; i--) b[at++] = (byte) (v >> (8 * i)); return at; }
	static short getShort(byte[] b, int at) { return (short) ((b[at] << 8) | (b[at + 1] & 0xFF)); }
	public static int getInt(byte[] b, int at) { int v = 0; for (int i = 0; i < 4; i++) v = (v << 8) | (b[at + i] & 0xFF); return v; }
	static long getLong(byte[] b, int at) { long v = 0; for (int i = 0; i < 8; i++) v = (v << 8) | (b[at + i] & 0xFF); return v; }

	static byte[] serialize(Object o) throws SQLException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bytes);
			oos.writeObject(o);
			oos.close();
			return bytes.toByteArray();
		}
		catch (IOException e) {
			throw new SQLException(e.toString());
		}
	}

	static Object deserialize(byte[] b, int at, int n) throws SQLException {
		try {
			return new ObjectInputStream(new ByteArrayInputStream(b, at, n)).readObject();
		}
		catch (Exception e) {
			throw new SQLException(e.toString());
		}
	}

	/**
	 * Writes a row value of the column type at 'at', a large value (type 12) as the locator of row
	 * 'row'; returns the position behind it, or -1 when it does not fit before 'limit'.
	 */
	public static int encode(byte[] b, int at, int limit, int type, Object value, int row) throws SQLException {
		if (at + 1 > limit) return -1;
		if (value == null) {
			b[at] = 0;
			return at + 1;
		}
		b[at++] = 1;
		byte[] bytes = null;
		switch (type) {
			case 2: case 11: if (at + 1 > limit) return -1; break;
			case 3: if (at + 2 > limit) return -1; break;
			case 4: case 6: if (at + 4 > limit) return -1; break;
			case 5: case 7: case 13: case 14: if (at + 8 > limit) return -1; break;
			case 15: if (at + 12 > limit) return -1; break;
			case 12: if (at + 14 > limit) return -1; break;
			case 17: bytes = serialize(value); break;
			case 18: bytes = (byte[]) value; break;
			case 10: bytes = ((BigDecimal) value).toString().getBytes(StandardCharsets.UTF_8); break;
			default: bytes = value.toString().getBytes(StandardCharsets.UTF_8);
		}
		if (bytes != null && at + 4 + bytes.length > limit) return -1;
		switch (type) {
			case 2: b[at++] = ((Number) value).byteValue(); break;
			case 11: b[at++] = (byte) (((Boolean) value) ? 1 : 0); break;
			case 3: at = putShort(b, at, ((Number) value).shortValue()); break;
			case 4: at = putInt(b, at, ((Number) value).intValue()); break;
			case 6: at = putInt(b, at, Float.floatToIntBits(((Number) value).floatValue())); break;
			case 5: at = putLong(b, at, ((Number) value).longValue()); break;
			case 7: at = putLong(b, at, Double.doubleToLongBits(((Number) value).doubleValue())); break;
			case 13: case 14: at = putLong(b, at, ((java.util.Date) value).getTime()); break;
			case 15: at = putLong(b, at, ((Timestamp) value).getTime()); at = putInt(b, at, ((Timestamp) value).getNanos()); break;
			case 12:
				at = putInt(b, at, ((byte[]) value).length);
				at = putInt(b, at, row);
				for (int i = 0; i < 6; i++) b[at++] = 0;
				break;
			default:
				at = putInt(b, at, bytes.length);
				System.arraycopy(bytes, 0, b, at, bytes.length);
				at += bytes.length;
		}
		return at;
	}
}
