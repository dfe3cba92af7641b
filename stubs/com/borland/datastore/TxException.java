// Stand-in for the database engine (com.borland.datastore), handing SQL on to HSQLDB: only what this project calls.
package com.borland.datastore;

/** A failed transaction or open; 6020 means the database is not available */
public class TxException extends RuntimeException {
	private int errorCode;

	public TxException(int errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
