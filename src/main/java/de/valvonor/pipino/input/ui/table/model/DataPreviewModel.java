package de.valvonor.pipino.input.ui.table.model;

import de.valvonor.pipino.input.util.document.DynamicDocumentParser;
import de.valvonor.pipino.input.util.document.DynamicDocumentPreview;
import de.valvonor.pipino.input.util.io.MassSpectrometryDataExtractor;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryProtein;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * The main data preview table. This model is meant to present the extracted
 * data from the import file.
 * 
 * 
 */
public class DataPreviewModel implements TableModel {

	// Service stuff
	private Set<TableModelListener> listener;

	private DynamicDocumentParser parser;

	/**
	 * The list instance is kept for the model's lifetime. Only its contents are replaced.
	 */
	private List<MassSpectrometryProtein> data;

	private String[] experiments;

	/**
	 * Creates a new data preview model with importer data.
	 * 
	 * @param dynamicDocumentParser
	 *            A document parser containing the raw data and the parser
	 *            specification.
	 */
	public DataPreviewModel(DynamicDocumentParser dynamicDocumentParser) {
		this.parser = dynamicDocumentParser;
		data = new ArrayList<MassSpectrometryProtein>();

		listener = new HashSet<TableModelListener>();
	}

	/**
	 * Sets new data to present in the data table.
	 * 
	 * @param preview
	 *            The new data to show.
	 */
	public void setPreviewData(DynamicDocumentPreview preview) {
		// Erase old data
		data.clear();
		// A null preview leaves no rows and no experiment names, so experiment columns show null
		// names and values.
		experiments = null;

		// Deleted data -> no data
		if (preview != null) {
			// A fresh extractor per preview reads the content with the parser's settings. Names
			// and values come from the same extraction, so they stay aligned.
			MassSpectrometryDataExtractor extractor = new MassSpectrometryDataExtractor(
					parser);
			data.addAll(extractor.extractData(preview.getContent()));
			experiments = extractor.getExperimentNames();
		}
	}

	/**
	 * Returns the internal protein list.
	 * 
	 * @return All data in this table.
	 */
	public List<MassSpectrometryProtein> getData() {
		// Returns the model's own list, so changes by callers appear in the table.
		return data;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Rows index the list directly, so an index outside it throws.
		MassSpectrometryProtein row = data.get(rowIndex);

		switch (columnIndex) {
		case 0:
			return row.getUniprotID();
		case 1:
			return row.getGeneName();
		default:
			if (experiments == null)
				return null;

			// Column 2 + 2k is the ratio of the k-th experiment and 3 + 2k its pValue. For
			// example, column 5 is the second experiment's pValue.
			int counter = 2;
			for (String exp : experiments) {
				if (columnIndex == counter) {
					return row.getExperimentValue(exp).getEnrichmentRatio();
				} else if (columnIndex == counter + 1) {
					return row.getExperimentValue(exp).getProbabilityValue();
				}
				counter += 2;
			}
		}

		return null;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// No data manipulation allowed
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex < 2)
			return String.class;

		return Double.class;
	}

	@Override
	public int getColumnCount() {
		// The count follows parser.getExperiments(), not the extracted names. Columns beyond the
		// extracted experiments get null names and values.
		return parser == null ? 0 : 2 + 2 * parser.getExperiments();
	}

	@Override
	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return "Accession";
		case 1:
			return "Gene name";
		default:
			if (experiments == null)
				return null;

			int counter = 2;
			// Experiment columns are named only while rows exist.
			if (data != null && !data.isEmpty()) {
				for (String exp : experiments) {
					if (columnIndex == counter) {
						return exp + " (ratio)";
					} else if (columnIndex == counter + 1) {
						return exp + " (pValue)";
					}
					counter += 2;
				}
			}
		}

		return null;
	}

	@Override
	public int getRowCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// No data manipulation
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

	/**
	 * Notifies all listening classes on whole data changes.
	 */
	public void fireTableModelChangedEvents() {
		fireTableModelChangedEvents(null);
	}

	/**
	 * Notifies all listening classes on specific row changes.
	 */
	private void fireTableModelChangedEvents(Integer rowIndex) {
		Iterator<TableModelListener> iter = listener.iterator();
		while (iter.hasNext()) {
			if (rowIndex == null)
				iter.next().tableChanged(new TableModelEvent(this));
			else
				iter.next().tableChanged(
						new TableModelEvent(this, rowIndex));
		}
	}
}
