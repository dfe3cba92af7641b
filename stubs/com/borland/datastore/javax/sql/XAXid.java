// Stand-in for the database engine's XA support (com.borland.datastore.javax.sql): only what this project calls.
package com.borland.datastore.javax.sql;

import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.transaction.xa.Xid;

/** A transaction branch id, read from and written to bytes: format, global id, branch qualifier */
public class XAXid implements Xid {
	private final int format;
	private final byte[] global, branch;

	public XAXid(byte[] data, int at) {
		ByteBuffer b = ByteBuffer.wrap(data, at, data.length - at);
		format = b.getInt();
		global = new byte[b.getInt()];
		b.get(global);
		branch = new byte[b.getInt()];
		b.get(branch);
	}

	public static byte[] toByteArray(Xid xid) {
		ByteBuffer b = ByteBuffer.allocate(12 + xid.getGlobalTransactionId().length + xid.getBranchQualifier().length);
		b.putInt(xid.getFormatId()).putInt(xid.getGlobalTransactionId().length).put(xid.getGlobalTransactionId());
		b.putInt(xid.getBranchQualifier().length).put(xid.getBranchQualifier());
		return b.array();
	}

	public int getFormatId() { return format; }
	public byte[] getGlobalTransactionId() { return global.clone(); }
	public byte[] getBranchQualifier() { return branch.clone(); }

	public boolean equals(Object o) {
		return o instanceof Xid && Arrays.equals(toByteArray(this), toByteArray((Xid) o));
	}

	public int hashCode() {
		return Arrays.hashCode(global) * 31 + Arrays.hashCode(branch);
	}
}
