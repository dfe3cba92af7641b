// Stand-in for the database engine's XA support (com.borland.datastore.javax.sql): only what this project calls.
package com.borland.datastore.javax.sql;

import com.borland.datastore.jdbc.LConnection;
import com.borland.datastore.jdbc.RConnection;
import com.borland.javax.sql.DataSourceProperties;
import com.borland.javax.sql.DelegateConnection;

import java.sql.SQLException;

/** Makes the XA resource of a pooled connection: remote or local, as its physical connection is */
public class JXAResources {
	public static JXAResource remote(DelegateConnection logical, RConnection physical, DataSourceProperties properties) throws SQLException {
		return new JXARemote(logical, physical, properties);
	}

	public static JXAResource local(DelegateConnection logical, LConnection physical, DataSourceProperties properties) {
		return new JXALocal(logical, physical, properties);
	}
}
