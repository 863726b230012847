package de.valvonor.pipino.input.ui.table.celleditor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Cell editor used for boolean cells which displays a check box for allowing
 * and disallowing this column for later experiment building.
 * 
 * 
 */
public class CheckCellEditor extends AbstractCellEditor implements
		TableCellEditor {
	private static final long serialVersionUID = 1L;

	// Editor stuff
	private JCheckBox checkData;

	/**
	 * Creates a new check data editor with all it's properties.
	 * 
	 * @param selected
	 *            The default state of this cell.
	 */
	public CheckCellEditor(boolean selected) {
		checkData = new JCheckBox();
		checkData.setOpaque(false);
		checkData.setHorizontalAlignment(JLabel.CENTER);
		checkData.setSelected(selected);

		// Each click stops editing at once, so the toggled state is committed without waiting for
		// focus to leave the cell.
		checkData.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fireEditingStopped();
			}
		});
	}

	/**
	 * Creates a new check data editor with default "selected" property.
	 */
	public CheckCellEditor() {
		this(true);
	}

	@Override
	public Object getCellEditorValue() {
		return checkData.isSelected();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table,
			Object objValue, boolean isSelected, int row, int column) {
		// The cell value must be a Boolean. A null value fails when unboxed, and another type
		// fails the cast.
		checkData.setSelected((Boolean)objValue);
		return checkData;
	}
}
