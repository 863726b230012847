package de.valvonor.pipino.utility.ui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * A panel that paints a vertical gradient from its background colour to a slightly darker shade.
 */
public class SimpleGradientPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g.create();
		Color top = getBackground();
		Color bottom = new Color(top.getRed() * 9 / 10, top.getGreen() * 9 / 10, top.getBlue() * 9 / 10);
		g2d.setPaint(new GradientPaint(0, 0, top, 0, getHeight(), bottom));
		g2d.fillRect(0, 0, getWidth(), getHeight());
		g2d.dispose();
	}
}
