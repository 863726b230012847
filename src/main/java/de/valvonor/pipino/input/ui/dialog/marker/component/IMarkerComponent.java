/*
 * Contract for one marker entry: a protein marker plus an identifier list and an applied flag,
 * with a Swing panel for editing them. Because it is Serializable, instances can be saved to and
 * restored from files. The dialog attaches its remove and change listeners in addMarker.
 */
package de.valvonor.pipino.input.ui.dialog.marker.component;

import de.valvonor.pipino.input.ui.dialog.marker.IMarkerChangeListener;
import de.valvonor.pipino.model.experiment.IProtein;
import de.valvonor.pipino.model.experiment.marker.IProteinMarker;

import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.List;

import javax.swing.JPanel;

public interface IMarkerComponent extends Serializable
{

	public IProteinMarker getProteinMarker();

	public List<String> getIdentifiers();

	public boolean isApplied();

	public void setIdentifiers(List<String> identifiers);

	public void setApplied(boolean applied);
	
	public void setRemoveListener(ActionListener removeListener);
	
	public void setMarkerListener(IMarkerChangeListener markerChangeListener);

	public boolean containsProtein(IProtein protein);

	public JPanel getUI();
}
