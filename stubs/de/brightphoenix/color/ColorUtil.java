/*
 * Stand-in for the outside colour library de.brightphoenix.color, which no registry serves.
 * It holds only the three static methods the program calls, written from their callers.
 */
package de.brightphoenix.color;

import java.awt.Color;
import java.util.Random;

public class ColorUtil {

	private static final Random RANDOM = new Random();

	/**
	 * Returns a pastel tint of the hue of the given colour, light enough for black text on it.
	 */
	public static Color generatPastelColor(Color color) {
		float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
		return Color.getHSBColor(hsb[0], Math.min(hsb[1], 0.3f), 1.0f);
	}

	/**
	 * Returns a new random light colour.
	 */
	public static Color generateRandomPastelColor() {
		return Color.getHSBColor(RANDOM.nextFloat(), 0.25f + 0.2f * RANDOM.nextFloat(), 0.9f + 0.1f * RANDOM.nextFloat());
	}

	/**
	 * Returns the colour moved halfway toward white.
	 */
	public static Color brightenColor(Color color) {
		return new Color((color.getRed() + 255) / 2, (color.getGreen() + 255) / 2, (color.getBlue() + 255) / 2,
				color.getAlpha());
	}
}
