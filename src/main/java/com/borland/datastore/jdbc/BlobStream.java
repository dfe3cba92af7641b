/*
 * Streams a large value from the server in chunks over a request/response protocol. setData loads
 * a 14-byte descriptor, unpacks the total length from it and resets progress. The first fetch
 * sends that descriptor and the offset to open a server-side read; later fetches send only the
 * handle and cursor. Each fetch refills a private Stream, and position counts the bytes received
 * so far, so what remains unread is length minus position plus the buffered count.
 */
package com.borland.datastore.jdbc;

import com.borland.datastore.Packer;
import com.borland.datastore.StringDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

public class BlobStream extends InputStream {

  /**
   * The new Stream built on strm carries this blob's chunks; strm itself is kept only as the
   * monitor held for each round trip.
   */
  BlobStream(Stream strm, int handle) {
    streamLock = strm;
    stream = new Stream(strm, 8192, null, null);
    this.handle = handle;
    buffer = new byte[14];
  }

  /**
   * Feeds whatever is buffered to the decoder before each fetch until every byte has arrived, then
   * feeds the last chunk; the decoder is reset even when a fetch throws.
   */
  String decodeString(StringDecoder stringDecoder) throws IOException {
    try {
      while (position < length) {
        stream.feedDecoder(stringDecoder);
        fetchChunk();
      }
      stream.feedDecoder(stringDecoder);

      return stringDecoder.getDecodedString();
    } finally {
      stringDecoder.initDecoder();
    }
  }

  private void checkResponse() throws IOException {
    stream.send();
    stream.receive();
    int code = stream.read();
    // A status byte of 66 marks an error reply, and its message string becomes the IOException.
    if (code == 66) {
      try {
        throw new IOException(stream.readString());
      } catch (SQLException e) {
        throw new IOException(e.getMessage());
      }
    }
  }

  private void fetchChunk() throws IOException {
    synchronized (streamLock) {
      stream.writeReq((byte) 20);
      stream.writeInt(handle);
      stream.writeInt(cursor);
      stream.writeBoolean(opened);
      // The offset and descriptor go out only on the first fetch after opening; later fetches
      // continue the read that is already open.
      if (!opened){
        stream.writeInt(offset);
        stream.write(buffer,0,buffer.length);
      }
      checkResponse();
      opened = true;
      // Adds the bytes of this chunk still buffered after the status byte was read.
      position += stream.bufferedCount();
    }
  }

  public void close() {
    synchronized (streamLock) {
      if (opened) {
        // A failed close is ignored and leaves opened true and closed false; a stream that was
        // never opened is not marked closed.
        try {
          stream.writeReq((byte) 21);
          stream.writeInt(handle);
          checkResponse();
          opened = false;
          closed = true;
        } catch (IOException e) {
        }
      }
    }
  }

  public int available() throws IOException {
    return length - position + stream.bufferedCount();
  }

  public long skip(long n) throws IOException {
    if (closed) throw new IOException(Res.bundle.getString(2));

    long in = n;
    int av = stream.bufferedCount();

    while (n > av) {
      n -= av;
      stream.skipBuffered(av);

      int left = length - position;
      // Example: n=100 with 10 buffered and 30 left on the server gives n=90, then n=60, and the
      // method returns 40.
      if (n > left) {
        n -= left;
        position = length;
        return in - n;
      }
      // The rest lies in the chunks still on the server.
      fetchChunk();
      av = stream.bufferedCount();
    }

    if (n > 0) {
      stream.skipBuffered((int) n);
    }
    return in;
  }
  /**
   * Reads up to realLen bytes into buf, fetching further chunks from the
   * server as needed.
   */
  public int read(byte[] buf, int off, int realLen) throws IOException {
    if (closed) throw new IOException(Res.bundle.getString(2));

    int len = realLen;
    // A request larger than what remains is cut down to it; with nothing left this returns -1,
    // while a zero-length request returns 0.
    if (len > available()) {
      len = available();
      if (len == 0){
        return -1;
      }
    }
    if (len == 0) {
      return 0;
    }

    int in = off;
    int max = off + len;

    // Drains each chunk and fetches the next until the buffer covers the rest; for example, len 10
    // with 4 buffered copies 4, fetches, then copies 6.
    while (stream.bufferedCount() < max - off) {
      off += stream.read(buf, off, stream.bufferedCount());
      fetchChunk();
    }

    if (off < max) {
      off += stream.read(buf, off, max - off);
    }

    return len - (max - off);
  }

  public int read() throws IOException {
    if (closed) throw new IOException(Res.bundle.getString(2));

    if (stream.bufferedCount() == 0) {
      if (available() == 0) {
        return -1;
      }
      fetchChunk();
    }
    return stream.read() & 0xFF;
  }

  void setOffset(int offset) {
    // Closing forces the next fetch to reopen the read and send the new offset.
    if (opened) {
      close();
    }
    this.offset = offset;
  }

  /**
   * this will set data to the buffer and subsequent read will start from the beginning
   */
  void setData(byte[] data, int off, int len) {
    if (opened) {
      close();
    }
    // len must fit the 14-byte buffer, or arraycopy throws.
    System.arraycopy(data,off,this.buffer, 0, len);
    this.length = Packer.getBlobLength(buffer, 0);
    this.position = 0;
    this.cursor = 0;
    closed = false;
  }

  //BLOB
  private int offset;
  private byte buffer[];
  private int length;
  private int position;
  private int cursor;

  private int handle;
  private boolean opened;
  private boolean closed;
  private Stream stream;
  private Stream streamLock;
}
