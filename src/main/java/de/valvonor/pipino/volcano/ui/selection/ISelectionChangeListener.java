/*
 * Callback contract for changes to the set of selected protein rows, with separate calls for a
 * single row added, a single row removed and the whole selection replaced.
 */
package de.valvonor.pipino.volcano.ui.selection;

import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryProtein;

import java.util.List;

public interface ISelectionChangeListener {

	void onSingleSelectionAdded(MassSpectrometryProtein row);

	void onSelectionChanged(List<MassSpectrometryProtein> rows);

	void onSingleSelectionRemoved(MassSpectrometryProtein row);

}
