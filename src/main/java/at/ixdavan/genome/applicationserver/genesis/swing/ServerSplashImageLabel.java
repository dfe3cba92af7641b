/*
 * Paints its own splash picture: a blue-to-black gradient with the program name, two lines from
 * ProgramProperties and a status line that SetStatusText replaces.
 */
package at.ixdavan.genome.applicationserver.genesis.swing;

import at.ixdavan.genome.applicationserver.genesis.Server.ProgramProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * The splash picture: the program's name and a status line on a blue gradient.
 */
public class ServerSplashImageLabel extends JLabel {

	private String status = "";

	public ServerSplashImageLabel() {
		setPreferredSize(new Dimension(400, 200));
	}

	public void SetStatusText(String text) {
		status = text;
		// repaint is needed because paintComponent draws the status; changing the field alone
		// would not update the screen.
		repaint();
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setPaint(new GradientPaint(0, 0, new Color(0, 71, 153), getWidth(), getHeight(), Color.black));
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setColor(Color.white);
		g2.setFont(new Font("Dialog", Font.BOLD, 22));
		g2.drawString("Genesis Server", 20, 60);
		g2.setFont(new Font("Dialog", Font.PLAIN, 12));
		g2.drawString(ProgramProperties.GetInstance().DialogLabelText1, 20, 90);
		g2.drawString("Release " + ProgramProperties.GetInstance().Release, 20, 110);
		// The status is drawn 20 pixels above the bottom edge, so at the 200 pixel preferred
		// height its baseline is at 180.
		g2.drawString(status, 20, getHeight() - 20);
	}
}
