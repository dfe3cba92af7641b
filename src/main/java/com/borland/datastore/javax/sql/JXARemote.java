package com.borland.datastore.javax.sql;

import com.borland.datastore.Packer;
import com.borland.datastore.jdbc.RConnection;
import com.borland.datastore.jdbc.Stream;
import com.borland.dx.dataset.Variant;
import com.borland.javax.sql.DataSourceProperties;
import com.borland.javax.sql.DelegateConnection;

import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
* Use for remote database to provide XA and global-transaction support.
*
 */
public class JXARemote extends JXAResource {
  /** lock shared with the delegate connection. */
  private Object lock;
  /** the stream to the server. */
  private Stream stream;
  /** the transaction timeout. */
  private int timeout;
  /** the cached data store file name. */
  private String fileName;

  /**
   * Every method locks lock before stream; keep this order to avoid deadlock. The close request reads no
   * reply.
   */
  public final void close() throws SQLException {
    synchronized (lock) {
      synchronized (stream) {
        writeRequest(11);
        stream.request();
      }
    }
  }

  public final boolean isGlobalTx() throws SQLException {
    synchronized (lock) {
      synchronized (stream) {
        writeRequest(10);
        stream.request();
        stream.read();
        return stream.readBoolean();
      }
    }
  }

  public int getTransactionTimeout() throws XAException {
    return timeout;
  }

  public boolean setTransactionTimeout(int seconds) throws XAException {
    synchronized (lock) {
      synchronized (stream) {
        writeRequest(9);
        stream.writeInt(seconds);
        sendRequest();
        // Kept only once the server took it; an error reply leaves the old value.
        timeout = seconds;
        return true;
      }
    }
  }

  String getDataStoreName() throws XAException {
    // Fetched from the server once and then cached.
    if (fileName == null) {
      synchronized (lock) {
        synchronized (stream) {
          stream.writeReq((byte)27);
          sendRequest();
          stream.read();
          try {
          fileName = stream.readString();
          } catch (SQLException e) {
            throw toXAException(e);
          }
        }
      }
    }
    return fileName;
  }

  /**
   * Recovers XA state.
   */
  public Xid[] recover(int flags) throws XAException {
    if (logWriter != null) {
      log("recover("+ Integer.toHexString(flags) +")" );
    }
    synchronized (lock) {
      synchronized (stream) {
        writeRequest(7);
        stream.writeInt(flags);
        sendRequest();
        stream.read();
        int cnt = stream.readInt();
        Xid[] xids = new Xid[cnt];
        if (cnt > 0) {
          Variant xidArray = new Variant();
          try {
            stream.readInputStream(xidArray, 12, false);
          } catch (SQLException e) {
            throw toXAException(e);
          }
          // each xid is preceded by its packed length
          byte[] data = xidArray.getByteArray();
          // Each entry is a 4-byte length followed by the Xid bytes; with lengths 10 and 12 the
          // entries start at 0 and 14 and the Xids at 4 and 18.
          int ptr = 0, i = 0;
          for (; i < cnt; i++) {
            xids[i] = new XAXid(data, ptr + 4);
            ptr += Packer.unpackInt(data, ptr) + 4;
          }
        }
        return xids;
      }
    }
  }

  public void forget(Xid xid) throws XAException {
    if (logWriter != null) {
      log("forget(" + DataSourceProperties.hashString(xid) +")" );
    }
    synchronized (lock) {
      synchronized (stream) {
        request((byte)8, xid);
        // Forget, rollback, commit and a read-only prepare end the branch and clear the global
        // flag; start with TMNOFLAGS or TMJOIN sets it.
        setGlobalTx(false);
      }
    }
  }

  public void rollback(Xid xid) throws XAException {
    if (logWriter != null) {
      log("rollback(" + DataSourceProperties.hashString(xid) +")");
    }
    synchronized (lock) {
      synchronized (stream) {
        request((byte)6, xid);
        setGlobalTx(false);
      }
    }
  }

  public void commit(Xid xid, boolean flag) throws XAException {
    if (logWriter != null) {
      log("commit("+ DataSourceProperties.hashString(xid) +","+ flag +")" );
    }
    synchronized (lock) {
      synchronized (stream) {
        request((byte)5, xid, flag ? 1 : 0);
        setGlobalTx(false);
      }
    }
  }

  public int prepare(Xid xid) throws XAException {
    if (logWriter != null) {
      log("prepare("+ DataSourceProperties.hashString(xid) +")" );
    }
    synchronized (lock) {
      synchronized (stream) {
        request((byte)4, xid);
        stream.read();
        int rv = stream.readInt();
        if (rv == XAResource.XA_RDONLY) {
          setGlobalTx(false);
        }
        return rv;
      }
    }
  }

  public void end(Xid xid, int flags) throws XAException {
    if (logWriter != null) {
      log("end("+ DataSourceProperties.hashString(xid) +","+ Integer.toHexString(flags) + ")" );
    }
    synchronized (lock) {
      synchronized (stream) {
        // End does not change the global flag, so a suspended branch still counts as global.
        request((byte)3, xid, flags);
      }
    }
  }

  public void start(Xid xid, int flags) throws XAException {
    if (logWriter != null) {
      log("start("+ DataSourceProperties.hashString(xid) + ","+ Integer.toHexString(flags) +")");
    }
    synchronized (lock) {
      synchronized (stream) {
        request((byte)2, xid, flags);
        if ((flags == XAResource.TMNOFLAGS) || (flags == XAResource.TMJOIN))  {
          setGlobalTx(true);
        }
      }
    }
  }

  /**
   * Sends an XA request carrying the given Xid.
   */
  private final void request(byte req, Xid xid) throws XAException {
    // Callers already hold stream; the lock is reentrant.
    synchronized (stream) {
      writeRequest(req);
      writeXid(xid);
      sendRequest();
    }
  }

  /**
   * Sends an XA request carrying the given Xid and an int argument.
   */
  private final void request(byte req, Xid xid, int flags) throws XAException {
    synchronized (stream) {
      writeRequest(req);
      writeXid(xid);
      stream.writeInt(flags);
      sendRequest();
    }
  }

  /**
   * The Xid is sent as its byte length followed by its bytes.
   */
  private void writeXid(Xid xid) {
    byte[] info = XAXid.toByteArray(xid);
    stream.writeInt(info.length);
    stream.write(info, 0, info.length);
  }

  /**
   * Sends the request and turns an error reply into an XAException.
   */
  private final void sendRequest()
    throws XAException {
    try {
      stream.request();
      // 'M' marks an error reply: its message is read and discarded, and its int code becomes the
      // XAException error code.
      if (stream.peek() == (byte)'M') {
        stream.read();
        stream.readString();
        int code = stream.readInt();
        throw new XAException(code);
      }
    } catch (SQLException e) {
      throw toXAException(e);
    }
  }

  private void writeRequest(int request) {
    // XA operations are sent as request 26 followed by their code; getDataStoreName() sends 27 directly.
    stream.writeReq((byte)26);
    stream.write(request);
  }

  /**
   * @param delegateConnection my DelegateConnection
   * @param rConnection my connection with database
   * @param props the data source properties
   */
  JXARemote(DelegateConnection delegateConnection, RConnection rConnection, DataSourceProperties props)
        throws SQLException {
    super(props);
    super.delegate = delegateConnection;
    lock = delegateConnection;
    super.properties = props;
    // The log writer must be set before any operation, since each one logs only when it is
    // non-null.
    super.logWriter = props.getLogWriter();
    stream = rConnection.getStream();
    synchronized (stream) {
      // The resource announces itself to the server as soon as it is created.
      writeRequest(1);
      stream.request();
    }
  }
}
