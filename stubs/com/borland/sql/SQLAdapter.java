// Stand-in for the JDBC extension interfaces (com.borland.sql): only what this project calls.
package com.borland.sql;

import java.sql.SQLException;

/** Driver objects that take extra controls: adapt switches one on, revert off */
public interface SQLAdapter {
	boolean adapt(int control, Object parameter) throws SQLException;

	void revert(int control) throws SQLException;
}
