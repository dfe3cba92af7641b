// Stand-in for the pooled and XA data source library (com.borland.javax.sql): only what this project calls.
package com.borland.javax.sql;

/** Messages by number: their text is not at hand, so the number stands for it */
public class Res {
	public static final com.borland.jb.util.StringArrayResourceBundle bundle = new com.borland.jb.util.StringArrayResourceBundle();
}
