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

	private Object store;
	private String storeName;

	public boolean isReadOnly() { return readOnly; }

	/** The database connection and table the data set is stored in */
	public void setStore(Object store) { this.store = store; }
	public void setStoreName(String name) { storeName = name; }
	public String getStoreName() { return storeName; }
	public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
}
