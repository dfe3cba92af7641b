// Stand-in for the JBuilder class library (com.borland.jbcl.layout): only what this project calls.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the components from the top, each at its preferred height and the container's width.
 */
public class VerticalFlowLayout implements LayoutManager, java.io.Serializable {
	private int gap = 5;

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int y = in.top + gap;
		int width = parent.getWidth() - in.left - in.right - 2 * gap;
		for (Component comp : parent.getComponents()) {
			if (!comp.isVisible()) continue;
			int h = comp.getPreferredSize().height;
			comp.setBounds(in.left + gap, y, width, h);
			y += h + gap;
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		int w = 0, h = gap;
		for (Component comp : parent.getComponents()) {
			if (!comp.isVisible()) continue;
			Dimension d = comp.getPreferredSize();
			w = Math.max(w, d.width);
			h += d.height + gap;
		}
		return new Dimension(w + 2 * gap + in.left + in.right, h + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}
}
