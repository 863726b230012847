/*
 * Builds the volcano plot view: threshold fields, an experiment chooser, a highlight toggle, a
 * selection menu and an export button, above a table of selected proteins, with the plot canvas
 * beside the table. Panel and canvas listen to each other. Valid threshold edits are pushed to the
 * canvas by a document listener, and threshold and selection changes made on the canvas come back
 * through onThresholdChanged and the onSelection methods. Data enters through onDataChange, which
 * refills the experiment list and forwards the data to canvas and highlight dialog. Showing and
 * hiding the panel loads and stores the thresholds via AutoSaveProperties.
 */
package de.valvonor.pipino.volcano.ui;

import de.valvonor.pipino.model.experiment.IExperiment;
import de.valvonor.pipino.model.experiment.IProtein;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryExperiment;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryProtein;
import de.valvonor.pipino.model.util.IDataListener;
import de.valvonor.pipino.model.util.IPipinoController;
import de.valvonor.pipino.utility.AutoSaveProperties;
import de.valvonor.pipino.utility.PipinoConstants;
import de.valvonor.pipino.utility.ui.ValidatedTextField;
import de.valvonor.pipino.utility.ui.validator.DoubleValidator;
import de.valvonor.pipino.volcano.ui.canvas.VolcanoPlotCanvas;
import de.valvonor.pipino.volcano.ui.dialog.export.ExportDialog;
import de.valvonor.pipino.volcano.ui.dialog.highlight.HighlightDialog;
import de.valvonor.pipino.volcano.ui.dialog.highlight.component.IHighlightComponent;
import de.valvonor.pipino.volcano.ui.selection.ISelectionChangeListener;
import de.valvonor.pipino.volcano.ui.selection.component.CustomSelectionComboBox;
import de.valvonor.pipino.volcano.ui.table.VolcanoCellRenderer;
import de.valvonor.pipino.volcano.ui.table.VolcanoTableModel;
import de.valvonor.pipino.volcano.ui.threshold.IThresholdChangeListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel containing the whole volcano plot functionality - the canvas itself, and the
 * API to manipulate it.
 *
 */
public class VolcanoPanel extends JPanel implements IDataListener, IThresholdChangeListener, ISelectionChangeListener{
	private static final long serialVersionUID = 1L;							// serial version UID
	private IPipinoController controller;										// reference to pipino controller
	/**
	 * Set only by onDataChange and null until then; the selection helpers read its interaction
	 * partners, and setVisible(true) keeps the controls disabled while it is null.
	 */
	private MassSpectrometryExperiment data;
	/**
	 * Shared with the canvas, which receives it in addCanvas; getHighlightedDataRows asks its
	 * highlight components which proteins match.
	 */
	private HighlightDialog highlightDialog;
	private ExportDialog exportDlg;
	private VolcanoPlotCanvas volcanoCanvas;
	private JTable tableSelected;
	private ValidatedTextField textPValue;
	private ValidatedTextField textRatio;
	private JComboBox<String> comboExperiment;
	private JToggleButton buttonHighlights;
	private JComboBox<Action> comboSelections;
	private JButton buttonExport;
	
	/**
	 * Creates a new volcano panel.
	 * @param controller Reference to pipino controller.
	 */
	public VolcanoPanel(IPipinoController controller)	{
		this.controller = controller;
		// Must exist before initGui, because addCanvas passes this dialog to the canvas
		// constructor.
		this.highlightDialog = new HighlightDialog();
		// However the dialog gets hidden, including its own close button, the toggle button is
		// unselected so button and dialog stay in step.
		this.highlightDialog.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(ComponentEvent e) { toggleHighlights(false); }
        });
		
		// init the panel
		initPanel();
		// initGui creates every field, so loadDefaultSettings (needs the text fields) and the
		// export dialog (needs volcanoCanvas) must run after it.
		initGui();
		
		// load default settings
		loadDefaultSettings();
		
		// create export dialog
		exportDlg = new ExportDialog(volcanoCanvas);
	}
	
	/**
	 * Initializes the panel.
	 */
	private void initPanel()	{
		// background
		this.setBackground(new Color(255, 255, 255));
	}
	
	/**
	 * Initializes the content of the panel.
	 */
	private void initGui()	{
		// set border layout
		this.setLayout(new BorderLayout());
		
		// content
		this.add(getContent(), BorderLayout.CENTER);
	}
	
	/**
	 * Creates and returns the content of the panel.
	 * @return JPanel
	 */
	public JPanel getContent()	{
		// Calling this again builds a fresh set of components and replaces the fields that point
		// to them.
		JPanel panel = new JPanel(new GridBagLayout());
		// add properties
		panel.setOpaque(false);
		panel.setBorder(new TitledBorder("Content"));
		// fill panel with components
		addSettings(panel);
		// The threshold document listener calls volcanoCanvas, which addCanvas creates last; no
		// text is set until loadDefaultSettings runs after this build, so the canvas exists by the
		// first event.
		addTable(panel);
		addCanvas(panel);
		return panel;
	}
	
	/**
	 * Adds settings to the panel.
	 * @param panel Panel that the settings will be added to.
	 */
	private void addSettings(JPanel panel)	{
		String tooltip;
		JLabel label;
		JPanel separator;
		// One listener serves both threshold fields, so an edit in either one resends both values
		// to the canvas.
		DocumentListener documentListener = new DocumentListener() {
			public void removeUpdate(DocumentEvent e) 
			{ checkThresholds(); }
			public void insertUpdate(DocumentEvent e) 
			{ checkThresholds(); }
			public void changedUpdate(DocumentEvent e) 
			{ checkThresholds(); }
			private void checkThresholds()	{
				// If either field is invalid nothing is sent and the canvas keeps its previous
				// thresholds. Text written by onThresholdChanged also passes through here and is
				// sent back to the canvas whenever both fields report valid.
				if (textPValue.isValid() && textRatio.isValid())
					volcanoCanvas.onThresholdChanged(Double.parseDouble(textPValue.getText()), Double.parseDouble(textRatio.getText()));
			}
		};
		
		tooltip = "Adjust the borders of the plot: set the maximum p-value.";
		label = new JLabel("Threshold p-value:");
		label.setToolTipText(tooltip);
		panel.add(label, PipinoConstants.getDefaultGridBagConstraints(0, 0, false));
		textPValue = new ValidatedTextField();
		// Bounded to 0.0 to 1.0 as a probability; the ratio field's validator is created without
		// bounds.
		textPValue.setValidator(new DoubleValidator(0.0, 1.0));
		textPValue.setToolTipText(tooltip);
		textPValue.getDocument().addDocumentListener(documentListener);
		label.setLabelFor(textPValue);
		panel.add(textPValue, PipinoConstants.getDefaultGridBagConstraints(1, 0, false));
		
		tooltip = "Adjust the borders of the plot: set the minimal ratio.";
		label = new JLabel("Threshold ratio:");
		label.setToolTipText(tooltip);
		panel.add(label, PipinoConstants.getDefaultGridBagConstraints(0, 1, false));
		textRatio = new ValidatedTextField();
		textRatio.setValidator(new DoubleValidator());
		textRatio.setToolTipText(tooltip);
		textRatio.getDocument().addDocumentListener(documentListener);
		label.setLabelFor(textRatio);
		panel.add(textRatio, PipinoConstants.getDefaultGridBagConstraints(1, 1, false));
		
		separator = new JPanel();
		separator.setOpaque(false);
		// Empty transparent filler in column 2, separating the threshold fields in columns 0 and 1
		// from the controls in columns 3 to 6.
		panel.add(separator, PipinoConstants.getDefaultGridBagConstraints(2, 0, true));
		
		tooltip = "Select the appropriate experiment to display within the plot.";
		comboExperiment = new JComboBox<String>();
		comboExperiment.setToolTipText(tooltip);
		// Also fires while onDataChange clears and refills the list, so the selected item passed
		// on can be null.
		comboExperiment.addActionListener(new ActionListener()	{
			public void actionPerformed(ActionEvent evt) 
			{ onExperimentChange((String) comboExperiment.getSelectedItem()); }
		});
		GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(3, 0, false);
		// GridBag ipadx makes the combo box at least its minimum width plus 50 pixels.
		c.ipadx = 50;
		panel.add(comboExperiment, c);
		
		tooltip = "Adjust the highlight settings to highlight the specified proteins within the plot.";
		buttonHighlights = new JToggleButton("Highlights...");
		buttonHighlights.setToolTipText(tooltip);
		// The button's selected state decides whether the highlight dialog is shown or hidden.
		buttonHighlights.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) 
			{ toggleHighlights(buttonHighlights.isSelected()); }
		});
		panel.add(buttonHighlights, PipinoConstants.getDefaultGridBagConstraints(4, 0, false));
		
		tooltip = "Adjust the selection settings to select the specified proteins within the plot and display detailed information.";
		comboSelections = new CustomSelectionComboBox("Selections");
		comboSelections.setToolTipText(tooltip);
		// Filled before adjustSize, so adjustSize sees all four Action entries.
		fillSelectionOptions();
		((CustomSelectionComboBox) comboSelections).adjustSize();
		panel.add(comboSelections, PipinoConstants.getDefaultGridBagConstraints(5, 0, false));
		
		tooltip = "Export the volcano plot or detailed information from within.";
		buttonExport = new JButton("Export...");
		buttonExport.setToolTipText(tooltip);
		buttonExport.addActionListener(new ActionListener()	{
			// exportDlg is created in the constructor after initGui; it exists before any click
			// can reach this listener.
			public void actionPerformed(ActionEvent e) 	
			{ exportDlg.setVisible(true); }
		});
		panel.add(buttonExport, PipinoConstants.getDefaultGridBagConstraints(6, 0, false));
	}
	
	/**
	 * Adds the selected proteins table to the panel.
	 * @param panel Panel that the table will be added to.
	 */
	private void addTable(JPanel panel)	{
		// selected proteins table
		tableSelected = new JTable(new VolcanoTableModel());
		tableSelected.getTableHeader().setReorderingAllowed(false);
		tableSelected.getTableHeader().setResizingAllowed(false);
		// Column 0 is kept narrow; the mouse listener below uses it as the click target for
		// removing a row.
		tableSelected.getColumnModel().getColumn(0).setPreferredWidth(10);
		tableSelected.getColumnModel().getColumn(1).setPreferredWidth(75);
		tableSelected.getColumnModel().getColumn(2).setPreferredWidth(75);
		tableSelected.getColumnModel().getColumn(3).setPreferredWidth(75);
		tableSelected.addMouseListener(new MouseAdapter()	{
			public void mouseReleased(MouseEvent e)	{
				// Releases in any other column do nothing; a release in column 0 removes that
				// protein from the table and reports the removal to the canvas.
				if (tableSelected.getSelectedColumn() == 0)	{
					VolcanoTableModel model = (VolcanoTableModel) tableSelected.getModel();
					// The protein is fetched before removeRow, since removal shifts the row
					// indices.
					MassSpectrometryProtein row = model.getRow(tableSelected.getSelectedRow());
					model.removeRow(row);
					model.fireTableModelChangedEvents();
					volcanoCanvas.onSingleSelectionRemoved(row);
				}
			}
	    });
		VolcanoCellRenderer ctr = new VolcanoCellRenderer();
		tableSelected.getColumnModel().getColumn(0).setCellRenderer(ctr);
		tableSelected.getColumnModel().getColumn(1).setCellRenderer(ctr);
		tableSelected.getColumnModel().getColumn(2).setCellRenderer(ctr);
		tableSelected.getColumnModel().getColumn(3).setCellRenderer(ctr);
		
		JScrollPane scroll = new JScrollPane(tableSelected);
		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		// The table occupies columns 0 and 1 from row 2 down, below the threshold fields; weighty
		// 1 lets its row take extra height.
		GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(0, 2, false);
		c.gridwidth = 2;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		Dimension tableSize = new Dimension(300, 200);
		scroll.setMinimumSize(tableSize);
		scroll.setPreferredSize(tableSize);
		scroll.setMaximumSize(tableSize);
		scroll.setSize(tableSize);
		panel.add(scroll, c);
	}
	
	/**
	 * Adds the volcano canvas to the panel.
	 * @param panel Panel that the canvas will be added to.
	 */
	private void addCanvas(JPanel panel)	{
		// volcano canvas
		volcanoCanvas = new VolcanoPlotCanvas(this.highlightDialog);
		// The canvas reports threshold and selection changes back to this panel through the
		// IThresholdChangeListener and ISelectionChangeListener methods.
		volcanoCanvas.setThresholdListener(this);
		volcanoCanvas.setSelectionListener(this);
		// Starts at column 2, row 1 and spans columns 2 to 6 and rows 1 to 2, so it sits beside
		// the table and below the top row of controls.
		GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(2, 1, true);
		c.gridwidth = 5;
		c.gridheight = 2;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		panel.add(volcanoCanvas, c);
	}
	
	/**
	 * Applies the given experiment to the canvas and the selected proteins table.
	 * @param experiment The experiment to display.
	 */
	private void onExperimentChange(String experiment)	{
		// The canvas always receives the name, even null; the table model is updated only for a
		// non-null name.
		volcanoCanvas.setExperiment(experiment);
		VolcanoTableModel model = (VolcanoTableModel) tableSelected.getModel();
		if (experiment != null)	{
			model.setExperiment(experiment);
			model.fireTableModelChangedEvents();
		}
	}
	
	/**
	 * Fills the selection options combo box.
	 */
	private void fillSelectionOptions()	{
		// clear selections
		comboSelections.addItem(new AbstractAction("Clear selections") {
			private static final long serialVersionUID = 1L;
			// Passing null clears both the canvas selection and, through onSelectionChanged, the
			// table.
			public void actionPerformed(ActionEvent e) 
			{ volcanoCanvas.onSelectionChanged(null); onSelectionChanged(null); }
		});
		
		// above thresholds
		comboSelections.addItem(new AbstractAction("Above thresholds") {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e)	{ 
				// The helper returns a new list, so the current canvas selection is appended to
				// the threshold hits and the combined list replaces the selection everywhere.
				List<MassSpectrometryProtein> rows = getDataRowsAboveThresholds();
				rows.addAll(volcanoCanvas.getSelectedDataRows());
				volcanoCanvas.onSelectionChanged(rows);
				onSelectionChanged(rows);
			}
		});
		
		// highlighted values
		comboSelections.addItem(new AbstractAction("Highlighted") {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e)	{
				List<MassSpectrometryProtein> rows = getHighlightedDataRows();
				rows.addAll(volcanoCanvas.getSelectedDataRows());
				volcanoCanvas.onSelectionChanged(rows);
				onSelectionChanged(rows);
			}
		});

		// highlighted values above thresholds
		comboSelections.addItem(new AbstractAction("Highlighted above thresholds") {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e)	{
				// Result is the current selection followed by proteins both above thresholds and
				// highlighted, in threshold order; e.g. above {A, B, C}, highlighted {B, C, D},
				// selected [E] gives [E, B, C].
				List<MassSpectrometryProtein> thresholdList = getDataRowsAboveThresholds();
				List<MassSpectrometryProtein> highlightList = getHighlightedDataRows();
				List<MassSpectrometryProtein> resultList = new ArrayList<MassSpectrometryProtein>();
				resultList.addAll(volcanoCanvas.getSelectedDataRows());
				for (MassSpectrometryProtein row : thresholdList)
					if (highlightList.contains(row))
						resultList.add(row);
				volcanoCanvas.onSelectionChanged(resultList);
				onSelectionChanged(resultList);
			}
		});
	}
	
	/**
	 * Returns all rows above the thresholds.
	 * @return List<MassSpectrometryProtein>
	 */
	private List<MassSpectrometryProtein> getDataRowsAboveThresholds()	{
		List<MassSpectrometryProtein> rows = new ArrayList<MassSpectrometryProtein>();
		// Needs loaded data and a selected experiment; invalid threshold texts select nothing. Both
		// bounds are inclusive: with a p-value threshold of 0.05 and a ratio threshold of 2, a
		// protein with p 0.05 and ratio 2.0 is included.
		if (!textPValue.isValid() || !textRatio.isValid())
			return rows;
		// The p-value is compared against the field as an upper bound and the enrichment ratio as
		// a lower bound; results keep the order of getInteractionPartners.
		for (MassSpectrometryProtein row : this.data.getInteractionPartners())
			if (row.getExperimentValue(comboExperiment.getSelectedItem().toString()).getProbabilityValue() <= Double.parseDouble(textPValue.getText())
				 && row.getExperimentValue(comboExperiment.getSelectedItem().toString()).getEnrichmentRatio() >= Double.parseDouble(textRatio.getText()))
				rows.add(row);
		return rows;
	}
	
	/**
	 * Returns all highlighted rows.
	 * @return List<MassSpectrometryProtein>
	 */
	private List<MassSpectrometryProtein> getHighlightedDataRows()	{
		List<MassSpectrometryProtein> rows = new ArrayList<MassSpectrometryProtein>();
		// Requires an item in comboExperiment; toString is called on it directly.
		String experiment = comboExperiment.getSelectedItem().toString();
		// A protein is taken once if any highlight component accepts it; order follows the first
		// component that matches, e.g. H1 accepts {B} and H2 accepts {A, B} gives [B, A].
		for (IHighlightComponent h : highlightDialog.getHighlightComponents())	
			for (MassSpectrometryProtein row : this.data.getInteractionPartners())	{
				double pValue = row.getExperimentValue(experiment).getProbabilityValue();
				double ratio = row.getExperimentValue(experiment).getEnrichmentRatio();
				if (!rows.contains(row) && h.isRowSufficient(row, experiment, pValue, ratio))
					rows.add(row);
			}
		return rows;
	}
	
	/**
	 * On show the stored thresholds are reloaded over the current text and controls are enabled
	 * only with data loaded; on hide the highlight dialog is closed and the thresholds are stored.
	 */
	@Override
	public void setVisible(boolean visible)	{
		// super
		super.setVisible(visible);
		
		// take action
		if (visible)	{
			loadDefaultSettings();
			enableUI(this.data != null);
		}
		else	{
			toggleHighlights(false);
			storeDefaultSettings();
		}
	}
	
	/**
	 * Enables or disables the ui (all components) of the volcano panel.
	 * @param enable Flag indicating of the ui will be enabled or not.
	 */
	private void enableUI(boolean enable)	{
		// Covers the controls and the table; the canvas itself is not switched.
		textPValue.setEnabled(enable);
		textRatio.setEnabled(enable);
		comboExperiment.setEnabled(enable);
		buttonHighlights.setEnabled(enable);
		comboSelections.setEnabled(enable);
		buttonExport.setEnabled(enable);
		tableSelected.setEnabled(enable);
	}
	
	/**
	 * Shows/hides the highlights.
	 * @param show Flag indicating if the highlights will be shown/hidden.
	 */
	private void toggleHighlights(boolean show)	{
		// setSelected on a toggle button fires no ActionEvent, so updating the button here does
		// not re-enter toggleHighlights.
		this.highlightDialog.setVisible(show);
		buttonHighlights.setSelected(show);
	}
	
	/**
	 * Loads the default settings, e.g. ratio etc.
	 */
	private void loadDefaultSettings()	{
		// Each setText fires the document listener; the ratio is set first, so the canvas gets the
		// loaded pair once the p-value text is in place and both are valid.
		this.textRatio.setText(AutoSaveProperties.getInstance().getProperty("general.ratio"));
		this.textPValue.setText(AutoSaveProperties.getInstance().getProperty("general.pvalue"));
	}
	
	/**
	 * Saves the current settings as defaults.
	 */
	private void storeDefaultSettings()	{
		// The raw field text is stored, whether or not it passes validation.
		AutoSaveProperties.getInstance().setProperty("general.ratio", this.textRatio.getText());
		AutoSaveProperties.getInstance().setProperty("general.pvalue", this.textPValue.getText());
	}

	/**
	 * Keeps the previously chosen experiment if its name is in the new data; otherwise the first
	 * entry ends up selected. With old "B" and new names [A, B, C], B stays; with [A, C], A is
	 * shown.
	 */
	@Override
	public void onDataChange(IExperiment<? extends IProtein> data) {
		// update data
		this.data = (MassSpectrometryExperiment)data;
		
		// fill experiments combo box
		String oldExperiment = (comboExperiment.getSelectedIndex() != -1) ? 
				comboExperiment.getSelectedItem().toString() : null;
		// Clearing and refilling fires the combo box's action listener, which calls
		// onExperimentChange on the intermediate selections.
		comboExperiment.removeAllItems();
		if (data != null)	{
			for (String experiment : this.data.getExperimentIdentifiers())
				this.comboExperiment.addItem(experiment);
			comboExperiment.setSelectedItem(oldExperiment);
			// show first entry
			if (comboExperiment.getSelectedIndex() == -1)
				comboExperiment.setSelectedIndex(0);
			// Called explicitly so the canvas and table end on the final selection regardless of
			// which events the refill fired.
			onExperimentChange(comboExperiment.getSelectedItem().toString());
		}
		
		// update canvas and highlight dialog
		volcanoCanvas.onDataChange(data);
		highlightDialog.onDataChange(data);
	}
	
	@Override
	public void onThresholdChanged(double pValue, double ratio) {
		// Ten decimals with Locale.ENGLISH give a dot separator that Double.parseDouble in the
		// document listener can read; 0.05 becomes "0.0500000000".
		textPValue.setText(String.format(Locale.ENGLISH, "%.10f", pValue));
		textRatio.setText(String.format(Locale.ENGLISH, "%.10f", ratio));
	}
	
	@Override
	public void onSelectionChanged(List<MassSpectrometryProtein> rows) {
		// clear the current table
		VolcanoTableModel model = (VolcanoTableModel) tableSelected.getModel();
		// The table is replaced, not merged: null or an empty list leaves it empty.
		model.clear();
		// add the given rows
		if (rows != null)
			for (MassSpectrometryProtein row : rows)
				model.addRow(row);
		model.fireTableModelChangedEvents();
	}
	
	@Override
	public void onSingleSelectionAdded(MassSpectrometryProtein row) {
		// add the given row
		VolcanoTableModel model = (VolcanoTableModel) tableSelected.getModel();
		// Appends the protein without checking whether the table already holds it.
		model.addRow(row);
		model.fireTableModelChangedEvents();
	}

	@Override
	public void onSingleSelectionRemoved(MassSpectrometryProtein row) {
		// remove the given row
		VolcanoTableModel model = (VolcanoTableModel) tableSelected.getModel();
		model.removeRow(row);
		model.fireTableModelChangedEvents();
	}

}
