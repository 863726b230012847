package de.valvonor.pipino.input.ui;

import de.valvonor.pipino.input.ui.component.DataConversionComponent;
import de.valvonor.pipino.input.ui.component.DataPreviewComponent;
import de.valvonor.pipino.input.ui.component.DocumentPreviewComponent;
import de.valvonor.pipino.input.ui.component.DocumentStructureComponent;
import de.valvonor.pipino.input.util.document.DynamicDocumentParser;
import de.valvonor.pipino.input.util.document.DynamicDocumentPreview;
import de.valvonor.pipino.input.util.io.MassSpectrometryDataExtractor;
import de.valvonor.pipino.model.experiment.IExperiment;
import de.valvonor.pipino.model.experiment.IProtein;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryExperiment;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryProtein;
import de.valvonor.pipino.utility.AutoSaveProperties;
import de.valvonor.pipino.utility.PipinoConstants;
import de.valvonor.pipino.utility.io.ObjectIO;
import de.valvonor.pipino.utility.ui.dialog.StyledDialog;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This is a dynamic input dialog that relies on a {@link DynamicDocumentParser},
 * which contains an description of a document.
 * If a document structure description is available, the document as well as its content is parsed and tries to
 * extract a data table containing the following elements:
 * <ul>
 *  <li>An identifier for the interaction partners</li>
 *  <li>One ore more experiment identifiers
 *  <li>For each experiment: an enrichment ratio
 *  <li>For each experiment: a probability count
 * </ul>
 * The user is provided with an easy interface to assign the appropriate column to these data items
 * by using graphical representation and visualisation.
 * <br>
 * The dialog uses a series of view components. There is one {@link DocumentStructureComponent} for
 * editing the underlying document structure, one {@link DocumentPreviewComponent} for giving a short
 * overview of the document's content, one {@link DataConversionComponent} for assigning the appropriate
 * columns to the internal data types and one {@link DataPreviewComponent} for visualising the
 * data for the assigner.
 * <br><br>
 * The dialog should be closed by signal concept as follows:
 * <br><br>
 *  Create the dialog and call its {@link #open()} method. The returned integer is <i>always</i> a valid
 *  code. Depending on the code, you can choose whether you want to extract the data or not.
 */
public class InputDialog extends StyledDialog {

	private static final long serialVersionUID = 1L;
	
	/** Indicate that the dialog has been closed without applying the result */
	public static final int RETURN_CANCEL = 0;
	/** Indicate that the dialog has been closed (see {@link #storeDefaultSettings()}) */
	public static final int RETURN_APPLY = 1;
	
	private JLabel labelStatus;
	
	// Buttons in footer
	private JButton buttonLoadTemplate;
	private JButton buttonCancel;
	private JButton buttonApply;
	private JButton buttonApplyAndSave;
	
	// Base
	private DynamicDocumentParser parser;
	private DynamicDocumentPreview preview;
	
	// Sub panels
	private DocumentStructureComponent componentDocumentStructure;
	private DocumentPreviewComponent componentDocumentPreview;
	private DataConversionComponent componentDataConversion;
	private DataPreviewComponent componentDataPreview;
	
	// Extraction status
	private int returnValue;
	
	/**
	 * Construct a new input dialog.
	 * @param parser a {@link DynamicDocumentParser} that describes a document's structure.
	 */
	public InputDialog(DynamicDocumentParser parser) {
		
		this.parser = parser;
		this.returnValue = RETURN_CANCEL;
		initDialog(new Dimension(800,600), new Dimension(800,768), "Input Data", true, DISPOSE_ON_CLOSE, Dialog.ModalityType.APPLICATION_MODAL);
		initUI();
	}

	/*
	 *  = CONSTRUCTION =
	 *  ================
	 */
	
	/*
	 * (non-Javadoc)
	 * @see de.valvonor.pipino.utility.ui.dialog.StyledDialog#getContent()
	 */
	@Override
	protected JPanel getContent() {
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setOpaque(false);
				
		componentDocumentStructure = new DocumentStructureComponent();
		componentDocumentPreview = new DocumentPreviewComponent(this);
		componentDataConversion = new DataConversionComponent(this);
		componentDataPreview = new DataPreviewComponent(this); 
		
		GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(0, 0, true);
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.BOTH;
		panel.add(componentDocumentStructure, c);
		c = PipinoConstants.getDefaultGridBagConstraints(0, 1, true);
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.BOTH;
		panel.add(getSeparator(), c);
		c = PipinoConstants.getDefaultGridBagConstraints(0, 3, true);
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1.;
		panel.add(componentDocumentPreview, c);
		c = PipinoConstants.getDefaultGridBagConstraints(0, 4, true);
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1.;
		panel.add(componentDataConversion, c);
		c = PipinoConstants.getDefaultGridBagConstraints(0, 5, true);
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1.;
		panel.add(componentDataPreview, c);
		
		return panel;
	}
	
	private JPanel getSeparator() {
		
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		
		// status	
		labelStatus = new JLabel();
		labelStatus.setOpaque(false);
		labelStatus.setForeground(Color.RED);
		GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(0, 0, true);
		c.insets = new Insets(0,5,0,0);
		panel.add(labelStatus, c);
		
		// refresh button
		JButton buttonRefresh = new JButton("Update document preview");
		buttonRefresh.setOpaque(false);
		buttonRefresh.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				int result = JOptionPane.showConfirmDialog(InputDialog.this, 
						"CAUTION: Previously modified data will be lost.\r\n" +
						"Are you sure you want to update the document structure?", 
						"Update document structure", 
						JOptionPane.YES_NO_OPTION, 
						JOptionPane.WARNING_MESSAGE);
				
				if(result == JOptionPane.YES_OPTION) {
					updateDocumentPreview();
				}
			}
		});
		panel.add(buttonRefresh, PipinoConstants.getDefaultGridBagConstraints(1, 0, false));
		
		return panel;
	}

	/*
	 * (non-Javadoc)
	 * @see de.valvonor.pipino.utility.ui.dialog.StyledDialog#getFooter()
	 */
	@Override
	protected JPanel getFooter() {

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		
		// load template
		buttonLoadTemplate = new JButton("Load template");
		buttonLoadTemplate.setOpaque(false);
		buttonLoadTemplate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				
				loadTemplate();
			}
		});
		panel.add(buttonLoadTemplate, PipinoConstants.getDefaultGridBagConstraints(0, 0, false));
		
		// separator panel
		JPanel panelSeparator = new JPanel();
		panelSeparator.setOpaque(false);
		GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(1, 0, true);
		c.fill = GridBagConstraints.BOTH;
		panel.add(panelSeparator, c);
		
		// cancel button
		buttonCancel = new JButton("Cancel");
		buttonCancel.setOpaque(false);
		buttonCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				
				returnValue = RETURN_CANCEL;
				close();
			}
		});
		c = PipinoConstants.getDefaultGridBagConstraints(4, 0, false);
		panel.add(buttonCancel, c);
		
		// apply button
		buttonApply = new JButton("Apply");
		buttonApply.setOpaque(false);
		buttonApply.setEnabled(true);
		buttonApply.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				
				returnValue = RETURN_APPLY;
				close();
			}
		});
		c = PipinoConstants.getDefaultGridBagConstraints(5, 0, false);
		panel.add(buttonApply, c);
		
		buttonApplyAndSave = new JButton("Save template & Apply");
		buttonApplyAndSave.setOpaque(false);
		buttonApplyAndSave.setEnabled(true);
		buttonApplyAndSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				
				saveTemplate();
				buttonApply.doClick();
			}
		});
		c = PipinoConstants.getDefaultGridBagConstraints(6, 0, false);
		panel.add(buttonApplyAndSave, c);
		
		return panel;
	}
	
	private void loadTemplate() {
		
		String lastPath = AutoSaveProperties.getInstance().getProperty("input.path.template");
		String newPath = PipinoConstants.browse("Load template", "Import template (*.import)", new String[] {"import"}, lastPath, null);
		
		if(newPath != null) {
			
			AutoSaveProperties.getInstance().setProperty("input.path.template", newPath);
			DynamicDocumentParser parser = (DynamicDocumentParser)ObjectIO.deserializeObject(newPath, true);
			if(parser != null) {
				
				this.parser.override(parser);
				loadDefaultSettings();
				updateDocumentPreview();
				this.parser.override(parser);
				componentDataConversion.refreshTable();
			}
		}
	}
	
	private void saveTemplate() {
		
		storeDefaultSettings();
		
		String lastPath = AutoSaveProperties.getInstance().getProperty("input.path.template");
		String newPath = PipinoConstants.saveAs("Save template", "Import template (*.import)", new String[] {"import"}, lastPath);
		
		if(newPath != null) {
			
			ObjectIO.serializeObject(newPath, parser);
			AutoSaveProperties.getInstance().setProperty("input.path.template", newPath);
		}
	}
	
	// **************************************************************************
	//
	// Control of the dialogs usage
	//
	// **************************************************************************
	
	/**
	 * Open the dialog for a user to view and modify the document
	 * parser and modify data settings.
	 * @return returns the state of the dialog, either {@link #RETURN_CANCEL} or
	 * {@link #RETURN_APPLY}.
	 */
	public int open() {
		
		setVisible(true);
		if(returnValue == RETURN_APPLY) {
			storeDefaultSettings();
		}
		return returnValue;
	}
	
	/**
	 * Closes this dialog independent from its return value.
	 */
	private void close() {
		
		setVisible(false);
		dispose();
	}
	
	// update the parser's document preview according to settings
	private void updateDocumentPreview() {
		
		// store document structure settings in parser
		componentDocumentStructure.storeDefaultValues(parser);
		
		// create document preview
		preview = DynamicDocumentPreview.createDocumentPreview(parser);
		// set document to components
		componentDocumentPreview.updateModel(preview);
		componentDataConversion.updateModel(preview);
		
		// update status
		String status = null;
		if(!preview.isContentHeaderConform()) {
			status = "CAUTION: Content extraction is faulty due to incorrect formatting of input data!";
		}
		labelStatus.setText(status);
	}
	
	/**
	 * Refresh the preview table based on user changes to the internal {@link DynamicDocumentParser}.
	 * This method should be used whenever the internal parser has been changed from external components
	 * and the represented data should be updated accordingly.
	 */
	public void updateDataPreview() {
		
		componentDataPreview.updateModel(preview);
	}
	
	/**
	 * Parses and processes the underlying raw data according to the document parser's
	 * settings and returns an {@link IExperiment}.
	 * @return the data according to user settings, or null if the file could not be read or parsed
	 */
	public IExperiment<? extends IProtein> extractData() {

		// parse entire file
		List<String[]> rawData = new ArrayList<>();
		try {
			try(BufferedReader reader = new BufferedReader(new FileReader(new File(parser.getPathToFile())))) {
	
				String line = null;
				int lineCounter = -1;
				while((line = reader.readLine()) != null && ++lineCounter > -1) {
					
					// wait for arrival at data region
					if(parser.getSkippedLinesHeader() + parser.getHeaderSize() + parser.getSkippedLinesContent() <= lineCounter) {
						rawData.add(parser.parseLine(line));
					}
				}
			}
			
		} catch(Exception e) {
			PipinoConstants.LOG.log(Level.SEVERE, e.getMessage(), e);
			JOptionPane.showMessageDialog(null, "Ooops! Error detected\r\n"
					+ "Parsing could not be completed, please see the log for further information.",
					"Ooops! Error detected", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		
		// create mass spectrometry data structure
		MassSpectrometryExperiment data = new MassSpectrometryExperiment();
		
		// create data extractor according to columns of parser and extract raw data
		MassSpectrometryDataExtractor extractor = new MassSpectrometryDataExtractor(parser);
		List<MassSpectrometryProtein> dataRows = extractor.extractData(rawData);
		
		// add rows to data object
		for(MassSpectrometryProtein dataRow : dataRows) {
			
			data.addInteractionPartner(dataRow);
		}
		
		// add experiment names
		for(String exp : extractor.getExperimentNames()) {
			data.addExperimentIdentifier(exp);
		}

		return data;
	}
	
	/**
	 * The document parser representing the underlying document structure.
	 * @return the parser being modified by this dialog
	 */
	public DynamicDocumentParser getDynamicDocumentParser() {
		
		return parser;
	}
	
	@Override
	protected void loadDefaultSettings() {

		componentDocumentStructure.loadDefaultValues(parser);
		componentDataConversion.loadDefaultValues(parser);
	}

	@Override
	protected void storeDefaultSettings() {

		componentDocumentStructure.storeDefaultValues(parser);
		componentDataConversion.storeDefaultValues(parser);
	}
}
