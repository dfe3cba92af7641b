// Stand-in for the JBuilder class library (com.borland.jbcl.layout): only what this project calls.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Splits the container among its components: the "Root" one gets all of it, each later one takes
 * its share of the pane it names, on the side it names.
 */
public class PaneLayout implements LayoutManager2, java.io.Serializable {
	private List<Component> order = new ArrayList<>();
	private Map<Component, PaneConstraints> constraints = new HashMap<>();

	public void addLayoutComponent(Component comp, Object c) {
		order.add(comp);
		constraints.put(comp, (PaneConstraints) c);
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		order.remove(comp);
		constraints.remove(comp);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		Map<String, Rectangle> panes = new HashMap<>();
		for (Component comp : order) {
			PaneConstraints c = constraints.get(comp);
			Rectangle split = panes.get(c.splitComponentName);
			Rectangle r;
			if (split == null || "Root".equals(c.position)) {
				r = new Rectangle(in.left, in.top, parent.getWidth() - in.left - in.right, parent.getHeight() - in.top - in.bottom);
			}
			else {
				r = new Rectangle(split);
				int w = (int) (split.width * c.proportion), h = (int) (split.height * c.proportion);
				if ("Right".equals(c.position)) { r.x += split.width - w; r.width = w; split.width -= w; }
				else if ("Left".equals(c.position)) { r.width = w; split.x += w; split.width -= w; }
				else if ("Bottom".equals(c.position)) { r.y += split.height - h; r.height = h; split.height -= h; }
				else { r.height = h; split.y += h; split.height -= h; }
			}
			panes.put(c.name, r);
		}
		for (Component comp : order) comp.setBounds(panes.get(constraints.get(comp).name));
	}

	public Dimension preferredLayoutSize(Container parent) {
		int w = 0, h = 0;
		for (Component comp : order) {
			Dimension d = comp.getPreferredSize();
			w += d.width;
			h = Math.max(h, d.height);
		}
		Insets in = parent.getInsets();
		return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return new Dimension(0, 0);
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
