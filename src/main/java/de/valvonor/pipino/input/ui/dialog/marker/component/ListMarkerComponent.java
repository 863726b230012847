/*
 * Holds one list-based marker: a protein marker with name, description and type, a list of gene
 * name or UniProt identifiers, and an applied flag. containsProtein matches a protein against the
 * identifiers. getUI builds an editing panel once, and its controls write straight into these
 * fields and then notify the single attached change listener. The panel and both listeners are
 * transient, so a deserialized instance has none of them until they are set again.
 * setRemoveListener must come before the first getUI call, since the Remove button takes the
 * listener only when the panel is built.
 */
package de.valvonor.pipino.input.ui.dialog.marker.component;

import de.valvonor.pipino.input.ui.dialog.marker.IMarkerChangeListener;
import de.valvonor.pipino.model.experiment.IProtein;
import de.valvonor.pipino.model.experiment.marker.IProteinMarker;
import de.valvonor.pipino.model.experiment.marker.MarkerType;
import de.valvonor.pipino.model.experiment.marker.impl.PlainMarker;
import de.valvonor.pipino.utility.AutoSaveProperties;
import de.valvonor.pipino.utility.PipinoConstants;
import de.valvonor.pipino.utility.ui.ValidatedTextField;
import de.valvonor.pipino.utility.ui.validator.NonEmptyStringValidator;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ListMarkerComponent implements IMarkerComponent
{

	private static final long		serialVersionUID	= 1L;

	/**
	 * A fresh marker starts as a descriptive marker named Unknown.
	 */
	protected IProteinMarker		marker				= new PlainMarker("Unknown", MarkerType.DESCRIPTIVE);
	protected List<String>			identifiers			= new ArrayList<String>();
	/**
	 * New markers are applied from the start.
	 */
	protected boolean				applied				= true;

	protected transient JPanel				panelUI;
	protected transient ActionListener		removeListener;
	/**
	 * Only one change listener is kept: a later set replaces it, and null stops notifications.
	 */
	protected transient IMarkerChangeListener	markerChangeListener;

	public IProteinMarker getProteinMarker()
	{
		return marker;
	}

	public List<String> getIdentifiers()
	{
		return this.identifiers;
	}

	public boolean isApplied()
	{
		return applied;
	}

	public void setIdentifiers(List<String> identifiers)
	{
		this.identifiers = identifiers;
	}

	public void setApplied(boolean applied)
	{
		this.applied = applied;
	}
	
	public void setRemoveListener(ActionListener removeListener)
	{
		this.removeListener = removeListener;
	}

	public void setMarkerListener(IMarkerChangeListener markerChangeListener)
	{
		this.markerChangeListener = markerChangeListener;
	}
	
	public void triggerChangeListeners()
	{
		if (this.markerChangeListener != null)
		{
			this.markerChangeListener.onMarkerChanged(this);
		}
	}
	
	/**
	 * Matches if any identifier equals the protein's UniProt ID or gene name, ignoring case. Null
	 * or empty identifiers and empty protein values never match, and a null protein gives false.
	 * For example, the entry "tp53" matches a protein whose gene name is "TP53".
	 */
	public boolean containsProtein(IProtein protein)
	{
		for (String id : this.identifiers)
		{
			if (id != null && !id.isEmpty() && protein != null)
			{
				if (protein.getUniprotID() != null && !protein.getUniprotID().isEmpty() && id.compareToIgnoreCase(protein.getUniprotID()) == 0)
				{
					return true;
				}
				if (protein.getGeneName() != null && !protein.getGeneName().isEmpty() && id.compareToIgnoreCase(protein.getGeneName()) == 0)
				{
					return true;
				}
			}
		}
		return false;
	}

	public JPanel getUI()
	{
		// The panel is built only once and later calls return the same panel, so listeners set
		// afterwards do not reach its controls.
		if (this.panelUI == null)
		{
			this.panelUI = new JPanel(new GridBagLayout());
			this.panelUI.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.DARK_GRAY));
			this.panelUI.setOpaque(false);

			// The checkbox starts from the stored flag, which keeps a deserialized marker's state.
			JCheckBox checkApply = new JCheckBox("Apply", this.isApplied());
			checkApply.setOpaque(false);
			checkApply.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					ListMarkerComponent.this.setApplied(checkApply.isSelected());
					ListMarkerComponent.this.triggerChangeListeners();
				}
			});
			this.panelUI.add(checkApply, PipinoConstants.getDefaultGridBagConstraints(0, 0, false));

			JPanel separator = new JPanel();
			separator.setOpaque(false);
			this.panelUI.add(separator, PipinoConstants.getDefaultGridBagConstraints(1, 0, true));

			JButton buttonRemove = new JButton("Remove");
			buttonRemove.addActionListener(this.removeListener);
			this.panelUI.add(buttonRemove, PipinoConstants.getDefaultGridBagConstraints(2, 0, false));

			JLabel label = new JLabel("Name:");
			label.setOpaque(false);
			this.panelUI.add(label, PipinoConstants.getDefaultGridBagConstraints(0, 1, false));
			final ValidatedTextField textName = new ValidatedTextField(this.marker.getName());
			textName.setValidator(new NonEmptyStringValidator());
			textName.getDocument().addDocumentListener(new DocumentListener()
			{
				@Override
				public void removeUpdate(DocumentEvent e)
				{
					updateName();
				}

				@Override
				public void insertUpdate(DocumentEvent e)
				{
					updateName();
				}

				@Override
				public void changedUpdate(DocumentEvent e)
				{
					updateName();
				}

				// Only a name the field reports as valid is trimmed and stored. Otherwise the
				// marker keeps its previous name and no change is sent.
				private void updateName()
				{
					if (textName.isValid())
					{
						ListMarkerComponent.this.marker.setName(textName.getText().trim());
						ListMarkerComponent.this.triggerChangeListeners();
					}
				}
			});
			GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(1, 1, true);
			c.gridwidth = 2;
			this.panelUI.add(textName, c);

			label = new JLabel("Description:");
			label.setOpaque(false);
			this.panelUI.add(label, PipinoConstants.getDefaultGridBagConstraints(0, 2, false));
			final ValidatedTextField textDescription = new ValidatedTextField(this.marker.getDescription());
			textDescription.getDocument().addDocumentListener(new DocumentListener()
			{
				@Override
				public void removeUpdate(DocumentEvent e)
				{
					updateDescription();
				}

				@Override
				public void insertUpdate(DocumentEvent e)
				{
					updateDescription();
				}

				@Override
				public void changedUpdate(DocumentEvent e)
				{
					updateDescription();
				}

				private void updateDescription()
				{
					// The trimmed description is stored and a change is reported only while the
					// field reports valid.
					if (textDescription.isValid())
					{
						ListMarkerComponent.this.marker.setDescription(textDescription.getText().trim());
						ListMarkerComponent.this.triggerChangeListeners();
					}
				}
			});
			c = PipinoConstants.getDefaultGridBagConstraints(1, 2, true);
			c.gridwidth = 2;
			this.panelUI.add(textDescription, c);

			label = new JLabel("Type:");
			label.setOpaque(false);
			this.panelUI.add(label, PipinoConstants.getDefaultGridBagConstraints(0, 3, false));
			JComboBox<MarkerType> comboType = new JComboBox<MarkerType>(MarkerType.values());
			comboType.setSelectedItem(this.marker.getMarkerType());
			comboType.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					// Item listeners fire for both the deselected and the selected item; only the
					// selection event updates the type, so each switch sends one change.
					if (e.getStateChange() == ItemEvent.SELECTED)
					{
						ListMarkerComponent.this.marker.setMarkerType((MarkerType) e.getItem());
						ListMarkerComponent.this.triggerChangeListeners();
					}
				}
			});
			c = PipinoConstants.getDefaultGridBagConstraints(1, 3, true);
			c.gridwidth = 2;
			this.panelUI.add(comboType, c);

			label = new JLabel("List:");
			label.setOpaque(false);
			this.panelUI.add(label, PipinoConstants.getDefaultGridBagConstraints(0, 4, false));
			
			// A blank label fills row 5 so the Load button lands in row 6, under the List label
			// and beside the text area, which spans rows 4 to 6.
			this.panelUI.add(new JLabel(" "), PipinoConstants.getDefaultGridBagConstraints(0, 5, false));
			
			JButton buttonLoad = new JButton("Load...");
			buttonLoad.setToolTipText("Load a list from file...");
			this.panelUI.add(buttonLoad, PipinoConstants.getDefaultGridBagConstraints(0, 6, false));

			final JTextArea text = new JTextArea(convertIdentifiers());
			text.setToolTipText("Insert a list of gene names ot uniprot accession ids, each one on a new line or comma separated.");
			text.setWrapStyleWord(true);
			text.setLineWrap(true);
			text.getDocument().addDocumentListener(new DocumentListener()
			{
				@Override
				public void removeUpdate(DocumentEvent e)
				{
					checkList();
				}

				@Override
				public void insertUpdate(DocumentEvent e)
				{
					checkList();
				}

				@Override
				public void changedUpdate(DocumentEvent e)
				{
					checkList();
				}

				// Only non-blank text replaces the identifiers. The text splits at newlines and
				// commas, and each piece is trimmed: "TP53, BRCA1\nEGFR" becomes TP53, BRCA1 and
				// EGFR. Empty pieces, such as the one from ",,", stay in the list, and
				// containsProtein skips them.
				private void checkList()
				{
					String content = text.getText().trim();
					if (!content.isEmpty())
					{
						String[] split = content.split("\n|,");
						List<String> list = new ArrayList<String>(split.length);
						if (split.length > 0)
						{
							for (String id : split)
							{
								list.add(id.trim());
							}
						}
						ListMarkerComponent.this.setIdentifiers(list);
						ListMarkerComponent.this.triggerChangeListeners();
					}
				}
			});
			buttonLoad.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// The last chosen path is saved in the properties and offered as the start
					// path next time.
					String oldPath = AutoSaveProperties.getInstance().getProperty("input.marker.path");
					String newPath = PipinoConstants.browse("Marker file", "Marker file", null, oldPath, null);
					if (newPath != null)
					{
						AutoSaveProperties.getInstance().setProperty("input.marker.path", newPath);
						File f = new File(newPath);
						if (f.exists() && f.isFile() && f.canRead())
						{
							StringBuilder builder = new StringBuilder();
							try (BufferedReader reader = new BufferedReader(new FileReader(newPath)))
							{
								String line;
								while ((line = reader.readLine()) != null)
								{
									// Empty lines are dropped and the rest are joined with
									// newlines. Setting the text fires the document listener,
									// which parses it into identifiers.
									if (!line.isEmpty())
									{
										builder.append(line).append("\n");
									}
								}
							}
							catch (Exception ex)
							{
								PipinoConstants.LOG.log(Level.SEVERE, ex.getMessage(), ex);
							}
							// A file with no non-empty lines leaves the current list unchanged.
							if (builder.length() > 0)
							{
								text.setText(builder.toString());
							}
						}
						else
						{
							PipinoConstants.LOG.severe("Invalid file: \"" + newPath + "\".");
						}
					}
				}
			});

			JScrollPane scroll = new JScrollPane(text);
			scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			c = PipinoConstants.getDefaultGridBagConstraints(1, 4, true);
			c.gridwidth = 2;
			c.gridheight = 3;
			c.weighty = 1;
			c.fill = GridBagConstraints.BOTH;
			this.panelUI.add(scroll, c);
		}
		return this.panelUI;
	}

	/**
	 * Writes one identifier per line using the platform line separator, the format the text area
	 * parses back; the trim in checkList removes any leftover carriage return.
	 */
	private String convertIdentifiers()
	{
		StringBuilder builder = new StringBuilder();
		for (String id : this.identifiers)
		{
			builder.append(id).append(System.getProperty("line.separator"));
		}
		return builder.toString();
	}
}
