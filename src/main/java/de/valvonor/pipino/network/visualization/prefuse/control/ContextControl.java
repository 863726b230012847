package de.valvonor.pipino.network.visualization.prefuse.control;

import java.awt.event.MouseEvent;

import prefuse.controls.Control;
import prefuse.controls.ControlAdapter;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;

/**
 * Control for clicks on graph items; no action is taken yet.
 * 
 *
 */
public class ContextControl extends ControlAdapter implements Control {

	@Override
	public void itemClicked(final VisualItem item, final MouseEvent e) {

		// Only node clicks are singled out; clicks on edges or other items fall through untouched.
		if (item instanceof NodeItem) {

		}

	}

}
