/*
 * Shows a mass spectrometry experiment's proteins as Swing table rows. Each row has accession and
 * gene name, then a ratio and a p-value column for each experiment identifier, then one boolean
 * column for each distinct protein marker. setModelData rebuilds the sorted row and marker lists
 * and fires a structure change, so the table re-reads column count, names and classes. The other
 * methods work out column positions from that same layout.
 */
package de.valvonor.pipino.input.ui.table;

import de.valvonor.pipino.model.experiment.IProtein;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryExperiment;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryProtein;
import de.valvonor.pipino.model.experiment.marker.IProteinMarker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class InputTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private MassSpectrometryExperiment exp;
	private List<MassSpectrometryProtein> data;
	private List<IProteinMarker> marker;

	public void setModelData(MassSpectrometryExperiment exp) {
		// A null experiment or one without interaction partners clears all state, so getRowCount
		// returns 0 and getColumnCount returns 2.
		if (exp == null || exp.getInteractionPartners().size() == 0) {
			this.exp = null;
			data = null;
			marker = null;
		} else {
			this.exp = exp;
			data = new ArrayList<MassSpectrometryProtein>(exp
					.getInteractionPartners());
			marker = new ArrayList<IProteinMarker>();
			for (IProtein protein : exp.getInteractionPartners()) {
				for (IProteinMarker m : protein.getProteinMarkers()) {
					// Markers shared by several proteins are kept once, using equals; the later
					// sort by name replaces the order in which they first appeared.
					if (!marker.contains(m)) {
						marker.add(m);
					}
				}
			}
			Collections.sort(data);
			Collections.sort(marker, new Comparator<IProteinMarker>() {
				@Override
				public int compare(IProteinMarker o1, IProteinMarker o2) {
					return o1.getName().compareTo(o2.getName());
				}
			});
		}

		fireTableStructureChanged();
	}

	public MassSpectrometryProtein getRow(int rowIndex) {
		if (data != null && rowIndex >= 0 && rowIndex < data.size()) {
			return data.get(rowIndex);
		}

		return null;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return "Accession";
		case 1:
			return "Gene name";
		default:
			// Example with identifiers A and B: columns 2 and 3 are A ratio and A pValue, 4 and 5
			// are B ratio and B pValue, and marker columns start at 6.
			int counter = 2;
			if (data != null && data.size() > 0) {
				for (String e : exp.getExperimentIdentifiers()) {
					if (column == counter) {
						return e + " (ratio)";
					} else if (column == counter + 1) {
						return e + " (pValue)";
					}
					counter += 2;
				}
				if (marker != null) {
					for (IProteinMarker m : marker) {
						if (column == counter) {
							return m.getName();
						}
						counter++;
					}
				} else
					return null;
			} else {
				return null;
			}
		}
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// getColumnCount reports columns past index 1 only while data is set, and exp is set
		// whenever data is.
		if (columnIndex < 2)
			return String.class;
		else if (columnIndex < 2 + exp.getExperimentIdentifiers().size() * 2)
			return Double.class;
		else
			return Boolean.class;
	}

	@Override
	public int getColumnCount() {
		int size = 2;
		if (data != null) {
			size += exp.getExperimentIdentifiers().size() * 2;
			if (marker != null) {
				size += marker.size();
			}
		}
		return size;
	}

	@Override
	public int getRowCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (data != null)
			switch (columnIndex) {
			case 0:
				return data.get(rowIndex).getUniprotID();
			case 1:
				return data.get(rowIndex).getGeneName();
			default:
				int counter;
				// The same boundary as getColumnClass: Double columns read experiment values, and
				// the columns after them return whether the row's protein carries that marker.
				if (columnIndex < 2 + exp.getExperimentIdentifiers().size() * 2) {
					counter = 2;
					for (String e : exp.getExperimentIdentifiers()) {
						if (columnIndex == counter) {
							return data.get(rowIndex).getExperimentValue(e)
									.getEnrichmentRatio();
						} else if (columnIndex == counter + 1) {
							return data.get(rowIndex).getExperimentValue(e)
									.getProbabilityValue();
						}
						counter += 2;
					}
					// If no identifier matches, control leaves the switch and returns null.
					break;
				} else {
					counter = 2 + exp.getExperimentIdentifiers().size() * 2;
					for (IProteinMarker m : marker) {
						if (columnIndex == counter) {
							return data.get(rowIndex).getProteinMarkers()
									.contains(m);
						}
						counter++;
					}
				}
			}
		return null;
	}
}
