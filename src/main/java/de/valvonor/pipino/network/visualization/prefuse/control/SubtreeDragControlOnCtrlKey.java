/*
 * Restricts prefuse subtree dragging to the ctrl key: press, release and drag each pass on to the
 * subtree drag only while ctrl is held, and otherwise return with no effect.
 */
package de.valvonor.pipino.network.visualization.prefuse.control;

import java.awt.event.MouseEvent;

import prefuse.controls.SubtreeDragControl;
import prefuse.visual.VisualItem;

/**
 * This class implements a {@link SubtreeDragControl} which is responsive only on the ctrl key.
 * 
 *
 */
public class SubtreeDragControlOnCtrlKey extends SubtreeDragControl {

	@Override
	public void itemPressed(final VisualItem item, final MouseEvent e) {
		// This is the reverse of the drag control that ignores ctrl events, so the two split drags
		// by the key.
		if (!e.isControlDown()) {
			return;
		}
		super.itemPressed(item, e);
	}

	@Override
	public void itemReleased(final VisualItem item, final MouseEvent e) {
		if (!e.isControlDown()) {
			return;
		}
		super.itemReleased(item, e);
	}

	@Override
	public void itemDragged(final VisualItem item, final MouseEvent e) {
		if (!e.isControlDown()) {
			return;
		}
		super.itemDragged(item, e);
	}
}
