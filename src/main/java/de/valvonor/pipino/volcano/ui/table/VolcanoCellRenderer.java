/*
 * Renders cells of the protein table as new labels on each call. Column 0 is bold red and centred.
 * Columns 2 and 3 format a ratio and a p-value. Every other column shows its String value
 * right-aligned.
 */
package de.valvonor.pipino.volcano.ui.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class VolcanoCellRenderer implements TableCellRenderer {

	/**
	 * A ratio keeps at most three decimals and a p-value at most seven, so 1.23456 shows as
	 * "1.235" and 0.000012345 shows as "0.0000123".
	 */
	private final NumberFormat formatRatio = new DecimalFormat("0.###");
	private final NumberFormat formatPValue = new DecimalFormat("0.#######");

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		JLabel label = new JLabel();
		// The casts expect column 0 and every column except 2 and 3 to hold a String.
		if (column == 0) {
			label.setText((String) value);
			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setFont(new Font("sanserif", Font.BOLD, 12));
			label.setForeground(Color.RED);
		} else {
			// Columns 2 and 3 hold Double values, or null for a protein without values; null
			// leaves the cell empty.
			if (column == 2) {
				label.setText(value == null ? "" : formatRatio.format((Double) value));
			} else if (column == 3) {
				label.setText(value == null ? "" : formatPValue.format((Double) value));
			} else {
				label.setText((String) value);
			}
			label.setHorizontalAlignment(SwingConstants.RIGHT);
			label.setFont(new Font("sanserif", Font.PLAIN, 12));
			label.setForeground(Color.BLACK);
		}
		return label;
	}

}
