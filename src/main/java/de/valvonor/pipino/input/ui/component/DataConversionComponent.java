/*
 * Builds the panel where the user sets how many experiments and samples per experiment the data
 * holds, and maps each output field of the data model to a source column and an extraction
 * pattern. The counts and the normalize flag are written to the DynamicDocumentParser held by the
 * InputDialog, and the table model reads and edits that parser's conversion list. The update
 * button stores the counts and then rebuilds the list from them. Any table change, refresh or
 * normalize toggle asks the dialog to redraw its data preview. loadDefaultValues fills the fields
 * from the parser and rebuilds the list; updateModel hands a new document preview to the table and
 * also rebuilds it.
 */
package de.valvonor.pipino.input.ui.component;

import de.valvonor.pipino.input.ui.InputDialog;
import de.valvonor.pipino.input.ui.table.celleditor.ComboCellEditor;
import de.valvonor.pipino.input.ui.table.model.DataConversionModel;
import de.valvonor.pipino.input.ui.table.model.entry.DataConversionSpecification;
import de.valvonor.pipino.input.util.document.DynamicDocumentParser;
import de.valvonor.pipino.input.util.document.DynamicDocumentPreview;
import de.valvonor.pipino.utility.PipinoConstants;
import de.valvonor.pipino.utility.ui.ValidatedTextField;
import de.valvonor.pipino.utility.ui.table.editor.NullCellEditor;
import de.valvonor.pipino.utility.ui.table.model.NullSelectionModel;
import de.valvonor.pipino.utility.ui.validator.IntegerValidator;
import de.valvonor.pipino.utility.ui.validator.RegexPatternValidator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class DataConversionComponent extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * The dialog that owns the shared DynamicDocumentParser and redraws the data preview; every
	 * listener here reaches the parser through it.
	 */
	private InputDialog parent;

	private JTable tableConvert;
	private ValidatedTextField textExperiments;
	private ValidatedTextField textSamples;
	private JCheckBox checkboxNormalize;

	public DataConversionComponent(InputDialog parent) {
		super(new GridBagLayout());

		this.parent = parent;

		// initGui must run after parent is set, since getConvertTable builds the table model from
		// the parent's parser.
		initialize();
		initGui();
	}

	private void initialize() {
		setBorder(new TitledBorder("Convert experimental data to data model"));
		setOpaque(false);
	}

	private void initGui() {

		// number of experiments
		JLabel label = new JLabel("Amount of different experiments:");
		label.setOpaque(false);
		add(label, de.valvonor.pipino.utility.PipinoConstants
				.getDefaultGridBagConstraints(0, 0, false));
		textExperiments = new ValidatedTextField();
		textExperiments.setOpaque(false);
		// Only integers of 1 or more are accepted as the experiment count.
		textExperiments.setValidator(new IntegerValidator(1,
				Integer.MAX_VALUE));
		label.setLabelFor(textExperiments);
		add(textExperiments, de.valvonor.pipino.utility.PipinoConstants
				.getDefaultGridBagConstraints(1, 0, true));

		// number of samples
		label = new JLabel("Amount of samples per experiment:");
		label.setOpaque(false);
		add(label, de.valvonor.pipino.utility.PipinoConstants
				.getDefaultGridBagConstraints(2, 0, false));
		textSamples = new ValidatedTextField();
		textSamples.setOpaque(false);
		// Each experiment needs at least 2 samples.
		textSamples.setValidator(new IntegerValidator(2,
				Integer.MAX_VALUE));
		label.setLabelFor(textSamples);
		add(textSamples, de.valvonor.pipino.utility.PipinoConstants
				.getDefaultGridBagConstraints(3, 0, true));

		// update button
		JButton buttonUpdate = new JButton("Update data model");
		buttonUpdate.setOpaque(false);
		buttonUpdate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The rebuild clears every row of the conversion list, so edits made in the table
				// are lost; the user must confirm with Yes first.
				int result = JOptionPane
						.showConfirmDialog(
								DataConversionComponent.this.parent,
								"CAUTION: Previously modified data will be lost."
										+ "\r\n"
										+ "Are you sure you want to update the data model?",
								"Update data model",
								JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE);

				if (result == JOptionPane.YES_OPTION) {
					// The counts are stored before createFreshModel, which reads getExperiments
					// and getSamples from the parser to size the new list. If either field fails
					// validation nothing is stored, and the list is rebuilt with the parser's
					// previous counts.
					storeDefaultValues(DataConversionComponent.this.parent
							.getDynamicDocumentParser());
					createFreshModel();
				}
			}
		});
		add(buttonUpdate,
				de.valvonor.pipino.utility.PipinoConstants.getDefaultGridBagConstraints(4, 0,
						false));

		// convert table
		JScrollPane scrollPane = new JScrollPane(getConvertTable());
		scrollPane.setOpaque(false);
		scrollPane
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		GridBagConstraints c = de.valvonor.pipino.utility.PipinoConstants
				.getDefaultGridBagConstraints(0, 1, true);
		// The table spans all five columns of the first row and takes all extra vertical space.
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1;
		c.gridwidth = 5;
		add(scrollPane, c);

		// checkbox
		checkboxNormalize = new JCheckBox("Normalize data");
		checkboxNormalize.setOpaque(false);
		checkboxNormalize.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The flag goes straight to the parser, without needing the update button, so the
				// preview reflects it at once.
				DataConversionComponent.this.parent
						.getDynamicDocumentParser().setNormalized(
								checkboxNormalize.isSelected());
				DataConversionComponent.this.parent.updateDataPreview();
			}
		});
		c = de.valvonor.pipino.utility.PipinoConstants.getDefaultGridBagConstraints(0, 2,
				true);
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 5;
		c.anchor = GridBagConstraints.EAST;
		add(checkboxNormalize, c);
	}

	/**
	 * Besides returning the table, this stores it in tableConvert, which refreshTable and
	 * updateModel cast back to DataConversionModel.
	 */
	private JTable getConvertTable() {
		ValidatedTextField textEditor = new ValidatedTextField();
		textEditor.setValidator(new RegexPatternValidator());
		textEditor.setBorder(new EmptyBorder(0, 0, 0, 0));
		tableConvert = new JTable(new DataConversionModel(parent
				.getDynamicDocumentParser()));
		tableConvert.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		tableConvert.setSelectionModel(new NullSelectionModel());
		tableConvert.getTableHeader().setReorderingAllowed(false);
		// Column 0 gets a NullCellEditor, column 1 a combo editor whose items updateModel later
		// fills from the document header, and column 2 a text editor checked by a
		// RegexPatternValidator.
		tableConvert.getColumnModel().getColumn(0)
				.setCellEditor(new NullCellEditor());
		tableConvert.getColumnModel().getColumn(1)
				.setCellEditor(new ComboCellEditor(null, false));
		tableConvert.getColumnModel().getColumn(2)
				.setCellEditor(new DefaultCellEditor(textEditor));
		// Every change the model fires, including those from refreshTable, makes the dialog redraw
		// its data preview.
		tableConvert.getModel().addTableModelListener(
				new TableModelListener() {
					@Override
					public void tableChanged(TableModelEvent event) {
						parent.updateDataPreview();
					}
				});

		return tableConvert;
	}

	/**
	 * Replaces the parser's conversion list: two text rows for accession and gene name, then for
	 * each experiment one name row followed by its sample rows, all built with -1 as second value.
	 * Sample rows use the pattern (.*) and type Double; name rows carry "Experiment n" instead of
	 * a pattern. For 2 experiments of 3 samples that is 2 + 2 × (1 + 3) = 10 rows: Name experiment
	 * 1, Sample value 1.1 to 1.3, Name experiment 2, Sample value 2.1 to 2.3.
	 */
	private void createFreshModel() {
		parent.getDynamicDocumentParser().getConvertData().clear();
		parent.getDynamicDocumentParser().getConvertData()
				.add(new DataConversionSpecification("Accession", -1,
						"(.*)", String.class));
		parent.getDynamicDocumentParser().getConvertData()
				.add(new DataConversionSpecification("Gene name", -1,
						"(.*)", String.class));

		for (int i = 0; i < parent.getDynamicDocumentParser()
				.getExperiments(); i++) {
			// add experiment
			parent.getDynamicDocumentParser()
					.getConvertData()
					.add(new DataConversionSpecification("Name experiment "
							+ (i + 1), -1, "Experiment " + (i + 1),
							String.class));

			for (int j = 0; j < parent.getDynamicDocumentParser()
					.getSamples(); j++) {
				// add sample
				parent.getDynamicDocumentParser()
						.getConvertData()
						.add(new DataConversionSpecification("Sample value "
								+ (i + 1) + "." + (j + 1), -1,
								"(.*)", Double.class));
			}
		}

		// The list was changed behind the table model, so the table must be told to re-read it.
		refreshTable();
	}

	/**
	 * Fires the model's change events so the table re-reads the conversion list, then redraws the
	 * dialog's data preview.
	 */
	public void refreshTable() {
		((DataConversionModel) tableConvert.getModel())
				.fireTableModelChangedEvents();
		this.parent.updateDataPreview();
	}

	/**
	 * The combo items for column 1 come from the first header line of the preview. The model then
	 * gets the preview, and the list is rebuilt, so earlier mappings are dropped.
	 */
	public void updateModel(DynamicDocumentPreview preview) {
		((ComboCellEditor) tableConvert.getColumnModel().getColumn(1)
				.getCellEditor()).setDefaultItems(preview.getHeader().get(0));
		((DataConversionModel) tableConvert.getModel())
				.setPreviewData(preview);
		createFreshModel();
	}

	// ---
	// LOAD / STORE INFORMATION
	// ---

	public void loadDefaultValues(DynamicDocumentParser parser) {
		// The fields are filled from the parser, and the conversion list is then rebuilt from the
		// parser's counts, dropping its current rows.
		textExperiments.setText(String.valueOf(parser.getExperiments()));
		textSamples.setText(String.valueOf(parser.getSamples()));
		checkboxNormalize.setSelected(parser.isNormalized());

		createFreshModel();
	}

	public void storeDefaultValues(DynamicDocumentParser parser) {
		// Nothing is written unless both count fields pass; the normalize flag is stored only
		// together with them.
		if (textExperiments.isValid() && textSamples.isValid()) {
			int experiments = Integer.parseInt(textExperiments.getText());
			int samples = Integer.parseInt(textSamples.getText());

			parser.setExperiments(experiments);
			parser.setSamples(samples);
			parser.setNormalized(checkboxNormalize.isSelected());
		}
	}
}
