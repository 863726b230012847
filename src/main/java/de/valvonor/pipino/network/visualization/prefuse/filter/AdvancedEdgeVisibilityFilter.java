package de.valvonor.pipino.network.visualization.prefuse.filter;

import de.valvonor.pipino.network.visualization.prefuse.model.ModelController;

import java.util.Iterator;

import prefuse.action.GroupAction;
import prefuse.data.Graph;
import prefuse.data.expression.ComparisonPredicate;
import prefuse.data.expression.NumericLiteral;
import prefuse.util.PrefuseLib;
import prefuse.visual.EdgeItem;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;

/**
 * Filters on the visibility property of edges in a tree, but gives inalterable
 * view to the nodes. Takes a predicate which determines whether or not to make
 * an edge visible.
 * 
 *
 */
public class AdvancedEdgeVisibilityFilter extends GroupAction {

	/**
	 * The predicate which states whether or not to mark an edge as accessable.
	 */
	private ComparisonPredicate edgePredicate;

	/**
	 * Constructor of the class.
	 * 
	 * @param edgePredicate
	 *            The predicate which states whether or not to mark an edge as accessable.
	 */
	public AdvancedEdgeVisibilityFilter(final ComparisonPredicate edgePredicate) {
		this.edgePredicate = edgePredicate;
	}

	/**
	 * Sets the threshold of the edge filter, and takes these for further
	 * proceedings of specific edges/nodes.
	 * 
	 * @param threshold
	 *            Threshold to set in the filter.
	 */
	public void setThreshold(final double threshold) {
		// Only swaps the predicate's right side; visibility changes the next time run is called.
		edgePredicate.setRightExpression(new NumericLiteral(threshold));
	}

	@Override
	public synchronized void run(final double frac) {
		// Order matters. Edges are scored by the predicate, then nodes reachable from the spanning
		// tree root over accepted edges are marked, then edges to unmarked nodes are dropped, and
		// finally visibility follows DOI.
		setInitialDOIs(m_vis.items(ModelController.GROUP_GRAPH));
		calculateNodeDOIs((NodeItem) ((Graph) m_vis.getGroup(ModelController.GROUP_GRAPH)).getSpanningTree()
				.getRoot());
		updateEdgeDOIs(m_vis.items(ModelController.GROUP_GRAPH));
		filterVisibilityByDOIs(m_vis.items(ModelController.GROUP_GRAPH));
	}

	/**
	 * Update the DOI value for the visual items.
	 * 
	 * @param items
	 *            Items to check.
	 */
	private void setInitialDOIs(final Iterator<?> items) {
		while (items.hasNext()) {
			final VisualItem item = (VisualItem) items.next();
			if (item instanceof EdgeItem) {
				final EdgeItem edge = (EdgeItem) item;
				if (edgePredicate.getBoolean(edge)) {
					// DOI 1 marks an accepted edge. Nodes all start at 0, meaning not yet reached.
					edge.setDOI(1D);
				} else {
					edge.setDOI(0D);
				}

			} else if (item instanceof NodeItem) {
				item.setDOI(0D);
			}
		}
	}

	/**
	 * Marks the given node and all nodes reachable from it over accepted edges
	 * as accessible.
	 * 
	 * @param n
	 *            Node to check.
	 */
	private void calculateNodeDOIs(final NodeItem n) {
		n.setDOI(1D);
		for (final Iterator<?> iter = n.edges(); iter.hasNext();) {
			final EdgeItem e = (EdgeItem) iter.next();
			if (e.getDOI() > 0) {
				final NodeItem n2 = (NodeItem) e.getAdjacentNode(n);
				// Skipping nodes already at 1 stops the recursion on cycles; depth still grows
				// with path length.
				if (n2.getDOI() < 1) {
					calculateNodeDOIs(n2);
				}
			}
		}
	}

	/**
	 * Pass over the edges and set the visibility to false for edges that touch
	 * an inaccessible node.
	 * 
	 * @param items
	 *            Items to check.
	 */
	private void updateEdgeDOIs(final Iterator<?> items) {
		while (items.hasNext()) {
			final VisualItem item = (VisualItem) items.next();
			if (item instanceof EdgeItem) {
				final EdgeItem edge = (EdgeItem) item;
				// Clears accepted edges cut off from the root, which the walk never reached.
				if ((edge.getSourceItem().getDOI() < 1) || (edge.getTargetItem().getDOI() < 1)) {
					edge.setDOI(0D);
				}
			}
		}
	}

	/**
	 * Update the visibility of items based on their DOI value.
	 * 
	 * @param items
	 *            Items to check.
	 */
	private void filterVisibilityByDOIs(final Iterator<?> items) {
		while (items.hasNext()) {
			final VisualItem item = (VisualItem) items.next();
			// Unreached nodes and dropped edges are hidden, even when a node has an accepted edge
			// of its own.
			PrefuseLib.updateVisible(item, item.getDOI() > 0);
		}
	}
}
