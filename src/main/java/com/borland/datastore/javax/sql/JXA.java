package com.borland.datastore.javax.sql;

import com.borland.datastore.DataStoreConnection;
import com.borland.datastore.XAHelp;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.javax.sql.DataSourceProperties;

import java.util.Vector;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
* Provides XA and global-transaction support on a DataStoreConnection.
 */
public abstract class JXA extends JXAResource {
  /** the transaction timeout. */
  int b;

  /** the worker Connection instance. This object provides access to local
    * transaction primitives. */
  private DataStoreConnection g;
  /** the list of XA transactions associated with this JXA. */
  private XAList a;
  /** this lock is used for the XA-state changing operations. */
  private Object f;
  /** the next resource joined to the same transaction. */
  private JXA c;
  /** the resource owning the joined transaction; this when not joined. */
  private JXA d = this;
  /** true while a global transaction started here is active. */
  private boolean e;

  /**
   * Only drops references; no open transaction is ended or rolled back here.
   */
  public final void close() {
    g = null;
    d = null;
    a = null;
  }

  /**
   * Returns false if this resource already belongs to another owner. Otherwise it is linked right
   * after the owner: chain O->A becomes O->B->A when B joins.
   */
  synchronized boolean b(XAItem xa) throws XAException {
    if (d != this) {
      return false;
    }
    d = xa.d;
    c(xa);
    c = xa.d.c;
    xa.d.c = this;
    return true;
  }

  /**
   * Detaches the owner and all resources joined to it.
   */
  private final void f(XAItem xa) throws XAException {
    JXA ptr;
    // The chain head is read before the owner's link is cleared; each resource is made its own
    // owner and unlinked before its e() runs.
    JXA next = d.c;
    e = false;
    d.e(xa);
    d.c = null;
    while (next != null) {
      next.d = next;
      ptr = next.c;
      next.c = null;
      next.e(xa);
      next = ptr;
    }
  }

  /**
   * A joined resource reports its owner's flag, not its own.
   */
  public final boolean isGlobalTx() {
    return d.e;
  }

  /**
   * Does nothing when the connection has no XA list or the Xid is unknown.
   */
  public static final void forget(DataStoreConnection connection, byte[] xid) {
    XAList xaList = (XAList)XAHelp.getXAList(connection);
    if (xaList != null) {
      XAItem xa = xaList.a(new XAXid(xid, 0));
      if (xa != null) {
        xaList.b(xa);
      }
    }
  }

  /**
   * A null Xid is ignored. Each listed table is opened, counted and closed, then its stream is
   * locked.
   */
  public static final void rePrepare(DataStoreConnection connection, byte[] xid,
                                     Vector data, int stateByte, long startLsn) {
    if (xid == null) {
      return;
    }
    XAList xaList = (XAList)XAHelp.getXAList(connection);
    if (data != null) {
      int size = data.size();
      StorageDataSet tbl = new StorageDataSet();
      tbl.setStore(connection);
      for (int i = 0; i < size; i++) {
        tbl.setStoreName(data.elementAt(i).toString());
        tbl.open();
        tbl.getRowCount();
        tbl.close();
        connection.lockTableStream(tbl.getStoreName());
      }
    }
    XAItem item = new XAItem();
    item.a = new XAXid(xid, 0);
    item.j = connection;
    // Marks the connection as one to close when the branch commits, rolls back or is forgotten.
    item.e = true;
    switch (stateByte) {
    // 26 is the flag prepare logs, so a prepared branch reloads with state 8, the same value
    // prepare assigns.
    case 26: item.b = 8; break;
    case 28: item.b = 32; break;
    case 29: item.b = 64; break;
    }
    item.g = startLsn;
    xaList.a(item);
  }

  /**
   * A null Xid gives XAER_INVAL and an unknown one XAER_NOTA; b(Xid) returns null instead.
   */
  private final XAItem d(Xid xid) throws XAException {
    if (xid == null) {
      throw b(XAException.XAER_INVAL);
    }
    XAItem item = a.a(xid);
    if (item == null) {
      throw b(XAException.XAER_NOTA);
    }
    return item;
  }

  private final XAItem b(Xid xid) {
    return a.a(xid);
  }

  /**
   * Starts a new global transaction for the given Xid on this resource.
   */
  private final void a(Xid xid) throws XAException {
    e = true;
    XAItem item = new XAItem();
    item.a = xid;
    item.j = g;
    item.b = 1;
    item.d = this;
    // The item is registered as the connection's listener before it is added to the list and
    // enlisted.
    XAHelp.setXAListener(g, item);
    a.a(item);
    a(item);
  }

  private void d(XAItem item) throws XAException {
    // Detaching goes through the owner so every joined resource is released, then the item leaves
    // the list.
    d.f(item);
    a.b(item);
  }

  /** joins the transaction of the given item. */
  abstract void c(XAItem xa) throws XAException;
  /** enlists this resource in a newly started transaction. */
  abstract void a(XAItem xa) throws XAException;
  /** detaches this resource from the transaction. */
  abstract void e(XAItem xa) throws XAException;

  private final DataStoreConnection c(Xid xid) throws XAException {
    if (xid != null) {
      if (xid == super.d) {
        return g;
      } else {
        return b(xid).j;
      }
    } else {
      throw b(XAException.XAER_INVAL);
    }
  }

  public void start(Xid xid, int flags) throws XAException {
    if (super.b != null) {
      a("start("+ DataSourceProperties.hashString(xid) + ","+ Integer.toHexString(flags) +")");
    }
    // f is the worker connection itself, so these state changes also exclude other code that locks
    // on that connection.
    synchronized (f) {
      switch (flags) {
      case XAResource.TMNOFLAGS:
      {
        /* fail if already started this Xid */
        if (b(xid) != null) {
          throw b(XAException.XAER_DUPID);
        }
        /* fail if already started local tx */
        if (g.transactionStarted()) {
          throw b(XAException.XAER_OUTSIDE);
        }
        a(xid);
        break;
      }
      case XAResource.TMJOIN:
      {
        if (g.transactionStarted()) {
          throw b(XAException.XAER_OUTSIDE);
        }
        XAItem item = d(xid);
        if (!item.is(3)) {
          throw b(XAException.XAER_PROTO);
        }
        // A join is only allowed when both connections use the same data store file.
        if (a(g) != a(item.j)) {
          throw b(XAException.XAER_INVAL);
        }
        b(item);
        break;
      }
      case XAResource.TMRESUME:
      {
        XAItem item = d(xid);
        if (!item.is(3)) {
          throw b(XAException.XAER_PROTO);
        }
        // Resuming returns the item to state 1, the state a new branch starts in.
        item.b = 1;
        break;
      }
      default:
      {
        throw b(XAException.XAER_INVAL);
      }
      }
    }
  }

  /**
   * The value is only stored for getTransactionTimeout; false is always returned.
   */
  public boolean setTransactionTimeout(int seconds) throws XAException  {
    b = seconds;
    return false;
  }

  public void rollback(Xid xid) throws XAException {
    if (super.b != null) {
      a("rollback(" + DataSourceProperties.hashString(xid) +")");
    }
    synchronized (f) {
      XAItem item = d(xid);
      if (!item.is(28)) {
        throw b(XAException.XAER_PROTO);
      }
      try {
        item.j.rollback();
        // Connections opened by rePrepare are closed once the branch completes.
        if (item.e) {
          item.j.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
        throw a(e);
      }
      d(item);
    }
  }
  /**
   * Recovers XA state.
   *
   * @param flags the recover flags, only logged.
   * @throws XAException
   */
  public Xid[] recover(int flags) throws XAException {
    if (super.b != null) {
      a("recover("+ Integer.toHexString(flags) +")" );
    }
    synchronized (f) {
      int i2d; /* states of the items to report */
      i2d = 104;
      // Counting and filling happen under the same lock, so the array size matches the number of
      // Xids copied.
      Xid[] xids = new Xid[a.a(i2d)];
      a.a(xids, i2d);
      return xids;
    }
  }

  public int prepare(Xid xid) throws XAException {
    if (super.b != null) {
      a("prepare("+ DataSourceProperties.hashString(xid) +")" );
    }
    synchronized (f) {
      XAItem item = d(xid);
      if (!item.is(7)) {
        throw b(XAException.XAER_PROTO);
      }
      // When logXA returns false the branch is kept as prepared; when it returns true the branch
      // is read-only and is removed at once.
      if (!a(item, 26)) {
        XAHelp.setXAListener(item.j, item);
        // The start LSN recorded here is what rePrepare restores after recovery.
        item.g = XAHelp.getStartLsn(item.j);
        item.b = 8;
        return XAResource.XA_OK;
      }
      d(item);
      return XAResource.XA_RDONLY;
    }
  }

  private final boolean a(XAItem item, int flag) throws XAException {
    try {
      return XAHelp.logXA(item.j, item.a == null ? null : item.xidToByteArray(), flag);
    } catch (DataSetException e) {
      throw a(e);
    }
  }
  String a() throws XAException {
    return a(g);
  }

  public int getTransactionTimeout() throws XAException {
    return b;
  }

  /**
   * Forgets a heuristically completed transaction.
   *
   * @param xid the Xid for which to forget.
   */
  public void forget(Xid xid) throws XAException {
    if (super.b != null) {
      a("forget(" + DataSourceProperties.hashString(xid) +")" );
    }
    synchronized (f) {
      XAItem item = d(xid);
      if (!item.is(96)) {
        throw b(XAException.XAER_PROTO);
      }
      a(item, 27);
      if (item.e) {
        try {
          item.j.close();
        } catch (DataSetException e) {
          throw a(e);
        }
      }
      d(item);
    }
  }
  /**
   * Marks the end of the work done for a transaction branch.
   *
   * @param xid the Xid to end.
   * @param flags the kind of end to perform.
   * @throws XAException if the branch is unknown or not active
   */
  public void end(Xid xid, int flags) throws XAException {
    if (super.b != null) {
      a("end("+ DataSourceProperties.hashString(xid) +","+ Integer.toHexString(flags) + ")" );
    }
    synchronized (f) {
      XAItem item = d(xid);
      if (!item.is(3)) {
        throw b(XAException.XAER_PROTO);
      }
      switch (flags) {
      case XAResource.TMSUSPEND:
      {
        item.b = 2;
        break;
      }
      case XAResource.TMSUCCESS:
      {
        item.b = 4;
        break;
      }
      case XAResource.TMFAIL:
      {
        item.b = 16;
        break;
      }
      default:
      {
        throw b(XAException.XAER_INVAL);
      }
      }
    }
  }

  public void commit(Xid xid, boolean flag) throws XAException {
    if (super.b != null) {
      a("commit(" + DataSourceProperties.hashString(xid) +","+ flag +")" );
    }
    synchronized (f) {
      XAItem item = d(xid);
      // Heuristic outcomes are reported before the protocol checks.
      if (item.is(32)) {
        throw b(XAException.XA_HEURCOM);
      }
      if (item.is(64)) {
        throw b(XAException.XA_HEURRB);
      }
      // A one-phase commit (flag true) takes an unprepared branch, with the test prepare
      // requires (is(7)); a two-phase commit takes a prepared one.
      if (flag ? !item.is(7) : !item.is(8)) {
        throw b(XAException.XAER_PROTO);
      }
      try {
        item.j.commit();
        if (item.e) {
          item.j.close();
        }
      } catch (DataSetException e) {
        throw a(e);
      }
      d(item);
    }
  }

  private final String a(DataStoreConnection connection) {
    return connection.getDataStore().getFileName();
  }

  /**
   * The connection doubles as the lock for all XA state changes.
   */
  final void b(DataStoreConnection connection) {
    this.g = connection;
    this.f = connection;
    a = (XAList)XAHelp.getXAList(connection);
  }

  /**
   * @param props the data source properties
   */
  JXA(DataSourceProperties props) {
    super(props);
  }
}
