package de.valvonor.pipino.network.visualization.ui.dialog.export.graph;

import de.valvonor.pipino.network.visualization.prefuse.EnhancedDisplay;
import de.valvonor.pipino.utility.AutoSaveProperties;
import de.valvonor.pipino.utility.PipinoConstants;
import de.valvonor.pipino.utility.ui.ValidatedTextField;
import de.valvonor.pipino.utility.ui.dialog.StyledDialog;
import de.valvonor.pipino.utility.ui.validator.DoubleValidator;
import de.valvonor.pipino.utility.ui.validator.NonEmptyStringValidator;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Configuration dialog for exporting the network graph visualization to image
 * or vector graphics files.
 */
public class GraphExportDialog extends StyledDialog {

	/**
	 * The serial version UID.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The network graph display panel.
	 */
	private EnhancedDisplay graphDisplay;

	// UI ELEMENTS
	private JComboBox<String> comboImageFormat;
	private ValidatedTextField textImageScale;
	private ValidatedTextField textOutputImage;
	private JButton buttonCancel;
	private JButton buttonExport;

	/**
	 * Public constructor.
	 * 
	 * @param graphDisplay
	 *            The network graph display.
	 */
	public GraphExportDialog(final EnhancedDisplay graphDisplay) {
		// make parameters available
		this.graphDisplay = graphDisplay;
		// set dialog properties
		final Dimension size = new Dimension(400, 275);
		// The same Dimension is passed twice, so this dialog opens at 400 by 275.
		initDialog(size, size, "Export network graph", false,
				WindowConstants.HIDE_ON_CLOSE, Dialog.ModalityType.APPLICATION_MODAL);
		// initialize ui
		initUI();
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
		panel.add(getImageOptions(), BorderLayout.CENTER);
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
		// The empty panel in column 0 is the only stretching cell, so it takes the spare width and
		// keeps the buttons at the right edge.
		GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(0,
				0, true);
		panel.add(separator, c);
		// cancel button
		buttonCancel = new JButton("Cancel");
		buttonCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				// Cancel only hides the dialog. The field values stay as they are if the same
				// instance is shown again.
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
				// start image export
				exportImage();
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

	/**
	 * <p>
	 * Retrieves the content panel containing image export options.
	 * </p>
	 * 
	 * @return The content panel containing image export options.
	 */
	private JPanel getImageOptions() {
		// create panel
		final JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		// prepare border
		panel.setBorder(new TitledBorder("Image export options"));
		// selection of file format
		JLabel label = new JLabel("Image format:");
		label.setOpaque(false);
		panel.add(label,
				PipinoConstants.getDefaultGridBagConstraints(0, 0, false));
		// combo box
		comboImageFormat = new JComboBox<>(prepareSupportedImageFormats());
		GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(1,
				0, true);
		panel.add(comboImageFormat, c);
		// input for image scale
		label = new JLabel("Image scale:");
		label.setOpaque(false);
		panel.add(label,
				PipinoConstants.getDefaultGridBagConstraints(0, 1, false));
		textImageScale = new ValidatedTextField();
		// Scales of 1 and above pass validation. Smaller or non-numeric input is not rejected at
		// export; the scale falls back to 1 there.
		textImageScale
				.setValidator(new DoubleValidator(1d, Double.MAX_VALUE));
		c = PipinoConstants.getDefaultGridBagConstraints(1, 1, true);
		panel.add(textImageScale, c);
		// output file
		JSeparator separator = new JSeparator();
		c = PipinoConstants.getDefaultGridBagConstraints(0, 2, true);
		// Spans all three columns: label, field and the Browse button.
		c.gridwidth = 3;
		panel.add(separator, c);
		label = new JLabel("Output file:");
		label.setOpaque(false);
		panel.add(label,
				PipinoConstants.getDefaultGridBagConstraints(0, 3, false));
		textOutputImage = new ValidatedTextField();
		textOutputImage.setValidator(new NonEmptyStringValidator());
		panel.add(textOutputImage,
				PipinoConstants.getDefaultGridBagConstraints(1, 3, true));
		final JButton buttonChooseOutputFile = new JButton("Browse...");
		buttonChooseOutputFile.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				browseOutputImage();
			}
		});
		panel.add(buttonChooseOutputFile,
				PipinoConstants.getDefaultGridBagConstraints(2, 3, false));
		// return panel
		return panel;
	}

	/**
	 * Let the user choose a new file for exporting the graphics.
	 */
	private void browseOutputImage() {
		// The chooser starts at the typed path only when it names an existing file or directory.
		// Otherwise, or if checking the path throws, it starts at the path remembered from the
		// last browse.
		String lastPath = null;
		try {
			final File f = new File(textOutputImage.getText());
			if (f.exists() && (f.isFile() || f.isDirectory())) {
				lastPath = textOutputImage.getText();
			}
		} catch (final Exception e) {
			// path currently not valid, invalid path is ignored
		}
		if (lastPath == null) {
			lastPath = AutoSaveProperties.getInstance().getProperty(
					"network.visualization.export.path.image");
		}
		final String newPath = PipinoConstants.saveAs(
				"Choose image output file", "Image file",
				prepareSupportedImageFormats(), lastPath);
		// A null result leaves both the field and the remembered path unchanged.
		if (newPath != null) {
			// set new path
			textOutputImage.setText(newPath);
			// update remembered properties
			AutoSaveProperties.getInstance().setProperty(
					"network.visualization.export.path.image", newPath);
		}
	}

	/**
	 * Start export of the network graph display as image.
	 */
	private void exportImage() {
		// check if output file has been chosen
		if (!textOutputImage.getText().isEmpty()) {
			// Only a truly empty field is refused here. A name made of spaces goes on to the File
			// below.
			final File file = new File(textOutputImage.getText());
			// check for file overwrite
			int overwrite = JOptionPane.OK_OPTION;
			// overwrite starts as OK_OPTION, so a new file skips the question. YES_OPTION and
			// OK_OPTION are both 0, so answering Yes passes the check below. No, or closing the
			// prompt, returns another value and nothing is written.
			if (file.exists()) {
				overwrite = JOptionPane.showOptionDialog(null,
						"File already exists.\nDo you want to overwrite?",
						"overwrite", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, null, null);
			}
			if (overwrite == JOptionPane.OK_OPTION) {
				boolean success = false;
				// retrieve image scale
				double scale = 1d;
				// An invalid scale field, such as empty or 0.5, silently exports at scale 1.
				if (textImageScale.isValid()) {
					scale = Double.parseDouble(textImageScale.getText());
				}
				// Only the exact lower-case entry "svg" takes the vector path. Every other entry
				// is handed to saveImage by its suffix, for example "png".
				if (comboImageFormat.getSelectedItem().toString()
						.compareTo("svg") == 0) {
					// export as vector graphics
					synchronized (graphDisplay.getTreeLock()) {
						try {
							// Any exception is swallowed and leaves success false, so it ends in
							// the error message below.
							success = graphDisplay.saveImageVectorized(
									new BufferedOutputStream(
											new FileOutputStream(file)), scale);
						} catch (final Exception e) {
						}
					}
				} else {
					// export as simple image
					synchronized (graphDisplay.getTreeLock()) {
						try {
							success = graphDisplay.saveImage(
									new BufferedOutputStream(
											new FileOutputStream(file)),
									comboImageFormat.getSelectedItem()
											.toString(), scale);
						} catch (final Exception e) {
						}
					}
				}
				// check success of export
				if (success) {
					// show success message
					JOptionPane.showMessageDialog(this,
							"Image successfully exported", "Success",
							JOptionPane.INFORMATION_MESSAGE);
					// close dialog
					setVisible(false);
				} else {
					// On failure the dialog stays open and the user is told so.
					PipinoConstants.LOG.warning("Could not export image.");
					JOptionPane.showMessageDialog(this,
							"Could not export image.", "Error",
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
	 * Retrieves a list of the supported image out formats. Only a small subset
	 * of the formats provided by javax.imageio.ImageIO are supported.
	 * 
	 * @return An array containing the suffixes of the supported image formats.
	 */
	private String[] prepareSupportedImageFormats() {
		// From the ImageIO writer suffixes, only png and tiff are kept, compared ignoring case.
		// svg is always added. If the runtime reports both png and tiff, the sorted result is png,
		// svg, tiff. A runtime without a TIFF writer offers only png and svg.
		final List<String> supportedFormats = new ArrayList<>();
		for (final String suffix : ImageIO.getWriterFileSuffixes()) {
			// ignore empty entries
			if (!suffix.trim().isEmpty()) {
				// add supported formats only
				if (suffix.compareToIgnoreCase("png") == 0
						|| suffix.compareToIgnoreCase("tiff") == 0) {
					supportedFormats.add(suffix);
				}
			}
		}
		// add vector format
		supportedFormats.add("svg");
		// sort result
		Collections.sort(supportedFormats);
		// The result is never empty, because svg is always present.
		return supportedFormats.toArray(new String[0]);
	}
}
