// Stand-in for the JBuilder utility library (com.borland.jb.util): only what this project calls.
package com.borland.jb.util;

import java.text.MessageFormat;

/** Strings looked up by index; an index without a string is given as its number */
public class StringArrayResourceBundle {
	protected String[] strings = new String[0];

	public StringArrayResourceBundle() {
	}

	public String getString(int index) {
		return index >= 0 && index < strings.length && strings[index] != null ? strings[index] : "#" + index;
	}

	public String format(int index, Object argument) {
		return MessageFormat.format(getString(index), argument instanceof Object[] ? (Object[]) argument : new Object[] {argument});
	}
}
