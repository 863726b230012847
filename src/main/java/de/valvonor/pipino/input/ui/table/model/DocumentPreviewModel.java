package de.valvonor.pipino.input.ui.table.model;

import de.valvonor.pipino.input.util.document.DynamicDocumentPreview;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * The base model of the data raw data table. In general this model may contain
 * all kind of column content and rows.
 * 
 * 
 */
public class DocumentPreviewModel implements TableModel {

	// Service stuff
	private Set<TableModelListener> listener;

	/**
	 * The current table content to show in this table.
	 */
	private DynamicDocumentPreview preview;

	/**
	 * Creates a new base table model without data. After creating this model,
	 * new values may be loaded with setPreviewData(DynamicDocumentPreview).
	 */
	public DocumentPreviewModel() {
		listener = new HashSet<TableModelListener>();
	}

	/**
	 * Sets new data to present in the table.
	 * 
	 * @param preview
	 *            The new data to show.
	 */
	public void setPreviewData(DynamicDocumentPreview preview) {
		// No event is fired here. Callers refresh the table with fireTableModelChangedEvents.
		this.preview = preview;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		String entry = null;
		try {
			// Any failure gives an empty cell. This covers no preview, a row shorter than the
			// column index, or a row that is not a String array. Ragged rows therefore show
			// blanks.
			entry = preview.getContent().get(rowIndex)[columnIndex];
		} catch (Exception e) {
			// Field doesn't exist
		}
		return entry;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Nothing editable
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	@Override
	public int getColumnCount() {
		// The smaller of header and content width is used, so every shown column has a header
		// name. For example, a header 5 wide and content 4 wide give 4 columns.
		return preview == null ? 0 : Math.min(
				preview.getHeaderWidth().x, preview.getContentWidth().x);
	}

	@Override
	public String getColumnName(int columnIndex) {
		// Names come from the first header row. Unlike getValueAt this is unguarded and needs a
		// preview with a header.
		return preview.getHeader().get(0)[columnIndex];
	}

	@Override
	public int getRowCount() {
		return preview == null ? 0 : preview.getContent().size();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Nothing editable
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
		// Listeners sit in a HashSet, so notification order is undefined.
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
