// Stand-in for the DataExpress data set library (com.borland.dx.dataset): only what this project calls.
package com.borland.dx.dataset;

/** A failed data set operation */
public class DataSetException extends RuntimeException {
	public DataSetException(String message) {
		super(message);
	}
}
