// Stand-in for the missing parts of the database server console (com.borland.dbtools.dsserver): only what this project calls.
package com.borland.dbtools.dsserver;

import com.borland.dx.dataset.DataSet;

/** Reads and writes the current row of the databases data set (database, useCount) */
public class DatabasesDataSetRowIterator {
	private DataSet dataSet;

	public void bind(DataSet dataSet) { this.dataSet = dataSet; }
	public String getDatabase() { return dataSet.getString(ServerDataModule.databaseColumnName); }
	public void setDatabase(String database) { dataSet.setString(ServerDataModule.databaseColumnName, database); }
	public int getUseCount() { return dataSet.getInt(ServerDataModule.useCountColumnName); }
	public void setUseCount(int count) { dataSet.setInt(ServerDataModule.useCountColumnName, count); }
	public void insertRow() { dataSet.insertRow(false); }
	public void post() { dataSet.post(); }
	public void deleteRow() { dataSet.deleteRow(); }
}
