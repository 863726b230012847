package de.valvonor.pipino.input.ui;

import de.valvonor.pipino.input.ui.dialog.export.ExportDialog;
import de.valvonor.pipino.input.ui.dialog.filter.RemoveDialog;
import de.valvonor.pipino.input.ui.dialog.marker.IMarkerChangeListener;
import de.valvonor.pipino.input.ui.dialog.marker.MarkerDialog;
import de.valvonor.pipino.input.ui.dialog.marker.component.IMarkerComponent;
import de.valvonor.pipino.input.ui.table.InputTableModel;
import de.valvonor.pipino.input.util.document.DynamicDocumentParser;
import de.valvonor.pipino.model.experiment.IExperiment;
import de.valvonor.pipino.model.experiment.IProtein;
import de.valvonor.pipino.model.experiment.impl.PlainProtein;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryExperiment;
import de.valvonor.pipino.model.experiment.marker.IProteinMarker;
import de.valvonor.pipino.model.experiment.marker.MarkerType;
import de.valvonor.pipino.model.util.ExperimentalDataIO;
import de.valvonor.pipino.model.util.IDataListener;
import de.valvonor.pipino.model.util.IPipinoController;
import de.valvonor.pipino.utility.AutoSaveProperties;
import de.valvonor.pipino.utility.PipinoConstants;
import de.valvonor.pipino.utility.io.ObjectIO;
import de.valvonor.pipino.utility.ui.ValidatedTextField;
import de.valvonor.pipino.utility.ui.table.model.NullSelectionModel;
import de.valvonor.pipino.utility.ui.validator.GeneNameValidator;
import de.valvonor.pipino.utility.ui.validator.IntegerValidator;
import de.valvonor.pipino.utility.ui.validator.SimpleFileValidator;
import de.valvonor.pipino.utility.ui.validator.UniprotValidator;
import de.brightphoenix.color.ColorUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DecimalFormat;
import java.util.logging.Level;
import java.util.regex.PatternSyntaxException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

/**
 * This {@link JPanel} generates a simple view of the data table of an experiment and offers some simple manipulation
 * capabilities of this table. This class implements the {@link IDataListener} and will show every
 * {@link MassSpectrometryExperiment} which is set in the passed {@link IPipinoController}.
 * 
 */
public class InputPanel extends JPanel implements IDataListener, IMarkerChangeListener {

	private static final long serialVersionUID = 1L;

	/**
	 * An instance of our central controller.
	 */
	private IPipinoController controller;

	/**
	 * The main content view of this panel.
	 */
	private JTable contentTable;

	/**
	 * The model for the content table.
	 */
	private InputTableModel contentModel;

	/**
	 * The text field to hold the path to the serialized data file from Pipino.
	 */
	private ValidatedTextField textProcessedInput;

	/**
	 * The text field to hold the path to the experimental raw file.
	 */
	private ValidatedTextField textRawInput;

	/**
	 * The text field with the genename of the protein of interest.
	 */
	private ValidatedTextField textPOIGeneName;

	/**
	 * The text field with the uniprot id of the protein of interest.
	 */
	private ValidatedTextField textPOIUniprotID;

	/**
	 * The text field with the taxonomy id of the protein of interest.
	 */
	private ValidatedTextField textPOITaxonomyID;

	/**
	 * The field to enter a regular expression to filter the table results for.
	 */
	private ValidatedTextField textFilter;

	/**
	 * The radio button to choose for processed input.
	 */
	private JRadioButton radioProcessedInput;

	/**
	 * The radio button to choose for experimental input.
	 */
	private JRadioButton radioRawInput;

	/**
	 * The button to open up a file browser and pick a new path.
	 */
	private JButton buttonBrowseProcessed;

	/**
	 * The button to open up a file browser and pick a new path.
	 */
	private JButton buttonBrowseRaw;

	/**
	 * The button to start the importation.
	 */
	private JButton buttonImport;

	/**
	 * The button to remove entries.
	 */
	private JButton buttonRemove;

	/**
	 * The button to open up the export dialog.
	 */
	private JButton buttonExport;

	/**
	 * The button to open up the marker dialog.
	 */
	private JButton buttonHighlight;

	/**
	 * The marker dialog for changing markable protein entries.
	 */
	private MarkerDialog highlightDialog;

	/**
	 * Instantiates a new input panel in the UI.
	 * 
	 * @param controller
	 *            The controller to use.
	 */
	public InputPanel(IPipinoController controller) {
		this.controller = controller;
		// initialize the marker dialog
		this.highlightDialog = new MarkerDialog();
		this.highlightDialog.addMarkerChangeListener(this);

		initPanel();
		initGui();
	}

	/**
	 * Initializes the panel appearance.
	 */
	private void initPanel() {
		setBackground(new Color(255, 255, 255));
	}

	/**
	 * Initializes the gui.
	 */
	private void initGui() {
		// set the layout manager
		setLayout(new BorderLayout());
		// add content area
		add(getInput(), BorderLayout.NORTH);
		add(getContent(), BorderLayout.CENTER);

		loadDefaultSettings();
	}

	/**
	 * Loads the default settings on startup.
	 */
	private void loadDefaultSettings() {
		int selectedType = AutoSaveProperties.getInstance().getPropertyAsInteger("input.path.type");
		this.radioProcessedInput.setSelected(selectedType == 0);
		this.radioRawInput.setSelected(selectedType == 1);
		this.textProcessedInput.setText(AutoSaveProperties.getInstance().getProperty("input.path.processed"));
		this.textRawInput.setText(AutoSaveProperties.getInstance().getProperty("input.path.raw"));
		this.textPOIGeneName.setText(AutoSaveProperties.getInstance().getProperty("input.poi.genename"));
		this.textPOIUniprotID.setText(AutoSaveProperties.getInstance().getProperty("input.poi.uniprot"));
		this.textPOITaxonomyID.setText(AutoSaveProperties.getInstance().getProperty("input.poi.taxonomy"));

		validateInput();
	}

	/**
	 * Stores the current input settings as defaults.
	 */
	private void storeDefaultSettings() {
		int selectedType = this.radioProcessedInput.isSelected() ? 0 : this.radioRawInput.isSelected() ? 1 : 0;
		AutoSaveProperties.getInstance().setProperty("input.path.type", String.valueOf(selectedType));
		AutoSaveProperties.getInstance().setProperty("input.path.processed", this.textProcessedInput.getText().trim());
		AutoSaveProperties.getInstance().setProperty("input.path.raw", this.textRawInput.getText().trim());
		AutoSaveProperties.getInstance().setProperty("input.poi.genename", this.textPOIGeneName.getText().trim().toUpperCase());
		AutoSaveProperties.getInstance().setProperty("input.poi.uniprot",
				this.textPOIUniprotID.getText().trim().toUpperCase());
		AutoSaveProperties.getInstance().setProperty("input.poi.taxonomy",
				this.textPOITaxonomyID.getText().trim().toUpperCase());
	}

	/**
	 * Gets the panel with the import parameters like the input paths and the protein of interest gene name, uniprot
	 * id and taxonomy id.
	 * 
	 * @return The panel for the input configuration.
	 */
	private JPanel getInput() {
		// create the container
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder("Input"));
		panel.setOpaque(false);

		// create a document listener used by several other components
		DocumentListener documentListener = new DocumentListener() {

			public void removeUpdate(DocumentEvent e) {
				validateInput();
			}

			public void insertUpdate(DocumentEvent e) {
				validateInput();
			}

			public void changedUpdate(DocumentEvent e) {
				validateInput();
			}
		};

		// prepare the action listeners to be used by several components
		ActionListener actionProcessed = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				browseForProcessedFile();
			}
		};
		ActionListener actionRaw = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				browseForExperimentalFile();
			}
		};
		ActionListener actionInputChange = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				validateInput();
			}
		};

		// add processed input row
		String tooltip = "Enter the path to a processed mass spectrometry file created from an experimental raw input.";
		this.radioProcessedInput = new JRadioButton("Path to processed data:");
		this.radioProcessedInput.setToolTipText(tooltip);
		this.radioProcessedInput.setOpaque(false);
		this.radioProcessedInput.addActionListener(actionInputChange);
		panel.add(this.radioProcessedInput, PipinoConstants.getDefaultGridBagConstraints(0, 0, false));
		this.textProcessedInput = new ValidatedTextField();
		this.textProcessedInput.setToolTipText(tooltip);
		this.textProcessedInput.setValidator(new SimpleFileValidator("msd", "tsv"));
		this.textProcessedInput.getDocument().addDocumentListener(documentListener);
		this.textProcessedInput.addActionListener(actionProcessed);
		GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(1, 0, true);
		c.gridwidth = 4;
		panel.add(this.textProcessedInput, c);
		this.buttonBrowseProcessed = new JButton("Browse...");
		this.buttonBrowseProcessed.addActionListener(actionProcessed);
		panel.add(this.buttonBrowseProcessed, PipinoConstants.getDefaultGridBagConstraints(5, 0, false));

		// add raw input row
		tooltip = "Enter the path to an experimental file from your mass spectrometry experiment.";
		this.radioRawInput = new JRadioButton("Path to raw data:");
		this.radioRawInput.setToolTipText(tooltip);
		this.radioRawInput.setOpaque(false);
		this.radioRawInput.addActionListener(actionInputChange);
		panel.add(this.radioRawInput, PipinoConstants.getDefaultGridBagConstraints(0, 1, false));
		this.textRawInput = new ValidatedTextField();
		this.textRawInput.setToolTipText(tooltip);
		this.textRawInput.setValidator(new SimpleFileValidator("", "txt", "csv"));
		this.textRawInput.getDocument().addDocumentListener(documentListener);
		this.textRawInput.addActionListener(actionRaw);
		c = PipinoConstants.getDefaultGridBagConstraints(1, 1, true);
		c.gridwidth = 4;
		panel.add(this.textRawInput, c);
		this.buttonBrowseRaw = new JButton("Browse...");
		this.buttonBrowseRaw.addActionListener(actionRaw);
		panel.add(this.buttonBrowseRaw, PipinoConstants.getDefaultGridBagConstraints(5, 1, false));

		// add protein of interest row
		JLabel label = new JLabel("Protein of interest:");
		label.setOpaque(false);
		panel.add(label, PipinoConstants.getDefaultGridBagConstraints(0, 2, false));

		// add protein of interest genename row
		tooltip = "Enter the gene name of your protein of interest.";
		label = new JLabel("Gene name:");
		label.setOpaque(false);
		label.setToolTipText(tooltip);
		panel.add(label, PipinoConstants.getDefaultGridBagConstraints(1, 2, false));
		this.textPOIGeneName = new ValidatedTextField();
		this.textPOIGeneName.setToolTipText(tooltip);
		this.textPOIGeneName.setValidator(new GeneNameValidator());
		this.textPOIGeneName.getDocument().addDocumentListener(documentListener);
		label.setLabelFor(this.textPOIGeneName);
		panel.add(this.textPOIGeneName, PipinoConstants.getDefaultGridBagConstraints(2, 2, true));

		// add protein of interest uniprot id row
		tooltip = "Enter the uniprot id of your protein of interest.";
		label = new JLabel("Uniprot ID:");
		label.setOpaque(false);
		label.setToolTipText(tooltip);
		panel.add(label, PipinoConstants.getDefaultGridBagConstraints(3, 2, false));
		this.textPOIUniprotID = new ValidatedTextField();
		this.textPOIUniprotID.setToolTipText(tooltip);
		this.textPOIUniprotID.setValidator(new UniprotValidator());
		this.textPOIUniprotID.getDocument().addDocumentListener(documentListener);
		label.setLabelFor(this.textPOIUniprotID);
		panel.add(this.textPOIUniprotID, PipinoConstants.getDefaultGridBagConstraints(4, 2, true));

		// add protein of interest taxonomy id row
		tooltip = "Enter the taxonomy id of your protein of interest and the experiment.";
		label = new JLabel("Taxonomy ID:");
		label.setOpaque(false);
		label.setToolTipText(tooltip);
		panel.add(label, PipinoConstants.getDefaultGridBagConstraints(1, 3, false));
		this.textPOITaxonomyID = new ValidatedTextField();
		this.textPOITaxonomyID.setToolTipText(tooltip);
		this.textPOITaxonomyID.setValidator(new IntegerValidator(1, Integer.MAX_VALUE));
		this.textPOITaxonomyID.getDocument().addDocumentListener(documentListener);
		label.setLabelFor(this.textPOITaxonomyID);
		panel.add(this.textPOITaxonomyID, PipinoConstants.getDefaultGridBagConstraints(2, 3, true));

		// add import button row
		JPanel seperator = new JPanel();
		seperator.setOpaque(false);
		c = PipinoConstants.getDefaultGridBagConstraints(3, 3, true);
		c.gridwidth = 2;
		panel.add(seperator, c);
		tooltip = "Start the import process with the specified settings.";
		this.buttonImport = new JButton("Import");
		this.buttonImport.setEnabled(false);
		this.buttonImport.setToolTipText(tooltip);
		this.buttonImport.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				startProcessing();
			}
		});
		panel.add(this.buttonImport, PipinoConstants.getDefaultGridBagConstraints(5, 3, false));

		// group the radio buttons
		ButtonGroup group = new ButtonGroup();
		group.add(this.radioProcessedInput);
		group.add(this.radioRawInput);
		return panel;
	}

	/**
	 * Runs through the input panel and validates the given input. Furthermore adjusts the enablement of some elements.
	 */
	private void validateInput() {
		// check if at last one input type is set (if not select the first one)
		if (!this.radioProcessedInput.isSelected() && !this.radioRawInput.isSelected()) {
			this.radioProcessedInput.setSelected(true);
		}

		// process not processed input fields
		this.textProcessedInput.setEnabled(this.radioProcessedInput.isSelected());
		this.buttonBrowseProcessed.setEnabled(this.radioProcessedInput.isSelected());

		// process not raw input fields
		this.textRawInput.setEnabled(this.radioRawInput.isSelected());
		this.buttonBrowseRaw.setEnabled(this.radioRawInput.isSelected());

		// process POI input fields
		this.textPOIGeneName.setEnabled(this.radioRawInput.isSelected());
		this.textPOIUniprotID.setEnabled(this.radioRawInput.isSelected());
		this.textPOITaxonomyID.setEnabled(this.radioRawInput.isSelected());

		// enable start if according input is fine
		if (this.radioProcessedInput.isSelected()) {
			this.buttonImport.setEnabled(this.textProcessedInput.isValid());
		} else {
			this.buttonImport.setEnabled(this.textRawInput.isValid() && this.textPOIGeneName.isValid()
					&& this.textPOIUniprotID.isValid() && this.textPOITaxonomyID.isValid());
		}
	}

	/**
	 * Opens up a file browser to select a path in the local file system. This method is invoked at ui action.
	 */
	private void browseForProcessedFile() {
		String lastPath = null;
		// try to use the path in the field
		try {
			File f = new File(this.textProcessedInput.getText());
			if (f.exists() && (f.isFile() || f.isDirectory())) {
				lastPath = this.textProcessedInput.getText();
			}
		} catch (Exception e) {
			// don't harm anybody!
		}

		if (lastPath == null) {
			lastPath = AutoSaveProperties.getInstance().getProperty("input.path.processed");
		}

		String newPath = PipinoConstants.browse("Browse for an MS-file", "MS-files (*.msd, *.tsv)",
				new String[]{"msd", "tsv"}, lastPath, this.textProcessedInput);
		if (newPath != null) {
			AutoSaveProperties.getInstance().setProperty("input.path.processed", newPath);
		}
	}

	/**
	 * Opens up a file browser to select a path in the local file system. This method is invoked at ui action.
	 */
	private void browseForExperimentalFile() {
		String lastPath = null;
		// try to use the path in the field
		try {
			File f = new File(this.textRawInput.getText());
			if (f.exists() && (f.isFile() || f.isDirectory())) {
				lastPath = this.textRawInput.getText();
			}
		} catch (Exception e) {
			// don't harm anybody!
		}

		if (lastPath == null) {
			lastPath = AutoSaveProperties.getInstance().getProperty("input.path.raw");
		}

		String newPath = PipinoConstants.browse("Browse for an experiment-file", "Experiment-files (*.txt, *.csv)",
				new String[]{"", "txt", "csv"}, lastPath, this.textRawInput);
		if (newPath != null) {
			AutoSaveProperties.getInstance().setProperty("input.path.raw", newPath);
		}
	}

	/**
	 * Gets the panel with the content view and some simple manipulation capabilities.
	 * 
	 * @return The panel for the content view.
	 */
	private JPanel getContent() {
		// create the container
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder("Content"));
		panel.setOpaque(false);

		// add main content area
		JScrollPane scrollPane = new JScrollPane(getTable());
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(0, 0, true);
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1;
		c.gridheight = 7;
		panel.add(scrollPane, c);

		// add filter comonent
		String tooltip = "Filter data entries by regular expressions.";
		JLabel label = new JLabel("Filter:");
		label.setOpaque(false);
		label.setToolTipText(tooltip);
		panel.add(label, PipinoConstants.getDefaultGridBagConstraints(1, 0, false));

		this.textFilter = new ValidatedTextField();
		this.textFilter.setToolTipText(tooltip);
		this.textFilter.setEnabled(false);
		this.textFilter.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent event) {
				updateFilter();
			}

			@Override
			public void insertUpdate(DocumentEvent event) {
				updateFilter();
			}

			@Override
			public void changedUpdate(DocumentEvent event) {
				updateFilter();
			}

			/**
			 * Updates the filter on changes to the filter component.
			 */
			private void updateFilter() {
				RowFilter<InputTableModel, Object> rowFilter = null;
				// compile the regular expression
				try {
					rowFilter = RowFilter.regexFilter(InputPanel.this.textFilter.getText());
				} catch (PatternSyntaxException e) {
					return;
				}
				((TableRowSorter<InputTableModel>) InputPanel.this.contentTable.getRowSorter()).setRowFilter(rowFilter);
			}
		});
		panel.add(this.textFilter, PipinoConstants.getDefaultGridBagConstraints(1, 1, false));

		// add seperator
		panel.add(new JSeparator(), PipinoConstants.getDefaultGridBagConstraints(1, 2, false));

		// add remove button row
		tooltip = "Remove entries from the table.";
		this.buttonRemove = new JButton("Remove...");
		this.buttonRemove.setEnabled(false);
		this.buttonRemove.setToolTipText(tooltip);
		this.buttonRemove.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				RemoveDialog dlg = new RemoveDialog(InputPanel.this.controller);
				dlg.setVisible(true);

				if (dlg.getState() == RemoveDialog.STATUS_APPLY) {
					// update the model...
					synchronized (InputPanel.this.contentTable.getTreeLock()) {
						InputPanel.this.contentModel.setModelData((MassSpectrometryExperiment) InputPanel.this.controller
								.getData());
					}
				}
			}
		});
		c = PipinoConstants.getDefaultGridBagConstraints(1, 3, false);
		c.anchor = GridBagConstraints.NORTH;
		panel.add(this.buttonRemove, c);

		// highlighting button
		tooltip = "Add marker to entries.";
		this.buttonHighlight = new JButton("Highlight...");
		this.buttonHighlight.setEnabled(false);
		this.buttonHighlight.setToolTipText(tooltip);
		this.buttonHighlight.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				InputPanel.this.highlightDialog.setVisible(true);
			}
		});
		c = PipinoConstants.getDefaultGridBagConstraints(1, 4, false);
		c.anchor = GridBagConstraints.NORTH;
		panel.add(this.buttonHighlight, c);

		// add seperator
		JPanel panel2 = new JPanel();
		panel2.setOpaque(false);
		c = PipinoConstants.getDefaultGridBagConstraints(1, 5, false);
		c.weighty = 1;
		panel.add(panel2, c);

		// add exporting button row
		tooltip = "Export the cleaned and modified table results for further use";
		this.buttonExport = new JButton("Export...");
		this.buttonExport.setEnabled(false);
		this.buttonExport.setToolTipText(tooltip);
		this.buttonExport.addActionListener(new ActionListener() {

			/**
			 * {@inheritDoc}
			 */
			public void actionPerformed(ActionEvent e) {
				ExportDialog dlg = new ExportDialog(InputPanel.this.controller);
				dlg.setVisible(true);
			}
		});
		c = PipinoConstants.getDefaultGridBagConstraints(1, 6, false);
		c.anchor = GridBagConstraints.NORTH;
		panel.add(this.buttonExport, c);

		return panel;
	}

	/**
	 * Gets the table used for the content view.
	 * 
	 * @return The table for the content view.
	 */
	private JTable getTable() {
		if (this.contentTable == null) {
			// initialize the table model
			this.contentModel = new InputTableModel();

			// use a table model listener to update the table size
			this.contentModel.addTableModelListener(new TableModelListener() {

				@Override
				public void tableChanged(TableModelEvent event) {
					resizeTableColumns();
				}

				/**
				 * Checks the table columns and adjusts them to a matching size.
				 */
				private void resizeTableColumns() {
					FontMetrics metrics = InputPanel.this.contentTable.getTableHeader()
							.getFontMetrics(InputPanel.this.contentTable.getTableHeader().getFont());
					for (int i = 0; i < InputPanel.this.contentTable.getColumnModel().getColumnCount(); i++) {
						String name = InputPanel.this.contentTable.getColumnName(i);
						InputPanel.this.contentTable.getColumnModel().getColumn(i).setMinWidth(metrics.stringWidth(name) + 10);
					}
				}
			});

			// initialize table
			this.contentTable = new JTable(this.contentModel) {

				private static final long serialVersionUID = 1L;

				private java.awt.Color initialEvenColor;

				private java.awt.Color initialOddColor;

				public java.awt.Component prepareRenderer(javax.swing.table.TableCellRenderer renderer, int row,
						int column) {
					Component c = super.prepareRenderer(renderer, row, column);
					if (this.initialEvenColor == null && row % 2 == 0) {
						this.initialEvenColor = c.getBackground();
					}
					if (this.initialOddColor == null && row % 2 == 1) {
						this.initialOddColor = c.getBackground();
					}
					IProtein p = InputPanel.this.contentModel.getRow(convertRowIndexToModel(row));
					if (!p.getProteinMarkers().isEmpty()) {
						boolean positive = false;
						boolean negative = false;
						boolean descriptive = false;
						for (IProteinMarker m : p.getProteinMarkers()) {
							if (m.getMarkerType() == MarkerType.POSITIVE) {
								positive = true;
							} else if (m.getMarkerType() == MarkerType.NEGATIVE) {
								negative = true;
							} else if (m.getMarkerType() == MarkerType.DESCRIPTIVE) {
								descriptive = true;
							}
						}
						// determine color
						if (negative && positive) {
							c.setBackground(ColorUtil.generatPastelColor(Color.YELLOW));
						} else if (negative) {
							c.setBackground(ColorUtil.generatPastelColor(Color.RED));
						} else if (positive) {
							c.setBackground(ColorUtil.generatPastelColor(Color.GREEN));
						} else if (descriptive) {
							c.setBackground(ColorUtil.generatPastelColor(Color.BLUE));
						} else {
							c.setBackground(row % 2 == 0 ? this.initialEvenColor : this.initialOddColor);
						}
					} else {
						c.setBackground(row % 2 == 0 ? this.initialEvenColor : this.initialOddColor);
					}

					return c;
				};
			};
			this.contentTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			this.contentTable.setSelectionModel(new NullSelectionModel());
			this.contentTable.setAutoCreateRowSorter(true);

			this.contentTable.setDefaultRenderer(Double.class, new DefaultTableCellRenderer() {

				private static final long serialVersionUID = 1L;

				private DecimalFormat formatInt = new DecimalFormat(",##0");

				private DecimalFormat formatNormal = new DecimalFormat(",##0.000");

				private DecimalFormat formatExp = new DecimalFormat(",0.000E0");

				@Override
				public void setValue(Object value) {
					String text = "";
					if (value != null) {
						double v = (Double) value;
						if (Double.isNaN(v)) {
							text = "-";
						} else if (v != 0 && Math.abs(v * 1000) < 1) {
							text = this.formatExp.format(v);
						} else if (v % 1 == 0) {
							text = this.formatInt.format(v);
						} else {
							text = this.formatNormal.format(v);
						}
					}
					setText(text);
					setHorizontalAlignment(SwingConstants.RIGHT);
				}
			});

			this.contentTable.setDefaultRenderer(Boolean.class, new TableCellRenderer() {

				private JCheckBox check = new JCheckBox();

				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					this.check.setHorizontalAlignment(SwingConstants.CENTER);
					this.check.setSelected((Boolean) value);
					this.check.setOpaque(true);
					return this.check;
				}
			});

		}
		return this.contentTable;
	}

	/**
	 * Starts the processing of data as soon as enough data is available.
	 * 
	 * This method is a synchronized method to avoid multiple access on the import process.
	 */
	private synchronized void startProcessing() {
		// store settings first
		storeDefaultSettings();

		// prepare the runnable
		Runnable r = new Runnable() {

			/**
			 * {@inheritDoc}
			 */
			public void run() {
				PipinoConstants.LOG.info("Start importing...");
				IExperiment<? extends IProtein> data = null;
				if (InputPanel.this.radioProcessedInput.isSelected()) {
					try {
						if (InputPanel.this.textProcessedInput.getText().toLowerCase().endsWith("msd")) {
							data = (IExperiment<? extends IProtein>) ObjectIO
									.deserializeObject(InputPanel.this.textProcessedInput.getText(), false);
						} else {
							data = ExperimentalDataIO.readData(InputPanel.this.textProcessedInput.getText());
						}
						if (data != null) {
							PipinoConstants.LOG.info("Parsing done! " + data.getInteractionPartners().size()
									+ " interactions retrieved.");
						} else {
							PipinoConstants.LOG.severe("Could not import data \""
									+ InputPanel.this.textProcessedInput.getText() + "\".");
						}
					} catch (Exception e) {
						PipinoConstants.LOG.log(Level.SEVERE,
								"Could not import data \"" + InputPanel.this.textProcessedInput.getText() + "\".", e);
						JOptionPane
								.showMessageDialog(
										null,
										"Ooops! Error detected\r\n"
												+ "Parsing could not be completed, "
												+ "please see the log for further information.",
										"Ooops! Error detected", JOptionPane.ERROR_MESSAGE);
					}
				} else {
					DynamicDocumentParser config = new DynamicDocumentParser(InputPanel.this.textRawInput.getText());
					InputDialog dlg = new InputDialog(config);
					if (dlg.open() == InputDialog.RETURN_APPLY) {
						data = dlg.extractData();
						if (data == null) {
							// the user has been told, the loaded data stay
							return;
						}

						// fill in basic data
						data.setProteinOfInterest(new PlainProtein(InputPanel.this.textPOIUniprotID.getText(),
								InputPanel.this.textPOIGeneName.getText()));
						data.setTaxonomyID(Integer.parseInt(InputPanel.this.textPOITaxonomyID.getText()));
						PipinoConstants.LOG.info("Parsing done! " + data.getInteractionPartners().size()
								+ " interactions retrieved.");
					} else {
						PipinoConstants.LOG.info("Import canceled.");
						return;
					}
				}

				PipinoConstants.LOG.info("Apply data marker...");
				if (data != null) {
					for (IMarkerComponent component : InputPanel.this.highlightDialog.getMarkerComponents()) {
						// check if the marker should be applied
						if (component.isApplied()) {
							for (IProtein protein : data.getInteractionPartners()) {
								boolean contains = component.containsProtein(protein);
								// a marker of the same name read with the data gives way to the list's marker
								protein.getProteinMarkers().removeIf(m -> m.compareTo(component.getProteinMarker()) == 0);
								if (contains) {
									protein.addProteinMarker(component.getProteinMarker());
								}
							}
						}
					}

				}

				// use synchronized data switch
				// will lock the model in the swing event queue
				synchronized (InputPanel.this.contentTable.getTreeLock()) {
					InputPanel.this.controller.setData(data);
				}
			}
		};
		this.controller.executeProcess(r, "Importing data...");
	}

	/**
	 * {@inheritDoc}
	 */
	public void onDataChange(IExperiment<? extends IProtein> data) {
		if (data instanceof MassSpectrometryExperiment || data == null) {
			MassSpectrometryExperiment exp = (MassSpectrometryExperiment) data;

			this.textFilter.setEnabled(data != null && data.getInteractionPartners().size() > 0);
			this.buttonRemove.setEnabled(data != null && data.getInteractionPartners().size() > 0);
			this.buttonHighlight.setEnabled(data != null && data.getInteractionPartners().size() > 0);
			this.buttonExport.setEnabled(data != null && data.getInteractionPartners().size() > 0);

			// use synchronized data switch
			// will lock the model in the swing event queue
			synchronized (this.contentTable.getTreeLock()) {
				this.contentModel.setModelData(exp);
			}
		} else {
			PipinoConstants.LOG.severe("Experiment type not supported: " + data.getClass());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized void onMarkerChanged(final IMarkerComponent... components) {
		/*
		 * Use a runnable to ensure that the call is synchronized with possible import methods of file parsers created
		 * from other threads.
		 */
		Runnable r = new Runnable() {

			/**
			 * Processes the markers and applies changes from the marker list to the current table.
			 */
			public void run() {
				PipinoConstants.LOG.info("Modify protein marker...");
				IExperiment<? extends IProtein> exp = InputPanel.this.controller.getData();
				boolean changes = false;
				// modify entries
				synchronized (InputPanel.this.contentTable.getTreeLock()) {
					for (IMarkerComponent c : components) {
						PipinoConstants.LOG.fine("Update protein marker \"" + c.getProteinMarker().getName() + "\"...");
						int added = 0, removed = 0;
						for (IProtein protein : exp.getInteractionPartners()) {
							// check if the marker should not be applied
							if (!c.isApplied()) {
								if (protein.getProteinMarkers().contains(c.getProteinMarker())) {
									// remove the marker - but you should never
									// replace the marker
									protein.getProteinMarkers().remove(c.getProteinMarker());
									removed++;
									changes = true;
								}
								continue;
							}

							// check if the content is set
							boolean contains = c.containsProtein(protein);
							if (!protein.getProteinMarkers().contains(c.getProteinMarker())) {
								// case 1: The marker is not mapped to the
								// protein and should not be added at all
								// -> nothing to do

								// case 2: The marker is not mapped to the
								// protein and should be added
								if (contains) {
									protein.addProteinMarker(c.getProteinMarker());
									added++;
									changes = true;
								}
							} else {
								// case 3: The marker is mapped to the protein
								// and should be changed
								protein.removeProteinMarker(c.getProteinMarker());
								if (contains) {
									// case 5: the marker should not be changed
									protein.addProteinMarker(c.getProteinMarker());
								} else {
									// case 4: the marker is no longer mapped
									// to the protein and is removed
									removed++;
								}
								changes = true;
							}
						}
						PipinoConstants.LOG.fine("Protein marker \"" + c.getProteinMarker().getName() + "\" updated ("
								+ removed + " removed, " + added + " added)");
					}

					if (changes) {
						// pass the modified data to the controller to trigger
						// an update
						InputPanel.this.controller.setData(exp);
					}
				}
			}
		};
		this.controller.executeProcess(r, "Apply protein marker...");
	}
}
