// Stand-in for the JBuilder class library (com.borland.jbcl.layout): only what this project calls.
package com.borland.jbcl.layout;

/**
 * Where a component goes in a PaneLayout: the pane it splits (splitComponentName), the side it
 * takes ("Root", "Left", "Right", "Top", "Bottom") and the share of that pane it takes.
 */
public class PaneConstraints implements java.io.Serializable {
	public String name, splitComponentName, position;
	public float proportion;

	public PaneConstraints(String name, String splitComponentName, String position, float proportion) {
		this.name = name;
		this.splitComponentName = splitComponentName;
		this.position = position;
		this.proportion = proportion;
	}
}
