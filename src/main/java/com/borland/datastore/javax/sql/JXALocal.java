package com.borland.datastore.javax.sql;

import com.borland.datastore.jdbc.LConnection;
import com.borland.javax.sql.DataSourceProperties;
import com.borland.javax.sql.DelegateConnection;

import java.sql.SQLException;

import javax.transaction.xa.XAException;

/**
* Use for local database to provide XA and global-transaction support.
 */
public class JXALocal extends JXA {
  final void join(XAItem item) throws XAException {
    try {
      // A refused join is reported as XAER_PROTO, and the global flag is set only after a
      // successful join.
      if (!(delegate.join(item.delegate))) {
        throw xaException(XAException.XAER_PROTO);
      }
    } catch (SQLException e) {
      throw toXAException(e);
    }
    setGlobalTx(true);
  }
  final void enlist(XAItem item) throws XAException {
    // The delegate is stored in the item so later resources can join it.
    item.delegate = delegate;
    setGlobalTx(true);
  }
  final void detach(XAItem item) throws XAException {
    // The global flag is cleared before the delegate is split.
    setGlobalTx(false);
    delegate.split();
  }

  /**
   * @param delegate my DelegateConnection
   * @param connection my connection with database
   * @param props the data source properties
   */
  JXALocal(DelegateConnection delegate, LConnection connection, DataSourceProperties props) {
    super(props);
    this.delegate = delegate;
    // The connection returned by xaInit becomes both the worker and the lock.
    setWorker(connection.xaInit());
  }
}
