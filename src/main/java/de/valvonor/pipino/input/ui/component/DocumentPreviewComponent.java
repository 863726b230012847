/*
 * Shows the raw document as a read-only table whose content comes only from the
 * DynamicDocumentPreview passed to updateModel; after each update the columns are rebuilt from the
 * model. The dialog passed to the constructor is not kept.
 */
package de.valvonor.pipino.input.ui.component;

import de.valvonor.pipino.input.ui.InputDialog;
import de.valvonor.pipino.input.ui.table.model.DocumentPreviewModel;
import de.valvonor.pipino.input.util.document.DynamicDocumentPreview;
import de.valvonor.pipino.utility.PipinoConstants;
import de.valvonor.pipino.utility.ui.table.editor.NullCellEditor;
import de.valvonor.pipino.utility.ui.table.model.NullSelectionModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

public class DocumentPreviewComponent extends JPanel {

	private static final long serialVersionUID = 1L;

	private JTable tablePreview;

	public DocumentPreviewComponent(InputDialog parent) {
		super(new GridBagLayout());

		initialize();
		initGui();
	}

	private void initialize() {
		setBorder(new TitledBorder("Document preview"));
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
		tablePreview = new JTable(new DocumentPreviewModel());
		// Column widths are not fitted to the viewport, so wide documents scroll horizontally
		// instead of being squeezed.
		tablePreview.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tablePreview.setSelectionModel(new NullSelectionModel());
		tablePreview.getTableHeader().setReorderingAllowed(false);
		// Applies only to the columns the model reports when the table is built.
		for (int i = 0; i < tablePreview.getColumnCount(); i++) {
			tablePreview.getColumnModel().getColumn(i)
					.setCellEditor(new NullCellEditor());
		}

		return tablePreview;
	}

	/**
	 * The model must get the preview before createDefaultColumnsFromModel reads its column count
	 * and names.
	 */
	public void updateModel(DynamicDocumentPreview preview) {
		((DocumentPreviewModel) tablePreview.getModel())
				.setPreviewData(preview);
		tablePreview.createDefaultColumnsFromModel();
	}
}
