/*
 * Read-only table model over a list of protein rows. Column 0 holds a fixed marker, column 1 the
 * gene name, and columns 2 and 3 the ratio and p-value taken from the row for the current
 * experiment. The list is changed through addRow, removeRow and clear, none of which notify
 * listeners. Callers must call fireTableModelChangedEvents afterwards so that views refresh.
 */
package de.valvonor.pipino.volcano.ui.table;

import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryProtein;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class VolcanoTableModel implements TableModel {

	/**
	 * A HashSet, so a listener added twice is stored once and the order of notification is not
	 * fixed.
	 */
	private Set<TableModelListener> listener;
	private List<MassSpectrometryProtein> data;
	private final String[] header = { "", "Gene Name", "ratio", "p-value" };
	/**
	 * Selects which experiment's values columns 2 and 3 read; it must be set before those columns
	 * are shown.
	 */
	private String experiment;

	public VolcanoTableModel() {
		this.listener = new HashSet<>();
		this.data = new ArrayList<>();
	}

	public void setExperiment(String experiment) {
		this.experiment = experiment;
	}

	public List<MassSpectrometryProtein> getData() {
		return data;
	}

	/**
	 * contains uses equals and scans the whole list, so adding an equal row a second time is
	 * ignored.
	 */
	public void addRow(MassSpectrometryProtein row) {
		if (!data.contains(row)) {
			data.add(row);
		}
	}

	public MassSpectrometryProtein getRow(int rowIndex) {
		return data.get(rowIndex);
	}

	public void removeRow(MassSpectrometryProtein row) {
		data.remove(row);
	}

	public void clear() {
		data.clear();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Any failure, such as a bad index or a missing experiment value, is logged to standard
		// error and yields null. The renderer shows null as an empty cell.
		try {
			switch (columnIndex) {
			case 0:
				return "X";
			case 1:
				return data.get(rowIndex).getGeneName();
			case 2:
				return data.get(rowIndex).getExperimentValue(experiment).getEnrichmentRatio();
			case 3:
				return data.get(rowIndex).getExperimentValue(experiment).getProbabilityValue();
			default:
				return null;
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
			System.err.println("Row: " + rowIndex + "\tColumn: " + columnIndex + "\tExperiment: " + experiment);
			return null;
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// not supported
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return String.class;
		case 1:
			return String.class;
		case 2:
			return Double.class;
		case 3:
			return Double.class;
		default:
			return null;
		}
	}

	@Override
	public int getColumnCount() {
		return header.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return header[columnIndex];
	}

	@Override
	public int getRowCount() {
		return data.size();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public void removeTableModelListener(TableModelListener l) {
		listener.remove(l);
	}

	@Override
	public void addTableModelListener(TableModelListener l) {
		listener.add(l);
	}

	public void fireTableModelChangedEvents() {
		fireTableModelChangedEvents(null);
	}

	/**
	 * A null index sends a whole-table change event to each listener; otherwise the event names
	 * that single row.
	 */
	private void fireTableModelChangedEvents(Integer rowIndex) {
		Iterator<TableModelListener> iter = listener.iterator();
		while (iter.hasNext()) {
			if (rowIndex == null) {
				iter.next().tableChanged(new TableModelEvent(this));
			} else {
				iter.next().tableChanged(new TableModelEvent(this, rowIndex));
			}
		}
	}

}
