// Stand-in for the database engine (com.borland.datastore), handing SQL on to HSQLDB: only what this project calls.
package com.borland.datastore;

/** Reads numbers packed in bytes, high byte first */
public class Packer {
	public static int unpackInt(byte[] b, int at) {
		return com.borland.datastore.jdbc.Stream.getInt(b, at);
	}

	/** The length of a large value from its locator */
	public static int getBlobLength(byte[] b, int at) {
		return unpackInt(b, at);
	}
}
