// Stand-in for the JBuilder class library (com.borland.jbcl.layout): only what this project calls.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Places each component at the position and size of its XYConstraints.
 */
public class XYLayout implements LayoutManager2, java.io.Serializable {
	private Map<Component, XYConstraints> constraints = new HashMap<>();

	public void addLayoutComponent(Component comp, Object c) {
		constraints.put(comp, c instanceof XYConstraints ? (XYConstraints) c : new XYConstraints(0, 0, -1, -1));
	}

	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, null);
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	private Dimension size(Component comp) {
		XYConstraints c = constraints.getOrDefault(comp, new XYConstraints(0, 0, -1, -1));
		Dimension p = comp.getPreferredSize();
		return new Dimension(c.width < 0 ? p.width : c.width, c.height < 0 ? p.height : c.height);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		for (Component comp : parent.getComponents()) {
			XYConstraints c = constraints.getOrDefault(comp, new XYConstraints(0, 0, -1, -1));
			Dimension d = size(comp);
			comp.setBounds(in.left + c.x, in.top + c.y, d.width, d.height);
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		int w = 0, h = 0;
		for (Component comp : parent.getComponents()) {
			XYConstraints c = constraints.getOrDefault(comp, new XYConstraints(0, 0, -1, -1));
			Dimension d = size(comp);
			w = Math.max(w, c.x + d.width);
			h = Math.max(h, c.y + d.height);
		}
		return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container parent) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container parent) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container parent) {
		return 0.5f;
	}

	public void invalidateLayout(Container parent) {
	}
}
