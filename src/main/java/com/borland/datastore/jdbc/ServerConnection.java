/*
 * Serves one remote JDBC client on its own thread. The constructor starts the thread, and run
 * sends a handshake and then loops: it receives a request and hands it to xaOwner.processRequest,
 * which reads a command byte and writes one reply. A connect request (command 1) must come first,
 * because it creates the DataStoreConnection, the query engine and the model that later commands
 * use. Statements and result cursors live in a growable array of State slots, and clients address
 * them by slot index: allocateState hands slots out and closeStateAt returns them. Every error
 * goes back as a tag-66 reply holding a message and an SQL state, and when the loop ends,
 * disconnect releases the database connection and shuts the stream.
 */
package com.borland.datastore.jdbc;

import com.borland.datastore.Cursor;
import com.borland.datastore.DataStoreConnection;
import com.borland.datastore.SqlHelp;
import com.borland.datastore.TxException;
import com.borland.datastore.javax.sql.JXAServer;
import com.borland.datastore.q2.Ast;
import com.borland.datastore.q2.DataStoreModel;
import com.borland.datastore.q2.QueryEngine;
import com.borland.datastore.q2.SqlLog;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.Variant;
import com.borland.jb.util.ExceptionChain;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.sql.SQLException;

/**
 * Server-side controller of communication with a remote client application.
 */
public class ServerConnection extends Thread {

  /**
   * Assigned by the connect request and set back to null by releaseConnection;
   * ensureConnectionOpen checks it before statement work.
   */
  DataStoreConnection connection;
  Stream stream;
  JXAServer xaServer;
  /**
   * The connection whose synchronized processRequest handles requests received on this thread's
   * stream. It starts as this, join points it at another connection, and split restores it.
   */
  private ServerConnection xaOwner;
  private DataStoreServer server;
  /**
   * Where allocateState starts scanning. Slots below it were found in use at the last scan, and
   * closeStateAt moves it back down when it frees a lower slot.
   */
  private int firstFreeState;
  // fully qualified because Thread.State shadows an imported State
  private com.borland.datastore.q2.State[] states;
  /**
   * Created lazily by ensureModel and shared by every state slot, every MetaCursor and the query
   * engine; close() closes it.
   */
  private DataStoreModel model;
  private QueryEngine queryEngine;
  /**
   * Loop condition for run. It becomes true after the handshake and false on a disconnect request,
   * on close(), or when ensureConnectionOpen finds the connection gone.
   */
  private boolean active;
  /**
   * Handed to each DataStoreConnection created by the connect request.
   */
  private String tempDirName;

  /**
   * The JDBC client protocol version.
   */
  private static final int PROTOCOL_VERSION = 1;

  /**
   * Builds the model from the current connection, so it is only meaningful once the connect
   * request has assigned connection.
   */
  private final void ensureModel() {
    if (model == null)
      model = new DataStoreModel(connection);
  }

  /**
   * The engine is built on the model, so the model is ensured first; both then persist for the
   * life of this object.
   */
  private final void ensureQueryEngine() {
    if (queryEngine == null) {
      ensureModel();
      queryEngine = new QueryEngine(model);
    }
  }

  /**
   * Uses the innermost message of the exception chain as the single format argument for the bundle
   * text of errorCode, logs the exception, then writes the error reply: tag 66, message, SQL
   * state.
   */
  private void sendErrorWithCause(int errorCode, Throwable e) throws IOException {
    Object arg = ExceptionChain.getOriginalMessage(e);
    String message = SqlState.getMessage(errorCode, new Object[]{arg});
    String sqlState = SqlState.getSqlState(errorCode);
    SqlState.log(e);
    stream.writeReq((byte) 66);
    stream.writeStringNoEx(message);
    stream.writeStringNoEx(sqlState);
    stream.send();
  }

  /**
   * Same reply layout as sendErrorWithCause, but the caller supplies the format argument and
   * nothing is logged.
   */
  private void sendErrorWithArgs(int errorCode, Object arg) throws IOException {
    String message = SqlState.getMessage(errorCode, new Object[]{arg});
    String sqlState = SqlState.getSqlState(errorCode);
    stream.writeReq((byte) 66);
    stream.writeStringNoEx(message);
    stream.writeStringNoEx(sqlState);
    stream.send();
  }

  private void sendErrorResponse(int errorCode) throws IOException {
    sendErrorMessage(errorCode, null, false);
  }

  /**
   * With showException the client sees the exception's own message; otherwise it sees the bundle
   * text for errorCode. The SQL state always comes from errorCode.
   */
  private void sendErrorMessage(int errorCode, Exception e, boolean showException) throws IOException {
    String message = showException ?
            ExceptionChain.getOriginalMessage(e) :
            Res.bundle.getString(errorCode);
    String sqlState = SqlState.getSqlState(errorCode);
    SqlState.log(e);
    stream.writeReq((byte) 66);
    stream.writeStringNoEx(message);
    stream.writeStringNoEx(sqlState);
    stream.send();
  }

  /**
   * Public so the nested switch of processRequest and handleMetaRequest can report any failure
   * under error code 15.
   */
  public void runtimeError(Throwable e) throws IOException {
    sendErrorWithCause(15, e);
  }

  private void sendUnavailableError() throws IOException {
    sendErrorResponse(7);
  }

  private void sendUnknownRequestError() throws IOException {
    sendErrorResponse(11);
  }

  private void sendStringError(String text) throws IOException {
    sendErrorWithArgs(9, text);
  }

  private void sendExceptionError(Exception e) throws IOException {
    sendErrorWithCause(17, e);
  }

  private void sendNoParameterError(int i) throws IOException {
    sendErrorResponse(27);
  }

  /**
   * Used for connect failures: the exception's message is sent as is, paired with the SQL state of
   * code 32.
   */
  void sendFailure(Exception e) throws IOException {
    sendErrorMessage(32, e, true);
  }

  /**
   * <p>Splits this server connection from it's owner's control such that
   * it processes its own requests.</p>
   */
  public void split() {
    // Once xaOwner is this again, run dispatches this thread's requests to this object's own
    // processRequest and state slots.
    xaOwner = this;
  }

  /**
   * <p>Joins this server connection to the control of its owner.  Will abort
   * if any statements are open on this connection.</p>
   *
   * @param owner is the ServerConnection that will become the new owner.
   * @return <code>true</code> if this connection was split and now has been
   * joined <code>false</code> otherwise.
   */
  public boolean join(ServerConnection owner) {

    // don't override explicit join since any statements could be open
    if (xaOwner == this) {

      // make sure there's no statements open at this time
      for (int i = 0; i < states.length && states[i] != null; ++i) {
        // allocateState treats a slot as free when its model is null, so a model here means an
        // open statement. Stopping at the first null slot still covers every slot: slots are only
        // ever created at the lowest null index, so no created slot lies beyond a null one.
        if (states[i].model != null) {
          // TODO: If we need to join connections where statements are open
          // TODO: then we have to investigate how to do this in a
          // TODO: reasonable fashion.
          throw new RuntimeException("Currently cannot support XA join with statements open");
        }
      }

      // From now on run hands requests to owner.processRequest. That method is synchronized on the
      // owner, so requests from this thread and the owner's thread are serialized and share the
      // owner's slots and connection.
      xaOwner = owner;

      // Only a self-owned connection can be joined; one already joined elsewhere returns false and
      // stays where it is.
      return true;
    }

    return false;
  }

  /**
   * Clearing active makes run stop after this request; SqlState is then asked to report the closed
   * connection, which this method may pass on as the declared SQLException.
   */
  private void ensureConnectionOpen() throws SQLException {
    if (connection == null || !connection.isOpen()) {
      active = false;
      SqlState.connectionHasBeenClosed();
    }
  }

  /**
   * A failure to close is swallowed, and the slot's cursor is cleared either way, so a later
   * request never sees a half-closed cursor.
   */
  private final void closeResultCursor(int stateIndex) {
    Cursor c = states[stateIndex].resultCursor;
    if (c != null) {
      try {
        c.close();
      }
      catch (Exception ignorable) {
        // ignorable error, we're discarding this result cursor regardless
      }
      states[stateIndex].resultCursor = null;
    }
  }

  private final void clearQueryPlan(int stateIndex) {
    states[stateIndex].queryPlan = null;
  }

  /**
   * Errors from the state's own close are swallowed, because the slot is freed regardless.
   * Lowering firstFreeState lets the next allocateState reuse this slot: freeing slot 2 while
   * firstFreeState is 5 makes the next scan start at 2.
   */
  private final void closeStateAt(int stateIndex) {
    try {
      states[stateIndex].closeState();
    }
    catch (Exception x) {
      // ignore it because we'll throw this state
      // away anyway
    }

    clearQueryPlan(stateIndex);

    if (stateIndex < firstFreeState)
      firstFreeState = stateIndex;
  }

  /**
   * A slot is reused as soon as its model is null; a null entry is first filled with a new State.
   * With the initial empty array the loop is skipped, the array grows to 8 and the recursive call
   * creates and initialises slot 0.
   */
  private final int allocateState() {
    // Returns the first slot without a model, growing the array by 8 when full.
    int length = states.length;
    while (firstFreeState < length) {
      if (states[firstFreeState] == null)
        states[firstFreeState] = new com.borland.datastore.q2.State();
      if (states[firstFreeState].model == null) {
        ensureModel();
        states[firstFreeState].init(model);
        return firstFreeState;
      }
      ++firstFreeState;
    }
    // Copying keeps existing slots at their indices, which clients hold. The recursion ends
    // because the new tail slots are null and are taken at once.
    com.borland.datastore.q2.State[] newStates = new com.borland.datastore.q2.State[length + 8];
    System.arraycopy(states, 0, newStates, 0, length);
    states = newStates;
    return allocateState();
  }

  /**
   * Reads a sub-type byte. Sub-types 1 to 12 answer at once with a tag-72 reply holding one value.
   * Sub-types 13 to 19 open a MetaCursor in a fresh slot and reply with its index; the client then
   * reads it with the result-set commands 8, 9, 11 and 12 of processRequest.
   */
  private final void handleMetaRequest(Stream stream) throws IOException {

    byte type = stream.read();
    try {
      switch (type) {
        case 1:
          stream.writeReq((byte) 72);
          stream.writeNullableString(connection.getFileName());
          stream.send();
          break;
        case 2:
          stream.writeReq((byte) 72);
          stream.writeNullableString(connection.getUserName());
          stream.send();
          break;
        case 3:
          stream.writeReq((byte) 72);
          stream.writeBoolean(connection.isReadOnly());
          stream.send();
          break;
        case 4:
          stream.writeReq((byte) 72);
          stream.writeNullableString(DataStoreConnection.getProductVersion());
          stream.send();
          break;
        case 5:
          stream.writeReq((byte) 72);
          stream.writeNullableString("");
          stream.send();
          break;
        case 6:
          stream.writeReq((byte) 72);
          stream.writeNullableString("ABS, SQRT");
          stream.send();
          break;
        case 7:
          stream.writeReq((byte) 72);
          stream.writeNullableString("CONCAT, LENGTH, LCASE, LOCATE, LTRIM, RTRIM, SUBSTRING, UCASE");
          stream.send();
          break;
        case 8:
          stream.writeReq((byte) 72);
          stream.writeNullableString("");
          stream.send();
          break;
        case 9:
          stream.writeReq((byte) 72);
          stream.writeNullableString("CURDATE, CURTIME, DAYOFMONTH, HOUR, MINUTE, MONTH, NOW, SECOND, YEAR");
          stream.send();
          break;
        case 10:
          stream.writeReq((byte) 72);
          stream.writeNullableString("");
          stream.send();
          break;
        case 11:
          stream.writeReq((byte) 72);
          stream.writeNullableString("");
          stream.send();
          break;
        case 12:
          stream.writeReq((byte) 72);
          stream.writeInt(connection.getMaxRowLength());
          stream.send();
          break;
        case 13:
          String catalog = stream.readString();
          // allocateState runs before the MetaCursor is built because it calls ensureModel, so
          // model is never null when passed to the constructor.
          int stateIndex = allocateState();
          MetaCursor tableCursor = new MetaCursor(model, 0, catalog, null, false);
          states[stateIndex].resultCursor = tableCursor;
          sendStateIndex(stream, stateIndex);
          break;
        case 14:
          stateIndex = allocateState();
          MetaCursor pKeyCursor = new MetaCursor(model, 6, null, null, false);
          states[stateIndex].resultCursor = pKeyCursor;
          sendStateIndex(stream, stateIndex);
          break;
        case 15:
          String attribute = stream.readString();
          String columns = stream.readString();
          stateIndex = allocateState();
          MetaCursor colCursor = new MetaCursor(model, 1, attribute, columns, false);
          states[stateIndex].resultCursor = colCursor;
          sendStateIndex(stream, stateIndex);
          break;
        case 16:
          catalog = stream.readString();
          stateIndex = allocateState();
          MetaCursor indexCursor = new MetaCursor(model, 5, catalog, null, false);
          states[stateIndex].resultCursor = indexCursor;
          sendStateIndex(stream, stateIndex);
          break;
        case 17:
          stateIndex = allocateState();
          // The string argument is read inline, after the slot has been allocated.
          MetaCursor metaCursor = new MetaCursor(model, 2, stream.readString(), null, false);
          states[stateIndex].resultCursor = metaCursor;
          sendStateIndex(stream, stateIndex);
          break;
        case 18:
          stateIndex = allocateState();
          MetaCursor refCursor = new MetaCursor(model, 4, null, null, false);
          states[stateIndex].resultCursor = refCursor;
          sendStateIndex(stream, stateIndex);
          break;
        case 19:
          catalog = stream.readString();
          boolean output = stream.readBoolean();
          stateIndex = allocateState();
          // This is the only sub-type that passes a client-supplied flag to MetaCursor.
          MetaCursor ieCursor = new MetaCursor(model, 3, catalog, null, output);
          states[stateIndex].resultCursor = ieCursor;
          sendStateIndex(stream, stateIndex);
          break;
        default:
          sendUnknownRequestError();
      }
    }
    catch (SQLException x) {
      // SQL failures from the connection or a MetaCursor become error 15; an IOException
      // propagates and ends the request loop in run.
      runtimeError(x);
    }
  }

  /**
   * Reply layout for every newly opened metadata slot: tag 72 followed by the slot index.
   */
  private final void sendStateIndex(Stream stream, int stateIndex) throws IOException {
    stream.writeReq((byte) 72);
    stream.writeInt(stateIndex);
    stream.send();
  }

  /**
   * Synchronized on the object it is called on, which is the xaOwner, so joined connections take
   * turns. Connect, prepare, set-parameter, execute and direct execution each handle their own
   * errors. Every other command goes through the nested switch under one shared catch that reports
   * error 15.
   */
  private final synchronized void processRequest(Stream stream) throws IOException, SQLException {

    byte command = stream.read();
    switch (command) {
      /* ***** BEGIN CONNECT ***** */

      case 1: {

        int maxLockRows;

        try {
          // Fields are read in the order the client writes them: file name, user name, password,
          // read-only flag, lock wait time, read-only transaction delay, one ignored string,
          // table-lock tables and maximum row locks.
          String firstArg = stream.readString();
          String secondArg = stream.readString();
          String thirdArg = stream.readString();
          boolean readOnly = stream.readBoolean();
          int lockWaitTime = stream.readInt();
          // negative value indicates not-set
          int readOnlyTxDelay = stream.readInt();
          stream.readString();
          String tableLockTables = stream.readString();
          maxLockRows = stream.readInt();

          connection = new DataStoreConnection();
          connection.setReadOnly(readOnly);
          connection.setTempDirName(tempDirName);
          connection.setFileName(firstArg);
          connection.setUserName(secondArg);
          connection.setPassword(thirdArg);
          connection.setLockWaitTime(lockWaitTime);
          // A negative delay leaves the connection's default in place.
          if (readOnlyTxDelay >= 0)
            connection.setReadOnlyTxDelay(readOnlyTxDelay);
          connection.setTableLockTables(tableLockTables);
          // Zero or a negative count leaves the default row-lock limit in place.
          if (maxLockRows > 0)
            connection.setMaxRowLocks(maxLockRows);

          // enable transactions before opening
          SqlHelp.setTxRequired(connection);

          // Opened only after every setter above has run, so the settings apply to this open.
          connection.open();

          ensureQueryEngine();
          // Auto-commit starts on for a writable connection and off for a read-only one.
          queryEngine.setAutoCommit(!readOnly);

          // If the store opened in a different mode than requested, the connection is closed again
          // and SqlState reports which mode could not be had.
          if (connection.isReadOnly() != readOnly) {
            connection.close();
            if (readOnly)
              SqlState.cannotOpenReadOnly();
            else
              SqlState.cannotOpenWritable();
          }

          ensureModel();
          // Registered with the server only after a successful open; releaseConnection removes it
          // again.
          server.addConnection(this);

          if (BConnection.isLogging(2))
            SqlLog.connect(connection);

          // must get this after connection is open
          final int storeVersion = SqlHelp.getStoreVersion(connection);
          // The stream is told the store version so later reads and writes can depend on it; the
          // client learns it from the tag-65 reply that follows.
          stream.setStoreVersion(storeVersion);

          stream.writeReq((byte) 65);
          stream.writeInt(storeVersion);
          stream.send();
        }
        catch (TxException ex) {
          // A transaction error with code 6020 is answered with error 7; any other failure sends
          // the exception's own message via sendFailure.
          if (ex.getErrorCode() == 6020)
            sendUnavailableError();
          else
            sendFailure(ex);
        }
        catch (Exception ex) {
          sendFailure(ex);
        }
        break;
      }

      /* ***** END CONNECT ***** */

      /* ***** BEGIN COMMUNICATE ***** */

      /* prepare a statement */
      case 3:
        // Prepare: reads the SQL, an int that is not used and the concurrency, parses the SQL into
        // a new slot and replies with tag 67 and the slot index. On failure an error is sent and
        // the engine's auto-rollback runs.
        try {

          String sql = stream.readString();
          stream.readInt();
          int concurrency = stream.readInt();

          ensureConnectionOpen();

          int stateIndex;
          // The shared query engine is the lock, so slot allocation and parsing happen as one
          // step.
          synchronized (queryEngine) {
            int newStateIndex = allocateState();
            states[newStateIndex].sql = sql;
            Ast stmt = queryEngine.parse(states[newStateIndex]);
            states[newStateIndex].ast = stmt;
            states[newStateIndex].concurrency = concurrency;

            stateIndex = newStateIndex;
          }

          stream.writeReq((byte) 67);
          stream.writeInt(stateIndex);
          stream.send();
        }
        catch (Exception x) {
          sendExceptionError(x);
          queryEngine.autoRollback();
        }
        break;

      /* set a parameter with stuff out of the input stream */
      case 5:
        try {
          int stateIndex = stream.readInt();
          // A client parameter number of 1 becomes index 0 here; the error reply adds 1 back.
          int paramIndex = stream.readInt() - 1;  // NOTE: first param is addressed as 1 in the protocol
          byte variantDataType = stream.read();

          Variant param = queryEngine.getParameterValue(states[stateIndex].ast, paramIndex);
          // No parameter at that index: error 27 is sent and break leaves the case, so no
          // acknowledgement follows.
          if (param == null) {
            sendNoParameterError(paramIndex + 1);
            break;
          }

          // Types 12 and 18 are read through readInputStream; every other type is read by
          // readVariant straight into the parameter's Variant.
          switch (variantDataType) {
            case 12:
            case 18:
              stream.readInputStream(param, variantDataType, true);
              break;
            default:
              stream.readVariant(variantDataType, param, null);
          }

          // acknowledge successful reception
          acknowledge(stream);
        }
        catch (Exception exc) {
          sendExceptionError(exc);
        }
        break;

      /* get list of generated keys */
      case 30: {
        // Generated keys: a negative index skips the swap. Otherwise the slot's previous result
        // cursor is closed before the generated-keys cursor takes its place.
        int stateIndex = stream.readInt();
        ensureConnectionOpen();

        if (stateIndex >= 0) {
          com.borland.datastore.q2.State state = states[stateIndex];

          synchronized (queryEngine) {
            closeResultCursor(stateIndex);
          }

          state.resultCursor = state.getGeneratedKeysCursor(connection);
        }

        stream.send();
        break;
      }

      /* execute a prepared statement */
      case 7: {
        // Both start at neutral values so the catch block can tell how far reading got: it clears
        // the plan only when the flag was read, and by then the index has been read too.
        int stateIndex = -1;
        boolean returnCloseWithResults = false;

        try {
          stateIndex = stream.readInt();
          returnCloseWithResults = stream.readBoolean();

          ensureConnectionOpen();

          // release any previous result cursor
          closeResultCursor(stateIndex);

          int updateCount;
          synchronized (queryEngine) {
            // execute may return a different statement tree, which is stored back; the update
            // count is read under the same lock so no other execution changes it in between.
            states[stateIndex].ast = queryEngine.execute(states[stateIndex]);
            updateCount = states[stateIndex].updateCount;
          }

          // The client asked for the query plan to be dropped after this one execution.
          if (returnCloseWithResults)
            clearQueryPlan(stateIndex);

          // send stateIndex with resultCursor only if it has one
          int cursorIndex = states[stateIndex].resultCursor == null ? -1 : stateIndex;

          // this may or may not do a commit
          queryEngine.autoCommit();

          // Reply: tag 67, update count and cursor index. An update touching 3 rows sends 3 and
          // -1; a query sends its update count and its own slot index.
          stream.writeReq((byte) 67);
          stream.writeInt(updateCount);
          stream.writeInt(cursorIndex);
          stream.send();

        }
        catch (Throwable x) {
          // Throwable is caught so that errors as well as exceptions are reported and rolled back.
          runtimeError(x);
          if (returnCloseWithResults)
            clearQueryPlan(stateIndex);
          queryEngine.autoRollback();
        }
        break;
      }

      /* execute whatever sql statement is here and start it open by returning stateIndex for it */
      case 25:
        // Direct execution: a negative index allocates a fresh slot; otherwise the given slot is
        // reused after its cursor and plan are cleared. The reply also carries the slot index,
        // because the client may not know it yet.
        try {

          String sql = stream.readString();
          int stateIndex = stream.readInt();

          ensureConnectionOpen();

          synchronized (queryEngine) {

            // note that this may create a new state object leaving the one you asked for in existence
            if (stateIndex < 0)
              stateIndex = allocateState();
            else {
              // release any previous result cursor
              closeResultCursor(stateIndex);
              clearQueryPlan(stateIndex);
            }

            states[stateIndex].sql = sql;

            Ast stmt = null;
            try {
              stmt = queryEngine.parse(states[stateIndex]);
            }
            catch (Exception x) {
              // The parse error is answered here and stmt stays null, so execution and the success
              // reply below are skipped.
              sendExceptionError(x);
              queryEngine.autoRollback();
            }
            if (stmt != null) {
              states[stateIndex].ast = stmt;
              states[stateIndex].ast = queryEngine.execute(states[stateIndex]);

              int updateCount = states[stateIndex].updateCount;

              // send stateIndex with resultCursor only if it has one
              int cursorIndex = states[stateIndex].resultCursor == null ? -1 : stateIndex;

              // this may or may not do a commit
              queryEngine.autoCommit();

              stream.writeReq((byte) 67);
              stream.writeInt(updateCount);
              stream.writeInt(cursorIndex);
              stream.writeInt(stateIndex);
              stream.send();
            }
          }
        }
        catch (Throwable x) {
          runtimeError(x);
          queryEngine.autoRollback();
        }
        break;

      /* set a parameter to an input stream read from the client */
      case 28:
        // Sets a parameter to an input stream. The data-type byte is read and dropped to keep the
        // stream in step, and the length read after it is handed to the StreamInputStream together
        // with the request stream.
        try {
          int stateIndex = stream.readInt();
          int paramIndex = stream.readInt() - 1;   // NOTE: first param is addressed as 1 in the protocol
          stream.read();                           // data type, unused
          int sum = stream.readInt();

          Variant param = queryEngine.getParameterValue(states[stateIndex].ast, paramIndex);
          if (param == null) {
            sendNoParameterError(paramIndex + 1);
            break;
          }

          param.setInputStream(new StreamInputStream(stream, sum));

          // acknowledge successful reception
          acknowledge(stream);
        }
        catch (Exception exc) {
          sendExceptionError(exc);
        }
        break;

      /* ***** END   COMMUNICATE ***** */

      default:
        try {
          switch (command) {

            /* ***** BEGIN RESULT SET ***** */

            /* move cursor on result set */
            case 9: {
              // Fetch: location type 0 keeps the cursor where it is, any other type moves it to
              // the first row. Rows are copied straight into the stream buffer after a 2-byte
              // count slot, up to 127 per reply.
              int stateIndex = stream.readInt();
              byte locType = stream.read();
              Cursor resultCursor = states[stateIndex].resultCursor;

              // unless forward only, move it to first
              boolean hasRecord = locType == 0 ||
                      resultCursor.first();

              stream.writeReq((byte) 69);
              if (hasRecord) {
                // now build response with rows streamed into it.

                byte[] buf = stream.getBuffer();
                // The returned position is where the final row count is written once it is known.
                int countPos = stream.reserve(2);

                int itemCount = 0;
                // The current write position, where the copied rows begin.
                int startPos = stream.reserve(0);
                int freeSpace = buf.length - startPos;

                // Example: with 5 rows left that all fit, 5 rows are copied, next() returns false
                // and -5 is written, marking the end of the result set.
                while (hasRecord && itemCount < 127) {
                  int itemSize = resultCursor.copyRow(buf, startPos, freeSpace);
                  // A negative size means the row did not fit in freeSpace. The loop stops with
                  // that row still current and hasRecord true, so the count stays positive and a
                  // later fetch with type 0 starts from that row.
                  if (itemSize < 0)
                    break;
                  itemCount++;
                  freeSpace -= itemSize;
                  startPos += itemSize;
                  hasRecord = resultCursor.next();
                }

                // If positive then has more, if negative then is at end of result set
                if (!hasRecord)
                  itemCount = -itemCount;

                // update itemCount
                stream.writeShortAt((short) itemCount, countPos);
                // Skip over the row data just copied into the buffer
                stream.advance(startPos - (countPos + 2));
              }
              else {
                // A zero count is sent when first() finds no row.
                stream.writeShort((short) 0);
              }

              stream.send();

              break;
            }

            /* return a bunch of metadata about the result set */
            case 8: {
              // Result-set description: makes the stream buffer hold at least the largest row plus
              // one byte, then replies with tag 68, that row size, the column count and each
              // column's data type.
              int stateIndex = stream.readInt();

              Cursor resultCursor = states[stateIndex].resultCursor;
              Column[] columns = resultCursor.getColumns();

              int initialRowBytes = SqlHelp.getMaxRowSize(resultCursor);

              stream.ensureCapacity(initialRowBytes + 1);

              stream.writeReq((byte) 68);
              stream.writeInt(initialRowBytes);
              stream.writeInt(columns.length);

              for (int j = 0; j < columns.length; j++)
                stream.write(columns[j].getDataType());
              stream.send();

              break;
            }

            /* return a list of the column names */
            case 11: {
              // The string argument is read only to keep the stream in step; the reply is tag 70,
              // the column count and each column name.
              int stateIndex = stream.readInt();
              stream.readString();

              Column[] columns = states[stateIndex].resultCursor.getColumns();

              stream.writeReq((byte) 70);
              stream.writeInt(columns.length);

              for (int j = 0; j < columns.length; j++) {
                stream.writeNullableString(columns[j].getColumnName());
              }

              stream.send();

              break;
            }

            /* return a list of the full column descriptors */
            case 12: {
              // Each column goes in its own packet with a 2-byte length prefix, reserved before
              // its fields and filled in afterwards by writeLengthAt.
              int stateIndex = stream.readInt();

              Cursor resultCursor = states[stateIndex].resultCursor;
              com.borland.datastore.q2.State st = states[stateIndex];
              Column[] columns = resultCursor.getColumns();

              stream.writeReq((byte) 71);
              stream.writeInt(columns.length);

              for (int j = 0; j < columns.length; j++) {
                Column column = columns[j];

                int dataType = column.getDataType();

                // keep space for packet length field
                int packetPos = stream.reserve(2);

                stream.writeNullableString(column.getColumnName());
                stream.writeInt(dataType);
                stream.writeInt(column.getPrecision());
                stream.writeInt(column.getScale());
                // The flags come from the slot's statement tree for column position j.
                stream.writeInt(QueryEngine.getColumnFlags(st.ast, j, dataType));
                // A class name is sent only for data type 17; every other type sends a null string
                // in its place.
                if (dataType == 17)
                  stream.writeNullableString(column.getJavaClass());
                else
                  stream.writeNullableString((String) null);

                // now write length field into allocated space
                stream.writeLengthAt(packetPos);
              }

              stream.send();

              break;
            }

            /* ****** END   RESULT SET ***** */

            /* ***** BEGIN CURSOR ***** */

            case 10: {
              // Close-cursor: a slot with no parsed statement has nothing to run again, so the
              // whole slot is freed. A prepared statement keeps its slot and loses only its
              // cursor.
              int stateIndex = stream.readInt();

              if (states[stateIndex].ast == null) {
                // close the whole state
                closeStateAt(stateIndex);
              }
              else {
                closeResultCursor(stateIndex);
              }

              acknowledge(stream);
              break;
            }

            case 4:
              // Close-statement frees the whole slot so allocateState can reuse it.
              closeStateAt(stream.readInt());
              acknowledge(stream);
              break;

            /* ****** END   CURSOR ***** */

            /* ***** BEGIN OTHER CONNECTION PROPERTY PROTOCOL ***** */

            case 6: {
              int stateIndex = stream.readInt();
              // clear parameter values
              QueryEngine.setParameter(states[stateIndex], 0, null);

              acknowledge(stream);
              break;
            }

            case 2:
              // The acknowledgement goes out before active is cleared; run then leaves its loop
              // and disconnect shuts the stream.
              releaseConnection();

              acknowledge(stream);

              // stop the request loop
              active = false;
              break;

            case 14: {
              boolean autoCommit = stream.readBoolean();
              queryEngine.setAutoCommit(autoCommit);
              acknowledge(stream);
              break;
            }

            case 15:
              stream.writeReq((byte) 73);
              stream.writeBoolean(queryEngine.isAutoCommit());
              stream.send();
              break;

            case 16: {
              boolean txReadOnly = stream.readBoolean();
              connection.setReadOnlyTx(txReadOnly);
              acknowledge(stream);
              break;
            }

            case 17:
              stream.writeReq((byte) 74);
              stream.writeBoolean(connection.isReadOnlyTx());
              stream.send();
              break;

            case 18:
              queryEngine.commit();
              acknowledge(stream);
              break;

            case 19:
              queryEngine.rollback();
              acknowledge(stream);
              break;

            case 26:
              // XA requests are delegated together with this connection and its stream; that call
              // writes its own reply.
              com.borland.datastore.javax.sql.JXAServer.handleRequest(this, stream);
              break;

            case 23: {
              int isolationLevel = stream.readInt();
              connection.setTxIsolation(isolationLevel);
              acknowledge(stream);
              break;
            }

            case 24:
              stream.writeReq((byte) 75);
              stream.writeInt(connection.getTxIsolation());
              stream.send();
              break;

            // Unknown commands get error 11. Its position before case 27 does not matter, because
            // a Java switch picks a case by value.
            default:
              sendUnknownRequestError();
              break;

            case 27:
              // Same reply as meta sub-type 1: tag 72 and the database file name.
              stream.writeReq((byte) 72);
              stream.writeNullableString(connection.getFileName());
              stream.send();
              break;

            /* ***** END OTHER CONNECTION PROPERTY PROTOCOL ***** */

            /* ***** BEGIN META PROTOCOL ***** */

            case 13:
              handleMetaRequest(stream);
              break;

            /* ***** END META PROTOCOL ***** */

            /* ****** BEGIN STREAMABLE INPUT STREAM PROTOCOL ***** */

            case 20: {

              // Blob streaming: if the flag is true the blob already stored in the slot is
              // continued; otherwise a blob is opened for column col of the current row and kept
              // in the slot for later requests and for command 21. The given number of bytes is
              // skipped before the tag-65 reply carries the data.
              int stateIndex = stream.readInt();
              int skip = stream.readInt();
              // get blob.
              InputStream iStream;
              if (stream.readBoolean())
                iStream = states[stateIndex].blob;
              else {
                int col = stream.readInt();

                iStream = SqlHelp.getBlob(states[stateIndex].resultCursor, col, stream.getBuffer(), stream.getBufferOffset());
                states[stateIndex].blob = iStream;
              }

              if (skip > 0)
                iStream.skip(skip);

              stream.writeReq((byte) 65);
              stream.writeInputStream(iStream);

              stream.send();
              break;
            }

            case 21: {

              int stateIndex = stream.readInt();

              // Closes the slot's open blob and clears it so the next blob request opens a fresh
              // one.
              states[stateIndex].blob.close();
              states[stateIndex].blob = null;

              acknowledge(stream);

              break;
            }

            /* ****** END STREAMABLE INPUT STREAM PROTOCOL ***** */
          }
        }
        catch (Exception x) {
          runtimeError(x);
        }
        break;
    }
  }

  /**
   * The plain success reply: tag 65 with no payload.
   */
  public final void acknowledge(Stream stream) throws IOException {
    stream.writeReq((byte) 65);
    stream.send();
  }

  /**
   * Header bytes for first packets sent as part of handshake protocol.
   */
  private static final byte[] HEADER_BYTES = {(byte) 179, (byte) 216, (byte) 15, (byte) 241};

  /**
   * The first header byte goes out as the request tag and the other three as raw bytes, followed
   * by protocol version 3. run sends this before setting active.
   */
  private final void sendHandshake() throws IOException {

    stream.writeReq(HEADER_BYTES[0]);

    // send rest over
    stream.write(HEADER_BYTES, 1, HEADER_BYTES.length - 1);

    stream.writeVersion(3);

    stream.send();
  }

  /**
   * Clearing active and shutting the stream lets the blocked receive in run return; closing the
   * model releases its files. Then join(100L), which is Thread.join and not the XA join, waits in
   * up to 99 rounds of 100 ms, about 9.9 seconds in all. A failure while waiting is reported to
   * the server.
   */
  public final void close() {

    active = false;

    int count = 100;
    Stream stream = this.stream;
    if (stream != null)
      stream.shutdown();

    // closing model early ensures that files are closed
    if (model != null)
      model.close();

    while (isAlive() && --count > 0)
      try {
        // wait for the request thread to end
        join(100L);
      }
      catch (Throwable x) {
        server.reportStatus(2, this, this, x);
      }
  }

  /**
   * Runs from run's finally block. Being synchronized, it cannot interleave with processRequest on
   * this object; a failed stream shutdown is ignored, and the stream is dropped.
   */
  private final synchronized void disconnect() {
    releaseConnection();
    try {
      stream.shutdown();
      stream = null;
    }
    catch (Exception x) {
      // just eat it... our stream is closed or is broken
    }
  }

  /**
   * Deregisters from the server, logs when logging level 2 is on and closes the connection. A
   * close failure is swallowed, and connection is always nulled so a second call does no database
   * work.
   */
  private final void releaseConnection() {
    if (server != null)
      server.removeConnection(this);
    if (connection != null) {
      try {
        if (BConnection.isLogging(2))
          SqlLog.close(connection);
        connection.close();
      }
      catch (Exception x) {
        // just eat it... the connection is discarded anyway
      }
      connection = null;
    }
  }

  public final int getPort() {
    return stream.getPort();
  }

  public final InetAddress getInetAddress() {
    return stream.getInetAddress();
  }

  /**
   * The database connection of this client, for the XA requests.
   */
  public final DataStoreConnection getDataStoreConnection() {
    return connection;
  }

  /**
   * Returns null before connect or after release; the lock keeps the read from overlapping a
   * request in progress on this object.
   */
  public final synchronized String getFileName() {
    return connection == null ? null : connection.getFileName();
  }

  public final synchronized String getUserName() {
    return connection == null ? null : connection.getUserName();
  }

  /**
   * Reports the start to the server, sends the handshake, then handles requests through xaOwner
   * until active is cleared or receive returns false. A Throwable is reported only while active is
   * still true, so failures caused by close() shutting the stream stay silent.
   */
  public void run() {

    if (server != null) {
      server.connectionStarted(this);
    }

    try {

      sendHandshake();
      active = true;

      while (active && stream.receive()) {
        xaOwner.processRequest(stream);
      }
    }
    catch (Throwable x) {
      if (active)
        server.reportStatus(2, this, this, x);
    }
    finally {
      // close all the connections we had up
      disconnect();
    }
  }

  /**
   * The empty slot array makes the first allocateState grow it to 8. start() comes last, so every
   * field is set before run begins.
   */
  ServerConnection(Stream stream, DataStoreServer server, String tempDirName) {
    // Threads are named from a class-wide counter, so the first one is ServerConnection1.
    super("ServerConnection" + (++connectionCount));
    this.stream = stream;
    this.tempDirName = tempDirName;
    this.server = server;
    states = new com.borland.datastore.q2.State[0];
    xaOwner = this;
    start();
  }

  /**
   * Counts every connection thread created, used only to name them.
   */
  private static int connectionCount;

}
