/*
 * Callback that receives the visual item under the pointer.
 */
package de.valvonor.pipino.network.visualization.prefuse.listener;

import prefuse.visual.VisualItem;

public interface IHoverListener {
	
	void onItemHover(VisualItem item);
	
}
