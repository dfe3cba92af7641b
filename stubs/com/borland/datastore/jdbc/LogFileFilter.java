// Stand-in for the remote JDBC driver (com.borland.datastore.jdbc): only what this project calls.
package com.borland.datastore.jdbc;

import java.io.File;
import java.io.FilenameFilter;

/** The server's log files: a name of the prefix's length followed by the sequence digits */
public class LogFileFilter implements FilenameFilter {
	private final int prefixLength;

	public LogFileFilter(int prefixLength) {
		this.prefixLength = prefixLength;
	}

	public boolean accept(File dir, String name) {
		return name.startsWith(DataStoreServer.SERVER_LOG_NAME) && name.length() == prefixLength + DataStoreServer.LOG_SEQUENCE_DIGITS
				&& name.substring(prefixLength).chars().allMatch(Character::isDigit);
	}
}
