package de.valvonor.pipino.network.visualization.prefuse.color;

import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

/**
 * This class is responsible for coloring the stroke of a protein DOT.
 * 
 *
 */
public class NodeStrokeColorAction extends NodeColorAction {

	/**
	 * Constructor of the class.
	 * 
	 * @param group
	 *            Group name in which color are aligned.
	 */
	public NodeStrokeColorAction(final String group) {
		super(group);
		// Retargets from the fill field, which the parent constructor set, to the stroke.
		setField(VisualItem.STROKECOLOR);
	}

	@Override
	public int getColor(final VisualItem item) {
		final int rgb = super.getColor(item);
		// Follows the same state rules as the fill, darkened twice.
		return ColorLib.darker(ColorLib.darker(rgb));
	}
}
