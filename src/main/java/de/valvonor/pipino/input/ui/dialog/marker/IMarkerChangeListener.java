/*
 * Callback that receives one or more marker components that have changed.
 */
package de.valvonor.pipino.input.ui.dialog.marker;

import de.valvonor.pipino.input.ui.dialog.marker.component.IMarkerComponent;

public interface IMarkerChangeListener
{

	public void onMarkerChanged(IMarkerComponent... component);
}
