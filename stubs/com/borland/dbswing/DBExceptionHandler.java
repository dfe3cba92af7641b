// Stand-in for the dbSwing data-aware component library (com.borland.dbswing): only what this project calls.
package com.borland.dbswing;

import com.borland.dx.dataset.DataSet;

import java.awt.Component;

import javax.swing.JOptionPane;

/** Shows the errors of data set operations to the user */
public class DBExceptionHandler {
	private static DBExceptionHandler instance = new DBExceptionHandler();
	private boolean allowExit = true;

	public static DBExceptionHandler getInstance() {
		return instance;
	}

	public void setAllowExit(boolean allowExit) {
		this.allowExit = allowExit;
	}

	public static void handleException(DataSet dataSet, Component component, Throwable ex) {
		handleException(dataSet, component, ex, false);
	}

	public static void handleException(DataSet dataSet, Component component, Throwable ex, boolean modal) {
		ex.printStackTrace();
		JOptionPane.showMessageDialog(component, String.valueOf(ex.getMessage()), "Error", JOptionPane.ERROR_MESSAGE);
	}
}
