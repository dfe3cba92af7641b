/*
 * Builds and shares the column layouts of two in-memory table data sets, one for connected users
 * and one for databases with a use count. A single module is created lazily by getDataModule, and
 * the static data set getters go through it, so all callers see the same two data sets. Row
 * iterators are created on first request and bound to those data sets, and a failed bind leaves
 * the iterator unset.
 */
package com.borland.dbtools.dsserver;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataModule;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.TableDataSet;

public class ServerDataModule implements DataModule
{
	static final String useCountColumnName="useCount";
	static final String remotePortColumnName="remotePort";
	static final String connectTimeColumnName="connectTime";
	static final String serverConnectionColumnName="serverConnection";
	static final String eventColumnName="event";
	static final String timeColumnName="time";
	static final String hostColumnName="host";
	static final String ipColumnName="ip";
	static final String databaseColumnName="database";
	static final String userColumnName="user";

	Column 						useCountColumn;
	DatabasesDataSetRowIterator databasesRowIterator;
	TableDataSet 				databasesDataSet;
	Column 						remotePortColumn;
	Column 						timeColumn;
	Column 						connectTimeColumn;
	Column 						serverConnectionColumn;
	Column 						databaseColumn;
	Column 						hostColumn;
	Column 						ipColumn;
	Column 						userColumn;
	UsersDataSetRowIterator 	usersRowIterator;
	TableDataSet 				usersDataSet=new TableDataSet();

	/**
	 * Shared instance, assigned only by getDataModule when still null.
	 */
	private static ServerDataModule dataModule;

	/**
	 * Sets the name, data type and caption of each column, then gives each data set its column
	 * array. The columns must already exist, which the constructor ensures before calling this,
	 * and the order in each array is the column order of that data set.
	 */
	private void initColumns() throws Exception
	{
		timeColumn.setColumnName(timeColumnName);
		timeColumn.setDataType(com.borland.dx.dataset.Variant.TIMESTAMP);
		timeColumn.setCaption(Res.bundle.getString(37));

		connectTimeColumn.setColumnName(connectTimeColumnName);
		connectTimeColumn.setDataType(com.borland.dx.dataset.Variant.TIMESTAMP);
		connectTimeColumn.setCaption(Res.bundle.getString(32));

		databaseColumn.setCaption(Res.bundle.getString(25));
		databaseColumn.setColumnName(databaseColumnName);
		databaseColumn.setDataType(com.borland.dx.dataset.Variant.STRING);

		ipColumn.setCaption(Res.bundle.getString(47));
		ipColumn.setColumnName(ipColumnName);
		ipColumn.setDataType(com.borland.dx.dataset.Variant.STRING);

		hostColumn.setCaption(Res.bundle.getString(52));
		hostColumn.setColumnName(hostColumnName);
		hostColumn.setDataType(com.borland.dx.dataset.Variant.STRING);

		userColumn.setCaption(Res.bundle.getString(0));
		userColumn.setColumnName(userColumnName);
		userColumn.setDataType(com.borland.dx.dataset.Variant.STRING);
	
		// The connection column holds an object value and is hidden, so it is stored with each row
		// but kept out of display.
		serverConnectionColumn.setDataType(com.borland.dx.dataset.Variant.OBJECT);
		serverConnectionColumn.setHidden(true);
		serverConnectionColumn.setColumnName(serverConnectionColumnName);

		remotePortColumn.setDataType(com.borland.dx.dataset.Variant.INT);
		remotePortColumn.setCaption(Res.bundle.getString(51));
		remotePortColumn.setColumnName(remotePortColumnName);

		useCountColumn.setDataType(com.borland.dx.dataset.Variant.INT);
		useCountColumn.setColumnName(useCountColumnName);
		useCountColumn.setCaption(Res.bundle.getString(67));

		usersDataSet.setColumns(new Column[] {userColumn,ipColumn,hostColumn,databaseColumn,
											  connectTimeColumn,remotePortColumn,serverConnectionColumn});
		// The databases set gets a clone of the database column rather than the Column object
		// already given to the users set, so the two sets do not share one column instance.
		databasesDataSet.setColumns(new Column[] {(Column)databaseColumn.clone(),useCountColumn});
	}

	/**
	 * Created and bound on the first call. If bind throws, the field is reset to null, so this
	 * call returns null and the next call tries again.
	 */
	public DatabasesDataSetRowIterator getDatabasesRowIterator() 
	{
		if(databasesRowIterator == null) 
		{
			databasesRowIterator = new DatabasesDataSetRowIterator();
			try 
			{
				databasesRowIterator.bind(getDatabasesDataSet());
			} 
			catch(DataSetException dse) 
			{
				databasesRowIterator = null;
			}
		}
		return databasesRowIterator;
	}


	public static TableDataSet getDatabasesDataSet() 
	{
		return getDataModule().databasesDataSet;
	}


	/**
	 * Same lazy pattern as getDatabasesRowIterator, bound to the users data set instead.
	 */
	public UsersDataSetRowIterator getUsersRowIterator() 
	{
		if(usersRowIterator == null) 
		{
			usersRowIterator = new UsersDataSetRowIterator();
			try 
			{
				usersRowIterator.bind(getUsersDataSet());
			} 
			catch(DataSetException dse) 
			{
				usersRowIterator = null;
			}
		}
		return usersRowIterator;
	}


	public static TableDataSet getUsersDataSet() 
	{
		return getDataModule().usersDataSet;
	}


	/**
	 * Creates the shared module on first use, and every later call returns that same object.
	 */
	public static ServerDataModule getDataModule() 
	{
		if(dataModule == null)
			dataModule = new ServerDataModule();
		return dataModule;
	}


	/**
	 * Every column and databasesDataSet are created here before initColumns configures them. An
	 * exception from initColumns is only printed, leaving whatever setup completed before it.
	 */
	public ServerDataModule() 
	{	
		userColumn 				=new Column();
		ipColumn 				=new Column();
		hostColumn 				=new Column();
		databaseColumn 			=new Column();
		serverConnectionColumn 	=new Column(); 
		connectTimeColumn 		=new Column();
		timeColumn				=new Column();
		remotePortColumn		=new Column();
		databasesDataSet		=new TableDataSet();
		useCountColumn			=new Column();

		try 
		{
			initColumns();
		} 
		catch(Exception ex) 
		{
			ex.printStackTrace();
		}
	}
}
