// Stand-in for the DataExpress data set library (com.borland.dx.dataset): only what this project calls.
package com.borland.dx.dataset;

/** The data type codes of columns and values */
public class Variant {
	public static final int NULL_TYPE = 1, BYTE = 2, SHORT = 3, INT = 4, LONG = 5, FLOAT = 6, DOUBLE = 7,
			BIGDECIMAL = 10, BOOLEAN = 11, INPUTSTREAM = 12, DATE = 13, TIME = 14, TIMESTAMP = 15, STRING = 16,
			OBJECT = 17, BYTE_ARRAY = 18;
}
