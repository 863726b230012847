package de.valvonor.pipino.network.visualization.prefuse;

import de.valvonor.pipino.model.network.AbstractRefinedNetwork;
import de.valvonor.pipino.network.visualization.prefuse.control.DragControlWithoutCtrlKey;
import de.valvonor.pipino.network.visualization.prefuse.control.SubtreeDragControlOnCtrlKey;
import de.valvonor.pipino.network.visualization.prefuse.layout.IGraphLayout;
import de.valvonor.pipino.network.visualization.prefuse.legend.LegendIcon;
import de.valvonor.pipino.network.visualization.prefuse.listener.IEdgeFilterListener;
import de.valvonor.pipino.network.visualization.prefuse.listener.IHoverListener;
import de.valvonor.pipino.network.visualization.prefuse.listener.ISearchQueryListener;
import de.valvonor.pipino.network.visualization.prefuse.model.ModelController;
import de.valvonor.pipino.network.visualization.prefuse.renderer.LabelShapeRenderer;
import de.valvonor.pipino.network.visualization.prefuse.search.PrefuseSearchField;
import de.valvonor.pipino.network.visualization.prefuse.visualization.DeepSearchVisualization;
import de.valvonor.pipino.utility.PipinoConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

import prefuse.Display;
import prefuse.Visualization;
import prefuse.controls.ControlAdapter;
import prefuse.controls.FocusControl;
import prefuse.controls.NeighborHighlightControl;
import prefuse.controls.PanControl;
import prefuse.controls.ToolTipControl;
import prefuse.controls.WheelZoomControl;
import prefuse.controls.ZoomToFitControl;
import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.data.Tuple;
import prefuse.data.event.TupleSetListener;
import prefuse.data.query.SearchQueryBinding;
import prefuse.data.search.PrefixSearchTupleSet;
import prefuse.data.search.SearchTupleSet;
import prefuse.data.tuple.DefaultTupleSet;
import prefuse.data.tuple.TupleSet;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.EdgeRenderer;
import prefuse.visual.VisualItem;
import prefuse.visual.expression.InGroupPredicate;
import prefuse.visual.sort.TreeDepthItemSorter;

/**
 * Enhances the visualization with additional (external) methods vectorized
 * snapshots of the graph and data updates such as other layouts.
 * 
 */
public class EnhancedDisplay extends Display implements IEdgeFilterListener {

	private static final long serialVersionUID = 1L;
	private List<IHoverListener> listenerHover;
	private PrefuseSearchField textSearch;

	/** controller handling updates of the visualization */
	protected ModelController controller;

	/** stores the current layout object */
	protected IGraphLayout layout;
	
	/** stores the current graph */
	protected Graph graph;

	/**
	 * Constructs a new {@link EnhancedDisplay}
	 */
	public EnhancedDisplay() {

		this.controller = new ModelController();
		this.layout = null;
		this.listenerHover = new ArrayList<IHoverListener>();

		this.graph = new Graph();
		// Data columns are added to the empty graph before it is handed to the visualization.
		this.controller.initializeDataColumns(this.graph);
		// The visualization must be set before the following steps, since they all reach it
		// through m_vis.
		this.initializeVisualization(this.graph);
		this.initializeRenderers();
		this.initializeControls();
		this.initializeAnimationEnhancement();
		this.initializeSearch();
		this.initializeUiOverlay();
	}

	/**
	 * Initializes the visualization.
	 * 
	 * @param g
	 *            the graph
	 */
	@SuppressWarnings("static-access")
	protected void initializeVisualization(final Graph g) {

		// create a new, empty visualization for our data
		final Visualization vis = new DeepSearchVisualization();
		vis.add(ModelController.GROUP_GRAPH, g);
		// Edges are excluded from mouse interaction, so the hover, focus and drag controls only
		// ever receive non-edge items.
		vis.setInteractive(ModelController.GROUP_EDGES, null, false);

		this.setVisualization(vis);
	}

	/**
	 * Initializes the renderers.
	 */
	@SuppressWarnings("serial")
	protected void initializeRenderers() {

		// create a new default renderer factory
		// return our name label renderer as the default for all non-EdgeItems
		// includes straight line edges for EdgeItems by default
		final DefaultRendererFactory factory = new DefaultRendererFactory(new LabelShapeRenderer());

		// Items in "tree.edges" get straight edge rendering; every other item falls back to the
		// label renderer passed to the factory.
		factory.add(new InGroupPredicate(ModelController.GROUP_EDGES), new EdgeRenderer());

		this.m_vis.setRendererFactory(factory);

	}

	/**
	 * Initializes the controls.
	 */
	protected void initializeControls() {

		// Items are drawn in tree-depth order.
		this.setItemSorter(new TreeDepthItemSorter());

		// make sure the mouse hover across different layers is correctly handled
		this.addControlListener(new ControlAdapter() {
			@Override
			public void itemEntered(final VisualItem item, final MouseEvent e) {

				// layout stays null until changeGraphLayout supplies one, so every layout call is
				// guarded.
				if (EnhancedDisplay.this.layout != null) {
					EnhancedDisplay.this.layout.renderHover(EnhancedDisplay.this.m_vis);
				}

				for (final IHoverListener l : EnhancedDisplay.this.listenerHover) {
					l.onItemHover(item);
				}
			}

			@Override
			public void itemExited(final VisualItem item, final MouseEvent e) {
				if (EnhancedDisplay.this.layout != null) {
					EnhancedDisplay.this.layout.renderHover(EnhancedDisplay.this.m_vis);
				}

				for (final IHoverListener l : EnhancedDisplay.this.listenerHover) {
					// null tells listeners that no item is hovered; the hover info panel clears
					// its label on it.
					l.onItemHover(null);
				}
			}
		});

		// focus control whose action is taken from the current layout's selection action
		this.addControlListener(new FocusControl(1) {
			@Override
			public void itemEntered(final VisualItem item, final MouseEvent e) {
				this.updateActivity();
				super.itemEntered(item, e);
			}

			@Override
			public void itemExited(final VisualItem item, final MouseEvent e) {
				this.updateActivity();
				super.itemExited(item, e);
			}

			@Override
			public void itemClicked(final VisualItem item, final MouseEvent e) {
				this.updateActivity();
				super.itemClicked(item, e);
			}

			private void updateActivity() {

				if (EnhancedDisplay.this.layout != null) {
					// The activity is refreshed on every event just before delegating, so focus
					// always uses the action of the layout that is current at that moment; with no
					// layout it is null.
					this.activity = EnhancedDisplay.this.layout.getSelectionActionCommand();
				} else {
					this.activity = null;
				}

			}
		});

		this.addControlListener(new PanControl());
		this.addControlListener(new DragControlWithoutCtrlKey());
		this.addControlListener(new SubtreeDragControlOnCtrlKey());
		this.addControlListener(new ZoomToFitControl());
		this.addControlListener(new WheelZoomControl());

		this.addControlListener(new NeighborHighlightControl());

		this.addControlListener(new ToolTipControl(ModelController.PROPERTY_TOOLTIP));

	}

	/**
	 * Initializes/enhances the animations
	 */
	protected void initializeAnimationEnhancement() {

		// custom group "customLinearAnimationEnhancementGroup", used for linear interpolation
		// of focus groups
		this.m_vis.addFocusGroup(ModelController.GROUP_CUSTOM_ANIMATION_ENHANCEMENT, new DefaultTupleSet());

		// used with the custom interpolator
		this.m_vis.getGroup(Visualization.FOCUS_ITEMS).addTupleSetListener(new TupleSetListener() {
			@Override
			public void tupleSetChanged(final TupleSet t, final Tuple[] add, final Tuple[] rem) {
				final TupleSet interpolationSet = EnhancedDisplay.this.m_vis.getGroup(ModelController.GROUP_CUSTOM_ANIMATION_ENHANCEMENT);

				// Only an addition whose first tuple is a graph Node refreshes the interpolation
				// group; a pure removal (empty add array) leaves the previous path in place.
				if ((add.length < 1) || !(add[0] instanceof Node)) {
					return;
				}

				// Cleared first so the path of the earlier focus does not mix with the new one.
				interpolationSet.clear();
				// Walk from the newly focused node up through getParent() until the root, so the
				// group holds the focus node and all its ancestors; a node two levels below the
				// root yields three entries.
				for (Node n = (Node) add[0]; n != null; n = n.getParent()) {
					interpolationSet.addTuple(n);
				}
			}
		});

		// used to lock the focus (search) nodes
		final TupleSet focusGroup = this.m_vis.getGroup(Visualization.FOCUS_ITEMS);

		focusGroup.addTupleSetListener(new TupleSetListener() {
			@Override
			public void tupleSetChanged(final TupleSet ts, final Tuple[] add, final Tuple[] rem) {

				// unfix all the last selected items
				for (int i = 0; i < rem.length; ++i) {
					((VisualItem) rem[i]).setFixed(false);
				}

				// unfix and re-fix the current items
				// (so they don't slide around)
				for (int i = 0; i < add.length; ++i) {
					((VisualItem) add[i]).setFixed(false);
					((VisualItem) add[i]).setFixed(true);
				}

				// if no item is left in focus, keep the first removed one
				// in focus, but free to move about
				if (ts.getTupleCount() == 0) {
					ts.addTuple(rem[0]);
					((VisualItem) rem[0]).setFixed(false);
				}

				// recolor for the new item set
				if (EnhancedDisplay.this.layout != null) {
					EnhancedDisplay.this.layout.renderRecolor(EnhancedDisplay.this.m_vis);
				}

			}
		});

	}

	/**
	 * Initializes the search, basically adding already a listener
	 */
	protected void initializeSearch() {
		final SearchTupleSet search = new PrefixSearchTupleSet();
		search.addTupleSetListener(new TupleSetListener() {
			@Override
			public void tupleSetChanged(final TupleSet t, final Tuple[] add, final Tuple[] rem) {

				if (EnhancedDisplay.this.layout != null) {
					EnhancedDisplay.this.layout.renderSearch(EnhancedDisplay.this.m_vis);
				}
			}
		});
		// Registered under SEARCH_ITEMS so updateData and getSearchField can look it up by that
		// name and cast it back to SearchTupleSet.
		this.m_vis.addFocusGroup(Visualization.SEARCH_ITEMS, search);
	}

	/**
	 * Initializes the overlay showing the legend etc.
	 */
	protected void initializeUiOverlay() {

		// BorderLayout lets the overlay placed in CENTER span the whole display.
		this.setLayout(new BorderLayout());

		final JPanel panelOverlay = new JPanel(new BorderLayout());
		// Transparent so the graph drawn by the display stays visible behind the overlay.
		panelOverlay.setOpaque(false);

		// add legend panel
		panelOverlay.add(this.getLegendPanel(), BorderLayout.WEST);

		// add hover info panel
		panelOverlay.add(this.getHoverInfoPanel(), BorderLayout.SOUTH);

		// add help panel
		panelOverlay.add(this.getHelpPanel(), BorderLayout.EAST);

		// add overlay on top of the display
		this.add(panelOverlay, BorderLayout.CENTER);
	}

	/**
	 * Generates the panel with legend information etc.
	 * 
	 * @return the panel
	 */
	private JPanel getLegendPanel() {

		final JPanel panelLegendContainer = new JPanel(new GridBagLayout());
		panelLegendContainer.setOpaque(false);

		final JPanel panelLegend = new JPanel(new GridBagLayout());
		panelLegend.setBorder(new TitledBorder("Legend"));
		panelLegend.setBackground(this.getBackground());

		panelLegend.add(new LegendIcon(new Color(150, 200, 150), true), PipinoConstants.getDefaultGridBagConstraints(0, 0, false));
		panelLegend.add(new LegendIcon(new Color(150, 255, 150), true), PipinoConstants.getDefaultGridBagConstraints(1, 0, false));
		panelLegend.add(new LegendIcon(new Color(200, 255, 200), true), PipinoConstants.getDefaultGridBagConstraints(2, 0, false));
		panelLegend.add(new JLabel("Node (Database)"), PipinoConstants.getDefaultGridBagConstraints(3, 0, true));

		panelLegend.add(new LegendIcon(new Color(100, 100, 200), true), PipinoConstants.getDefaultGridBagConstraints(0, 1, false));
		panelLegend.add(new LegendIcon(new Color(150, 150, 255), true), PipinoConstants.getDefaultGridBagConstraints(1, 1, false));
		panelLegend.add(new LegendIcon(new Color(200, 200, 255), true), PipinoConstants.getDefaultGridBagConstraints(2, 1, false));
		panelLegend.add(new JLabel("Node (Confirmed)"), PipinoConstants.getDefaultGridBagConstraints(3, 1, true));

		panelLegend.add(new LegendIcon(new Color(200, 150, 150), true), PipinoConstants.getDefaultGridBagConstraints(0, 2, false));
		panelLegend.add(new LegendIcon(new Color(255, 150, 150), true), PipinoConstants.getDefaultGridBagConstraints(1, 2, false));
		panelLegend.add(new LegendIcon(new Color(255, 200, 200), true), PipinoConstants.getDefaultGridBagConstraints(2, 2, false));
		panelLegend.add(new JLabel("Node (Experiment)"), PipinoConstants.getDefaultGridBagConstraints(3, 2, true));

		GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(0, 3, false);
		// The edge icon spans the three color columns used by the node rows above it.
		c.gridwidth = 3;
		panelLegend.add(new LegendIcon(new Color(100, 100, 100), false), c);
		panelLegend.add(new JLabel("Edge"), PipinoConstants.getDefaultGridBagConstraints(3, 3, true));

		c = PipinoConstants.getDefaultGridBagConstraints(0, 0, true);
		// Vertical weight with NORTH anchor keeps the legend at the top-left instead of centered.
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.NORTH;
		panelLegendContainer.add(panelLegend, c);

		return panelLegendContainer;
	}

	/**
	 * Generates the panel with the hover info
	 * 
	 * @return the panel showing the mouse hover info
	 */
	private JPanel getHoverInfoPanel() {

		final JPanel panelHoverInfo = new JPanel(new BorderLayout());
		panelHoverInfo.setOpaque(false);

		final JLabel labelStatus = new JLabel();
		labelStatus.setOpaque(false);

		panelHoverInfo.add(labelStatus, BorderLayout.CENTER);

		this.addHoverListener(new IHoverListener() {

			@Override
			public void onItemHover(final VisualItem item) {

				// Stays null when the item is null or has no tooltip, which empties the label.
				String status = null;

				try {
					status = item.get(ModelController.PROPERTY_TOOLTIP).toString();
				} catch (final Exception e) {
					// no item or no tooltip: clear the status
				}

				labelStatus.setText(status);
			}
		});

		return panelHoverInfo;
	}

	/**
	 * Generates the panel showing the help, i.e. how to interact with the graph.
	 * 
	 * @return the help panel
	 */
	private JPanel getHelpPanel() {

		final JPanel panelHelp = new JPanel(new BorderLayout());
		panelHelp.setOpaque(false);

		final JButton buttonHelp = new JButton("?");

		buttonHelp.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {

				final StringBuilder builder = new StringBuilder();
				builder.append("<html><table border=\"0\">");
				builder.append("<tr valign=\"top\"><td><b>Target</b></td><td><b>User interaction</b></td><td><b>Graph reaction</b></td></tr>");
				builder.append("<tr valign=\"top\"><td>Background</td><td>Left click</td><td>Move the graph</td></tr>");
				builder.append("<tr valign=\"top\"><td>Protein</td><td>Hover mouse</td><td>Highlight neighbors<br>Display tooltip<br>Display label</td></tr>");
				builder.append("<tr valign=\"top\"><td>Protein</td><td>Left click</td><td>Select (hold)</td></tr>");
				builder.append("<tr valign=\"top\"><td>Protein</td><td>Left click + Ctrl</td><td>Select (hold) multiple<br>Unselect selected</td></tr>");
				builder.append("<tr valign=\"top\"><td>Protein</td><td>Left drag</td><td>Move node</td></tr>");
				builder.append("<tr valign=\"top\"><td>Protein</td><td>Left drag + Ctrl</td><td>Move subtree</td></tr>");
				builder.append("<tr valign=\"top\"><td>Everywhere</td><td>Right click</td><td>Zoom to fit</td></tr>");
				builder.append("<tr valign=\"top\"><td>Everywhere</td><td>Mouse wheel</td><td>Zoom</td></tr>");

				builder.append("</table></html>");
				JOptionPane.showMessageDialog(EnhancedDisplay.this, builder.toString(), "How to interact with the network graph?",
						JOptionPane.INFORMATION_MESSAGE);

			}
		});

		panelHelp.add(buttonHelp, BorderLayout.NORTH);

		return panelHelp;
	}

	/**
	 * Updates the graph structure.
	 * 
	 * @param data
	 *            the new graph data
	 */
	public void updateData(final AbstractRefinedNetwork data) {

		// Data updates, layout switches, start/stop, filtering and SVG export all hold this same
		// lock, so none of them interleave with each other.
		synchronized (this.getTreeLock()) {
			if (this.layout != null) {
				// Halt the running layout before the controller rewrites the graph, so its actions
				// do not work on items being replaced.
				this.layout.stopLayouting(this.m_vis);
			}

			this.controller.updateVisualization(this.graph, this.m_vis, data);
			// New items stand at the origin, which is moved to the middle of the view.
			this.panToAbs(new Point2D.Double(0, 0));

			final SearchTupleSet searchSet = (SearchTupleSet) this.m_vis.getGroup(Visualization.SEARCH_ITEMS);
			searchSet.clear();
			// Rebuild the prefix index from the new graph's tuples over the same
			// "propertySearchTarget" field that getSearchField binds to; clearing first drops hits
			// that point into the replaced data.
			searchSet.index(this.graph.tuples(), ModelController.PROPERTY_SEARCH_TARGET);

			// Restart only when the "tree" group actually holds items and a layout is set; an
			// empty update leaves the layout stopped.
			if ((this.m_vis.size(ModelController.GROUP_GRAPH) > 0) && (this.layout != null)) {
				this.layout.startLayouting(this.m_vis);
			}
		}
	}

	/**
	 * Changes the graph layout.
	 * 
	 * @param layoutNew
	 *            the new layout implementation.
	 */
	public void changeGraphLayout(final IGraphLayout layoutNew) {

		synchronized (this.getTreeLock()) {
			if (this.layout != null) {
				this.layout.stopLayouting(this.m_vis);
				// Unregister the old layout after stopping it, so its actions are removed from the
				// visualization before the new layout registers its own.
				this.layout.unregisterLayout(this.m_vis);
			}

			this.layout = layoutNew;
			if (this.layout != null) {
				this.layout.registerLayout(this.m_vis);

				// Start only when data is already loaded; otherwise updateData starts the layout
				// once data arrives.
				if (this.m_vis.size(ModelController.GROUP_GRAPH) > 0) {
					this.layout.startLayouting(this.m_vis);
				}
			}
		}

	}

	/**
	 * Starts/restarts the visualization
	 */
	public void startVisualization() {

		synchronized (this.getTreeLock()) {
			if (this.layout != null) {
				this.layout.startLayouting(this.m_vis);
			}
		}
	}

	/**
	 * Stops the visualization
	 */
	public void stopVisualization() {

		synchronized (this.getTreeLock()) {

			if (this.layout != null) {
				this.layout.stopLayouting(this.m_vis);
			}
		}
	}

	/**
	 * Returns the current layout. Attention! This implies no synchronization.
	 * 
	 * @return the layout
	 */
	public IGraphLayout getCurrentLayout() {
		return this.layout;
	}

	/**
	 * Returns a text field for search queries, based on the current display data model instance. This function creates
	 * and updates the internal search text field, returning it.
	 * 
	 * @return a text field for user-specified search queries.
	 */
	public PrefuseSearchField getSearchField() {
		// Created once on first call and bound to the SEARCH_ITEMS set; later calls return the
		// same field.
		if (this.textSearch == null) {
			final SearchQueryBinding sq = new SearchQueryBinding(this.graph, ModelController.PROPERTY_SEARCH_TARGET, (SearchTupleSet) this.m_vis
					.getGroup(Visualization.SEARCH_ITEMS));
			this.textSearch = new PrefuseSearchField(this.m_vis, sq);

			this.textSearch.addSearchQueryListener(new ISearchQueryListener() {
				@Override
				public void onSearchQueryChanged(final Tuple[] resultSet) {
					PipinoConstants.LOG.fine("Query: " + EnhancedDisplay.this.textSearch.getText() + " has " + resultSet.length + " result(s).");
				}
			});
		}

		return this.textSearch;
	}

	/**
	 * Saves the current display view as SVG to the provided output stream, using Batik.
	 * 
	 * @param output
	 *            the stream to write the SVG file to.
	 * @param zoomFactor
	 *            zoom factor to be used on the image, for example <code>2.0</code> will double the size of the image.
	 * @return <code>true</code> if the action finished smoothly, otherwise <code>false</code>.
	 */
	public boolean saveImageVectorized(final OutputStream output, final double zoomFactor) {

		SVGGraphics2D svgGraphics = null;

		synchronized (this.getTreeLock()) {

			// Canvas size scales the component size and truncates, e.g. 800x600 at zoomFactor 2.0
			// gives 1600x1200; zoomFactor must be positive and non-zero, since the zoom is undone
			// with its reciprocal.
			final Dimension dimension = new Dimension((int) (zoomFactor * this.getWidth()), (int) (zoomFactor * this.getHeight()));

			// Get a DOMImplementation and create an XML document
			final DOMImplementation dom = GenericDOMImplementation.getDOMImplementation();
			final Document document = dom.createDocument("http://www.w3.org/2000/svg", "svg", null);

			// grab a graphics 2D object (batik svg drawing: as SVGGraphics2D)
			svgGraphics = new SVGGraphics2D(document);
			svgGraphics.setSVGCanvasSize(dimension);

			// set the configuration of the svg graphics
			final Point2D origin = new Point2D.Double(0, 0);
			final boolean wasHighQuality = this.isHighQuality();
			final Color background = this.getBackground();

			// set the zoom level
			this.zoom(origin, zoomFactor);

			// set the display settings
			this.setHighQuality(true);
			this.setDoubleBuffered(false);
			// A fully transparent background is painted into the SVG instead of the display color;
			// the original color is restored right after painting.
			this.setBackground(new Color(0, 0, 0, 0));

			// paint the prefuse display objects
			this.paintDisplay(svgGraphics, dimension);

			// reset the previous state
			this.setBackground(background);
			this.setDoubleBuffered(true);
			this.setHighQuality(wasHighQuality);

			// reset zoom, e.g. switch back
			this.zoom(origin, 1 / zoomFactor);
		}

		// stream the SVG content to the outputStream using a Writer
		try {
			// Streaming runs outside the lock because the drawing is already captured in
			// svgGraphics; any failure is logged and reported as false.
			svgGraphics.stream(new OutputStreamWriter(output), false);
			return true;
		} catch (final Exception ex) {
			PipinoConstants.LOG.log(Level.WARNING, ex.getMessage(), ex);
			return false;
		}
	}

	/**
	 * Adds a new hover listener
	 * 
	 * @param listener
	 *            the listener
	 */
	public void addHoverListener(final IHoverListener listener) {
		this.listenerHover.add(listener);
	}

	/**
	 * Removes the listener
	 * 
	 * @param listener
	 *            the listener to remove
	 */
	public void removeHoverListener(final IHoverListener listener) {
		this.listenerHover.remove(listener);
	}

	/**
	 * Returns a list of all hover listeners
	 * 
	 * @return the hover listener
	 */
	public List<IHoverListener> getHoverListener() {
		// Returns the live list, so changes made through it change who gets hover notifications.
		return this.listenerHover;
	}

	/**
	 * Sets the edge threshold used for filtering of the edges.
	 * 
	 * @param threshold
	 *            the edge color threshold
	 */
	@Override
	public void onEdgeThresholdChanged(final double threshold) {

		// The lock is taken only when the current layout is itself an edge filter listener; for
		// any other layout, or none, the threshold is ignored.
		if ((this.layout != null) && (this.layout instanceof IEdgeFilterListener)) {

			synchronized (this.getTreeLock()) {
				((IEdgeFilterListener) this.layout).onEdgeThresholdChanged(threshold);

				this.layout.renderFilter(this.m_vis);
			}
		}
	}
}
