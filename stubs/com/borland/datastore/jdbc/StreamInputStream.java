// Stand-in for the remote JDBC driver (com.borland.datastore.jdbc): only what this project calls.
package com.borland.datastore.jdbc;

import java.io.IOException;
import java.io.InputStream;

/**
 * A large parameter value that stays with the client until it is read: each chunk is asked for
 * with reply 78 (the client's stream index and a byte count) and arrives as the next message.
 */
public class StreamInputStream extends InputStream {
	private static final int CHUNK = 32768;
	private final Stream stream;
	private final int index;
	private byte[] chunk = new byte[CHUNK];
	private int pos, end;
	private boolean eof;

	public StreamInputStream(Stream stream, int index) {
		this.stream = stream;
		this.index = index;
	}

	private boolean fill() throws IOException {
		if (pos < end) return true;
		if (eof) return false;
		stream.writeReq((byte) 78);
		stream.writeInt(index);
		stream.writeInt(CHUNK);
		stream.send();
		if (!stream.receive()) throw new IOException("connection closed");
		end = stream.read(chunk, 0, CHUNK);
		pos = 0;
		eof = end < CHUNK;
		return end > 0;
	}

	public int read() throws IOException {
		return fill() ? chunk[pos++] & 0xFF : -1;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (!fill()) return -1;
		int n = Math.min(len, end - pos);
		System.arraycopy(chunk, pos, b, off, n);
		pos += n;
		return n;
	}
}
