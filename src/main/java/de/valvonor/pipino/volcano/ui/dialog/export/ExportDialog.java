/*
 * Exports a volcano plot canvas either as text about its selected proteins or as a picture: SVG
 * always, plus PNG or TIFF where an ImageIO writer offers them. getContent builds a method
 * selector above a card panel holding a text-options card and an image-options card, and the
 * selector flips between the two; getFooter adds Cancel and Export. Export dispatches on the
 * chosen method to exportText or exportImage, which check the inputs, confirm overwriting an
 * existing file, write it and hide the dialog on success. For images the canvas is given the
 * export size and optional font size, painted into a raster or SVG graphics under the AWT tree
 * lock, and then set back. The Browse buttons remember the last chosen path for each kind in
 * AutoSaveProperties.
 */
package de.valvonor.pipino.volcano.ui.dialog.export;

import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryExperiment;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryProtein;
import de.valvonor.pipino.model.util.ExperimentalDataIO;
import de.valvonor.pipino.utility.AutoSaveProperties;
import de.valvonor.pipino.utility.PipinoConstants;
import de.valvonor.pipino.utility.ui.ValidatedTextField;
import de.valvonor.pipino.utility.ui.dialog.StyledDialog;
import de.valvonor.pipino.utility.ui.validator.IntegerValidator;
import de.valvonor.pipino.utility.ui.validator.NonEmptyStringValidator;
import de.valvonor.pipino.volcano.ui.canvas.VolcanoPlotCanvas;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

public class ExportDialog extends StyledDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Read for the experiment data and selected rows to export, and painted for image export; its
	 * export size and fonts are changed for the duration of an image export and set back
	 * afterwards.
	 */
	private VolcanoPlotCanvas volcanoCanvas;

	/**
	 * Holds the text card first and the image card second; the method combo's listener relies on
	 * that order.
	 */
	private JPanel cardPanel;

	private JComboBox<ExportMethod> comboExportMethod;
	private JComboBox<String> comboImageFormat;
	private JComboBox<TextFormat> comboTextFormat;

	/**
	 * Width and height are parsed with Integer.valueOf during image export, for both raster and
	 * SVG output.
	 */
	private ValidatedTextField textImageWidth, textImageHeight;
	private ValidatedTextField textResizeFont;
	private ValidatedTextField textOutputImage, textOutputText;

	private JCheckBox checkboxResizeFonts;

	private JButton buttonCancel;
	private JButton buttonExport;

	public ExportDialog(VolcanoPlotCanvas volcanoCanvas) {
		super();
		this.volcanoCanvas = volcanoCanvas;

		// The same 200 by 200 dimension is passed as both sizes to initDialog; pack() afterwards
		// sizes the window to the preferred size of its content.
		Dimension size = new Dimension(200, 200);
		initDialog(size, size, "Export Volcano Plot", false, WindowConstants.HIDE_ON_CLOSE, Dialog.ModalityType.APPLICATION_MODAL);
		initUI();
		pack();
	}

	@Override
	protected JPanel getContent() {
		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.setLayout(new BorderLayout());
		panel.setOpaque(false);

		// methods panel
		panel.add(getMethodPanel(), BorderLayout.NORTH);

		// add cardLayout panel
		cardPanel = new JPanel(new CardLayout());
		cardPanel.setOpaque(false);
		// Card order matters: CardLayout first shows the first card added, the text card, which
		// matches the combo's default first item TEXT.
		cardPanel.add(getTextOptions());
		cardPanel.add(getImageOptions());
		panel.add(cardPanel, BorderLayout.CENTER);

		return panel;
	}

	private JPanel getMethodPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		JLabel label;
		GridBagConstraints c;

		label = new JLabel("Export method:");
		label.setOpaque(false);
		c = PipinoConstants.getDefaultGridBagConstraints(0, 0, false);
		panel.add(label, c);

		this.comboExportMethod = new JComboBox<ExportMethod>(ExportMethod.values());
		this.comboExportMethod.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Switches by index, so the order of the ExportMethod constants must match the
				// order in which getContent adds the cards; a third constant would leave the shown
				// card unchanged.
				if (ExportDialog.this.comboExportMethod.getSelectedIndex() == 0) {
					((CardLayout) ExportDialog.this.cardPanel.getLayout()).first(ExportDialog.this.cardPanel);
				} else if (ExportDialog.this.comboExportMethod.getSelectedIndex() == 1) {
					((CardLayout) ExportDialog.this.cardPanel.getLayout()).last(ExportDialog.this.cardPanel);
				}
			}
		});
		panel.add(this.comboExportMethod, PipinoConstants.getDefaultGridBagConstraints(1, 0, true));

		return panel;
	}

	/** creates {@link JPanel} with export options for text data */
	private JPanel getTextOptions() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		panel.setBorder(new TitledBorder("Export options"));
		JLabel label;
		GridBagConstraints c;

		label = new JLabel("Text format:");
		label.setOpaque(false);
		c = PipinoConstants.getDefaultGridBagConstraints(0, 0, false);
		panel.add(label, c);

		this.comboTextFormat = new JComboBox<TextFormat>(TextFormat.values());
		c = PipinoConstants.getDefaultGridBagConstraints(1, 0, true);
		c.gridwidth = 4;
		panel.add(this.comboTextFormat, c);

		JSeparator separator = new JSeparator();
		c = PipinoConstants.getDefaultGridBagConstraints(0, 3, true);
		c.gridwidth = 5;
		// Weight 1 with a south anchor gives the spare vertical space to the separator's row,
		// pushing the output-file row to the bottom of the text card.
		c.weighty = 1;
		c.anchor = GridBagConstraints.SOUTH;
		panel.add(separator, c);

		label = new JLabel("Output file:");
		label.setOpaque(false);
		c = PipinoConstants.getDefaultGridBagConstraints(0, 4, false);
		panel.add(label, c);

		this.textOutputText = new ValidatedTextField();
		this.textOutputText.setValidator(new NonEmptyStringValidator());
		c = PipinoConstants.getDefaultGridBagConstraints(1, 4, true);
		c.gridwidth = 3;
		panel.add(this.textOutputText, c);

		JButton buttonChooseOutputFile = new JButton("Browse...");
		buttonChooseOutputFile.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				browseOutputText();
			}
		});
		c = PipinoConstants.getDefaultGridBagConstraints(4, 4, false);
		panel.add(buttonChooseOutputFile, c);

		return panel;
	}

	/** creates {@link JPanel} with export options for image data */
	private JPanel getImageOptions() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		panel.setBorder(new TitledBorder("Export options"));
		JLabel label;
		GridBagConstraints c;

		label = new JLabel("Image format:");
		label.setOpaque(false);
		c = PipinoConstants.getDefaultGridBagConstraints(0, 0, false);
		panel.add(label, c);
		this.comboImageFormat = new JComboBox<String>(prepareSupportedImageFormats());
		c = PipinoConstants.getDefaultGridBagConstraints(1, 0, true);
		c.gridwidth = 4;
		panel.add(this.comboImageFormat, c);

		label = new JLabel("Image size:");
		label.setOpaque(false);
		c = PipinoConstants.getDefaultGridBagConstraints(0, 1, false);
		panel.add(label, c);
		this.textImageWidth = new ValidatedTextField();
		// Width, height and font size accept whole numbers from 1 up to Integer.MAX_VALUE;
		// exportImage checks these fields before any of them is parsed.
		this.textImageWidth.setValidator(new IntegerValidator(1, Integer.MAX_VALUE));
		this.textImageWidth.setHorizontalAlignment(JTextField.RIGHT);
		c = PipinoConstants.getDefaultGridBagConstraints(1, 1, true);
		panel.add(this.textImageWidth, c);
		label = new JLabel("x");
		label.setOpaque(false);
		c = PipinoConstants.getDefaultGridBagConstraints(2, 1, false);
		panel.add(label, c);
		this.textImageHeight = new ValidatedTextField();
		this.textImageHeight.setValidator(new IntegerValidator(1, Integer.MAX_VALUE));
		this.textImageHeight.setHorizontalAlignment(JTextField.RIGHT);
		c = PipinoConstants.getDefaultGridBagConstraints(3, 1, true);
		panel.add(this.textImageHeight, c);
		label = new JLabel("px");
		label.setOpaque(false);
		c = PipinoConstants.getDefaultGridBagConstraints(4, 1, false);
		panel.add(label, c);

		this.checkboxResizeFonts = new JCheckBox("Adjust font size:");
		this.checkboxResizeFonts.setOpaque(false);
		this.checkboxResizeFonts.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The font field is enabled only while the box is ticked; exportImage validates
				// it, and prepareCanvasForExport reads it, only in that state.
				ExportDialog.this.textResizeFont.setEnabled(ExportDialog.this.checkboxResizeFonts.isSelected());
			}
		});
		c = PipinoConstants.getDefaultGridBagConstraints(0, 2, false);
		panel.add(this.checkboxResizeFonts, c);
		this.textResizeFont = new ValidatedTextField();
		this.textResizeFont.setValidator(new IntegerValidator(1, Integer.MAX_VALUE));
		this.textResizeFont.setEnabled(false);
		this.textResizeFont.setHorizontalAlignment(JTextField.RIGHT);
		c = PipinoConstants.getDefaultGridBagConstraints(1, 2, true);
		c.gridwidth = 3;
		panel.add(this.textResizeFont, c);
		label = new JLabel("px");
		label.setOpaque(false);
		c = PipinoConstants.getDefaultGridBagConstraints(4, 2, false);
		panel.add(label, c);

		JSeparator separator = new JSeparator();
		c = PipinoConstants.getDefaultGridBagConstraints(0, 3, true);
		c.gridwidth = 5;
		panel.add(separator, c);

		label = new JLabel("Output file:");
		label.setOpaque(false);
		c = PipinoConstants.getDefaultGridBagConstraints(0, 4, false);
		panel.add(label, c);

		this.textOutputImage = new ValidatedTextField();
		this.textOutputImage.setValidator(new NonEmptyStringValidator());
		c = PipinoConstants.getDefaultGridBagConstraints(1, 4, true);
		c.gridwidth = 3;
		panel.add(this.textOutputImage, c);

		JButton buttonChooseOutputFile = new JButton("Browse...");
		buttonChooseOutputFile.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				browseOutputImage();
			}
		});
		c = PipinoConstants.getDefaultGridBagConstraints(4, 4, false);
		panel.add(buttonChooseOutputFile, c);

		return panel;
	}

	@Override
	protected JPanel getFooter() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		GridBagConstraints c;

		// An empty transparent panel takes column 0, leaving the two buttons in columns 1 and 2.
		JPanel separator = new JPanel();
		separator.setOpaque(false);
		c = PipinoConstants.getDefaultGridBagConstraints(0, 0, true);
		panel.add(separator, c);

		this.buttonCancel = new JButton("Cancel");
		this.buttonCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Hides rather than disposes, as closing the window does under HIDE_ON_CLOSE, so
				// the controls keep what was entered.
				setVisible(false);
			}
		});
		panel.add(this.buttonCancel, PipinoConstants.getDefaultGridBagConstraints(1, 0, false));

		this.buttonExport = new JButton("Export");
		this.buttonExport.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Dispatches on the selected item rather than its index, so this stays correct if
				// the enum order changes.
				if (ExportDialog.this.comboExportMethod.getSelectedItem() == ExportMethod.TEXT) {
					exportText();
				} else if (ExportDialog.this.comboExportMethod.getSelectedItem() == ExportMethod.IMAGE) {
					exportImage();
				}
			}
		});
		panel.add(this.buttonExport, PipinoConstants.getDefaultGridBagConstraints(2, 0, false));

		return panel;
	}

	/**
	 * Nothing is kept through these hooks; only the browse paths persist, saved through
	 * AutoSaveProperties in the browse methods.
	 */
	@Override
	protected void loadDefaultSettings() {
		// nothing to load
	}

	@Override
	protected void storeDefaultSettings() {
		// nothing to store
	}

	/** opens file chooser and puts chosen filename into the text output field */
	private void browseOutputText() {
		String lastPath = null;

		// use current path if it exists
		try {
			// The field's current path is offered as the chooser's start only if it names an
			// existing file or directory; any exception from that check is ignored and the stored
			// property is used instead.
			File f = new File(this.textOutputText.getText());
			if (f.exists() && (f.isFile() || f.isDirectory())) {
				lastPath = this.textOutputText.getText();
			}
		} catch (Exception e) {}

		if (lastPath == null) {
			lastPath = AutoSaveProperties.getInstance().getProperty("volcano.export.path.text");
		}

		// A null result leaves both the field and the stored property untouched.
		String newPath = PipinoConstants.saveAs("Choose text output file", "Text file (*.*)", null, lastPath);
		if (newPath != null) {
			this.textOutputText.setText(newPath);
			AutoSaveProperties.getInstance().setProperty("volcano.export.path.text", newPath);
		}
	}

	/** opens file chooser and puts chosen filename into the image output field */
	private void browseOutputImage() {
		String lastPath = null;

		// use current path if it exists
		try {
			File f = new File(this.textOutputImage.getText());
			if (f.exists() && (f.isFile() || f.isDirectory())) {
				lastPath = this.textOutputImage.getText();
			}
		} catch (Exception e) {}

		if (lastPath == null) {
			lastPath = AutoSaveProperties.getInstance().getProperty("volcano.export.path.image");
		}

		// The chooser is offered the same format list as the image format combo.
		String newPath = PipinoConstants.saveAs("Choose image output file", "Image file", prepareSupportedImageFormats(), lastPath);
		if (newPath != null) {
			this.textOutputImage.setText(newPath);
			AutoSaveProperties.getInstance().setProperty("volcano.export.path.image", newPath);
		}
	}

	/** checks given parameters and exports text data */
	private void exportText() {
		// A blank or whitespace-only path only shows the warning below and writes nothing.
		if (!this.textOutputText.getText().trim().isEmpty()) {
			File file = new File(this.textOutputText.getText());
			int overwrite = JOptionPane.YES_OPTION;
			if (file.exists()) {
				// Only an explicit Yes returns YES_OPTION; No or closing the prompt leaves the
				// file as it is.
				overwrite = JOptionPane.showOptionDialog(null, "File already exists.\nDo you want to overwrite?", "Overwrite", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
			}
			if (overwrite == JOptionPane.YES_OPTION) {
				// FileWriter creates or truncates the file before the data is fetched;
				// try-with-resources closes it whether writing succeeds or throws.
				try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {

					MassSpectrometryExperiment data = this.volcanoCanvas.getExperimentalData();
					// Both text formats write only the rows currently selected on the canvas.
					List<MassSpectrometryProtein> rows = this.volcanoCanvas.getSelectedDataRows();

					if (this.comboTextFormat.getSelectedItem() == TextFormat.COMPLETE) {
						ExperimentalDataIO.writeData(writer, data.getProteinOfInterest(), data.getTaxonomyID(), data.getExperimentIdentifiers(), rows);
					} else if (this.comboTextFormat.getSelectedItem() == TextFormat.NAMES) {
						for (MassSpectrometryProtein r : rows) {
							// One line per protein, gene name then UniProt ID in parentheses, e.g.
							// "ABC1 (Q00000)"; an empty selection leaves an empty file.
							writer.write(r.getGeneName() + " (" + r.getUniprotID() + ")");
							writer.newLine();
						}
					}

					// Only success hides the dialog; after an error it stays open so the user can
					// retry.
					JOptionPane.showMessageDialog(this, "Text successfully written", "Success", JOptionPane.INFORMATION_MESSAGE);
					setVisible(false);

				} catch (Exception e) {
					// Any exception, I/O or otherwise, is logged at WARNING with its stack trace
					// before the error message is shown.
					PipinoConstants.LOG.log(Level.WARNING, e.getMessage(), e);
					JOptionPane.showMessageDialog(this, "Text could not be written.\nPlease see the log for further information.", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		} else {
			JOptionPane.showMessageDialog(this, "No File chosen.\nPlease choose output file.", "Warning", JOptionPane.WARNING_MESSAGE);
		}
	}

	/** checks given parameters and exports image data */
	private void exportImage() {
		// The font field counts only when the box is ticked; otherwise its content is neither
		// checked nor read.
		if (!this.textImageWidth.isValid() || !this.textImageHeight.isValid()
				|| (this.checkboxResizeFonts.isSelected() && !this.textResizeFont.isValid())) {
			JOptionPane.showMessageDialog(this, "No valid image size.\nPlease enter width, height and font size in pixels.", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (!this.textOutputImage.getText().isEmpty()) {
			File file = new File(this.textOutputImage.getText());
			int overwrite = JOptionPane.YES_OPTION;
			if (file.exists()) {
				overwrite = JOptionPane.showOptionDialog(null, "File already exists.\nDo you want to overwrite?", "overwrite", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
			}
			if (overwrite == JOptionPane.YES_OPTION) {

				// The exact lowercase "svg" matches the entry added by
				// prepareSupportedImageFormats; every other entry is handed to ImageIO as a format
				// name.
				if (this.comboImageFormat.getSelectedItem().toString().compareTo("svg") == 0) {
					// SVG export
					SVGGraphics2D svgGenerator = null;
					// Holding the AWT tree lock across preparing, painting and resetting keeps
					// other code that synchronizes on it from running while the canvas has its
					// temporary export size.
					synchronized (this.volcanoCanvas.getTreeLock()) {
						svgGenerator = createExportSVG();
					}

					try (FileWriter f = new FileWriter(file)) {
						// The false argument writes styling as plain SVG attributes rather than
						// CSS style properties.
						svgGenerator.stream(f, false);
						JOptionPane.showMessageDialog(ExportDialog.this, "Image successfully exported", "Success", JOptionPane.INFORMATION_MESSAGE);
						setVisible(false);
					} catch (Exception ex) {
						PipinoConstants.LOG.log(Level.WARNING, ex.getMessage(), ex);
						JOptionPane.showMessageDialog(ExportDialog.this, "Image could not be exported.\nPlease see the log for further information.", "Error", JOptionPane.ERROR_MESSAGE);
					}
				} else {
					// image export
					BufferedImage image;
					// For example, width 800 and height 600 give an 800 by 600 ARGB raster whose
					// pixels start fully transparent, so areas the canvas does not paint stay
					// transparent in the file.
					image = new BufferedImage(Integer.valueOf(this.textImageWidth.getText()), Integer.valueOf(this.textImageHeight.getText()), BufferedImage.TYPE_INT_ARGB);

					synchronized (this.volcanoCanvas.getTreeLock()) {
						image = createExportGraphics(image);
					}

					try {
						// The format name is the chosen suffix, for example "png" or "tiff".
						ImageIO.write(image, this.comboImageFormat.getSelectedItem().toString(), file);
						JOptionPane.showMessageDialog(ExportDialog.this, "Image successfully exported", "Success", JOptionPane.INFORMATION_MESSAGE);
						setVisible(false);
					} catch (Exception ex) {
						PipinoConstants.LOG.log(Level.WARNING, ex.getMessage(), ex);
						JOptionPane.showMessageDialog(ExportDialog.this, "Image could not be exported.\nPlease see the log for further information.", "Error", JOptionPane.ERROR_MESSAGE);
					}

				}
			}
		} else {
			JOptionPane.showMessageDialog(this, "No File chosen.\nPlease choose output file.", "Warning", JOptionPane.WARNING_MESSAGE);
		}
	}

	/** copies actual plot and draws it onto image */
	private BufferedImage createExportGraphics(BufferedImage image) {
		// The order is required: the size and fonts must be set before painting, or the plot is
		// drawn at its on-screen layout, and set back afterwards, or the canvas keeps the export
		// layout.
		prepareCanvasForExport();

		// paint final plot on image canvas
		this.volcanoCanvas.paint(image.createGraphics());

		resetCanvasAfterExport();

		return image;
	}

	/** copies actual plot and creates SVGGraphics2D object */
	private SVGGraphics2D createExportSVG() {
		DOMImplementation dom = GenericDOMImplementation.getDOMImplementation();
		Document document = dom.createDocument("http://www.w3.org/2000/svg", "svg", null);

		// The graphics records each drawing call as SVG elements in this document.
		SVGGraphics2D svgGraphics = new SVGGraphics2D(document);
		// stream() writes a root of its own, which takes the size from here
		svgGraphics.setSVGCanvasSize(new Dimension(Integer.valueOf(this.textImageWidth.getText()), Integer.valueOf(this.textImageHeight.getText())));

		// scale to export size
		prepareCanvasForExport();

		// disable double buffering while painting the SVG
		this.volcanoCanvas.setDoubleBuffered(false);

		// Painting records the plot into svgGraphics rather than onto the screen; exportImage
		// streams it to the file afterwards.
		this.volcanoCanvas.paint(svgGraphics);

		// re-enable double buffering and reset to canvas size
		this.volcanoCanvas.setDoubleBuffered(true);
		resetCanvasAfterExport();

		return svgGraphics;
	}

	private void prepareCanvasForExport() {
		// Both values were checked by exportImage beforehand, so parsing here expects whole
		// numbers of at least 1.
		this.volcanoCanvas.setExportSize(Integer.valueOf(this.textImageWidth.getText()), Integer.valueOf(this.textImageHeight.getText()));

		if (this.checkboxResizeFonts.isSelected()) {
			this.volcanoCanvas.resizeFonts(Integer.valueOf(this.textResizeFont.getText()));
		}
	}

	private void resetCanvasAfterExport() {
		// Fixed values are applied whatever the canvas had before export: font size 12 and an
		// export size of 0 by 0.
		this.volcanoCanvas.resizeFonts(12);
		this.volcanoCanvas.setExportSize(0, 0);
	}

	/** returns supported (saveable) image formats from writer file suffixes */
	private String[] prepareSupportedImageFormats() {
		List<String> supportedFormats = new ArrayList<String>();

		// Keeps only the suffixes png and tiff, in any letter case, that the installed writers
		// report; for example "jpg" or "tif" are dropped.
		String[] suffixes = ImageIO.getWriterFileSuffixes();
		for (String suffix : suffixes) {
			if ((!suffix.trim().isEmpty())
					&& (suffix.compareToIgnoreCase("png") == 0
					|| suffix.compareToIgnoreCase("tiff") == 0)) {
				supportedFormats.add(suffix);
			}
		}
		// add supported vector formats
		supportedFormats.add("svg");

		// Natural string order; with png and tiff available the list is png, svg, tiff, so png is
		// the combo's default choice.
		Collections.sort(supportedFormats);

		return supportedFormats.toArray(new String[0]);
	}

}
