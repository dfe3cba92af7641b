// Stand-in for the missing parts of the database server console (com.borland.dbtools.dsserver): only what this project calls.
package com.borland.dbtools.dsserver;

import com.borland.datastore.jdbc.ServerConnection;
import com.borland.dx.dataset.DataSet;

import java.sql.Timestamp;

/** Writes the current row of the users data set: one row per open connection */
public class UsersDataSetRowIterator {
	private DataSet dataSet;

	public void bind(DataSet dataSet) { this.dataSet = dataSet; }

	/** Adds the row of an opened connection */
	public void insertRow(ServerConnection connection) {
		dataSet.insertRow(false);
		dataSet.setString(ServerDataModule.userColumnName, connection.getUserName());
		dataSet.setString(ServerDataModule.ipColumnName, connection.getInetAddress().getHostAddress());
		dataSet.setString(ServerDataModule.hostColumnName, connection.getInetAddress().getHostName());
		dataSet.setString(ServerDataModule.databaseColumnName, connection.getFileName());
		dataSet.setObject(ServerDataModule.connectTimeColumnName, new Timestamp(System.currentTimeMillis()));
		dataSet.setInt(ServerDataModule.remotePortColumnName, connection.getPort());
		dataSet.setObject(ServerDataModule.serverConnectionColumnName, connection);
		dataSet.post();
	}

	/** Removes the row of a closed connection */
	public void deleteRow(ServerConnection connection) {
		for (int r = 0; r < dataSet.getRowCount(); r++) {
			dataSet.goToRow(r);
			if (dataSet.getObject(ServerDataModule.serverConnectionColumnName) == connection) {
				dataSet.deleteRow();
				return;
			}
		}
	}
}
