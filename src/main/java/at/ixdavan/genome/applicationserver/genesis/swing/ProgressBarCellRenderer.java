/*
 * Renders a table cell as a percentage bar, reusing this one component for every cell, and takes
 * the bar colour from a map of lower limits to colours.
 */
package at.ixdavan.genome.applicationserver.genesis.swing;

import java.awt.Color;
import java.awt.Component;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws an Integer cell as a progress bar; the limits map a lowest value to the bar's colour.
 */
public class ProgressBarCellRenderer extends JProgressBar implements TableCellRenderer {

	private Hashtable limits = new Hashtable();

	public ProgressBarCellRenderer(int min, int max) {
		super(min, max);
	}

	public void setLimits(Hashtable limits) {
		this.limits = limits;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Non-Integer values count as 0; negative values show - and a bar clamped to the minimum.
		int n = value instanceof Integer ? ((Integer) value).intValue() : 0;
		setValue(Math.max(n, getMinimum()));
		setString(n < 0 ? "-" : n + "%");
		// Chooses the largest limit not above n: with limits 0, 50 and 80 and n = 65, the colour
		// of 50 wins. When no limit qualifies, the colour set for the previous cell stays.
		int best = Integer.MIN_VALUE;
		for (Iterator i = limits.keySet().iterator(); i.hasNext();) {
			int limit = ((Integer) i.next()).intValue();
			if (limit <= n && limit > best) {
				best = limit;
				setForeground((Color) limits.get(Integer.valueOf(limit)));
			}
		}
		return this;
	}
}
