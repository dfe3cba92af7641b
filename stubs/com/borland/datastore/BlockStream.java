// Stand-in for the database engine (com.borland.datastore), handing SQL on to HSQLDB: only what this project calls.
package com.borland.datastore;

import java.io.File;

/** File helpers of the engine */
public class BlockStream {
	/** The file of the path, made absolute against the working directory */
	public static File getAbsoluteFile(String path) {
		return new File(path).getAbsoluteFile();
	}
}
