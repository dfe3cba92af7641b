// Stand-in for the database engine (com.borland.datastore): only what this project calls.
package com.borland.datastore;

/** A database file */
public class DataStore {
	private String fileName;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
