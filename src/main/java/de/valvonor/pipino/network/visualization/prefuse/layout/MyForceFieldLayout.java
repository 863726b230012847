/*
 * Supplies the force-directed layout. registerLayout puts three named prefuse actions on the
 * visualization, and the other methods run or cancel them by name. "layout" runs without end,
 * moving nodes by simulated forces and recoloring and repainting after each step until
 * stopLayouting cancels it. The score threshold filter runs only through renderFilter.
 */
package de.valvonor.pipino.network.visualization.prefuse.layout;

import de.valvonor.pipino.network.visualization.prefuse.color.EdgeColorAction;
import de.valvonor.pipino.network.visualization.prefuse.color.NodeColorAction;
import de.valvonor.pipino.network.visualization.prefuse.color.NodeStrokeColorAction;
import de.valvonor.pipino.network.visualization.prefuse.filter.AdvancedEdgeVisibilityFilter;
import de.valvonor.pipino.network.visualization.prefuse.listener.IEdgeFilterListener;
import de.valvonor.pipino.network.visualization.prefuse.model.ModelController;

import java.util.Comparator;

import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.layout.graph.ForceDirectedLayout;
import prefuse.activity.Activity;
import prefuse.data.expression.ColumnExpression;
import prefuse.data.expression.ComparisonPredicate;
import prefuse.data.expression.NumericLiteral;

/**
 * This class implements the graph layout based on the
 * {@link ForceDirectedLayout}
 * 
 *
 */
public class MyForceFieldLayout implements IGraphLayout, IEdgeFilterListener {

	/**
	 * Filter for edge management of threshold listener.
	 */
	private AdvancedEdgeVisibilityFilter edgeFilter;

	/**
	 * Constructor of this class.
	 */
	public MyForceFieldLayout() {
		// The filter keeps edges whose score is at least the threshold. The threshold starts at
		// 0.5 until onEdgeThresholdChanged replaces the right-hand literal.
		edgeFilter = new AdvancedEdgeVisibilityFilter(new ComparisonPredicate(ComparisonPredicate.GTEQ,
				new ColumnExpression(ModelController.PROPERTY_SCORE), new NumericLiteral(0.5), new Comparator<Object>() {
					/*
					 * (non-Javadoc)
					 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
					 */
					@Override
					public int compare(final Object arg0, final Object arg1) {
						if ((arg0 != null) && (arg1 != null)) {
							// Both sides are parsed from their text, so a score held as the string
							// "0.7" compares numerically with 0.5 and gives 1, which GTEQ accepts.
							final Double value1 = Double.parseDouble(arg0.toString());
							final Double value2 = Double.parseDouble(arg1.toString());
							return value1.compareTo(value2);
						}
						// A null on either side counts as equal, and GTEQ accepts equality, so
						// such an edge passes the filter.
						return 0;
					}
				}));
	}

	@Override
	public void registerLayout(final Visualization visualization) {
		// One instance of this list is registered as "colorAndRepaint" and also nested in
		// "layout", so a change to it affects both.
		final ActionList finalRepaintAction = new ActionList();
		finalRepaintAction.add(new NodeColorAction(ModelController.GROUP_NODES));
		finalRepaintAction.add(new NodeStrokeColorAction(ModelController.GROUP_NODES));
		finalRepaintAction.add(new EdgeColorAction(ModelController.GROUP_EDGES));
		finalRepaintAction.add(new RepaintAction());
		visualization.putAction("colorAndRepaint", finalRepaintAction);

		final ActionList addFilterAndFinalRepaint = new ActionList();
		addFilterAndFinalRepaint.add(edgeFilter);
		addFilterAndFinalRepaint.add(new RepaintAction());
		visualization.putAction("filterAndRepaint", addFilterAndFinalRepaint);

		/*
		 * Center of display, do our actual layout calculations
		 */
		final ActionList completeLayoutAction = new ActionList(Activity.INFINITY);
		// The false argument means nodes are not held inside the layout bounds.
		completeLayoutAction.add(new ForceDirectedLayout(ModelController.GROUP_GRAPH, false));
		completeLayoutAction.add(finalRepaintAction);
		visualization.putAction("layout", completeLayoutAction);
	}

	@Override
	public void unregisterLayout(final Visualization visualization) {
		// Removal is by name, so these must match the names used in registerLayout.
		visualization.removeAction("colorAndRepaint");
		visualization.removeAction("filterAndRepaint");
		visualization.removeAction("layout");
	}

	@Override
	public void startLayouting(final Visualization visualization) {
		visualization.run("layout");
	}

	@Override
	public void stopLayouting(final Visualization visualization) {
		// "layout" uses Activity.INFINITY and never ends by itself, so this cancel is what stops
		// it.
		visualization.cancel("layout");
	}

	@Override
	public void renderSearch(final Visualization visualization) {
		visualization.run("colorAndRepaint");
	}

	@Override
	public void renderRecolor(final Visualization visualization) {
		visualization.run("colorAndRepaint");
	}

	@Override
	public void renderFilter(final Visualization visualization) {
		// A threshold set through onEdgeThresholdChanged takes effect only when this reruns the
		// filter.
		visualization.run("filterAndRepaint");
	}

	@Override
	public void renderHover(final Visualization visualization) {
		visualization.run("colorAndRepaint");
	}

	@Override
	public String getSelectionActionCommand() {
		// No action name is offered for selected nodes, unlike the tree layouts, which return
		// "filter".
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see de.valvonor.pipino.network.visualization.prefuse.listener.IEdgeFilterListener#onEdgeThresholdChanged(double)
	 */
	@Override
	public void onEdgeThresholdChanged(final double threshold) {
		// Only the predicate literal is swapped here, and nothing reruns until renderFilter is
		// called.
		edgeFilter.setThreshold(threshold);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Force field";
	}
}
