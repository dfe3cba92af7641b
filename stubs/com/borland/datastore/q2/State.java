// Stand-in for the database engine's SQL layer (com.borland.datastore.q2), handing SQL on to HSQLDB: only what this project calls.
package com.borland.datastore.q2;

import com.borland.datastore.Cursor;
import com.borland.datastore.DataStoreConnection;

import java.io.InputStream;
import java.sql.SQLException;

/** One statement of a connection: its SQL, parse, result and the large value being read */
public class State {
	public String sql;
	public Ast ast;
	public int concurrency;
	public int updateCount = -1;
	public Object queryPlan;
	public DataStoreModel model;
	public Cursor resultCursor;
	public InputStream blob;

	public void init(DataStoreModel model) {
		this.model = model;
	}

	public void closeState() throws SQLException {
		if (ast != null && ast.statement != null) ast.statement.close();
		ast = null;
		sql = null;
		resultCursor = null;
		blob = null;
		model = null;
	}

	/** The keys the last insert of this statement generated */
	public Cursor getGeneratedKeysCursor(DataStoreConnection connection) throws SQLException {
		return new Cursor(ast.statement.getGeneratedKeys());
	}
}
