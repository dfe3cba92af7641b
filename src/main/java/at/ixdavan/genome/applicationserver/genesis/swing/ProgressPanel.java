/*
 * Paints a horizontal gradient bar and a percentage for a counter out of 200, drawing nothing
 * while the value is negative. set and increment change the value and repaint, and reset returns
 * it to -1.
 */
package at.ixdavan.genome.applicationserver.genesis.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * Panel painting a gradient progress bar with a percentage text.
 */
public class ProgressPanel extends JPanel {

  //default value: 200
  private int maxValue=200;
  private int value=0;
  private Color startColor=new Color(0x000080);
  private Color endColor=new Color(0, 128, 255);
  private Color textColor=Color.black;

  public ProgressPanel()
  {
    // A new panel starts at -1, so it stays blank until set or increment is called.
    value=-1;
  }

  protected void paintComponent(Graphics g){
    super.paintComponent(g);
    if(value<0)
      return;

    Graphics2D g2=(Graphics2D)g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);

    GradientPaint gp=new GradientPaint(0,0,startColor,200,10,endColor);
    g2.setPaint(gp);
    // The bar's width scales value over maxValue. For example, a value of 100 on a 204-pixel-wide
    // panel gives 100 * 200 / 200 = 100 pixels.
    g2.fillRect(4,4,value*(getWidth()-4)/maxValue,getHeight()-7);


    g2.setColor(textColor);
    g2.setFont(new Font("Dialog", Font.PLAIN, 10));
    // The text uses the same ratio with integer division, so a value of 100 reads 50% and 3 reads
    // 1%.
    g2.drawString(value*100/maxValue + "%",getWidth()/2,getHeight()/2+5);
  }

  public void increment(int increment)
  {
    // -1 means nothing shown yet; counting starts from 0.
    value=Math.max(value,0)+increment;
    repaint();
  }

  public void set(int newvalue)
  {
    value=newvalue;
    repaint();
  }

  public void reset()
  {
    value=-1;
    repaint();
  }
}
