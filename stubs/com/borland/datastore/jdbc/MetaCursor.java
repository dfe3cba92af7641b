// Stand-in for the remote JDBC driver (com.borland.datastore.jdbc): only what this project calls.
package com.borland.datastore.jdbc;

import com.borland.datastore.Cursor;
import com.borland.datastore.q2.DataStoreModel;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * A result of the database's metadata: 0 tables, 1 columns, 2 primary keys, 3 index info, 4 type
 * info, 5 best row identifier, 6 table types; name and pattern as each asks.
 */
public class MetaCursor extends Cursor {
	public MetaCursor(DataStoreModel model, int kind, String name, String pattern, boolean unique) throws SQLException {
		DatabaseMetaData md = model.getConnection().getJdbcConnection().getMetaData();
		String table = name == null ? "%" : name;
		switch (kind) {
			case 0: read(md.getTables(null, "PUBLIC", table, new String[] {"TABLE"})); break; // the database's own tables
			case 1: read(md.getColumns(null, null, table, pattern == null ? "%" : pattern)); break;
			case 2: read(md.getPrimaryKeys(null, null, name)); break;
			case 3: read(md.getIndexInfo(null, null, name, unique, false)); break;
			case 4: read(md.getTypeInfo()); break;
			case 5: read(md.getBestRowIdentifier(null, null, name, DatabaseMetaData.bestRowSession, true)); break;
			default: read(md.getTableTypes());
		}
	}
}
