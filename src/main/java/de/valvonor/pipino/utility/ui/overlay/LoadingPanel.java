/*
 * Paints a busy indicator made of a translucent black backdrop, sixteen dots on a circle and the
 * current message in a white rounded box below the circle. The dots' brightness gradient turns one
 * step each time cycle is called. Each paint draws into a fresh ARGB image and then copies it to
 * the screen in one step.
 */
package de.valvonor.pipino.utility.ui.overlay;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class LoadingPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private final int ELEMENTS = 16;

	private String message = "";
	private int messageWidth = 0;
	private int cycleState = 0;

	public LoadingPanel() {
		// getFont may still be null during construction, so a 12-point sans serif font is used
		// before being made bold.
		Font currentFont = (getFont() != null ? getFont() : new Font("sansserif", Font.PLAIN, 12));
		currentFont = currentFont.deriveFont(Font.BOLD);
		setFont(currentFont);
	}
	
	public void setMessage(String message){
		this.message = message;
		// The text width is cached here for centring the box in paint, so the message must be
		// changed through this method.
		messageWidth = getFontMetrics(getFont()).stringWidth(message);
	}

	public void cycle() {
		cycleState++;

		// Keeps cycleState within 0 to 15, so 15 wraps to 0.
		if (cycleState >= ELEMENTS) {
			cycleState = 0;
		}

		repaint();
	}

	@Override
	public void paint(Graphics g) {
		BufferedImage img = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = img.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.55f));
		g2d.setColor(Color.BLACK);
		g2d.fillRect(0, 0, getWidth(), getHeight());
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));

		// draw spinning circle
		int centerX = this.getWidth() / 2;
		int centerY = this.getHeight() / 2;
		int elementWidth = 9;
		int radius = 30;
		int rg, b;

		// Dot i keeps its colour but sits at position (cycleState + i) mod 16, so the gradient
		// turns as cycleState advances; with cycleState 3, dot 0 sits at position 3.
		for (int i = 0; i < ELEMENTS; ++i) {
			// calculate the state of the layer at this index
		  double index = (double)((cycleState + i) % ELEMENTS);

			// use the state to calculate the appropriate color
		  rg = (int)(130 + ((250/32.0) * i));
			// Colour brightens with i: dot 0 is (130, 130, 210) and dot 15 is (247, 247, 252), all
			// below 255.
			b = (int)(210 + ((90/32.0) * i));

			// prepare the position to draw the layer
			g2d.setColor(new Color(rg, rg, b));
			int currentX = centerX - (elementWidth/2);
			// Dividing by half of ELEMENTS maps positions 0 to 15 onto angles in steps of π/8, so
			// position 4 is a quarter turn; the half-width offset centres each 9-pixel dot on the
			// circle.
			currentX += (int)(radius * Math.cos(index / (ELEMENTS/2) * Math.PI));
			int currentY = centerY - (elementWidth/2);
			currentY += (int)(radius * Math.sin(index / (ELEMENTS/2) * Math.PI));

			// draw the filled in layer
			g2d.fillOval(currentX, currentY, elementWidth, elementWidth);
		}

		// The box is the text width plus 10 pixels on each side, centred horizontally, 20 pixels
		// high and starting 60 pixels below the centre; the text baseline sits 15 pixels into it.
		int currentX = centerX - (messageWidth / 2) - 10;
		int currentY = centerY + (2 * radius);
		g2d.setColor(Color.WHITE);
		g2d.setFont(getFont());
		g2d.fillRoundRect(currentX, currentY, messageWidth + 20, 20, 20, 20);
		g2d.setColor(Color.BLACK);
		g2d.drawString(message, currentX + 10, currentY + 15);

		g.drawImage(img, 0, 0, null);
	}
}
