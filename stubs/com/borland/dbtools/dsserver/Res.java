// Stand-in for the missing parts of the database server console (com.borland.dbtools.dsserver): only what this project calls.
package com.borland.dbtools.dsserver;

/** The console's strings: the ones ResTable holds */
public class Res {
	public static final ResTable bundle = new ResTable();
	public static final ResTable resources = bundle;
}
