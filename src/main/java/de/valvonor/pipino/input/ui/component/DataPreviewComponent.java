/*
 * Shows a read-only table of the data as converted by the shared parser. The table model is built
 * over the InputDialog's DynamicDocumentParser at construction; updateModel passes in a new
 * DynamicDocumentPreview and rebuilds the columns from the model. Double cells are drawn in
 * scientific notation, with missing or NaN values shown as a dash.
 */
package de.valvonor.pipino.input.ui.component;

import de.valvonor.pipino.input.ui.InputDialog;
import de.valvonor.pipino.input.ui.table.model.DataPreviewModel;
import de.valvonor.pipino.input.util.document.DynamicDocumentPreview;
import de.valvonor.pipino.utility.PipinoConstants;
import de.valvonor.pipino.utility.ui.table.editor.NullCellEditor;
import de.valvonor.pipino.utility.ui.table.model.NullSelectionModel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class DataPreviewComponent extends JPanel {

	private static final long serialVersionUID = 1L;

	private InputDialog parent;

	/**
	 * Kept so updateModel can reach the DataPreviewModel and rebuild the columns.
	 */
	private JTable tablePreview;

	public DataPreviewComponent(InputDialog parent) {
		super(new GridBagLayout());

		this.parent = parent;

		initialize();
		initGui();
	}

	private void initialize() {
		setBorder(new TitledBorder("Converted data model preview"));
		setOpaque(false);
	}

	private void initGui() {

		// preview table
		JScrollPane scrollPane = new JScrollPane(getPreviewTable());
		scrollPane.setOpaque(false);
		scrollPane
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		GridBagConstraints c = de.valvonor.pipino.utility.PipinoConstants
				.getDefaultGridBagConstraints(0, 0, true);
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1;
		add(scrollPane, c);
	}

	private JTable getPreviewTable() {
		tablePreview = new JTable(new DataPreviewModel(parent
				.getDynamicDocumentParser()));
		// Columns keep their own widths instead of being squeezed into the viewport; the scroll
		// pane scrolls sideways when they overflow.
		tablePreview.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tablePreview.setSelectionModel(new NullSelectionModel());
		tablePreview.getTableHeader().setReorderingAllowed(false);
		// Blocks editing of each column the model reports at the time the table is built.
		for (int i = 0; i < tablePreview.getColumnCount(); i++) {
			tablePreview.getColumnModel().getColumn(i)
					.setCellEditor(new NullCellEditor());
		}
		tablePreview.setDefaultRenderer(Double.class,
				new DefaultTableCellRenderer() {

					private static final long serialVersionUID = 1L;
					// Each renderer instance keeps its own format, which writes values in
					// scientific notation.
					private final NumberFormat format = new DecimalFormat(
							"#.###E0");

					@Override
					public Component getTableCellRendererComponent(
							JTable table, Object value, boolean isSelected,
							boolean hasFocus, int row, int column) {
						Double v = (Double) value;

						// A missing value and NaN both render as a dash instead of a number.
						if (v == null || Double.isNaN(v)) {
							return super
									.getTableCellRendererComponent(table, "-",
											isSelected, hasFocus, row, column);
						}

						return super.getTableCellRendererComponent(table,
								format.format(value), isSelected, hasFocus,
								row, column);
					}
				});

		return tablePreview;
	}

	/**
	 * The model must get the new preview before createDefaultColumnsFromModel reads its column
	 * count and names to rebuild the columns.
	 */
	public void updateModel(DynamicDocumentPreview preview) {
		((DataPreviewModel) tablePreview.getModel()).setPreviewData(preview);
		tablePreview.createDefaultColumnsFromModel();
	}
}
