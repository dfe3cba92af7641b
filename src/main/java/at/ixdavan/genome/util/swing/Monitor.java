package at.ixdavan.genome.util.swing;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Shows how close a calculation is to convergence: the bar fills as the change of each step
 * falls from its first value towards the goal, on a logarithmic scale. The window is made when
 * it is shown.
 */
public class Monitor {

	private Frame parent;
	private String title;
	private int width;
	private int height;
	private double scale;
	private double first = Double.NaN;
	private JDialog window;
	private JProgressBar bar = new JProgressBar(0, 100);
	private JLabel value = new JLabel(" ");

	/**
	 * @param scale the inverse of the change that counts as converged
	 */
	public Monitor(Frame parent, String title, int width, int height, double scale) {
		this.parent = parent;
		this.title = title;
		this.width = width;
		this.height = height;
		this.scale = scale;
	}

	public void show() {
		window = new JDialog(parent, title, false);
		bar.setStringPainted(true);
		window.getContentPane().add(bar, BorderLayout.CENTER);
		window.getContentPane().add(value, BorderLayout.SOUTH);
		// The window is at least 250 pixels wide.
		window.setSize(Math.max(width, 250), height);
		window.setLocationRelativeTo(parent);
		window.setVisible(true);
	}

	public void dispose() {
		// Before show there is no window and this does nothing.
		if (window != null) window.dispose();
	}

	/** Shows the change of the last step */
	public void UpDate(double change) {
		bar.setValue(Percent(change));
		value.setText("Change: " + change);
	}

	/** How far the changes came from the first one towards 1/scale, 0 to 100 */
	public int Percent(double change) {
		// The first change seen fixes the start of the scale for all later calls.
		if (Double.isNaN(first)) first = change;
		// E.g. first 1 and scale 1000: span is ln 1000; a change of 0.01 gives 100 * ln 100 / ln
		// 1000, about 66 percent.
		double span = Math.log(first * scale);
		// When the first change is already at or below 1/scale, or span is NaN, there is no range:
		// a positive change shows 0 and anything else 100.
		if (!(span > 0) || !(change > 0)) return change > 0 ? 0 : 100;
		return (int) Math.max(0, Math.min(100, 100 * Math.log(first / change) / span));
	}
}
