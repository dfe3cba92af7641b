// Stand-in for the DataExpress data set library (com.borland.dx.dataset): only what this project calls.
package com.borland.dx.dataset;

/** The columns a data set is sorted by, and the direction */
public class SortDescriptor {
	private String[] keys;
	private boolean descending;

	public SortDescriptor(String[] keys, boolean descending) {
		this.keys = keys;
		this.descending = descending;
	}

	public String[] getKeys() {
		return keys;
	}

	public boolean isDescending() {
		return descending;
	}
}
