// Stand-in for the remote JDBC driver (com.borland.datastore.jdbc): only what this project calls.
package com.borland.datastore.jdbc;

/** Messages of the driver by number: their text is not at hand, so the number stands for it */
public class Res extends com.borland.jb.util.StringArrayResourceBundle {
	public static final Res bundle = new Res();
}
