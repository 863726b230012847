/*
 * Gives a table a cell editor that refuses every edit, so any column using it stays read-only
 * whatever the table model allows.
 */
package de.valvonor.pipino.utility.ui.table.editor;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * A cell editor that never starts editing.
 */
public class NullCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean isCellEditable(EventObject event) {
		// Because this answers false for every event, JTable never asks for the null component
		// below.
		return false;
	}

	@Override
	public Object getCellEditorValue() {
		return null;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		return null;
	}
}
