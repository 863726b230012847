package de.valvonor.pipino.network.visualization.prefuse.control;

import java.awt.event.MouseEvent;

import prefuse.controls.DragControl;
import prefuse.visual.VisualItem;

/**
 * This class implements a {@link DragControl} which is not responsive anymore
 * on the ctrl key.
 * 
 *
 */
public class DragControlWithoutCtrlKey extends DragControl {

	@Override
	public void itemPressed(final VisualItem item, final MouseEvent e) {
		// Ctrl-held events are left to SubtreeDragControlOnCtrlKey, which accepts only those, so
		// the two controls split every press, drag and release.
		if (e.isControlDown()) {
			return;
		}
		super.itemPressed(item, e);
	}

	@Override
	public void itemReleased(final VisualItem item, final MouseEvent e) {
		if (e.isControlDown()) {
			return;
		}
		super.itemReleased(item, e);
	}

	@Override
	public void itemDragged(final VisualItem item, final MouseEvent e) {
		if (e.isControlDown()) {
			return;
		}
		super.itemDragged(item, e);
	}
}
