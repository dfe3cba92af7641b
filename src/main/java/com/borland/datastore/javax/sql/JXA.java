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
  int timeout;

  /** the worker Connection instance. This object provides access to local
    * transaction primitives. */
  private DataStoreConnection worker;
  /** the list of XA transactions associated with this JXA. */
  private XAList xaList;
  /** this lock is used for the XA-state changing operations. */
  private Object lock;
  /** the next resource joined to the same transaction. */
  private JXA nextJoined;
  /** the resource owning the joined transaction; this when not joined. */
  private JXA owner = this;
  /** true while a global transaction started here is active. */
  private boolean globalTx;

  /**
   * Only drops references; no open transaction is ended or rolled back here.
   */
  public final void close() {
    worker = null;
    owner = null;
    xaList = null;
  }

  /**
   * Returns false if this resource already belongs to another owner. Otherwise it is linked right
   * after the owner: chain O->A becomes O->B->A when B joins.
   */
  synchronized boolean joinOwner(XAItem xa) throws XAException {
    if (owner != this) {
      return false;
    }
    owner = xa.resource;
    join(xa);
    nextJoined = xa.resource.nextJoined;
    xa.resource.nextJoined = this;
    return true;
  }

  /**
   * Detaches the owner and all resources joined to it.
   */
  private final void detachAll(XAItem xa) throws XAException {
    JXA ptr;
    // The chain head is read before the owner's link is cleared; each resource is made its own
    // owner and unlinked before its detach() runs.
    JXA next = owner.nextJoined;
    globalTx = false;
    owner.detach(xa);
    owner.nextJoined = null;
    while (next != null) {
      next.owner = next;
      ptr = next.nextJoined;
      next.nextJoined = null;
      next.detach(xa);
      next = ptr;
    }
  }

  /**
   * A joined resource reports its owner's flag, not its own.
   */
  public final boolean isGlobalTx() {
    return owner.globalTx;
  }

  /**
   * Does nothing when the connection has no XA list or the Xid is unknown.
   */
  public static final void forget(DataStoreConnection connection, byte[] xid) {
    XAList xaList = (XAList)XAHelp.getXAList(connection);
    if (xaList != null) {
      XAItem xa = xaList.find(new XAXid(xid, 0));
      if (xa != null) {
        xaList.remove(xa);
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
    item.xid = new XAXid(xid, 0);
    item.connection = connection;
    // Marks the connection as one to close when the branch commits, rolls back or is forgotten.
    item.closeConnection = true;
    switch (stateByte) {
    // 26 is the flag prepare logs, so a prepared branch reloads with state 8, the same value
    // prepare assigns.
    case 26: item.state = 8; break;
    case 28: item.state = 32; break;
    case 29: item.state = 64; break;
    }
    item.startLsn = startLsn;
    xaList.add(item);
  }

  /**
   * A null Xid gives XAER_INVAL and an unknown one XAER_NOTA; findItem(Xid) returns null instead.
   */
  private final XAItem getItem(Xid xid) throws XAException {
    if (xid == null) {
      throw xaException(XAException.XAER_INVAL);
    }
    XAItem item = xaList.find(xid);
    if (item == null) {
      throw xaException(XAException.XAER_NOTA);
    }
    return item;
  }

  private final XAItem findItem(Xid xid) {
    return xaList.find(xid);
  }

  /**
   * Starts a new global transaction for the given Xid on this resource.
   */
  private final void startItem(Xid xid) throws XAException {
    globalTx = true;
    XAItem item = new XAItem();
    item.xid = xid;
    item.connection = worker;
    item.state = 1;
    item.resource = this;
    // The item is registered as the connection's listener before it is added to the list and
    // enlisted.
    XAHelp.setXAListener(worker, item);
    xaList.add(item);
    enlist(item);
  }

  private void endItem(XAItem item) throws XAException {
    // Detaching goes through the owner so every joined resource is released, then the item leaves
    // the list.
    owner.detachAll(item);
    xaList.remove(item);
  }

  /** joins the transaction of the given item. */
  abstract void join(XAItem xa) throws XAException;
  /** enlists this resource in a newly started transaction. */
  abstract void enlist(XAItem xa) throws XAException;
  /** detaches this resource from the transaction. */
  abstract void detach(XAItem xa) throws XAException;

  private final DataStoreConnection getConnection(Xid xid) throws XAException {
    if (xid != null) {
      if (xid == currentXid) {
        return worker;
      } else {
        return findItem(xid).connection;
      }
    } else {
      throw xaException(XAException.XAER_INVAL);
    }
  }

  public void start(Xid xid, int flags) throws XAException {
    if (logWriter != null) {
      log("start("+ DataSourceProperties.hashString(xid) + ","+ Integer.toHexString(flags) +")");
    }
    // lock is the worker connection itself, so these state changes also exclude other code that locks
    // on that connection.
    synchronized (lock) {
      switch (flags) {
      case XAResource.TMNOFLAGS:
      {
        /* fail if already started this Xid */
        if (findItem(xid) != null) {
          throw xaException(XAException.XAER_DUPID);
        }
        /* fail if already started local tx */
        if (worker.transactionStarted()) {
          throw xaException(XAException.XAER_OUTSIDE);
        }
        startItem(xid);
        break;
      }
      case XAResource.TMJOIN:
      {
        if (worker.transactionStarted()) {
          throw xaException(XAException.XAER_OUTSIDE);
        }
        XAItem item = getItem(xid);
        if (!item.is(3)) {
          throw xaException(XAException.XAER_PROTO);
        }
        // A join is only allowed when both connections use the same data store file.
        if (getFileName(worker) != getFileName(item.connection)) {
          throw xaException(XAException.XAER_INVAL);
        }
        joinOwner(item);
        break;
      }
      case XAResource.TMRESUME:
      {
        XAItem item = getItem(xid);
        if (!item.is(3)) {
          throw xaException(XAException.XAER_PROTO);
        }
        // Resuming returns the item to state 1, the state a new branch starts in.
        item.state = 1;
        break;
      }
      default:
      {
        throw xaException(XAException.XAER_INVAL);
      }
      }
    }
  }

  /**
   * The value is only stored for getTransactionTimeout; false is always returned.
   */
  public boolean setTransactionTimeout(int seconds) throws XAException  {
    timeout = seconds;
    return false;
  }

  public void rollback(Xid xid) throws XAException {
    if (logWriter != null) {
      log("rollback(" + DataSourceProperties.hashString(xid) +")");
    }
    synchronized (lock) {
      XAItem item = getItem(xid);
      if (!item.is(28)) {
        throw xaException(XAException.XAER_PROTO);
      }
      try {
        item.connection.rollback();
        // Connections opened by rePrepare are closed once the branch completes.
        if (item.closeConnection) {
          item.connection.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
        throw toXAException(e);
      }
      endItem(item);
    }
  }
  /**
   * Recovers XA state.
   *
   * @param flags the recover flags, only logged.
   * @throws XAException
   */
  public Xid[] recover(int flags) throws XAException {
    if (logWriter != null) {
      log("recover("+ Integer.toHexString(flags) +")" );
    }
    synchronized (lock) {
      int states; /* states of the items to report */
      states = 104;
      // Counting and filling happen under the same lock, so the array size matches the number of
      // Xids copied.
      Xid[] xids = new Xid[xaList.count(states)];
      xaList.copyXids(xids, states);
      return xids;
    }
  }

  public int prepare(Xid xid) throws XAException {
    if (logWriter != null) {
      log("prepare("+ DataSourceProperties.hashString(xid) +")" );
    }
    synchronized (lock) {
      XAItem item = getItem(xid);
      if (!item.is(7)) {
        throw xaException(XAException.XAER_PROTO);
      }
      // When logXA returns false the branch is kept as prepared; when it returns true the branch
      // is read-only and is removed at once.
      if (!logXA(item, 26)) {
        XAHelp.setXAListener(item.connection, item);
        // The start LSN recorded here is what rePrepare restores after recovery.
        item.startLsn = XAHelp.getStartLsn(item.connection);
        item.state = 8;
        return XAResource.XA_OK;
      }
      endItem(item);
      return XAResource.XA_RDONLY;
    }
  }

  private final boolean logXA(XAItem item, int flag) throws XAException {
    try {
      return XAHelp.logXA(item.connection, item.xid == null ? null : item.xidToByteArray(), flag);
    } catch (DataSetException e) {
      throw toXAException(e);
    }
  }
  String getDataStoreName() throws XAException {
    return getFileName(worker);
  }

  public int getTransactionTimeout() throws XAException {
    return timeout;
  }

  /**
   * Forgets a heuristically completed transaction.
   *
   * @param xid the Xid for which to forget.
   */
  public void forget(Xid xid) throws XAException {
    if (logWriter != null) {
      log("forget(" + DataSourceProperties.hashString(xid) +")" );
    }
    synchronized (lock) {
      XAItem item = getItem(xid);
      if (!item.is(96)) {
        throw xaException(XAException.XAER_PROTO);
      }
      logXA(item, 27);
      if (item.closeConnection) {
        try {
          item.connection.close();
        } catch (DataSetException e) {
          throw toXAException(e);
        }
      }
      endItem(item);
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
    if (logWriter != null) {
      log("end("+ DataSourceProperties.hashString(xid) +","+ Integer.toHexString(flags) + ")" );
    }
    synchronized (lock) {
      XAItem item = getItem(xid);
      if (!item.is(3)) {
        throw xaException(XAException.XAER_PROTO);
      }
      switch (flags) {
      case XAResource.TMSUSPEND:
      {
        item.state = 2;
        break;
      }
      case XAResource.TMSUCCESS:
      {
        item.state = 4;
        break;
      }
      case XAResource.TMFAIL:
      {
        item.state = 16;
        break;
      }
      default:
      {
        throw xaException(XAException.XAER_INVAL);
      }
      }
    }
  }

  public void commit(Xid xid, boolean flag) throws XAException {
    if (logWriter != null) {
      log("commit(" + DataSourceProperties.hashString(xid) +","+ flag +")" );
    }
    synchronized (lock) {
      XAItem item = getItem(xid);
      // Heuristic outcomes are reported before the protocol checks.
      if (item.is(32)) {
        throw xaException(XAException.XA_HEURCOM);
      }
      if (item.is(64)) {
        throw xaException(XAException.XA_HEURRB);
      }
      // A one-phase commit (flag true) takes an unprepared branch, with the test prepare
      // requires (is(7)); a two-phase commit takes a prepared one.
      if (flag ? !item.is(7) : !item.is(8)) {
        throw xaException(XAException.XAER_PROTO);
      }
      try {
        item.connection.commit();
        if (item.closeConnection) {
          item.connection.close();
        }
      } catch (DataSetException e) {
        throw toXAException(e);
      }
      endItem(item);
    }
  }

  private final String getFileName(DataStoreConnection connection) {
    return connection.getDataStore().getFileName();
  }

  /**
   * The connection doubles as the lock for all XA state changes.
   */
  final void setWorker(DataStoreConnection connection) {
    this.worker = connection;
    this.lock = connection;
    xaList = (XAList)XAHelp.getXAList(connection);
  }

  /**
   * @param props the data source properties
   */
  JXA(DataSourceProperties props) {
    super(props);
  }
}
