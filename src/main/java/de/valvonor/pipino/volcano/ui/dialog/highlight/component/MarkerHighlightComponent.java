/*
 * Highlights rows that carry a chosen protein marker, picked from a combo box that the dialog
 * fills with the markers of the current data. A selection in the combo sets marker and notifies
 * the listener. updateMarkerCombo rebuilds the items and tries to keep the previous selection.
 */
package de.valvonor.pipino.volcano.ui.dialog.highlight.component;

import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryProtein;
import de.valvonor.pipino.model.experiment.marker.IProteinMarker;
import de.valvonor.pipino.utility.PipinoConstants;

import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MarkerHighlightComponent extends AbstractHighlightComponent {
  /**
   * Stays null until an item is selected, and while null no row matches.
   */
  protected IProteinMarker marker;

  /**
   * Created in addCustomUIComponents, so it exists only after getUI has run.
   */
  protected transient JComboBox<IProteinMarker> comboMarker;

  public IProteinMarker getMarker() {
    return marker;
  }

  public void setMarker(IProteinMarker marker) {
    this.marker = marker;
    triggerChangeListeners();
  }

  @Override
  protected void addCustomUIComponents(JPanel parent) {
    JLabel label = new JLabel("Marker:");
    label.setOpaque(false);
    parent.add(label, PipinoConstants.getDefaultGridBagConstraints(0, 3, false));

    comboMarker = new JComboBox<IProteinMarker>();
    comboMarker.setToolTipText("Select a marker as highlight.");
    comboMarker.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // Comparing by identity skips a second notification when the same object is selected
        // again. Selection events fired while updateMarkerCombo refills the combo also pass
        // through here, so marker follows what ends up selected.
        if (e.getStateChange() == ItemEvent.SELECTED
            && marker != e.getItem()) {
          marker = (IProteinMarker) e.getItem();
          triggerChangeListeners();
        }
      }
    });
    final GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(1, 3, true);
    c.gridwidth = 2;
    parent.add(comboMarker, c);
  }

  @Override
  public boolean isRowSufficient(MassSpectrometryProtein row, String experiment, double pValue, double ratio) {
    if (marker == null || row == null)
      return false;
    // contains relies on the marker's equals.
    if (row.getProteinMarkers().contains(marker))
      return true;
    return false;
  }

  /**
   * Calls getUI first if needed, because the combo only exists once the UI is built. Example: with
   * B selected, the list [A, B, C] keeps B selected, while [A, C] ends with the first item A
   * selected. An empty list leaves the combo with no items.
   */
  public void updateMarkerCombo(List<IProteinMarker> marker) {
    if (comboMarker == null)
      getUI();

    final IProteinMarker markerOld =
        (IProteinMarker) comboMarker.getSelectedItem();
    boolean oldMarkerExists = false;

    comboMarker.removeAllItems();

    for (final IProteinMarker m : marker) {
      comboMarker.addItem(m);
      if (markerOld != null && markerOld.equals(m))
        oldMarkerExists = true;
    }

    if (oldMarkerExists)
      comboMarker.setSelectedItem(markerOld);

    if (comboMarker.getSelectedItem() == null && comboMarker.getItemCount() > 0)
      comboMarker.setSelectedIndex(0);
  }
}
