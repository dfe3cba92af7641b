package at.ixdavan.genome.applicationserver.genesis.swing;

/**
 * Opens a web page in the user's browser: the command of the system property genesis.browser,
 * xdg-open by default.
 */
public class BrowserControl {

	public static void displayURL(String url) {
		try {
			// The URL goes in as a single argument with no shell in between, so a shell never
			// interprets its characters.
			new ProcessBuilder(System.getProperty("genesis.browser", "xdg-open"), url).inheritIO().start();
		}
		catch (Exception e) {
			javax.swing.JOptionPane.showMessageDialog(null, "Could not open " + url + "\n" + e.getMessage(), "Browser",
					javax.swing.JOptionPane.ERROR_MESSAGE);
		}
	}
}
