package at.ixdavan.genome.util.swing;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * The Genesis colours for the Metal look and feel: white panels with navy accents.
 */
public class GenesisTheme extends DefaultMetalTheme {

	public String getName() {
		return "Genesis";
	}

	/**
	 * Navy, the same colour as the SVMPanel title.
	 */
	protected ColorUIResource getPrimary1() { return new ColorUIResource(0, 0, 128); }
	protected ColorUIResource getPrimary2() { return new ColorUIResource(102, 102, 153); }
	protected ColorUIResource getPrimary3() { return new ColorUIResource(204, 204, 255); }
	/**
	 * White: the panel background of the theme.
	 */
	protected ColorUIResource getSecondary3() { return new ColorUIResource(255, 255, 255); }
}
