package de.valvonor.pipino.input.ui.table.celleditor;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;

/**
 * Cell editor for a string combining a combo box, where several items are
 * included predefined and optionally written items not included.
 * 
 * 
 */
public class ComboCellEditor extends AbstractCellEditor implements
		TableCellEditor {
	private static final long serialVersionUID = 1L;

	// Editor stuff
	private JComboBox<String> comboData;
	private JLabel labelPlaceholder;

	private String editedValue;

	/**
	 * Creates a new combo box cell editor with default predefined items and a
	 * flag, whether editable or not.
	 * 
	 * @param defaultValues
	 *            The predefined values in the drop down.
	 * @param editable
	 *            Is the content written into the combo data taken in case of an
	 *            enter?
	 */
	public ComboCellEditor(String[] defaultValues, boolean editable) {
		comboData = new JComboBox<String>();

		// Add a popup menu listener and a key listener to finish the cell
		// editing, not only delegate towards the table
		comboData.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				// This also runs when the popup is dismissed without a choice, so closing it
				// always commits the current text and ends editing.
				updateComboData();
				fireEditingStopped();
			}

			// Irrelevant work
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});

		if (editable) {
			comboData.setEditable(true);
			comboData.getEditor().getEditorComponent()
					.addKeyListener(new KeyAdapter() {
						public void keyTyped(java.awt.event.KeyEvent e) {
							// Enter in the typed text commits it. This listener exists only for
							// editable boxes.
							if (e.getKeyChar() == KeyEvent.VK_ENTER) {
								updateComboData();
								fireEditingStopped();
							}
						}
					});
		}

		labelPlaceholder = new JLabel();

		setDefaultItems(defaultValues);
	}

	/**
	 * Updates the underlying item list with the given default values.
	 * 
	 * @param defaultValues
	 */
	public void setDefaultItems(String[] defaultValues) {
		if (defaultValues != null) {
			// "<None>" always precedes the given values. A second call appends again, including
			// another "<None>". A null array adds nothing at all.
			comboData.addItem("<None>");
			for (String item : defaultValues) {

				comboData.addItem(item);
			}
		}
	}

	@Override
	public boolean stopCellEditing() {
		// The typed text is committed first, so listeners told by the superclass read the typed
		// value, not the previous selection.
		updateComboData();
		return super.stopCellEditing();
	}

	/**
	 * Updates the combo box data and refresh the underlying editor component.
	 */
	private void updateComboData() {
		if (comboData.isEditable()) {
			// The editor text becomes the selection, so a value not in the list is still returned
			// by getCellEditorValue.
			editedValue = (String) comboData.getEditor().getItem();

			int i = 0;
			while (i < comboData.getItemCount()
					&& comboData.getItemAt(i) != editedValue) {
				i++;
			}

			comboData.setSelectedItem(editedValue);
		}
	}

	@Override
	public Object getCellEditorValue() {
		return comboData.getSelectedItem();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table,
			Object objValue, boolean isSelected, int row, int column) {
		// Don't include unnecessary items for the type selections
		if (table.getValueAt(row, 0).toString().startsWith("Name experiment")) {
			return labelPlaceholder;
		} else {
			comboData.setSelectedItem(objValue);
			return comboData;
		}
	}
}
