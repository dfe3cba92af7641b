/*
 * Gives the Metal look and feel a dark blue scheme by overriding the theme's primary and secondary
 * colours and drawing control, system, user and menu text in white.
 */
package at.ixdavan.genome.applicationserver.genesis.swing;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * The dark blue Genesis colours for the Metal look and feel.
 */
public class GenesisBlueTheme extends DefaultMetalTheme {

	public String getName() {
		return "Genesis Blue";
	}

	/**
	 * Each getter builds a new ColorUIResource on every call; the dark navy of primary 3 and
	 * secondary 3 is reused as the window background.
	 */
	protected ColorUIResource getPrimary1() { return new ColorUIResource(153, 204, 255); }
	protected ColorUIResource getPrimary2() { return new ColorUIResource(102, 102, 153); }
	protected ColorUIResource getPrimary3() { return new ColorUIResource(0, 0, 52); }
	protected ColorUIResource getSecondary1() { return new ColorUIResource(102, 102, 153); }
	protected ColorUIResource getSecondary2() { return new ColorUIResource(51, 51, 102); }
	protected ColorUIResource getSecondary3() { return new ColorUIResource(0, 0, 52); }
	public ColorUIResource getControlTextColor() { return new ColorUIResource(255, 255, 255); }
	public ColorUIResource getSystemTextColor() { return new ColorUIResource(255, 255, 255); }
	public ColorUIResource getUserTextColor() { return new ColorUIResource(255, 255, 255); }
	/**
	 * Tied to getPrimary3 and getPrimary2, so changing those also changes the window background
	 * and the text highlight.
	 */
	public ColorUIResource getWindowBackground() { return getPrimary3(); }
	public ColorUIResource getTextHighlightColor() { return getPrimary2(); }
	public ColorUIResource getMenuForeground() { return new ColorUIResource(255, 255, 255); }
}
