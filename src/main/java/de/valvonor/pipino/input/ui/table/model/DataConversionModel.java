package de.valvonor.pipino.input.ui.table.model;

import de.valvonor.pipino.input.ui.table.model.entry.DataConversionSpecification;
import de.valvonor.pipino.input.util.document.DynamicDocumentParser;
import de.valvonor.pipino.input.util.document.DynamicDocumentPreview;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * The main data model used for presenting the user defined data conversion
 * parameters. This model provides the application with several columns, whose
 * data is editable. The first column lists the pipino required properties,
 * while the second column contains a combo box with all user specific imported
 * columns. In case of date fields and percentage values the last column allows
 * to set an extraction pattern, which may be irrelevant for the conversion
 * process. Here it is only used for displaying the selected pattern.
 * 
 * 
 */
public class DataConversionModel implements TableModel {

	// Service stuff
	private Set<TableModelListener> listener;

	/**
	 * The table content that is imported from the input and is suggested for
	 * conversion.
	 */
	private DynamicDocumentPreview preview;

	/**
	 * Rows come from parser.getConvertData(), so row count and order follow that list.
	 */
	private DynamicDocumentParser parser;

	private final String[] header;

	/**
	 * Creates a new data conversion model with importer data.
	 * 
	 * @param parser
	 *            A document parser containing the raw data and the parser
	 *            specification.
	 */
	public DataConversionModel(DynamicDocumentParser parser) {
		this.parser = parser;

		header = new String[] { "Data field", "Source column",
				"Extraction pattern" };

		listener = new HashSet<TableModelListener>();
	}

	/**
	 * Sets new data to present in the conversion table.
	 * 
	 * @param preview
	 *            The new data to show.
	 */
	public void setPreviewData(DynamicDocumentPreview preview) {
		// No event is fired here. Callers refresh the table with fireTableModelChangedEvents.
		this.preview = preview;
	}

	/**
	 * Returns all entries of the data conversion list.
	 * 
	 * @return The conversion specifications of all rows.
	 */
	public List<DataConversionSpecification> getRowData() {
		return parser.getConvertData();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		DataConversionSpecification entry = null;
		try {
			// An index outside the conversion list, or any other failure, is swallowed and leaves
			// the cell null.
			entry = parser.getConvertData().get(rowIndex);
		} catch (Exception e) {
			// Invalid index
		}

		if (entry != null) {
			switch (columnIndex) {
			case 0:
				return entry.getName();
			case 1:
				// The source is stored as a column index into the first header row and shown as
				// that header name.
				return convertIndexToValue(entry.getSource());
			case 2:
				return entry.getPattern();
			}
		}

		return null;
	}
	
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		DataConversionSpecification entry = null;
		try {
			entry = parser.getConvertData().get(rowIndex);
		} catch (Exception e) {
			// Invalid index
		}

		if (entry != null) {
			switch (columnIndex) {
			case 1:
				// The chosen header name is stored back as its index. An unknown name, or no
				// preview, stores -1.
				entry.setSource(convertValueToIndex(aValue));
				break;
			case 2:
				entry.setPattern(aValue.toString());
				break;
			default:
				// The name column is never written. Clearing the entry also suppresses the change
				// event.
				entry = null;
				break;
			}
		}
		// Something has changed internally -> notify external
		if (entry != null)
			fireTableModelChangedEvents(rowIndex);
	}

	/**
	 * Returns the converted index in the source array to the specific value
	 * equal to this index. If it is not included, null is returned.
	 * 
	 * @param source
	 *            The index to retrieve the value for.
	 * @return The value associated to this index (not contained values yields
	 *         null).
	 */
	private Object convertIndexToValue(int source) {
		// Only the first header row names columns. With header {"ID", "Gene", "Ratio"}, index 1
		// gives "Gene", while 3 or -1 give null.
		if (preview != null && preview.getHeader() != null
				&& !preview.getHeader().isEmpty() && source >= 0
				&& source < preview.getHeader().get(0).length) {
			return preview.getHeader().get(0)[source];
		}

		return null;
	}

	/**
	 * Vice-versa to convertIndexToValue(int). Returns the converted index of
	 * the specific value from the captured table header. If the value is not
	 * included, -1 is returned.
	 * 
	 * @param value
	 *            The value to search the header for.
	 * @return The index of the specific value iff contained in the header, -1
	 *         otherwise.
	 */
	private int convertValueToIndex(Object value) {
		if (preview != null && preview.getHeader() != null
				&& !preview.getHeader().isEmpty() && value != null) {

			for (int i = 0; i < preview.getHeader().get(0).length; i++) {
				// The match is exact and case-sensitive. If header names repeat, the first index
				// wins.
				if (preview.getHeader().get(0)[i].compareTo(value.toString()) == 0) {
					return i;
				}
			}

			// Value not found
			return -1;
		}

		return -1;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return Object.class;
	}

	@Override
	public int getColumnCount() {
		return header == null ? 0 : header.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		// An index past the last column gives an empty name instead of failing.
		return header != null && columnIndex < header.length ? header[columnIndex]
				: "";
	}

	@Override
	public int getRowCount() {
		return parser.getConvertData().size();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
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
		// Listeners sit in a HashSet, so notification order is undefined and a listener added
		// twice is notified once.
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
