// Stand-in for the DataExpress data set library (com.borland.dx.dataset): only what this project calls.
package com.borland.dx.dataset;

/** A change of the rows of a data set */
public class DataChangeEvent extends java.util.EventObject {
	/**
	 * Carries no kind of change here; in DataExpress the event's ID tells whether rows were added,
	 * deleted or changed.
	 */
	public DataChangeEvent(DataSet source) {
		super(source);
	}
}
