/*
 * Modal dialog that shows editable marker panels in a scrolling column, loads saved markers from a
 * marker directory when constructed, and writes them back on store. Each marker is kept in a map
 * from its UI panel to its marker component. Adding goes through addMarker, and removing goes
 * through one shared remove listener. Every marker that is added, removed or edited is collected
 * in a changed list. Hiding the dialog passes that list to all registered listeners at once and
 * then clears it.
 */
package de.valvonor.pipino.input.ui.dialog.marker;

import de.valvonor.pipino.input.ui.dialog.marker.component.IMarkerComponent;
import de.valvonor.pipino.input.ui.dialog.marker.component.ListMarkerComponent;
import de.valvonor.pipino.utility.PipinoConstants;
import de.valvonor.pipino.utility.io.ObjectIO;
import de.valvonor.pipino.utility.ui.dialog.StyledDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class MarkerDialog extends StyledDialog implements IMarkerChangeListener
{

	private static final long				serialVersionUID	= 1L;

	/**
	 * Keyed by each marker's UI panel, so the remove handler can find a marker from the parent of
	 * its Remove button.
	 */
	private Map<Component, IMarkerComponent>	mapMarkerComponents	= new HashMap<Component, IMarkerComponent>();
	private List<IMarkerChangeListener>		markerChangeListeners=new ArrayList<IMarkerChangeListener>();

	/**
	 * Markers changed since the dialog was last hidden, without duplicates; setVisible(false)
	 * hands them out and clears the list.
	 */
	private List<IMarkerComponent>			changedMarker		= new ArrayList<IMarkerComponent>();

	private JPanel							panelContainer;
	private JScrollPane						scroll;
	private JPanel							pseudoPanel;

	/**
	 * Created once on the first addMarker call and shared by the Remove button of every marker.
	 */
	private ActionListener					removeListener;

	/**
	 * Default constructor.
	 */
	public MarkerDialog()
	{
		Dimension size = new Dimension(450, 500);
		initDialog(size, size, "Adjust Data Marker", true, WindowConstants.HIDE_ON_CLOSE, Dialog.ModalityType.APPLICATION_MODAL);
		initUI();
		// Loading comes last because addMarker works on panelContainer and scroll, which must
		// already exist.
		loadDefaultSettings();
	}

	@Override
	protected JPanel getContent()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setOpaque(false);

		// pseudo panel filling the remaining space below the marker panels
		pseudoPanel = new JPanel();
		pseudoPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		pseudoPanel.setOpaque(false);

		// The pseudo panel takes all spare height (weighty 1), so the marker panels stay packed at
		// the top; restructure sets its row.
		GridBagConstraints pseudoConstraint = new GridBagConstraints();
		pseudoConstraint.anchor = GridBagConstraints.NORTH;
		pseudoConstraint.fill = GridBagConstraints.BOTH;
		pseudoConstraint.weightx = 1.0;
		pseudoConstraint.weighty = 1.0;
		pseudoConstraint.gridx = 0;

		GridBagLayout layout = new GridBagLayout();
		panelContainer = new JPanel(layout);
		panelContainer.setOpaque(false);
		panelContainer.addContainerListener(new ContainerListener()
		{

			@Override
			public void componentAdded(ContainerEvent e)
			{
				restructure();
			}

			@Override
			public void componentRemoved(ContainerEvent e)
			{
				restructure();
			}

			// Reassigns rows after each add or remove so the newest marker is on top and the
			// pseudo panel is at the bottom. The pseudo panel is added first and stays at index 0.
			// With the pseudo panel plus markers A and B, the count is 3: A gets gridy 2, B gets
			// gridy 1 and the pseudo panel gets gridy 3.
			private void restructure()
			{
				for (int i = 0; i < panelContainer.getComponentCount(); i++)
				{
					GridBagConstraints c = layout.getConstraints(panelContainer.getComponent(i));
					if (pseudoPanel.equals(panelContainer.getComponent(i)))
					{
						c.gridy = panelContainer.getComponentCount();
					}
					else
					{
						c.gridy = panelContainer.getComponentCount() - i;
					}
					layout.setConstraints(panelContainer.getComponent(i), c);
				}
			}
		});
		panelContainer.add(pseudoPanel, pseudoConstraint);

		JLabel label = new JLabel("Add a new marker and/or apply it to the data set:");
		label.setOpaque(false);
		panel.add(label, PipinoConstants.getDefaultGridBagConstraints(0, 0, true));
		JButton buttonAdd = new JButton("Add");
		panel.add(buttonAdd, PipinoConstants.getDefaultGridBagConstraints(1, 0, false));

		scroll = new JScrollPane(panelContainer);
		scroll.setOpaque(false);
		scroll.getViewport().setOpaque(false);
		scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// The container width follows the viewport width, so its size is recomputed whenever the
		// scroll pane is resized.
		scroll.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent e)
			{
				MarkerDialog.this.updateScrollContainerSize(MarkerDialog.this.scroll);
			}
		});

		GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(0, 1, true);
		c.gridwidth = 3;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		panel.add(scroll, c);

		buttonAdd.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				addMarker(new ListMarkerComponent());
			}
		});
		return panel;
	}

	@Override
	protected JPanel getFooter()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setOpaque(false);

		JPanel panelSeparator = new JPanel();
		panelSeparator.setOpaque(false);
		GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(0, 0, true);
		c.fill = GridBagConstraints.BOTH;
		panel.add(panelSeparator, c);

		JButton buttonClose = new JButton("Close");
		buttonClose.setOpaque(false);
		buttonClose.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				MarkerDialog.this.setVisible(false);
			}
		});
		c = PipinoConstants.getDefaultGridBagConstraints(1, 0, false);
		panel.add(buttonClose, c);

		return panel;
	}

	private void addMarker(IMarkerComponent c)
	{
		if (this.removeListener == null)
		{
			this.removeListener = new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// In ListMarkerComponent the Remove button sits directly on the marker's UI
					// panel, so its parent is both the child of panelContainer and the map key.
					JButton button = (JButton) e.getSource();
					MarkerDialog.this.panelContainer.remove(button.getParent());
					IMarkerComponent c = MarkerDialog.this.mapMarkerComponents.remove(button.getParent());
					c.setMarkerListener(null);
					// The removed marker is marked not applied and recorded as changed, so
					// listeners receive it when the dialog is next hidden.
					c.setApplied(false);
					MarkerDialog.this.onMarkerChanged(c);
					MarkerDialog.this.updateScrollContainerSize(scroll);
					MarkerDialog.this.scroll.validate();
				}
			};
		}
		// Listeners are set before getUI because the panel builder gives the remove listener to
		// the button only when the panel is first built.
		c.setRemoveListener(this.removeListener);
		c.setMarkerListener(this);
		Component component = c.getUI();
		this.mapMarkerComponents.put(component, c);
		// A new or loaded marker counts as changed, so listeners learn of it on the next hide.
		this.onMarkerChanged(c);

		GridBagConstraints defaultConstraints = new GridBagConstraints();
		defaultConstraints.anchor = GridBagConstraints.NORTH;
		defaultConstraints.fill = GridBagConstraints.HORIZONTAL;
		defaultConstraints.weightx = 1.0;
		defaultConstraints.gridx = 0;
		this.panelContainer.add(component, defaultConstraints);
		this.updateScrollContainerSize(scroll);
		this.scroll.validate();
		// New markers appear in the top row, so scrolling to the top shows the one just added.
		this.scroll.getVerticalScrollBar().setValue(0);
	}

	/**
	 * Sums the minimum heights of the marker panels, leaving out the pseudo panel, and fixes the
	 * container's preferred size to that height at the viewport width. This makes the view scroll
	 * vertically but never horizontally. For example, panels of 180 and 200 pixels give a height
	 * of 380.
	 */
	private void updateScrollContainerSize(JScrollPane scroll)
	{
		int height = 0;
		int width = scroll.getViewport().getSize().width;
		for (int i = 0; i < this.panelContainer.getComponentCount(); i++)
		{
			if (!this.panelContainer.getComponent(i).equals(this.pseudoPanel))
			{
				height += this.panelContainer.getComponent(i).getMinimumSize().height;
			}
		}
		this.panelContainer.setSize(width, height);
		this.panelContainer.setPreferredSize(this.panelContainer.getSize());
	}

	@Override
	protected void loadDefaultSettings()
	{
		// Loads only into an empty dialog, so markers are not duplicated. Files come from marker/,
		// relative to the working directory. A file that throws or yields null is logged and
		// skipped, and the remaining files still load.
		if (this.mapMarkerComponents.isEmpty())
		{
			File markerDir = new File("marker/");
			if (markerDir.exists())
			{
				for (File f : markerDir.listFiles())
				{
					if (f.exists() && f.isFile() && f.canRead() && f.getName().toLowerCase().endsWith(".marker"))
					{
						try
						{
							IMarkerComponent component = (IMarkerComponent) ObjectIO.deserializeObject(f.getAbsolutePath(), true);
							if (component == null)
							{
								throw new Exception("Deserialization failed.");
							}
							this.addMarker(component);
						}
						catch (Exception e)
						{
							PipinoConstants.LOG.log(Level.WARNING, "Could not load marker component", e);
						}
					}
				}
			}
		}
	}

	@Override
	protected void storeDefaultSettings()
	{
		File markerDir = new File("marker/");
		// The directory is emptied first so that markers removed in this session leave no file
		// behind.
		deleteFileTree(markerDir);
		if (!this.mapMarkerComponents.isEmpty())
		{
			markerDir.mkdir();
			for (IMarkerComponent c : this.mapMarkerComponents.values())
			{
				// The file name is the marker name without path separators; a taken name gets a
				// number, so markers with equal names keep a file each.
				String name = c.getProteinMarker().getName().replaceAll("[\\\\/]", "_");
				File f = new File(markerDir.getAbsolutePath() + File.separator + name + ".marker");
				for (int i = 2; f.exists(); i++)
				{
					f = new File(markerDir.getAbsolutePath() + File.separator + name + " " + i + ".marker");
				}
				// Transient UI and listener fields are not written; when a marker is loaded,
				// addMarker sets them again.
				ObjectIO.serializeObject(f.getAbsolutePath(), c);
			}
		}
	}

	/**
	 * Deletes children before the directory itself, since a directory must be empty to be deleted.
	 * Anything that cannot be deleted now is scheduled for deletion when the JVM exits.
	 */
	private void deleteFileTree(File file)
	{
		if (file.isDirectory())
		{
			for (File f : file.listFiles())
			{
				this.deleteFileTree(f);
			}
		}
		if (!file.delete())
		{
			file.deleteOnExit();
		}
	}

	public List<IMarkerChangeListener> getMarkerChangeListener()
	{
		// Returns the live list, so changing it changes who is notified.
		return this.markerChangeListeners;
	}

	public void addMarkerChangeListener(IMarkerChangeListener listener)
	{
		this.markerChangeListeners.add(listener);
	}

	public void removeMarkerChangeListener(IMarkerChangeListener listener)
	{
		this.markerChangeListeners.remove(listener);
	}

	public List<IMarkerComponent> getMarkerComponents()
	{
		// Returns a copy, so changing the returned list does not add or remove markers.
		return new ArrayList<IMarkerComponent>(this.mapMarkerComponents.values());
	}

	@Override
	public void onMarkerChanged(IMarkerComponent... components)
	{
		// Only records changes; nothing is forwarded until the dialog is hidden.
		for (IMarkerComponent c : components)
		{
			if (!this.changedMarker.contains(c))
			{
				this.changedMarker.add(c);
			}
		}
	}

	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// On hide, each listener gets the collected markers, which may be an empty array, and the
		// list is cleared for the next session.
		if (!visible)
		{
			for (IMarkerChangeListener l : this.markerChangeListeners)
			{
				l.onMarkerChanged(this.changedMarker.toArray(new IMarkerComponent[0]));
			}
			this.changedMarker.clear();
		}
	}
}
