package de.valvonor.pipino.network.visualization.prefuse.color;

import de.valvonor.pipino.network.visualization.prefuse.model.ModelController;

import prefuse.action.assignment.ColorAction;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

/**
 * This class colors edges depending on their score. The stronger is the
 * relation, the stronger will be the intensity of the edge color.
 * 
 *
 */
public class EdgeColorAction extends ColorAction {

	/**
	 * The constructor.
	 * 
	 * @param group
	 *            The group name to which this action is associated.
	 */
	public EdgeColorAction(final String group) {
		super(group, VisualItem.STROKECOLOR, ColorLib.rgb(0, 0, 255));
	}

	@Override
	public int getColor(final VisualItem item) {
		// Scores fall into thirds, each a darker gray, and alpha rises with the score: 0.5 gives
		// alpha round(127.5) = 128 in medium gray.
		final double factor = getFactor(item); /*Between 0 and 1*/
		if (factor <= 0.33) {
			/*Weakest scored relation*/
			return ColorLib.rgba(150, 150, 150, (int) Math.round(factor * 255)); // slightly darkened gray
		} else if (factor <= 0.67) {
			/*Medium scored relation*/
			return ColorLib.rgba(100, 100, 100, (int) Math.round(factor * 255)); // more darkened gray
		} else {
			/*Strongest scored relation*/
			return ColorLib.rgba(75, 75, 75, (int) Math.round(factor * 255)); // darkest gray
		}

	}

	/**
	 * Returns the factor from the visual item.
	 * 
	 * @param item
	 *            Item from which the factor should be returned.
	 * @return Factor of the visual item { between 0 and 1 }, 1 if no factor
	 *         provided, 0 below and 1 above the range.
	 */
	private double getFactor(final VisualItem item) {
		Double factor = null;

		try {
			// A missing value fails on toString and non-numeric text fails parsing; both are
			// swallowed, and the edge is then treated as score 1.
			factor = Double.valueOf(item.get(ModelController.PROPERTY_SCORE).toString());
		} catch (final Exception e) {
		}

		if (factor == null) {
			factor = 1D;
		}

		if (factor < 0 || factor > 1) {
			factor = factor < 0 ? 0D : 1D;
		}
		return factor;
	}
}
