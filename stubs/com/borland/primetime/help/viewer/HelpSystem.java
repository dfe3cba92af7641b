// Stand-in for the IDE help viewer (com.borland.primetime.help.viewer): only what this project calls.
package com.borland.primetime.help.viewer;

/** Where the help documents are */
public class HelpSystem {
	private static String base;

	public static void setDefaultHelpBase(String folder) {
		base = folder;
	}

	public static String getDefaultHelpBase() {
		return base;
	}
}
