// Stand-in for the DataExpress data set library (com.borland.dx.dataset): only what this project calls.
package com.borland.dx.dataset;

/** Hears of changed and posted rows of a data set */
public interface DataChangeListener extends java.util.EventListener {
	void dataChanged(DataChangeEvent event);

	void postRow(DataChangeEvent event);
}
