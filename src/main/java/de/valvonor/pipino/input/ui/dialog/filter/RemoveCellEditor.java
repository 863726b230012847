/*
 * A table cell editor that edits string values in one reused text field.
 * getTableCellEditorComponent reads the row's key from column 0 and attaches a double-parsing
 * validator only for keys starting with "ms.threshold.". stopCellEditing refuses to finish while
 * that validator reports an error, so threshold cells keep the editor open until the text parses.
 */
package de.valvonor.pipino.input.ui.dialog.filter;

import de.valvonor.pipino.utility.ui.ValidatedTextField;
import de.valvonor.pipino.utility.ui.validator.IValidator;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class RemoveCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 1L;

    private ValidatedTextField textCurrent = new ValidatedTextField();

    /**
     * Created once and shared by every threshold row; it holds no state.
     */
    private IValidator validator = initValidator();

    private IValidator initValidator() {
        return new IValidator() {
            // Returns null when the text parses to a non-NaN double and an error message
            // otherwise. For example, "0.05" passes; "abc" or the literal "NaN" both leave NaN and
            // are rejected.
            public String isValid(String text) {
                double number = Double.NaN;

                try {
                    number = Double.parseDouble(text);
                } catch (Exception e) {}

                return (!Double.isNaN(number))?null:"Invalid double value \"" + text + "\"";
            }
        };
    }

    @Override
    public Object getCellEditorValue() {
        return textCurrent.getText();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, final Object objValue, boolean isSelected, int row,
            int column) {
        // Column 0 of the model must hold the key as a String, or this cast fails.
        String key = (String) table.getModel().getValueAt(row, 0);
        String value = (String) objValue;

        textCurrent.setText(value);
        // The validator is cleared first so that a non-threshold row never inherits one from a
        // previously edited threshold row.
        textCurrent.setValidator(null);

        //only threshold values are validated
        if (!key.startsWith("ms.filter.") && key.startsWith("ms.threshold.")) {
            textCurrent.setValidator(validator);
        }

        return textCurrent;
    }

    @Override
    public boolean stopCellEditing() {
        IValidator currentValidator = textCurrent.getValidator();
        // A null validator accepts any text. Returning false keeps the editor active, so the table
        // does not take the value.
        if ((currentValidator == null || (currentValidator != null && currentValidator.isValid(textCurrent.getText()) == null))) {
            return super.stopCellEditing();
        }
        //invalid
        return false;
    }

}
