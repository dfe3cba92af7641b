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
  private Object d;
  /** the stream to the server. */
  private Stream b;
  /** the transaction timeout. */
  private int a;
  /** the cached data store file name. */
  private String c;

  /**
   * Every method locks d before b; keep this order to avoid deadlock. The close request reads no
   * reply.
   */
  public final void close() throws SQLException {
    synchronized (d) {
      synchronized (b) {
        a(11);
        b.request();
      }
    }
  }

  public final boolean isGlobalTx() throws SQLException {
    synchronized (d) {
      synchronized (b) {
        a(10);
        b.request();
        b.read();
        return b.readBoolean();
      }
    }
  }

  public int getTransactionTimeout() throws XAException {
    return a;
  }

  public boolean setTransactionTimeout(int seconds) throws XAException {
    synchronized (d) {
      synchronized (b) {
        a(9);
        b.writeInt(seconds);
        b();
        // Kept only once the server took it; an error reply leaves the old value.
        a = seconds;
        return true;
      }
    }
  }

  String a() throws XAException {
    // Fetched from the server once and then cached.
    if (c == null) {
      synchronized (d) {
        synchronized (b) {
          b.writeReq((byte)27);
          b();
          b.read();
          try {
          c = b.readString();
          } catch (SQLException e) {
            throw a(e);
          }
        }
      }
    }
    return c;
  }

  /**
   * Recovers XA state.
   */
  public Xid[] recover(int i2d) throws XAException {
    if (super.b != null) {
      a("recover("+ Integer.toHexString(i2d) +")" );
    }
    synchronized (d) {
      synchronized (b) {
        a(7);
        b.writeInt(i2d);
        b();
        b.read();
        int cnt = b.readInt();
        Xid[] xids = new Xid[cnt];
        if (cnt > 0) {
          Variant xidArray = new Variant();
          try {
            b.readInputStream(xidArray, 12, false);
          } catch (SQLException e) {
            throw a(e);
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
    if (super.b != null) {
      a("forget(" + DataSourceProperties.hashString(xid) +")" );
    }
    synchronized (d) {
      synchronized (b) {
        a((byte)8, xid);
        // Forget, rollback, commit and a read-only prepare end the branch and clear the global
        // flag; start with TMNOFLAGS or TMJOIN sets it.
        a(false);
      }
    }
  }

  public void rollback(Xid xid) throws XAException {
    if (super.b != null) {
      a("rollback(" + DataSourceProperties.hashString(xid) +")");
    }
    synchronized (d) {
      synchronized (b) {
        a((byte)6, xid);
        a(false);
      }
    }
  }

  public void commit(Xid xid, boolean flag) throws XAException {
    if (super.b != null) {
      a("commit("+ DataSourceProperties.hashString(xid) +","+ flag +")" );
    }
    synchronized (d) {
      synchronized (b) {
        a((byte)5, xid, flag ? 1 : 0);
        a(false);
      }
    }
  }

  public int prepare(Xid xid) throws XAException {
    if (super.b != null) {
      a("prepare("+ DataSourceProperties.hashString(xid) +")" );
    }
    synchronized (d) {
      synchronized (b) {
        a((byte)4, xid);
        b.read();
        int rv = b.readInt();
        if (rv == XAResource.XA_RDONLY) {
          a(false);
        }
        return rv;
      }
    }
  }

  public void end(Xid xid, int flags) throws XAException {
    if (super.b != null) {
      a("end("+ DataSourceProperties.hashString(xid) +","+ Integer.toHexString(flags) + ")" );
    }
    synchronized (d) {
      synchronized (b) {
        // End does not change the global flag, so a suspended branch still counts as global.
        a((byte)3, xid, flags);
      }
    }
  }

  public void start(Xid xid, int flags) throws XAException {
    if (super.b != null) {
      a("start("+ DataSourceProperties.hashString(xid) + ","+ Integer.toHexString(flags) +")");
    }
    synchronized (d) {
      synchronized (b) {
        a((byte)2, xid, flags);
        if ((flags == XAResource.TMNOFLAGS) || (flags == XAResource.TMJOIN))  {
          a(true);
        }
      }
    }
  }

  /**
   * Sends an XA request carrying the given Xid.
   */
  private final void a(byte req, Xid xid) throws XAException {
    // Callers already hold b; the lock is reentrant.
    synchronized (b) {
      a(req);
      a(xid);
      b();
    }
  }

  /**
   * Sends an XA request carrying the given Xid and an int argument.
   */
  private final void a(byte req, Xid xid, int flags) throws XAException {
    synchronized (b) {
      a(req);
      a(xid);
      b.writeInt(flags);
      b();
    }
  }

  /**
   * The Xid is sent as its byte length followed by its bytes.
   */
  private void a(Xid xid) {
    byte[] info = XAXid.toByteArray(xid);
    b.writeInt(info.length);
    b.write(info, 0, info.length);
  }

  /**
   * Sends the request and turns an error reply into an XAException.
   */
  private final void b()
    throws XAException {
    try {
      b.request();
      // 'M' marks an error reply: its message is read and discarded, and its int code becomes the
      // XAException error code.
      if (b.peek() == (byte)'M') {
        b.read();
        b.readString();
        int code = b.readInt();
        throw new XAException(code);
      }
    } catch (SQLException e) {
      throw a(e);
    }
  }

  private void a(int request) {
    // XA operations are sent as request 26 followed by their code; a() sends 27 directly.
    b.writeReq((byte)26);
    b.write(request);
  }

  /**
   * @param delegateConnection my DelegateConnection
   * @param rConnection my connection with database
   * @param props the data source properties
   */
  JXARemote(DelegateConnection delegateConnection, RConnection rConnection, DataSourceProperties props)
        throws SQLException {
    super(props);
    super.c = delegateConnection;
    d = delegateConnection;
    super.a = props;
    // The log writer must be set before any operation, since each one logs only when it is
    // non-null.
    super.b = props.getLogWriter();
    b = rConnection.getStream();
    synchronized (b) {
      // The resource announces itself to the server as soon as it is created.
      a(1);
      b.request();
    }
  }
}
