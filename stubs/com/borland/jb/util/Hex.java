// Stand-in for the JBuilder utility library (com.borland.jb.util): only what this project calls.
package com.borland.jb.util;

/** The hexadecimal digits */
public class Hex {
	public static final char[] chars = "0123456789ABCDEF".toCharArray();
}
