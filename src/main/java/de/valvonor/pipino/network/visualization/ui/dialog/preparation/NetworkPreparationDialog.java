package de.valvonor.pipino.network.visualization.ui.dialog.preparation;

import de.valvonor.pipino.model.experiment.IExperiment;
import de.valvonor.pipino.model.experiment.IProtein;
import de.valvonor.pipino.model.network.RawNetwork;
import de.valvonor.pipino.model.network.database.NetworkStatus;
import de.valvonor.pipino.model.network.interaction.IProteinInteraction;
import de.valvonor.pipino.model.network.interaction.IProteinWrapper;
import de.valvonor.pipino.model.network.interaction.impl.ProteinWrapper;
import de.valvonor.pipino.utility.AutoSaveProperties;
import de.valvonor.pipino.utility.PipinoConstants;
import de.valvonor.pipino.utility.io.ObjectIO;
import de.valvonor.pipino.utility.ui.ValidatedTextField;
import de.valvonor.pipino.utility.ui.dialog.StyledDialog;
import de.valvonor.pipino.utility.ui.overlay.DisplayOverlay;
import de.valvonor.pipino.utility.ui.overlay.IOverlayable;
import de.valvonor.pipino.utility.ui.validator.IntegerValidator;
import de.valvonor.pipino.utility.ui.validator.SimpleFileValidator;
import de.valvonor.pipino.utility.ui.validator.SimpleFolderValidator;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * A {@link StyledDialog} to prepare (focusing) a raw network through a local
 * search operation starting with the user chosen protein of interest.
 */
public class NetworkPreparationDialog extends StyledDialog implements IOverlayable {
	private static final long serialVersionUID = 1L;
	/** If this status is returned, the dialog was canceled. */
	public static final int STATUS_CANCEL = 0;
	/** If this status is returned, the derivation process was applied. */
	public static final int STATUS_APPLY = 1;
	/** The loaded raw network. */
	private RawNetwork rawNetwork;
	/** The protein of interest. */
	private IProteinWrapper proteinOfInterest;
	/** The absolute path where the derived network shall be saved. */
	private String networkStoragePath;
	/**
	 * The maximum depth of the derived network. Please note that a value of -1
	 * indicates that the depth should be calculated.
	 */
	private int networkDepth;
	/** A {@link DisplayOverlay} to display progress to the user. */
	private DisplayOverlay displayOverlay;
	/** A {@link ValidatedTextField} for the raw network. */
	private ValidatedTextField textRawNetworkInput;
	/** The browse button for the raw network. */
	private JButton buttonBrowseRaw;
	/** A {@link ValidatedTextField} for the protein filter. */
	private ValidatedTextField textProteinFilter;
	/** The apply filter button. */
	private JButton buttonApplyFilter;
	/** The {@link JTable} to select a protein of interest. */
	private JTable tablePOIs;
	/** The {@link NetworkPOITableModel}. */
	private NetworkPOITableModel model;
	/** The {@link JLabel} of the currently selected protein of interest. */
	private JLabel labelPOI;
	/** A {@link ValidatedTextField} for the storage path. */
	private ValidatedTextField textStoragePath;
	/** A {@link ValidatedTextField} for the depth value. */
	private ValidatedTextField textDepth;
	/** A {@link JCheckBox} whether the depth shall be calculated. */
	private JCheckBox checkDepth;
	/** The storage browse button. */
	private JButton buttonBrowseStoragePath;
	/** The cancel button. */
	private JButton buttonCancel;
	/** The apply button. */
	private JButton buttonApply;
	/** The current status of this dialog. */
	private int dlgStatus;

	/**
	 * Instantiates a new {@link NetworkPreparationDialog}.
	 * 
	 * @param data
	 *            The current {@link IExperiment} of Pipino.
	 */
	public NetworkPreparationDialog(IExperiment<? extends IProtein> data) {
		dlgStatus = STATUS_CANCEL;

		Dimension size = new Dimension(600, 600);
		initDialog(size, size, "Derive a focused network", true, WindowConstants.DISPOSE_ON_CLOSE,
				Dialog.ModalityType.APPLICATION_MODAL);
		initUI();
		registerOverlay();

		textProteinFilter.setText(data != null ? data.getProteinOfInterest().toString() : "");

		validateUi();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.valvonor.pipino.utility.ui.dialog.StyledDialog#getContent()
	 */
	@Override
	protected JPanel getContent() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(0, 0, true);
		panel.add(getInputPanel(), c);
		c = PipinoConstants.getDefaultGridBagConstraints(0, 1, true);
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		panel.add(getPoiPanel(), c);
		c = PipinoConstants.getDefaultGridBagConstraints(0, 2, true);
		panel.add(getOutputPanel(), c);
		return panel;
	}

	/**
	 * Creates the {@link JPanel} so that the user can select a raw network. The
	 * {@link JPanel} contains a {@link JLabel}, a {@link ValidatedTextField}
	 * and a {@link JButton}.
	 * 
	 * @return The input {@link JPanel}.
	 */
	private JPanel getInputPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder("Raw network location"));
		panel.setOpaque(false);
		JLabel label = new JLabel("Path to raw network:");
		label.setOpaque(false);
		panel.add(label, PipinoConstants.getDefaultGridBagConstraints(0, 0, false));
		textRawNetworkInput = new ValidatedTextField();
		textRawNetworkInput.setValidator(new SimpleFileValidator("rnet"));
		textRawNetworkInput.setEditable(false);
		label.setLabelFor(textRawNetworkInput);
		panel.add(textRawNetworkInput, PipinoConstants.getDefaultGridBagConstraints(1, 0, true));
		buttonBrowseRaw = new JButton("Browse...");
		buttonBrowseRaw.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				browseRawNetwork();
			}
		});
		panel.add(buttonBrowseRaw, PipinoConstants.getDefaultGridBagConstraints(2, 0, false));
		return panel;
	}

	/**
	 * Creates the {@link JPanel} so that the user can select a protein of
	 * interest.
	 * 
	 * @return The protein of interest {@link JPanel}.
	 */
	private JPanel getPoiPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder("Protein of interest"));
		panel.setOpaque(false);
		model = new NetworkPOITableModel();
		final TableRowSorter<TableModel> sorter = new TableRowSorter<>(model);
		JLabel label = new JLabel("Filter proteins:");
		label.setOpaque(false);
		panel.add(label, PipinoConstants.getDefaultGridBagConstraints(0, 0, false));
		ActionListener applyFilterAction = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final String filter = textProteinFilter.getText().toLowerCase();
				if (filter.isEmpty())
					sorter.setRowFilter(null);
				else {
					sorter.setRowFilter(new RowFilter<TableModel, Integer>() {
						/*
						 * (non-Javadoc)
						 * 
						 * @see
						 * javax.swing.RowFilter#include(javax.swing.RowFilter.
						 * Entry)
						 */
						@Override
						public boolean include(RowFilter.Entry<? extends TableModel, ? extends Integer> entry) {
							IProtein protein = ((NetworkPOITableModel) entry.getModel())
									.getProtein(entry.getIdentifier());
							if (protein.getUniprotID().toLowerCase().contains(filter)
									|| protein.getGeneName().toLowerCase().contains(filter))
								return true;
							return false;
						}
					});
				}
			}
		};
		textProteinFilter = new ValidatedTextField();
		textProteinFilter.addActionListener(applyFilterAction);
		label.setLabelFor(textProteinFilter);
		panel.add(textProteinFilter, PipinoConstants.getDefaultGridBagConstraints(1, 0, true));
		buttonApplyFilter = new JButton("Apply filter");
		buttonApplyFilter.addActionListener(applyFilterAction);
		panel.add(buttonApplyFilter, PipinoConstants.getDefaultGridBagConstraints(2, 0, false));
		tablePOIs = new JTable(model);
		tablePOIs.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		tablePOIs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tablePOIs.setRowSorter(sorter);
		tablePOIs.getTableHeader().setReorderingAllowed(false);
		JScrollPane scrollPane = new JScrollPane(tablePOIs);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(0, 1, true);
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1.0;
		c.gridwidth = 3;
		panel.add(scrollPane, c);
		label = new JLabel("Protein of interest:");
		label.setOpaque(false);
		c = PipinoConstants.getDefaultGridBagConstraints(0, 2, false);
		panel.add(label, c);
		labelPOI = new JLabel();
		labelPOI.setOpaque(false);
		c = PipinoConstants.getDefaultGridBagConstraints(1, 2, true);
		c.gridwidth = 2;
		panel.add(labelPOI, c);
		tablePOIs.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					updateProteinOfInterest();
				}
			}
		});
		return panel;
	}

	/**
	 * Creates the {@link JPanel} so that the user can select a storage path
	 * and depth for the derived network.
	 * 
	 * @return The output {@link JPanel}.
	 */
	private JPanel getOutputPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder("Focused network configuration"));
		panel.setOpaque(false);
		JLabel label = new JLabel("Storage path:");
		label.setOpaque(false);
		panel.add(label, PipinoConstants.getDefaultGridBagConstraints(0, 0, false));
		textStoragePath = new ValidatedTextField();
		textStoragePath.setValidator(new SimpleFolderValidator());
		textStoragePath.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				validateUi();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				validateUi();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				validateUi();
			}
		});
		label.setLabelFor(textStoragePath);
		panel.add(textStoragePath, PipinoConstants.getDefaultGridBagConstraints(1, 0, true));
		buttonBrowseStoragePath = new JButton("Browse...");
		buttonBrowseStoragePath.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				browseStoragePath();
				validateUi();
			}
		});
		panel.add(buttonBrowseStoragePath, PipinoConstants.getDefaultGridBagConstraints(2, 0, false));
		label = new JLabel("Calculated depth:");
		label.setOpaque(false);
		panel.add(label, PipinoConstants.getDefaultGridBagConstraints(0, 1, false));
		JPanel panelWrapper = new JPanel(new GridBagLayout());
		panelWrapper.setOpaque(false);
		GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(1, 1, true);
		c.gridwidth = 2;
		panel.add(panelWrapper, c);
		textDepth = new ValidatedTextField();
		textDepth.setValidator(new IntegerValidator(1, Integer.MAX_VALUE));
		textDepth.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				validateUi();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				validateUi();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				validateUi();
			}
		});
		label.setLabelFor(textDepth);
		panelWrapper.add(textDepth, PipinoConstants.getDefaultGridBagConstraints(0, 0, true));
		checkDepth = new JCheckBox("Calculate to maximum depth");
		checkDepth.setOpaque(false);
		checkDepth.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				validateUi();
			}
		});
		panelWrapper.add(checkDepth, PipinoConstants.getDefaultGridBagConstraints(1, 0, false));
		return panel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.valvonor.pipino.utility.ui.dialog.StyledDialog#getFooter()
	 */
	@Override
	protected JPanel getFooter() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		JPanel panelSeparator = new JPanel();
		panelSeparator.setOpaque(false);
		GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(0, 0, true);
		c.fill = GridBagConstraints.BOTH;
		panel.add(panelSeparator, c);
		buttonCancel = new JButton("Cancel");
		buttonCancel.setOpaque(false);
		buttonCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				setVisible(false);
			}
		});
		c = PipinoConstants.getDefaultGridBagConstraints(1, 0, false);
		panel.add(buttonCancel, c);
		buttonApply = new JButton("Derive network");
		buttonApply.setOpaque(false);
		buttonApply.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				networkStoragePath = textStoragePath.getText();
				networkDepth = checkDepth.isSelected() ? -1 : Integer.parseInt(textDepth.getText());
				dlgStatus = STATUS_APPLY;
				// closes the dialog through the cancel button
				buttonCancel.doClick();
			}
		});
		c = PipinoConstants.getDefaultGridBagConstraints(2, 0, false);
		panel.add(buttonApply, c);
		return panel;
	}

	/**
	 * Updates the protein of interest according to the currently selected
	 * protein in the {@link JTable}.
	 */
	private void updateProteinOfInterest() {
		int row = tablePOIs.getSelectedRow();
		IProtein protein = null;
		proteinOfInterest = null;
		if (row != -1) {
			protein = model.getProtein(tablePOIs.convertRowIndexToModel(row));
			proteinOfInterest = new ProteinWrapper(protein, resolveTaxonomyID(protein));
			proteinOfInterest.setNetworkStatus(NetworkStatus.POI);
		}
		labelPOI.setText(protein == null ? "" : protein.toString());
		validateUi();
	}

	/**
	 * A helper method that returns the taxonomy ID of the specified
	 * {@link IProtein}. If the ID cannot be resolved, <i>-1</i> is returned.
	 * 
	 * @param protein
	 *            The {@link IProtein} whose ID shall be resolved.
	 * @return The ID of the protein or <i>-1</i>.
	 */
	private int resolveTaxonomyID(IProtein protein) {
		int taxonomyID = -1;
		if (rawNetwork != null) {
			for (IProteinInteraction interaction : rawNetwork.getInteractions()) {
				if (interaction.contains(protein)) {
					int tempSource = interaction.getSource().getTaxonomyID();
					int tempTarget = interaction.getTarget().getTaxonomyID();
					// skip interactions whose source and target IDs differ or are unknown
					if (tempSource == tempTarget && tempSource != -1) {
						if (taxonomyID == -1)
							taxonomyID = tempSource;
						else if (taxonomyID != tempSource) {
							PipinoConstants.LOG.warning("Resolving taxonomy failed due to invalid taxonomy IDs.");
							taxonomyID = -1;
							break;
						}
					}
				}
			}
		}
		return taxonomyID;
	}

	/**
	 * A simple helper method to validate the user interface. This will
	 * enable/disable fields depending on the current system status. The OK
	 * button will only be enabled when the configuration is valid.
	 */
	private void validateUi() {
		boolean isRawNetworkLoaded = rawNetwork != null;
		boolean isPOISelected = isRawNetworkLoaded && proteinOfInterest != null;
		boolean isStorageChosen = textStoragePath.isValid();
		boolean isDepthChosen = checkDepth.isSelected() || textDepth.isValid();

		textProteinFilter.setEnabled(isRawNetworkLoaded);
		buttonApplyFilter.setEnabled(isRawNetworkLoaded);
		tablePOIs.setEnabled(isRawNetworkLoaded);

		textStoragePath.setEnabled(isPOISelected);
		buttonBrowseStoragePath.setEnabled(isPOISelected);
		textDepth.setEnabled(isPOISelected && !checkDepth.isSelected());
		checkDepth.setEnabled(isPOISelected);

		buttonApply.setEnabled(isPOISelected && isStorageChosen && isDepthChosen);
	}

	/**
	 * Lets the user browse for a raw network with the file extension
	 * <i>*rnet</i>. An existing file will be loaded and the user is informed by
	 * a simple message.
	 */
	private void browseRawNetwork() {
		String lastPath = null;
		try {
			File f = new File(textRawNetworkInput.getText());
			if (f.exists() && (f.isFile() || f.isDirectory()))
				lastPath = textRawNetworkInput.getText();
		} catch (Exception e1) {
			// ignore
		}
		if (lastPath == null)
			// get the path of the last run
			lastPath = AutoSaveProperties.getInstance().getProperty("network.visualization.preparation.path");
		final String newPath = PipinoConstants.browse("Browse for a raw network", "Raw network (*.rnet)",
				new String[] { "rnet" }, lastPath, textRawNetworkInput);
		// store the path of the last run
		if (newPath != null)
			AutoSaveProperties.getInstance().setProperty("network.visualization.preparation.path", newPath);
		// load the raw network and apply its proteins to the model
		if (newPath != null && textRawNetworkInput.isValid()) {
			File f = new File(newPath);
			if (f.exists() && f.isFile() && f.canRead()) {
				showOverlay("Loading raw network...");
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						// load the raw network
						try {
							rawNetwork = (RawNetwork) ObjectIO.deserializeObject(newPath, true);
						} catch (Exception e) {
							rawNetwork = null;
						}
						if (rawNetwork == null)
							PipinoConstants.LOG.warning("Could not read the raw network \"" + newPath + "\".");
						else
							PipinoConstants.LOG.info("Raw network recognized and loaded. Update proteins...");
						// update the user interface
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								showOverlay("Update user interface...");
								model.updateData(rawNetwork);
								PipinoConstants.LOG.info("Raw network recognized and loaded.");
								hideOverlay();
								validateUi();
							}
						});
					}
				});
				t.start();
				JOptionPane.showMessageDialog(this, "The raw network is going to be loaded. This may take some time...",
						"Network loading", JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	/**
	 * Lets the user browse for a directory to store the focused network.
	 */
	private void browseStoragePath() {
		String lastPath = null;
		try {
			File f = new File(textStoragePath.getText());
			// if the text is a file or folder, set it
			if (f.exists() && (f.isFile() || f.isDirectory()))
				lastPath = textStoragePath.getText();
		} catch (Exception e) {
			// ignore
		}
		if (lastPath == null)
			// get it from the path from the last run
			lastPath = AutoSaveProperties.getInstance().getProperty("network.visualization.preparation.export");
		// browse for the folder
		String newPath = PipinoConstants.browseFolder("Select storage path", lastPath, textStoragePath);
		if (newPath != null) {
			textStoragePath.setText(newPath);
			AutoSaveProperties.getInstance().setProperty("network.visualization.preparation.export", newPath);
		}
	}

	/**
	 * Returns the current status of this dialog.
	 * 
	 * @return The current status of this dialog.
	 */
	public int getStatus() {
		return dlgStatus;
	}

	/**
	 * Returns the loaded {@link RawNetwork}.
	 * 
	 * @return The loaded {@link RawNetwork}.
	 */
	public RawNetwork getRawNetwork() {
		return rawNetwork;
	}

	/**
	 * Returns the {@link IProtein} that the user selected.
	 * 
	 * @return The {@link IProtein} that the user selected.
	 */
	public IProteinWrapper getProteinOfInterest() {
		return proteinOfInterest;
	}

	/**
	 * Returns the storage path of the focused network.
	 * 
	 * @return The storage path of the focused network.
	 */
	public String getNetworkStoragePath() {
		return networkStoragePath;
	}

	/**
	 * Returns the maximal depth of the focused network. Please note that a
	 * value of <i>-1</i> indicates calculating the maximal depth of the
	 * network.
	 * 
	 * @return The maximal depth of the focused network.
	 */
	public int getNetworkDepth() {
		return networkDepth;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.valvonor.pipino.utility.ui.overlay.IOverlayable#registerOverlay()
	 */
	@Override
	public void registerOverlay() {
		displayOverlay = new DisplayOverlay(new Insets(getContentPane().getComponent(0).getPreferredSize().height, 0, 0, 0));
		setGlassPane(displayOverlay);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.valvonor.pipino.utility.ui.overlay.IOverlayable#showOverlay(java.lang.String)
	 */
	@Override
	public void showOverlay(String message) {
		displayOverlay.showOverlay(message);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.valvonor.pipino.utility.ui.overlay.IOverlayable#hideOverlay()
	 */
	@Override
	public void hideOverlay() {
		displayOverlay.hideOverlay();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.valvonor.pipino.utility.ui.dialog.StyledDialog#loadDefaultSettings()
	 */
	@Override
	protected void loadDefaultSettings() {
		this.textRawNetworkInput
				.setText(AutoSaveProperties.getInstance().getProperty("network.visualization.preparation.path"));
		this.textStoragePath
				.setText(AutoSaveProperties.getInstance().getProperty("network.visualization.preparation.export"));
		int depth = AutoSaveProperties.getInstance().getPropertyAsInteger("network.visualization.preparation.depth");
		this.textDepth.setText(depth > 0 ? String.valueOf(depth) : "");
		this.checkDepth.setSelected(depth == -1);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.valvonor.pipino.utility.ui.dialog.StyledDialog#storeDefaultSettings()
	 */
	@Override
	protected void storeDefaultSettings() {
		int depth = checkDepth.isSelected() ? -1 : textDepth.isValid() ? Integer.parseInt(textDepth.getText()) : 0;
		AutoSaveProperties.getInstance().setProperty("network.visualization.preparation.depth", String.valueOf(depth));
	}
}
