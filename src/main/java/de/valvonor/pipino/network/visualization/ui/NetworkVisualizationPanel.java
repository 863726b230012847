/*
 * Loads a focused network file (*.fnet), loads or derives the matching specialized (*.snet) and
 * truncated (*.tnet) networks, and shows a chosen layer either as a graph display or as a
 * sortable, regex-filterable table with protein and interaction counts. The input row drives
 * visualizeNetwork, which hands its work to controller.executeProcess, stores the three networks
 * in fields and ends in changeContent. changeContent swaps both CardLayouts with one key, pushes
 * the selected network into the table model or the graph display, rebuilds the type combo and
 * refreshes the count labels. Widget settings are restored from AutoSaveProperties when the panel
 * is built or shown, and written back when it is hidden. The stateChangeTracked flag stops the
 * combo listeners from re-entering changeContent while changeContent edits the combo itself.
 */
package de.valvonor.pipino.network.visualization.ui;

import de.valvonor.pipino.model.experiment.IProtein;
import de.valvonor.pipino.model.experiment.marker.IProteinMarker;
import de.valvonor.pipino.model.experiment.marker.MarkerType;
import de.valvonor.pipino.model.network.AbstractRefinedNetwork;
import de.valvonor.pipino.model.network.FocusedNetwork;
import de.valvonor.pipino.model.network.RawNetwork;
import de.valvonor.pipino.model.network.SpecializedNetwork;
import de.valvonor.pipino.model.network.TruncatedNetwork;
import de.valvonor.pipino.model.network.interaction.IProteinWrapper;
import de.valvonor.pipino.model.util.IPipinoController;
import de.valvonor.pipino.network.visualization.prefuse.EnhancedDisplay;
import de.valvonor.pipino.network.visualization.prefuse.layout.IGraphLayout;
import de.valvonor.pipino.network.visualization.prefuse.layout.MyForceFieldLayout;
import de.valvonor.pipino.network.visualization.prefuse.layout.MyNodeLinkTreeLayout;
import de.valvonor.pipino.network.visualization.prefuse.layout.MyRadialLayout;
import de.valvonor.pipino.network.visualization.prefuse.search.PrefuseSearchField;
import de.valvonor.pipino.network.visualization.ui.dialog.export.graph.GraphExportDialog;
import de.valvonor.pipino.network.visualization.ui.dialog.export.table.TableExportDialog;
import de.valvonor.pipino.network.visualization.ui.dialog.preparation.NetworkPreparationDialog;
import de.valvonor.pipino.network.visualization.ui.table.NetworkTableModel;
import de.valvonor.pipino.network.visualization.ui.table.NetworkTableModelEntry;
import de.valvonor.pipino.network.visualization.ui.util.NetworkVisualizationLayer;
import de.valvonor.pipino.network.visualization.ui.util.NetworkVisualizationType;
import de.valvonor.pipino.utility.AutoSaveProperties;
import de.valvonor.pipino.utility.PipinoConstants;
import de.valvonor.pipino.utility.io.ObjectIO;
import de.valvonor.pipino.utility.ui.ValidatedTextField;
import de.valvonor.pipino.utility.ui.table.model.NullSelectionModel;
import de.valvonor.pipino.utility.ui.validator.DoubleValidator;
import de.valvonor.pipino.utility.ui.validator.SimpleFileValidator;
import de.valvonor.pipino.utility.ui.validator.UniprotValidator;
import de.brightphoenix.color.ColorUtil;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.RowFilter;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

/**
 * A panel that lets the user visualize networks and their experimental data
 * (only supports *.fnet files).
 */
public class NetworkVisualizationPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Supplies the experimental data, runs long tasks through executeProcess and hides the overlay
	 * when a load is cancelled.
	 */
	private IPipinoController controller;
	
	/**
	 * Both dialogs wrap components built in initUi, so they can only be created after it has run.
	 */
	private GraphExportDialog  graphExporter;
	private TableExportDialog tableExporter;
	
	/**
	 * The networks for the current file. visualizeNetwork sets them and changeContent reads them;
	 * each stays null until a file loads and is reset to null when a load fails or is cancelled.
	 */
	private FocusedNetwork focusedNetwork;
	private SpecializedNetwork specializedNetwork;
	private TruncatedNetwork truncatedNetwork;
	
	/**
	 * Input and option widgets whose contents are saved to and restored from AutoSaveProperties.
	 */
	private ValidatedTextField textNetwork;
	private JComboBox<NetworkVisualizationLayer> comboContentLayer;
	private JComboBox<NetworkVisualizationType> comboContentType;
	private JComboBox<IGraphLayout> comboGraphLayout;
	private ValidatedTextField textFilterTable;
	private PrefuseSearchField textFilterGraph;
	private ValidatedTextField textThresholdGraph;
	
	/**
	 * Its cards are keyed by NetworkVisualizationType.toString(). optionCard uses the same keys,
	 * so changeContent can switch both panels with one value.
	 */
	private JPanel networkContentCard;
	private JPanel tabularNetworkPanel;
	private EnhancedDisplay graphDisplay;
	private JTable networkTable;
	/**
	 * Created inside getNetworkTable; the row renderer and changeContent both read rows and data
	 * through this reference.
	 */
	private NetworkTableModel networkTableModel;
	
	private JPanel optionCard;
	private JPanel networkOptionPanel;
	private JPanel tabularOptionPanel;
	/**
	 * Filled by changeContent, and set to empty text while no network is selected.
	 */
	private JLabel labelOverallInteractions;
	private JLabel labelOverallProteins;
	private JLabel labelConfirmedProteins;
	private JLabel labelExperimentProteins;
	private JLabel labelDatabaseProteins;
	
	/**
	 * Cleared while changeContent rebuilds the type combo, so the item events caused by that
	 * rebuild do not call changeContent recursively.
	 */
	private boolean stateChangeTracked = true;
	
	/**
	 * Order matters. initUi creates graphDisplay and networkTable, which the export dialogs need.
	 * loadDefaultSettings comes last because it touches every widget and calls changeContent,
	 * which needs the cards and the table model to exist.
	 */
	public NetworkVisualizationPanel(IPipinoController controller) {
		super();
		this.controller = controller;
		initUi();
		graphExporter = new GraphExportDialog(graphDisplay);
		tableExporter = new TableExportDialog(networkTable);
		loadDefaultSettings();
	}
	
	private void initUi() {
		setOpaque(false);
		
		setLayout(new GridBagLayout());
		
		GridBagConstraints c;
		JPanel panel;
		
		// The input panel spans both grid columns on row 0. Below it, the content panel at (0,1)
		// and the control panel at (1,1) share the vertical space through weighty 1.0.
		panel = getInputPanel();
		c = PipinoConstants.getDefaultGridBagConstraints(0, 0, true);
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 0, 0, 0);
		c.gridwidth = 2;
		add(panel, c);
		
		// Must run before getControlPanel, because getNetworkOptionPanel asks graphDisplay for its
		// search field.
		panel = getContentPanel();
		c = PipinoConstants.getDefaultGridBagConstraints(0, 1, true);
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 0, 0, 0);
		add(panel, c);
		
		panel = getControlPanel();
		c = PipinoConstants.getDefaultGridBagConstraints(1, 1, false);
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 0, 0, 0);
		add(panel, c);
	}
	
	private JPanel getInputPanel() {
		JPanel panel;
		GridBagConstraints c;
		JLabel label;
		
		panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		panel.setBorder(new TitledBorder("Input"));
		
		label = new JLabel("Select a focused network for your experiment:");
		label.setOpaque(false);
		c = PipinoConstants.getDefaultGridBagConstraints(0, 0, false);
		panel.add(label, c);
		
		textNetwork =  new ValidatedTextField();
		// visualizeNetwork does nothing unless this validator reports the field as valid. It also
		// relies on the .fnet ending to build the sibling file names.
		textNetwork.setValidator(new SimpleFileValidator(".fnet"));
		c = PipinoConstants.getDefaultGridBagConstraints(1, 0, true);
		panel.add(textNetwork, c);
		
		JButton buttonBrowse = new JButton("Browse...");
		// Browsing only fills the field; loading happens when Visualize is pressed.
		buttonBrowse.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				browseForNetworkFile();
			}
		});
		c = PipinoConstants.getDefaultGridBagConstraints(2, 0, false);
		panel.add(buttonBrowse, c);
		
		label = new JLabel("Create a new experiment specific network:");
		label.setOpaque(false);
		c = PipinoConstants.getDefaultGridBagConstraints(0, 1, false);
		panel.add(label, c);
		
		// Opens the preparation dialog. On apply, the new file is derived, saved and visualized in
		// the background.
		JButton buttonPrepare = new JButton("Derive a new focused network...");
		buttonPrepare.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				prepareNetwork();
			}
		});
		c = PipinoConstants.getDefaultGridBagConstraints(1, 1, false);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		panel.add(buttonPrepare, c);
		
		JButton buttonVisualize = new JButton("Visualize");
		buttonVisualize.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				visualizeNetwork();
			}
		});
		c = PipinoConstants.getDefaultGridBagConstraints(2, 1, false);
		panel.add(buttonVisualize, c);
		
		return panel;
	}
	
	private JPanel getContentPanel() {
		// Built once; later calls return the same card panel.
		if (networkContentCard == null) {
			networkContentCard = new JPanel(new CardLayout());
			networkContentCard.setOpaque(false);
			networkContentCard.setBorder(new TitledBorder("Visualization content"));
			
			// The graph card and the table card are registered under the enum names that
			// changeContent passes to CardLayout.show.
			graphDisplay = new EnhancedDisplay();
			networkContentCard.add(graphDisplay, NetworkVisualizationType.NETWORK.toString());
			networkContentCard.add(getTabularNetworkPanel(), NetworkVisualizationType.TABLE.toString());
		}
		return networkContentCard;
	}
	
	private JPanel getControlPanel() {
		JPanel panel;
		GridBagConstraints c;
		JLabel label;
		
		panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		panel.setBorder(new TitledBorder("Options and controls"));
		
		label = new JLabel("Layer:");
		label.setOpaque(false);
		c = PipinoConstants.getDefaultGridBagConstraints(0, 0, false);
		panel.add(label, c);
		
		// A combo's ItemListener gets a DESELECTED event for the old item and a SELECTED event for
		// the new one. Acting only on SELECTED gives one changeContent call per change, and only
		// while stateChangeTracked is set.
		comboContentLayer = new JComboBox<>(NetworkVisualizationLayer.values());
		comboContentLayer.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED && stateChangeTracked) {
					changeContent();
				}
			}
		});
		c = PipinoConstants.getDefaultGridBagConstraints(1, 0, true);
		panel.add(comboContentLayer, c);
		
		label = new JLabel("Type:");
		label.setOpaque(false);
		c = PipinoConstants.getDefaultGridBagConstraints(0, 1, false);
		panel.add(label, c);
		
		// The item list is replaced in changeContent to match the layer. A FOCUSED layer leaves
		// TABLE as the only choice.
		comboContentType = new JComboBox<>(NetworkVisualizationType.values());
		comboContentType.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED && stateChangeTracked) {
					changeContent();
				}
			}
		});
		c = PipinoConstants.getDefaultGridBagConstraints(1, 1, true);
		panel.add(comboContentType, c);
		
		JSeparator separator = new JSeparator();
		c = PipinoConstants.getDefaultGridBagConstraints(0, 2, true);
		c.gridwidth = 2;
		panel.add(separator, c);
		
		// Shows the graph options or the table options next to the matching content card.
		// changeContent switches both with the same type key.
		optionCard = new JPanel(new CardLayout());
		optionCard.setOpaque(false);
		optionCard.add(getNetworkOptionPanel(), NetworkVisualizationType.NETWORK.toString());
		optionCard.add(getTabularOptionPanel(), NetworkVisualizationType.TABLE.toString());
		c = PipinoConstants.getDefaultGridBagConstraints(0, 3, true);
		c.gridwidth = 2;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		panel.add(optionCard, c);
		
		return panel;
	}
	
	private JPanel getTabularNetworkPanel() {
		if (tabularNetworkPanel == null) {
			tabularNetworkPanel = new JPanel(new GridBagLayout());
			tabularNetworkPanel.setOpaque(false);
			// Columns are not auto-resized and get minimum widths from their headers, so a
			// horizontal scroll bar is kept visible for wide tables.
			JScrollPane scrollPane = new JScrollPane(getNetworkTable());
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(0, 1, true);
			c.fill = GridBagConstraints.BOTH;
			c.weighty = 1.0;
			tabularNetworkPanel.add(scrollPane, c);
		}
		return tabularNetworkPanel;
	}
	
	private JTable getNetworkTable() {
		if (networkTable == null) {
			networkTableModel = new NetworkTableModel();
			// Recomputes minimum column widths on every model change, so they follow the headers
			// of whatever data updateData has loaded.
			networkTableModel.addTableModelListener(new TableModelListener() {
				
				@Override
				public void tableChanged(TableModelEvent arg0) {
					resizeTableColumns();
				}
			});
			// Colors each row by the protein markers on both ends of its interaction. Rows without
			// a relevant marker fall back to the default striped background.
			networkTable = new JTable(networkTableModel) {
				
				private static final long serialVersionUID = 1L;
				
				// The backgrounds that default rendering gave the first even row and the first odd
				// row this table drew. Unmarked rows are reset to them explicitly.
				private Color initialEvenColor;
				private Color initialOddColor;
				
				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
					
					Component c = super.prepareRenderer(renderer, row, column);
					if (initialEvenColor == null && row % 2 == 0) {
						initialEvenColor = c.getBackground();
					}
					if (initialOddColor == null && row % 2 == 1) {
						initialOddColor = c.getBackground();
					}
					
					// The renderer gets a view row index, which the row sorter and the regex
					// filter may have reordered or thinned. It is converted back to a model index
					// before reading the entry.
					NetworkTableModelEntry p = networkTableModel.getRow(convertRowIndexToModel(row));
					
					// The union of the markers on the source and target proteins. A marker carried
					// by both ends counts once.
					Set<IProteinMarker> combinedMarkers = new HashSet<>();
					combinedMarkers.addAll(p.getInteraction().getSource().getProtein().getProteinMarkers());
					combinedMarkers.addAll(p.getInteraction().getTarget().getProtein().getProteinMarkers());
					
					// Order of precedence: POSITIVE plus NEGATIVE gives yellow, NEGATIVE alone
					// gives red, POSITIVE alone gives green, and DESCRIPTIVE without either gives
					// blue. For example, markers {POSITIVE, DESCRIPTIVE} color the row green. Any
					// other marker type falls through to the stripe color.
					if (!combinedMarkers.isEmpty()) {
						boolean positive = false;
						boolean negative = false;
						boolean descriptive = false;
						for (IProteinMarker m : combinedMarkers) {
							if (m.getMarkerType() == MarkerType.POSITIVE) {
								positive = true;
							} else if (m.getMarkerType() == MarkerType.NEGATIVE) {
								negative = true;
							} else if (m.getMarkerType() == MarkerType.DESCRIPTIVE) {
								descriptive = true;
							}
						}
						if (negative && positive) {
							c.setBackground(ColorUtil.generatPastelColor(Color.YELLOW));
							return c;
						} else if (negative) {
							c.setBackground(ColorUtil.generatPastelColor(Color.RED));
							return c;
						} else if (positive) {
							c.setBackground(ColorUtil.generatPastelColor(Color.GREEN));
							return c;
						} else if (descriptive) {
							c.setBackground(ColorUtil.generatPastelColor(Color.BLUE));
							return c;
						}
					}
					c.setBackground(row % 2 == 0 ? initialEvenColor : initialOddColor);
					
					return c;
				}
			};
			// With auto-resize off, columns keep at least the minimum widths from
			// resizeTableColumns, and the scroll pane scrolls sideways instead of squeezing them.
			networkTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			networkTable.setSelectionModel(new NullSelectionModel());
			// Installs a TableRowSorter. The filter field casts getRowSorter() to that type, so
			// this line must stay.
			networkTable.setAutoCreateRowSorter(true);
			// Formats Double cells. Null gives empty text and NaN gives "-". Values with |v| below
			// 0.001, including 0.0, go to the exponential format, because that check comes before
			// the whole-number check. Whole numbers are grouped, for example 12345.0 as 12,345 in
			// an English locale. All other values get three decimals, for example 2.5 as 2.500.
			networkTable.setDefaultRenderer(Double.class, new DefaultTableCellRenderer() {
				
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
						} else if (Math.abs(v * 1000.0) < 1.0) {
							text = formatExp.format(v);
						} else if (v % 1 == 0) {
							text = formatInt.format(v);
						} else {
							text = formatNormal.format(v);
						}
					}
					setText(text);
					setHorizontalAlignment(JLabel.RIGHT);
				}
			});
			
			// The model listener only reacts to later changes, so the first widths are set here by
			// hand.
			resizeTableColumns();
		}
		return networkTable;
	}
	
	/**
	 * Each column's minimum width is its header text width in the header font plus 50 pixels. For
	 * example, a header 80 px wide gives a minimum of 130 px. The table model must already be
	 * attached when this runs.
	 */
	private void resizeTableColumns() {
		FontMetrics metrics = networkTable.getTableHeader().getFontMetrics(networkTable.getTableHeader().getFont());
		for (int i = 0; i < networkTable.getColumnModel().getColumnCount(); i++) {
			String name = networkTable.getColumnName(i);
			networkTable.getColumnModel().getColumn(i).setMinWidth(metrics.stringWidth(name) + 50);
		}
	}
	
	private JPanel getTabularOptionPanel() {
		if (tabularOptionPanel == null) {
			tabularOptionPanel = new JPanel(new GridBagLayout());
			tabularOptionPanel.setOpaque(false);
			GridBagConstraints c;
			
			String tooltip = "Filter data entries by regular expressions.";
			
			JLabel label = new JLabel("Filter:");
			label.setOpaque(false);
			label.setToolTipText(tooltip);
			tabularOptionPanel.add(label, PipinoConstants.getDefaultGridBagConstraints(0, 0, false));
			
			textFilterTable =  new ValidatedTextField();
			textFilterTable.setToolTipText(tooltip);
			// Insert, remove and attribute changes all rebuild the filter, so the table updates
			// while the user types.
			textFilterTable.getDocument().addDocumentListener(new DocumentListener() {
				
				@Override
				public void removeUpdate(DocumentEvent arg0) {
					updateFilter();
				}
				
				@Override
				public void insertUpdate(DocumentEvent arg0) {
					updateFilter();
				}
				
				@Override
				public void changedUpdate(DocumentEvent arg0) {
					updateFilter();
				}
				
				// The regex filter has no column indices, so a row passes if any of its columns
				// matches. A partial pattern such as "[" throws PatternSyntaxException, and the
				// previous filter stays in place until the text compiles.
				private void updateFilter() {
					RowFilter<NetworkTableModel, Object> rowFilter = null;
					
					try {
						rowFilter = RowFilter.regexFilter(textFilterTable.getText());
					} catch (PatternSyntaxException e) {
						return;
					}
					((TableRowSorter) networkTable.getRowSorter()).setRowFilter(rowFilter);
				}
			});
			tabularOptionPanel.add(textFilterTable, PipinoConstants.getDefaultGridBagConstraints(1, 0, true));
			
			// An empty filler with weighty 1.0 pushes the details block and the export button to
			// the bottom. The row numbers only set the order.
			JPanel panel = new JPanel();
			panel.setOpaque(false);
			c = PipinoConstants.getDefaultGridBagConstraints(0, 10, true);
			c.weighty = 1.0;
			c.gridwidth = 2;
			tabularOptionPanel.add(panel, c);
			
			c = PipinoConstants.getDefaultGridBagConstraints(0, 12, true);
			c.gridwidth = 2;
			// Adding the details panel creates the count labels that changeContent fills. This is
			// why getControlPanel has to run before the first changeContent.
			tabularOptionPanel.add(getDetailsPanel(), c);
			
			JSeparator separator = new JSeparator();
			c = PipinoConstants.getDefaultGridBagConstraints(0, 13, true);
			c.gridwidth = 2;
			tabularOptionPanel.add(separator, c);
			
			JButton buttonExport = new JButton("Export...");
			buttonExport.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					export(false);
				}
			});
			c = PipinoConstants.getDefaultGridBagConstraints(0, 14, false);
			c.anchor = GridBagConstraints.EAST;
			c.fill = GridBagConstraints.NONE;
			c.gridwidth = 2;
			tabularOptionPanel.add(buttonExport, c);
		}
		return tabularOptionPanel;
	}
	
	/**
	 * Holds one caption and one right-aligned value label per count. The value labels are filled
	 * in changeContent.
	 */
	private JPanel getDetailsPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		GridBagConstraints c;
		JLabel label;
		
		label = new JLabel("Overall interactions:");
		label.setOpaque(false);
		c = PipinoConstants.getDefaultGridBagConstraints(0, 0, false);
		panel.add(label, c);
		
		labelOverallInteractions = new JLabel();
		labelOverallInteractions.setOpaque(false);
		labelOverallInteractions.setHorizontalAlignment(JLabel.RIGHT);
		c = PipinoConstants.getDefaultGridBagConstraints(1, 0, true);
		panel.add(labelOverallInteractions, c);
		
		label = new JLabel("Proteins:");
		label.setOpaque(false);
		c = PipinoConstants.getDefaultGridBagConstraints(0, 1, false);
		panel.add(label, c);
		
		labelOverallProteins = new JLabel();
		labelOverallProteins.setOpaque(false);
		labelOverallProteins.setHorizontalAlignment(JLabel.RIGHT);
		c = PipinoConstants.getDefaultGridBagConstraints(1, 1, true);
		panel.add(labelOverallProteins, c);
		
		label = new JLabel("- Confirmed:");
		label.setOpaque(false);
		c = PipinoConstants.getDefaultGridBagConstraints(0, 3, false);
		panel.add(label, c);
		
		labelConfirmedProteins = new JLabel();
		labelConfirmedProteins.setOpaque(false);
		labelConfirmedProteins.setHorizontalAlignment(JLabel.RIGHT);
		c = PipinoConstants.getDefaultGridBagConstraints(1, 3, true);
		panel.add(labelConfirmedProteins, c);
		
		label = new JLabel("- Experiment only:");
		label.setOpaque(false);
		c = PipinoConstants.getDefaultGridBagConstraints(0, 4, false);
		panel.add(label, c);
		
		labelExperimentProteins = new JLabel();
		labelExperimentProteins.setOpaque(false);
		labelExperimentProteins.setHorizontalAlignment(JLabel.RIGHT);
		c = PipinoConstants.getDefaultGridBagConstraints(1, 4, true);
		panel.add(labelExperimentProteins, c);
		
		label = new JLabel("- Database only:");
		label.setOpaque(false);
		c = PipinoConstants.getDefaultGridBagConstraints(0, 5, false);
		panel.add(label, c);
		
		labelDatabaseProteins = new JLabel();
		labelDatabaseProteins.setOpaque(false);
		labelDatabaseProteins.setHorizontalAlignment(JLabel.RIGHT);
		c = PipinoConstants.getDefaultGridBagConstraints(1, 5, true);
		panel.add(labelDatabaseProteins, c);
		
		return panel;
	}
	
	private JPanel getNetworkOptionPanel() {
		if (networkOptionPanel == null) {
			networkOptionPanel = new JPanel(new GridBagLayout());
			networkOptionPanel.setOpaque(false);
			
			GridBagConstraints c;
			
			String tooltip = "Select a graph type.";
			
			JLabel label = new JLabel("Graph type:");
			label.setOpaque(false);
			label.setToolTipText(tooltip);
			c = PipinoConstants.getDefaultGridBagConstraints(0, 0, false);
			networkOptionPanel.add(label, c);
			
			// The three layouts are added in a fixed order. The saved index
			// "network.visualization.graph.layout" refers to this order, so reordering or
			// inserting items changes which layout is restored.
			comboGraphLayout = new JComboBox<IGraphLayout>();
			comboGraphLayout.addItem(new MyForceFieldLayout());
			comboGraphLayout.addItem(new MyRadialLayout());
			comboGraphLayout.addItem(new MyNodeLinkTreeLayout());
			comboGraphLayout.setToolTipText(tooltip);
			label.setLabelFor(comboGraphLayout);
			comboGraphLayout.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Switches the display to the chosen layout before applying the threshold,
					// because the threshold must act on the new layout.
					IGraphLayout layout = (IGraphLayout) comboGraphLayout.getSelectedItem();
					graphDisplay.changeGraphLayout(layout);
					// A new layout starts with its own filter threshold, so the field's is applied.
					if (textThresholdGraph.isValid()) {
						// The text is parsed only after isValid succeeds. An invalid field leaves
						// the display's own threshold in place.
						graphDisplay.onEdgeThresholdChanged(Double.parseDouble(textThresholdGraph.getText()));
					}
				}
			});
			c = PipinoConstants.getDefaultGridBagConstraints(1, 0, true);
			c.gridwidth = 2;
			networkOptionPanel.add(comboGraphLayout, c);
			
			
			
			tooltip = "Search data entries by content.";
			
			label = new JLabel("Filter:");
			label.setOpaque(false);
			label.setToolTipText(tooltip);
			networkOptionPanel.add(label, PipinoConstants.getDefaultGridBagConstraints(0, 1, false));
			
			// The search field belongs to graphDisplay. This panel only places it, so graph
			// filtering is handled entirely by the display.
			textFilterGraph = graphDisplay.getSearchField();
			textFilterGraph.setToolTipText(tooltip);
			label.setLabelFor(textFilterGraph);
			c = PipinoConstants.getDefaultGridBagConstraints(1, 1, true);
			c.gridwidth = 2;
			networkOptionPanel.add(textFilterGraph, c);
			
			
			
			tooltip = "Hide elements by score threshold (0.0 - 1.0).";
			
			label = new JLabel("Threshold:");
			label.setOpaque(false);
			label.setToolTipText(tooltip);
			networkOptionPanel.add(label, PipinoConstants.getDefaultGridBagConstraints(0, 2, false));
			
			textThresholdGraph = new ValidatedTextField();
			// Accepts values from 0.0 to 1.0. The Apply button and the layout combo both check
			// this before parsing the text.
			textThresholdGraph.setValidator(new DoubleValidator(0d, 1d));
			textThresholdGraph.setToolTipText(tooltip);
			label.setLabelFor(textThresholdGraph);
			networkOptionPanel.add(textThresholdGraph, PipinoConstants.getDefaultGridBagConstraints(1, 2, true));
			
			JButton buttonApplyThreshold = new JButton("Apply");
			buttonApplyThreshold.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// An invalid value is only logged; the display keeps its current threshold.
					if (textThresholdGraph.isValid()) {
						double edgeThreshold = Double.parseDouble(textThresholdGraph.getText());
						graphDisplay.onEdgeThresholdChanged(edgeThreshold);
					} else {
						PipinoConstants.LOG.warning("The score threshold needs to be between 0.0 and 1.0");
					}
				}
			});
			networkOptionPanel.add(buttonApplyThreshold, PipinoConstants.getDefaultGridBagConstraints(2, 2, false));
			
			
			
			tooltip = "Stops the layout algorithm (only useful for force field layouts)";
			
			label = new JLabel("Layouting:");
			label.setOpaque(false);
			label.setToolTipText(tooltip);
			networkOptionPanel.add(label, PipinoConstants.getDefaultGridBagConstraints(0, 3, false));
			
			// The selected state means the layout is stopped. The button text always shows the
			// action the next click will perform.
			final JToggleButton buttonStopLayout = new JToggleButton("Stop layout");
			buttonStopLayout.setOpaque(false);
			buttonStopLayout.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					if (buttonStopLayout.isSelected()) {
						buttonStopLayout.setText("Start layout");
						graphDisplay.stopVisualization();
					} else {
						buttonStopLayout.setText("Stop layout");
						graphDisplay.startVisualization();
					}
				}
			});
			c = PipinoConstants.getDefaultGridBagConstraints(1, 3, true);
			c.gridwidth = 2;
			networkOptionPanel.add(buttonStopLayout, c);
			
			
			
			
			// Filler that takes the spare height, so the separator and export button stay at the
			// bottom of the option card.
			JPanel panel = new JPanel();
			panel.setOpaque(false);
			c = PipinoConstants.getDefaultGridBagConstraints(0, 10, true);
			c.weighty = 1.0;
			c.gridwidth = 3;
			networkOptionPanel.add(panel, c);
			
			JSeparator separator = new JSeparator();
			c = PipinoConstants.getDefaultGridBagConstraints(0, 11, true);
			c.gridwidth = 3;
			networkOptionPanel.add(separator, c);
			
			JButton buttonExport = new JButton("Export...");
			buttonExport.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					export(true);
				}
			});
			c = PipinoConstants.getDefaultGridBagConstraints(0, 12, false);
			c.anchor = GridBagConstraints.EAST;
			c.fill = GridBagConstraints.NONE;
			c.gridwidth = 3;
			networkOptionPanel.add(buttonExport, c);
		}
		return networkOptionPanel;
	}
	
	private void prepareNetwork() {
		// The dialog's status and values are read as soon as setVisible returns.
		NetworkPreparationDialog dialog = new NetworkPreparationDialog(controller.getData());
		dialog.setVisible(true);
		
		if (dialog.getStatus() == NetworkPreparationDialog.STATUS_APPLY) {
			
			// Copied into final locals, so the runnable still has them after the dialog is
			// disposed below.
			final RawNetwork rawNetwork = dialog.getRawNetwork();
			final IProteinWrapper poi = dialog.getProteinOfInterest();
			final int depth = dialog.getNetworkDepth();
			final String storagePath = dialog.getNetworkStoragePath();
			
			Runnable r = new Runnable() {
				
				@Override
				public void run() {
					PipinoConstants.LOG.info("Derive focused network from raw network... This could take up to some minutes...");
					FocusedNetwork network =  new FocusedNetwork(rawNetwork,
							poi, depth);
					// A separator is added only when missing. For example, storage path
					// "/data/nets" and a protein whose toString is "ABC" give
					// "/data/nets/ABC.fnet".
					String pathToFile = storagePath;
					if (!pathToFile.endsWith(File.separator)) {
						pathToFile += File.separator;
					}
					pathToFile += poi.toString();
					pathToFile += ".fnet";
					ObjectIO.serializeObject(pathToFile, network);
					// Writing the path into the field and calling visualizeNetwork loads the new
					// file through the normal route, including creating its .snet and .tnet files.
					textNetwork.setText(pathToFile);
					visualizeNetwork();
				}
			};
			controller.executeProcess(r, "Derive focused network from raw network... This could take up to some minutes...");
		}
		// Runs on both apply and cancel. The runnable does not use the dialog.
		dialog.dispose();
	}
	
	private void browseForNetworkFile() {
		String lastPath = null;
		
		// Starts from the field's current text if it names an existing file or directory. Any
		// exception from these file checks is ignored, and the saved path is used instead.
		try {
			
			File f = new File(textNetwork.getText());
			if (f.exists() && (f.isFile() || f.isDirectory())) {
				lastPath = textNetwork.getText();
			}
		} catch (Exception e) {
		}
		
		if (lastPath == null) {
			lastPath = AutoSaveProperties.getInstance().getProperty("network.visualization.path");
		}
		
		// Receives textNetwork as well as the start path. Only a non-null result is saved as the
		// next start path.
		String newPath = PipinoConstants.browse("Browse for a network-file", "Focused network-files (*.fnet)", new String[]{"fnet"}, lastPath, textNetwork);
		
		if (newPath != null) {
			AutoSaveProperties.getInstance().setProperty("network.visualization.path", newPath);
		}
	}
	
	/**
	 * true opens the graph exporter, false opens the table exporter. Each dialog is reused on
	 * every call.
	 */
	private void export(boolean graph) {
		if (graph) {
			graphExporter.setVisible(true);
		} else {
			tableExporter.setVisible(true);
		}
	}
	
	private void changeContent() {
		NetworkVisualizationLayer layer = (NetworkVisualizationLayer) comboContentLayer.getSelectedItem();
		NetworkVisualizationType type = (NetworkVisualizationType) comboContentType.getSelectedItem();
		
		AbstractRefinedNetwork network = null;
		
		// The FOCUSED layer has no graph view. FOCUSED with NETWORK is coerced to TABLE, and
		// further down the type combo is rebuilt with TABLE as its only item.
		if (layer == NetworkVisualizationLayer.FOCUSED && type == NetworkVisualizationType.NETWORK) {
			type = NetworkVisualizationType.TABLE;
		}
		
		CardLayout layout = (CardLayout) networkContentCard.getLayout();
		layout.show(networkContentCard, type.toString());
		
		layout = (CardLayout) optionCard.getLayout();
		layout.show(optionCard, type.toString());
		
		// network stays null when no file is loaded or the layer has no network yet. The model or
		// display then receives null, and the labels are cleared.
		if (layer == NetworkVisualizationLayer.FOCUSED) {
			network =  focusedNetwork;
		} else if (layer == NetworkVisualizationLayer.SPECIALIZED) {
			network = specializedNetwork;
		} else if (layer == NetworkVisualizationLayer.TRUNCATED) {
			network = truncatedNetwork;
		}
		
		PipinoConstants.LOG.finest("Updating content of " + (network == null ? "empty network" : network.getIdentifier()));
		// Only the view being shown is updated. The other view is refreshed the next time
		// changeContent selects it.
		if (type == NetworkVisualizationType.TABLE) {
			networkTableModel.updateData(network);
		} else {
			graphDisplay.updateData(network);
		}
		PipinoConstants.LOG.finest("Update complete");
		
		
		// removeAllItems, addItem and setSelectedItem all fire item events. With the flag cleared,
		// the combo listeners ignore them instead of re-entering this method.
		stateChangeTracked = false;
		if (layer == NetworkVisualizationLayer.FOCUSED) {
			comboContentType.removeAllItems();
			comboContentType.addItem(NetworkVisualizationType.TABLE);
		} else {
			comboContentType.removeAllItems();
			comboContentType.addItem(NetworkVisualizationType.NETWORK);
			comboContentType.addItem(NetworkVisualizationType.TABLE);
		}
		// Reselects the type actually shown, which may be the coerced TABLE rather than the user's
		// choice.
		comboContentType.setSelectedItem(type);
		stateChangeTracked = true;
		
		PipinoConstants.LOG.finest("Counting proteins and interactions...");
		int overallInteractions = 0;
		int overallProteins = 0;
		int confirmedProteins = 0;
		int experimentOnlyProteins = 0;
		int databaseOnlyProteins = 0;
		if (network != null) {
			// Each protein adds one to the overall count and to at most one status bucket. A
			// status outside the three cases adds only to the overall count, so the total can
			// exceed the sum of the buckets.
			for (IProteinWrapper protein : network.getProteins()) {
				overallProteins++;
				switch (protein.getNetworkStatus()) {
				case DATABASE_ONLY:
					databaseOnlyProteins++;
					break;
				case EXPERIMENT_ONLY:
					experimentOnlyProteins++;
					break;
				case CONFIRMED:
					confirmedProteins++;
					break;
				default:
					break;
				}
			}
			overallInteractions = network.getAmountOfInteractions();
		}
		PipinoConstants.LOG.finest("Counting complete");
		
		// "%,d" groups digits by locale, for example 12345 becomes 12,345. With no network, every
		// label is set to empty text.
		labelOverallInteractions.setText(network == null ? "" : String.format("%,d", overallInteractions));
		labelOverallProteins.setText(network == null ? "" : String.format("%,d", overallProteins));
		labelConfirmedProteins.setText(network == null ? "" : String.format("%,d", confirmedProteins));
		labelExperimentProteins.setText(network == null ? "" : String.format("%,d", experimentOnlyProteins));
		labelDatabaseProteins.setText(network == null ? "" : String.format("%,d", databaseOnlyProteins));
	}
	
	private void visualizeNetwork() {
		
		// An invalid path does nothing. Otherwise the loading work is handed to
		// controller.executeProcess.
		if (textNetwork.isValid()) {
			Runnable r = new Runnable() {
				
				@Override
				public void run() {
					PipinoConstants.LOG.info("Loading network files for visualization...");
					// A failed load leaves focusedNetwork null, and the else branch then clears
					// the derived networks as well.
					focusedNetwork = (FocusedNetwork) ObjectIO.deserializeObject(textNetwork.getText(), true);
					
					if (focusedNetwork != null) {
						PipinoConstants.LOG.info("Network file successfully loaded! Evaluate corresponding networks...");
						
						// Drops the last four characters ("fnet") and keeps the dot. For example,
						// "/a/b.fnet" becomes "/a/b.", which leads to "/a/b.snet" and "/a/b.tnet".
						// This relies on the validator's .fnet ending.
						String defaultNetworkFile =  textNetwork.getText().substring(0, textNetwork.getText().length() - 4);
						String specializedNetworkFile = defaultNetworkFile + "snet";
						String truncatedNetworkFile = defaultNetworkFile + "tnet";
						specializedNetwork = (SpecializedNetwork) ObjectIO.deserializeObject(specializedNetworkFile, true);
						truncatedNetwork = (TruncatedNetwork) ObjectIO.deserializeObject(truncatedNetworkFile, true);
						
						// Needed only when no .snet file exists. An existing .snet is used as it
						// is, whatever the current experimental data.
						Set<IProtein> experimentalProteins = retrieveExperimentalProteins();
						
						// Without a .snet file and without experimental proteins, nothing can be
						// derived. All three networks are cleared and the method returns before
						// changeContent, so the views are not refreshed by this load.
						if (specializedNetwork == null && experimentalProteins.isEmpty()) {
							JOptionPane.showMessageDialog(
									null,
									"Please load experimental data prior to network creation.\r\n"
											+ "You can utilize the input module or the volcano plot module to do so.",
											"Missing experimental data", JOptionPane.WARNING_MESSAGE);
							focusedNetwork = null;
							specializedNetwork = null;
							truncatedNetwork = null;
							controller.hideOverlay();
							return;
						} else if (specializedNetwork == null) {
							PipinoConstants.LOG.info("Specialized network needs to be created...");
							// Built from the focused network and the experimental proteins, then
							// saved next to the .fnet file so the next load reads it instead of
							// rebuilding it.
							specializedNetwork = new SpecializedNetwork(focusedNetwork, experimentalProteins);
							ObjectIO.serializeObject(specializedNetworkFile, specializedNetwork);
							PipinoConstants.LOG.info("Specialized network created!");
						} else {
							PipinoConstants.LOG.info("Specialized network loaded!");
						}
						
						if (truncatedNetwork == null) {
							PipinoConstants.LOG.info("Truncated network needs to be created...");
							// Always derived from the specialized network, whether that was loaded
							// or just created, and saved as .tnet for later loads.
							truncatedNetwork = new TruncatedNetwork(specializedNetwork);
							ObjectIO.serializeObject(truncatedNetworkFile, truncatedNetwork);
							PipinoConstants.LOG.info("Truncated network created!");
						} else {
							PipinoConstants.LOG.info("Truncated network loaded!");
						}
					} else {
						// focusedNetwork is already null here, so all three networks are cleared
						// together.
						specializedNetwork = null;
						truncatedNetwork = null;
						PipinoConstants.LOG.severe("Could not load network file \"" + textNetwork.getText() + "\"!");
					}
					
					// Runs after every load except the cancelled case above, so the labels and
					// views show the new networks.
					changeContent();
				}
			};
			controller.executeProcess(r, "Loading network files for visualization...");
		}
	}
	
	/**
	 * Collects the interaction partners from the controller's data. A protein is kept when it is
	 * non-null and UniprotValidator.isValidAccession returns null for its UniProt ID. The TreeSet
	 * orders and de-duplicates them by IProtein's natural ordering. Without data, the result is an
	 * empty set.
	 */
	private Set<IProtein> retrieveExperimentalProteins() {
		SortedSet<IProtein> exp = new TreeSet<>();
		if (controller.getData() != null) {
			for (IProtein p : controller.getData().getInteractionPartners()) {
				if (p != null && UniprotValidator.isValidAccession(p.getUniprotID()) == null) {
					exp.add(p);
				}
			}
			return exp;
		}
		return exp;
	}
	
	@Override
	public void setVisible(boolean visible) {
		// Showing restores the saved settings, and hiding saves the current ones. This happens
		// before the state change is passed on to super.
		if (visible) {
			loadDefaultSettings();
		} else {
			storeDefaultSettings();
		}
		super.setVisible(visible);
	}
	
	private void loadDefaultSettings() {
		// The layer is set first. If that selection changes, the listener runs changeContent and
		// rebuilds the type list for the layer, so the saved type index below is applied to the
		// rebuilt list.
		comboContentLayer.setSelectedIndex(AutoSaveProperties.getInstance().getPropertyAsInteger("network.visualization.layer"));
		comboContentType.setSelectedIndex(AutoSaveProperties.getInstance().getPropertyAsInteger("network.visualization.type"));
		textThresholdGraph.setText(AutoSaveProperties.getInstance().getProperty("network.visualization.graph.threshold"));
		comboGraphLayout.setSelectedIndex(AutoSaveProperties.getInstance().getPropertyAsInteger("network.visualization.graph.layout"));
		// Only fills the path; the file itself is loaded when Visualize is pressed.
		textNetwork.setText(AutoSaveProperties.getInstance().getProperty("network.visualization.path"));
		textFilterTable.setText(AutoSaveProperties.getInstance().getProperty("network.visualization.table.filter"));
		textFilterGraph.setText(AutoSaveProperties.getInstance().getProperty("network.visualization.graph.filter"));
		// Called even if no combo selection changed, so cards, views and labels match the restored
		// selections. A FOCUSED layer is coerced to TABLE here as well.
		changeContent();
	}
	
	private void storeDefaultSettings() {
		// Combo choices are saved as indices into their current item lists. Texts are saved as
		// typed, including a threshold that does not pass validation.
		AutoSaveProperties.getInstance().setProperty("network.visualization.layer", String.valueOf(comboContentLayer.getSelectedIndex()));
		AutoSaveProperties.getInstance().setProperty("network.visualization.type", String.valueOf(comboContentType.getSelectedIndex()));
		AutoSaveProperties.getInstance().setProperty("network.visualization.graph.layout", String.valueOf(comboGraphLayout.getSelectedIndex()));
		AutoSaveProperties.getInstance().setProperty("network.visualization.path", textNetwork.getText());
		AutoSaveProperties.getInstance().setProperty("network.visualization.table.filter", textFilterTable.getText());
		AutoSaveProperties.getInstance().setProperty("network.visualization.graph.filter", textFilterGraph.getText());
		AutoSaveProperties.getInstance().setProperty("network.visualization.graph.threshold", textThresholdGraph.getText());
	}
	
}
