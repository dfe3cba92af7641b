// Stand-in for the DataExpress data set library (com.borland.dx.dataset): only what this project calls.
package com.borland.dx.dataset;

/** A storage data set filled by the program */
public class TableDataSet extends StorageDataSet {
}
