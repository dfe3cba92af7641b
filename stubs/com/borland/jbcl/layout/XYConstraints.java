// Stand-in for the JBuilder class library (com.borland.jbcl.layout): only what this project calls.
package com.borland.jbcl.layout;

/**
 * Position and size of a component in an XYLayout; a width or height of -1 means the preferred one.
 */
public class XYConstraints implements java.io.Serializable {
	public int x, y, width, height;

	public XYConstraints(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
