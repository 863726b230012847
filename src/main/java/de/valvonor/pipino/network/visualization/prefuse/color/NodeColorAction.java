package de.valvonor.pipino.network.visualization.prefuse.color;

import de.valvonor.pipino.model.network.database.NetworkStatus;
import de.valvonor.pipino.model.network.interaction.IProteinWrapper;
import de.valvonor.pipino.network.visualization.prefuse.model.ModelController;

import prefuse.action.assignment.ColorAction;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

/**
 * This class is responsible for coloring the filled color of a protein DOT.
 * 
 *
 */
public class NodeColorAction extends ColorAction {

	/**
	 * The constructor.
	 * 
	 * @param group
	 *            The group name to which this action is associated.
	 */
	public NodeColorAction(final String group) {
		// No default color is given, so every node's fill comes from getColor.
		super(group, VisualItem.FILLCOLOR);
	}

	/**
	 * Needs an IProteinWrapper under propertyProteinReference, and a missing one throws before any
	 * branch. Hover wins over highlight or search, which win over focus, so focus red shows only
	 * on an otherwise plain node.
	 */
	@Override
	public int getColor(final VisualItem item) {

		/* Obtain the network status of the protein */
		final NetworkStatus status = ((IProteinWrapper) item.get(ModelController.PROPERTY_PROTEIN_REFERENCE))
				.getNetworkStatus();

		/*
		 * If the node is a hovered one: darken color, else check if the node is in search or focus
		 */
		if (item.isHover() || item.isInGroup("_hover")) {
			/* Darkened color */
			if (status == NetworkStatus.DATABASE_ONLY) {
				return ColorLib.rgb(150, 200, 150); /* Green */
			} else if (status == NetworkStatus.EXPERIMENT_ONLY) {
				return ColorLib.rgb(200, 150, 150); /* Red */
			} else if (status == NetworkStatus.CONFIRMED) {
				return ColorLib.rgb(100, 100, 200); /* Blue */
			} else {
				return ColorLib.rgb(255, 0, 0); /* Red for non used protein status codes */
			}
		} else if (item.isHighlighted() || item.isInGroup("_search_")) {
			/* Lightened color */
			if (status == NetworkStatus.DATABASE_ONLY) {
				return ColorLib.rgb(200, 255, 200); /* Light green */
			} else if (status == NetworkStatus.EXPERIMENT_ONLY) {
				return ColorLib.rgb(255, 200, 200); /* Light red */
			} else if (status == NetworkStatus.CONFIRMED) {
				return ColorLib.rgb(200, 200, 255); /* Light blue */
			} else {
				return ColorLib.rgb(255, 0, 0); /* Red for non used protein status codes */
			}
		} else if (item.isInGroup("_focus_")) {
			// Focus ignores the network status. Its red equals the fallback for unmatched
			// statuses, so the two look alike.
			return ColorLib.rgb(255, 0, 0); /* Red */
		} else {
			/* Normal color */
			if (status == NetworkStatus.DATABASE_ONLY) {
				return ColorLib.rgb(150, 255, 150); /* Light green */
			} else if (status == NetworkStatus.EXPERIMENT_ONLY) {
				return ColorLib.rgb(255, 150, 150); /* Light red */
			} else if (status == NetworkStatus.CONFIRMED) {
				return ColorLib.rgb(150, 150, 255); /* Light blue */
			} else {
				return ColorLib.rgb(255, 0, 0); /* Red for non used protein status codes */
			}
		}
	}
}
