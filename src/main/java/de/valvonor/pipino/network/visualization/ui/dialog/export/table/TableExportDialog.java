package de.valvonor.pipino.network.visualization.ui.dialog.export.table;

import de.valvonor.pipino.model.network.interaction.IProteinInteraction;
import de.valvonor.pipino.model.network.interaction.IProteinWrapper;
import de.valvonor.pipino.network.visualization.ui.table.NetworkTableModel;
import de.valvonor.pipino.utility.AutoSaveProperties;
import de.valvonor.pipino.utility.PipinoConstants;
import de.valvonor.pipino.utility.ui.ValidatedTextField;
import de.valvonor.pipino.utility.ui.dialog.StyledDialog;
import de.valvonor.pipino.utility.ui.validator.NonEmptyStringValidator;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Comparator;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableRowSorter;

/**
 * Configuration dialog to export network table data to a text file.
 */
public class TableExportDialog extends StyledDialog {

	/**
	 * The serial version UID.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The network table.
	 */
	private JTable networkTable;
	// UI ELEMENTS
	private JComboBox<TextFormat> comboTextFormat;
	private JCheckBox checkExportFiltered;
	private ValidatedTextField textOutputText;
	private JButton buttonCancel;
	private JButton buttonExport;

	/**
	 * Public constructor.
	 * 
	 * @param networkTable
	 *            The network data table.
	 */
	public TableExportDialog(final JTable networkTable) {
		// make parameters available
		this.networkTable = networkTable;
		// set dialog properties
		final Dimension size = new Dimension(200, 150);
		// The size given here is only a starting value; pack() afterwards shrinks or grows the
		// dialog to fit its content.
		initDialog(size, size, "Export network data", false,
				WindowConstants.HIDE_ON_CLOSE, Dialog.ModalityType.APPLICATION_MODAL);
		// initialize ui
		initUI();
		// resize dialog
		pack();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * de.valvonor.pipino.utility.ui.dialog.StyledDialog#getContent()
	 */
	@Override
	protected JPanel getContent() {
		final JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.setLayout(new BorderLayout());
		panel.setOpaque(false);
		panel.add(getTextOptions(), BorderLayout.CENTER);
		return panel;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * de.valvonor.pipino.utility.ui.dialog.StyledDialog#getFooter()
	 */
	@Override
	protected JPanel getFooter() {
		final JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		// expanding separator
		final JPanel separator = new JPanel();
		separator.setOpaque(false);
		GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(0,
				0, true);
		panel.add(separator, c);
		// cancel button
		buttonCancel = new JButton("Cancel");
		buttonCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				setVisible(false);
			}
		});
		panel.add(buttonCancel,
				PipinoConstants.getDefaultGridBagConstraints(1, 0, false));
		// export button
		buttonExport = new JButton("Export");
		buttonExport.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				// start text export
				exportText();
			}
		});
		panel.add(buttonExport,
				PipinoConstants.getDefaultGridBagConstraints(2, 0, false));
		return panel;
	}

	/*
	 * (non-Javadoc)
	 * @see de.valvonor.pipino.utility.ui.dialog.StyledDialog#loadDefaultSettings()
	 */
	@Override
	protected void loadDefaultSettings() {

	}

	/*
	 * (non-Javadoc)
	 * @see de.valvonor.pipino.utility.ui.dialog.StyledDialog#storeDefaultSettings()
	 */
	@Override
	protected void storeDefaultSettings() {

	}

	private JPanel getTextOptions() {
		// create panel
		final JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		// prepare border
		panel.setBorder(new TitledBorder("Export options"));
		// selection of text format
		JLabel label = new JLabel("Text format:");
		label.setOpaque(false);
		panel.add(label,
				PipinoConstants.getDefaultGridBagConstraints(0, 0, false));
		// combo box
		comboTextFormat = new JComboBox<TextFormat>(TextFormat.values());
		GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(1,
				0, true);
		// The combo box takes columns 1 and 2 of the first row.
		c.gridwidth = 2;
		panel.add(comboTextFormat, c);
		// check to export only filtered / visible entries
		checkExportFiltered = new JCheckBox(
				"Export onyl filtered / visible entries");
		checkExportFiltered.setOpaque(false);
		// Row 2 is left empty. The checkbox spans three columns in row 1.
		c = PipinoConstants.getDefaultGridBagConstraints(0, 1, true);
		c.gridwidth = 3;
		panel.add(checkExportFiltered, c);
		// output file
		final JSeparator separator = new JSeparator();
		c = PipinoConstants.getDefaultGridBagConstraints(0, 3, true);
		// Five columns cover the output row below: label in 0, field in 1 to 3, button in 4.
		c.gridwidth = 5;
		// This cell alone has vertical weight and is anchored south. It absorbs extra height, so
		// the output row stays at the bottom.
		c.weighty = 1d;
		c.anchor = GridBagConstraints.SOUTH;
		panel.add(separator, c);
		label = new JLabel("Output file:");
		label.setOpaque(false);
		c = PipinoConstants.getDefaultGridBagConstraints(0, 4, false);
		panel.add(label, c);
		textOutputText = new ValidatedTextField();
		textOutputText.setValidator(new NonEmptyStringValidator());
		c = PipinoConstants.getDefaultGridBagConstraints(1, 4, true);
		// The field spans columns 1 to 3 so the Browse button lands in column 4.
		c.gridwidth = 3;
		panel.add(textOutputText, c);
		final JButton buttonChooseOutputFile = new JButton("Browse...");
		buttonChooseOutputFile.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				browseOutputText();
			}
		});
		c = PipinoConstants.getDefaultGridBagConstraints(4, 4, false);
		panel.add(buttonChooseOutputFile, c);
		// return panel
		return panel;
	}

	/**
	 * Let the user choose a file to export the table data.
	 */
	private void browseOutputText() {
		// Same start-path rule as the image export, but remembered under its own key. No format
		// filter is given to the chooser.
		String lastPath = null;
		try {
			final File f = new File(textOutputText.getText());
			if (f.exists() && (f.isFile() || f.isDirectory())) {
				lastPath = textOutputText.getText();
			}
		} catch (final Exception e) {
			// path currently not valid, invalid path is ignored
		}
		if (lastPath == null) {
			lastPath = AutoSaveProperties.getInstance().getProperty(
					"network.visualization.export.path.text");
		}
		final String newPath = PipinoConstants.saveAs(
				"Choose text output file", "Text file (*.*)", null, lastPath);
		if (newPath != null) {
			// set new path
			textOutputText.setText(newPath);
			// update remembered properties
			AutoSaveProperties.getInstance().setProperty(
					"network.visualization.export.path.text", newPath);
		}
	}

	/**
	 * Start export of tabular data.
	 */
	private void exportText() {
		// check if an output file has already been specified
		if (!textOutputText.getText().trim().isEmpty()) {
			// get associated file object
			final File file = new File(textOutputText.getText());
			// check for file overwrite
			int overwrite = JOptionPane.OK_OPTION;
			// YES_OPTION equals OK_OPTION (both 0), so Yes continues and any other answer skips
			// writing.
			if (file.exists()) {
				overwrite = JOptionPane.showOptionDialog(null,
						"File already exists.\nDo you want to overwrite?",
						"Overwrite", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, null, null);
			}
			if (overwrite == JOptionPane.OK_OPTION) {
				// try to export network table data
				try (BufferedWriter writer = new BufferedWriter(new FileWriter(
						file))) {
					// check if table or hub data should be exported
					if (comboTextFormat.getSelectedItem() == TextFormat.TABULAR) {
						// Any other combo selection writes nothing, yet still reports success.
						exportTabularData(writer, checkExportFiltered.isSelected());
					} else if (comboTextFormat.getSelectedItem() == TextFormat.HUBS) {
						exportHubData(writer, checkExportFiltered.isSelected());
					}
					// show success message
					JOptionPane.showMessageDialog(this,
							"Text successfully written", "Success",
							JOptionPane.INFORMATION_MESSAGE);
					// close dialog box
					setVisible(false);
				} catch (final Exception e) {
					// The writer is closed by try-with-resources before this runs. The dialog
					// stays open and the failure is shown.
					PipinoConstants.LOG.log(Level.WARNING, e.getMessage(), e);
					JOptionPane.showMessageDialog(this,
							"Could not write text.", "Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		} else {
			// no output file specified
			JOptionPane.showMessageDialog(this,
					"No File chosen.\nPlease choose output file.", "Warning",
					JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Export the currently displayed network table data to a text file.
	 * 
	 * @param writer
	 *            The writer to write the tabular data to.
	 * @param onlyFiltered
	 *            If true, only the currently visible (not filtered) table
	 *            entries will be exported.
	 * @throws IOException
	 *             If the data could not be written to the text file.
	 */
	private void exportTabularData(final BufferedWriter writer, final boolean onlyFiltered)
			throws IOException {
		// The table must use a NetworkTableModel and a TableRowSorter. Otherwise the
		// ClassCastException reaches exportText and is logged. The sorter is used only when
		// onlyFiltered is true, so a table without one fails only with the box checked.
		final NetworkTableModel model = (NetworkTableModel) networkTable
				.getModel();
		@SuppressWarnings("unchecked")
		final TableRowSorter<NetworkTableModel> filter = (TableRowSorter<NetworkTableModel>) networkTable
				.getRowSorter();
		// columns
		for (int i = 0; i < model.getColumnCount(); i++) {
			// Every name is followed by a tab, including the last. Header and data lines therefore
			// all end with a trailing tab and keep the same field count.
			writer.write(model.getColumnName(i));
			writer.write('\t');
		}
		writer.newLine();
		// data
		for (int j = 0; j < model.getRowCount(); j++) {
			// Rows are read in model order, so the file ignores any sort shown in the table. A
			// model row hidden by the filter maps to view index -1.
			if (!onlyFiltered || filter.convertRowIndexToView(j) != -1) {
				for (int i = 0; i < model.getColumnCount(); i++) {
					final Object o = model.getValueAt(j, i);
					// A null cell is written as an empty field so later columns do not shift left.
					writer.write(o == null ? "" : o.toString());
					writer.write('\t');
				}
				writer.newLine();
			}
		}
	}

	/**
	 * Export the hub data of the currently displayed network table to a text
	 * file.
	 * 
	 * @param writer
	 *            The writer to write the tabular data to.
	 * @param onlyFiltered
	 *            If true, only the currently visible (not filtered) table
	 *            entries will be exported.
	 * @throws IOException
	 *             If the data could not be written to the text file.
	 */
	private void exportHubData(final BufferedWriter writer, final boolean onlyFiltered)
			throws IOException {
		final NetworkTableModel model = (NetworkTableModel) networkTable
				.getModel();
		@SuppressWarnings("unchecked")
		final TableRowSorter<NetworkTableModel> filter = (TableRowSorter<NetworkTableModel>) networkTable
				.getRowSorter();
		// calculate hub data for network interactions
		final SortedMap<IProteinWrapper, SortedSet<IProteinWrapper>> mapHubs = new TreeMap<>();
		// examine each interaction in current table
		for (int i = 0; i < model.getRowCount(); i++) {
			// skip filtered / invisible rows
			if (!onlyFiltered || filter.convertRowIndexToView(i) != -1) {
				final IProteinInteraction interaction = model.getRow(i).getInteraction();
				// add to forward relation
				if (!mapHubs.containsKey(interaction.getSource())) {
					mapHubs.put(interaction.getSource(),
							new TreeSet<IProteinWrapper>());
				}
				if (!mapHubs.get(interaction.getSource()).contains(
						interaction.getTarget())) {
					mapHubs.get(interaction.getSource()).add(
							interaction.getTarget());
				}
				// add to backward relation
				if (!mapHubs.containsKey(interaction.getTarget())) {
					mapHubs.put(interaction.getTarget(),
							new TreeSet<IProteinWrapper>());
				}
				if (!mapHubs.get(interaction.getTarget()).contains(
						interaction.getSource())) {
					mapHubs.get(interaction.getTarget()).add(
							interaction.getSource());
				}
			}
		}

		// sort hub data according to number of connected entries
		final SortedMap<Integer, SortedSet<IProteinWrapper>> mapHubSize = new TreeMap<>(
				new Comparator<Integer>() {

					// Reversed order puts the largest hubs first: size 2 is written before size 1.
					@Override
					public int compare(final Integer o1, final Integer o2) {
						// this comparator sorts larger values to smaller ones
						return Integer.compare(o2, o1);
					}
				});
		// examine each hub entry
		for (final IProteinWrapper key : mapHubs.keySet()) {
			// add hub entry to corresponding hub size category
			if (!mapHubSize.containsKey(mapHubs.get(key).size())) {
				// Proteins with the same partner count share one set, written in protein order.
				mapHubSize.put(mapHubs.get(key).size(),
						new TreeSet<IProteinWrapper>());
			}
			// add hub entry to category
			mapHubSize.get(mapHubs.get(key).size()).add(key);
		}
		// write sorted hub information
		writer.write("Hub\tSize\tElements");
		writer.newLine();
		// iterate over all sorted hub categories
		for (final Integer key : mapHubSize.keySet()) {
			// iterate over all hub entries
			for (final IProteinWrapper value : mapHubSize.get(key)) {
				// Each line is "protein (gene)", a tab, the size, a tab, then each partner
				// followed by a tab. For example, A: "A (gA)\t2\tB (gB)\tC (gC)\t". The header
				// names three columns, but Elements spreads over as many fields as the hub has
				// partners.
				writer.write(value.getProtein() + " ("
						+ value.getProtein().getGeneName() + ")");
				writer.write('\t');
				writer.write(String.valueOf(key));
				writer.write('\t');
				for (final IProteinWrapper adjacent : mapHubs.get(value)) {
					writer.write(adjacent.getProtein() + " ("
							+ adjacent.getProtein().getGeneName() + ")");
					writer.write('\t');
				}
				writer.newLine();
			}
		}
	}
}
