package at.ixdavan.genome.applicationserver.genesis.swing;

import javax.swing.JWindow;

/**
 * The splash window shown while the client starts; its label shows the current start step.
 */
public class ServerSplashFrame extends JWindow {

	public ServerSplashImageLabel MySplashImageLabel = new ServerSplashImageLabel();

	public ServerSplashFrame() {
		getContentPane().add(MySplashImageLabel);
		// pack runs before positioning so the window is centred with its final size; null centres
		// it on the screen.
		pack();
		setLocationRelativeTo(null);
	}

	public void ShowSplash() {
		setVisible(true);
	}
}
