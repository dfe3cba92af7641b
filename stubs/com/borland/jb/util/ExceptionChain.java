// Stand-in for the JBuilder utility library (com.borland.jb.util): only what this project calls.
package com.borland.jb.util;

/** Exceptions wrapped in exceptions */
public class ExceptionChain {
	/** The message of the innermost cause */
	public static String getOriginalMessage(Throwable t) {
		if (t == null) return null;
		while (t.getCause() != null && t.getCause() != t) t = t.getCause();
		return t.getMessage() == null ? t.toString() : t.getMessage();
	}
}
