// Stand-in for the database engine's XA support (com.borland.datastore.javax.sql): only what this project calls.
package com.borland.datastore.javax.sql;

import com.borland.datastore.jdbc.ServerConnection;
import com.borland.datastore.jdbc.Stream;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 * Serves the XA requests (26) of remote connections: sub-code 1 makes the connection's XA
 * resource, then 2 start, 3 end, 4 prepare, 5 commit, 6 rollback, 7 recover, 8 forget, 9 time-out,
 * 10 global transaction?, 11 close. An XA error is reply M (message, error code).
 */
public class JXAServer {
	private static final Map<ServerConnection, Branch> branches = new WeakHashMap<>();

	/** The XA resource of one server connection; joined branches run on the owner's connection */
	static class Branch extends JXA {
		final ServerConnection connection;

		Branch(ServerConnection connection) {
			super(null);
			this.connection = connection;
			setWorker(connection.getDataStoreConnection());
		}

		void join(XAItem item) throws XAException {
			if (!connection.join(((Branch) item.resource).connection)) throw xaException(XAException.XAER_PROTO);
		}

		void enlist(XAItem item) {
		}

		void detach(XAItem item) {
			connection.split();
		}
	}

	public static void handleRequest(ServerConnection connection, Stream stream) throws IOException {
		Branch branch;
		synchronized (branches) {
			branch = branches.get(connection);
		}
		try {
			int request = stream.read();
			if (request == 1) {
				synchronized (branches) {
					branches.put(connection, new Branch(connection));
				}
				connection.acknowledge(stream);
				return;
			}
			if (branch == null) throw new XAException(XAException.XAER_RMFAIL);
			switch (request) {
				case 2: branch.start(xid(stream), stream.readInt()); break;
				case 3: branch.end(xid(stream), stream.readInt()); break;
				case 4: {
					int vote = branch.prepare(xid(stream));
					stream.writeReq((byte) 65);
					stream.writeInt(vote);
					stream.send();
					return;
				}
				case 5: { Xid xid = xid(stream); branch.commit(xid, stream.readInt() != 0); break; }
				case 6: branch.rollback(xid(stream)); break;
				case 7: {
					Xid[] xids = branch.recover(stream.readInt());
					stream.writeReq((byte) 65);
					stream.writeInt(xids.length);
					for (Xid x : xids) {
						byte[] b = XAXid.toByteArray(x);
						stream.writeInt(b.length);
						stream.write(b, 0, b.length);
					}
					stream.send();
					return;
				}
				case 8: branch.forget(xid(stream)); break;
				case 9: branch.setTransactionTimeout(stream.readInt()); break;
				case 10:
					stream.writeReq((byte) 65);
					stream.writeBoolean(branch.isGlobalTx());
					stream.send();
					return;
				default:
					branch.close();
					synchronized (branches) {
						branches.remove(connection);
					}
			}
			connection.acknowledge(stream);
		}
		catch (XAException e) {
			stream.writeReq((byte) 77);
			stream.writeString(String.valueOf(e.getMessage()));
			stream.writeInt(e.errorCode);
			stream.send();
		}
		catch (Exception e) {
			connection.runtimeError(e);
		}
	}

	private static Xid xid(Stream stream) {
		byte[] b = new byte[stream.readInt()];
		stream.read(b, 0, b.length);
		return new XAXid(b, 0);
	}
}
