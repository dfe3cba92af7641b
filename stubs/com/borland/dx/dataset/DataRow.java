// Stand-in for the DataExpress data set library (com.borland.dx.dataset): only what this project calls.
package com.borland.dx.dataset;

/** A row on its own, with the named columns of a data set; used to locate rows */
public class DataRow extends ReadWriteRow {
	private Column[] columns;
	private Object[] values;

	public DataRow(DataSet dataSet, String column) {
		columns = new Column[] {dataSet.getColumn(column)};
		values = new Object[1];
	}

	public Column[] getColumns() { return columns; }
	protected Object getValue(int column) { return values[column]; }
	protected void setValue(int column, Object value) { values[column] = value; }
}
