/*
 * Draws one legend symbol in a given colour on a transparent Swing panel. A node symbol is a
 * filled circle with a darker outline, and any other symbol is a horizontal line across the middle
 * of the panel.
 */
package de.valvonor.pipino.network.visualization.prefuse.legend;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import prefuse.util.ColorLib;

public class LegendIcon extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	private Color color;
	private boolean node;
	
	public LegendIcon(Color color, boolean node) {
		this.color = color;
		this.node = node;
		// Not opaque, so the parent's background shows around the circle or line.
		this.setOpaque(false);
	}

	@Override
	protected void paintComponent(Graphics g) {
		// prepare graphics component
		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(
				RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		
		// paint background and surface
		super.paintComponent(g2d);
		
		// The shorter side sets the circle size, so the circle is drawn whole on a non-square panel.
		int maxSize = Math.min(getWidth(), getHeight());
		int margin = 1;
		
		g2d.setColor(this.color);
		if (node) {			
			// The circle is inset by the margin on both sides; on a 20x16 panel it gets diameter
			// 14 at (1,1).
			g2d.fillOval(margin, margin, maxSize - 2*margin, maxSize - 2*margin);
			// The outline colour is the fill colour darkened twice with ColorLib.
			g2d.setColor(new Color(
					ColorLib.darker(ColorLib.darker(this.color.getRGB()))));
			g2d.drawOval(margin, margin, maxSize - 2*margin, maxSize - 2*margin);
		} else {
			// The line spans the full width minus the margins, at half the panel height.
			g2d.drawLine(margin, getHeight() / 2, getWidth() - margin, getHeight() / 2);
		}
	}

}
