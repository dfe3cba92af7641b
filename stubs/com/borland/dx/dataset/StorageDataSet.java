// Stand-in for the DataExpress data set library (com.borland.dx.dataset): only what this project calls.
package com.borland.dx.dataset;

/** A data set that holds its own columns and rows */
public class StorageDataSet extends DataSet {
	private boolean readOnly;

	public void setColumns(Column[] columns) {
		this.columns = columns;
		rows.clear();
		current = -1;
	}

	public boolean isReadOnly() { return readOnly; }
	public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
}
