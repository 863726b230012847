/*
 * Supplies the hierarchical tree layout. registerLayout builds named prefuse actions, and the
 * interface methods run or cancel them by name. The one-shot "filter" list sets roots, hides edges
 * below the score threshold along with nodes cut off from the root, lays out the rest and
 * recolors. Prefuse then starts the 1250 ms "animate" list, which moves, fades and recolors items.
 * Search recoloring uses a 400 ms color fade, while hover and plain recolor repaint at once.
 */
package de.valvonor.pipino.network.visualization.prefuse.layout;

import de.valvonor.pipino.network.visualization.prefuse.color.EdgeColorAction;
import de.valvonor.pipino.network.visualization.prefuse.color.NodeColorAction;
import de.valvonor.pipino.network.visualization.prefuse.color.NodeStrokeColorAction;
import de.valvonor.pipino.network.visualization.prefuse.filter.AdvancedEdgeVisibilityFilter;
import de.valvonor.pipino.network.visualization.prefuse.listener.IEdgeFilterListener;
import de.valvonor.pipino.network.visualization.prefuse.model.ModelController;
import de.valvonor.pipino.network.visualization.prefuse.tree.TreeRootAction;

import java.util.Comparator;

import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.animate.ColorAnimator;
import prefuse.action.animate.PolarLocationAnimator;
import prefuse.action.animate.QualityControlAnimator;
import prefuse.action.animate.VisibilityAnimator;
import prefuse.action.layout.CollapsedSubtreeLayout;
import prefuse.action.layout.graph.NodeLinkTreeLayout;
import prefuse.activity.SlowInSlowOutPacer;
import prefuse.data.expression.ColumnExpression;
import prefuse.data.expression.ComparisonPredicate;
import prefuse.data.expression.NumericLiteral;

/**
 * This class implements the graph layout based on the
 * {@link NodeLinkTreeLayout}
 * 
 *
 */
public class MyNodeLinkTreeLayout implements IGraphLayout, IEdgeFilterListener {

	/**
	 * Filter for edge management of threshold listener.
	 */
	private AdvancedEdgeVisibilityFilter edgeFilter;

	/**
	 * Constructor of this class.
	 */
	public MyNodeLinkTreeLayout() {

		/* We first need a filter to uncheck the visibility of edges */
		edgeFilter = new AdvancedEdgeVisibilityFilter(new ComparisonPredicate(ComparisonPredicate.GTEQ,
				new ColumnExpression(ModelController.PROPERTY_SCORE), new NumericLiteral(0.5), new Comparator<Object>() {
					/*
					 * (non-Javadoc)
					 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
					 */
					@Override
					public int compare(final Object arg0, final Object arg1) {
						// Values are compared by their parsed text, so string and numeric scores
						// compare as numbers. A null side returns 0, which the GTEQ test accepts.
						if ((arg0 != null) && (arg1 != null)) {
							final Double value1 = Double.parseDouble(arg0.toString());
							final Double value2 = Double.parseDouble(arg1.toString());
							return value1.compareTo(value2);
						}
						return 0;
					}
				}));
	}

	@Override
	public void registerLayout(final Visualization visualization) {
		/* Next we need different actions which colors the graph elements */
		final ActionList colorAction = new ActionList();
		// The single "color" list is reused by "colorAndRepaint", "filter" and renderSearch, so a
		// change here affects all three.
		colorAction.add(new NodeColorAction(ModelController.GROUP_NODES));
		colorAction.add(new NodeStrokeColorAction(ModelController.GROUP_NODES));
		colorAction.add(new EdgeColorAction(ModelController.GROUP_EDGES));
		visualization.putAction("color", colorAction);

		final ActionList finalRepaintAction = new ActionList();
		finalRepaintAction.add(colorAction);// Add first the color action here
		finalRepaintAction.add(new RepaintAction());
		visualization.putAction("colorAndRepaint", finalRepaintAction);

		/* ...and we need an action for the animations */
		final ActionList animatePaint = new ActionList(400);
		// ColorAnimator moves each node from its start color to its end color over 400 ms, so the
		// end colors must already be set by "color".
		animatePaint.add(new ColorAnimator(ModelController.GROUP_NODES));
		animatePaint.add(new RepaintAction());
		visualization.putAction("animateColorAndRepaint", animatePaint);

		/*
		 * Center of display, do our actual layout calculations
		 */
		final prefuse.action.layout.Layout treeLayout = new NodeLinkTreeLayout(ModelController.GROUP_GRAPH);
		visualization.putAction("treeLayout", treeLayout);
		final CollapsedSubtreeLayout subtreeLayout = new CollapsedSubtreeLayout(ModelController.GROUP_GRAPH);
		// Sets positions for subtree nodes that become collapsed or expanded, anchoring them at
		// their parent's position.
		visualization.putAction("subtreeLayout", subtreeLayout);

		final ActionList completeLayoutAction = new ActionList();
		completeLayoutAction.add(new TreeRootAction(ModelController.GROUP_GRAPH));// Roots must be set first
		// The filter starts from the spanning tree root, so it follows TreeRootAction and comes
		// before the layout of what stays visible.
		completeLayoutAction.add(edgeFilter);// The filter action with the threshold listener
		completeLayoutAction.add(treeLayout);// Now layout all necessary nodes
		completeLayoutAction.add(subtreeLayout);
		completeLayoutAction.add(colorAction);// After layouting we can color the graph elements
		visualization.putAction("filter", completeLayoutAction);

		/*
		 * Final action for the animation, always run after the filter action
		 */
		final ActionList animate = new ActionList(1250L);
		// The pacing eases the motion in and out at the start and end of the 1250 ms run.
		animate.setPacingFunction(new SlowInSlowOutPacer());
		// Lowers rendering quality while the animation runs and restores it at the end.
		animate.add(new QualityControlAnimator());
		animate.add(new VisibilityAnimator(ModelController.GROUP_GRAPH));
		// Node positions are interpolated in polar coordinates around the center, while items in
		// the second group are interpolated in a straight line.
		animate.add(new PolarLocationAnimator(ModelController.GROUP_NODES,
				ModelController.GROUP_CUSTOM_ANIMATION_ENHANCEMENT));
		animate.add(new ColorAnimator(ModelController.GROUP_NODES));
		animate.add(new RepaintAction());
		visualization.putAction("animate", animate);
		// After this link, each run of "filter", including those from renderFilter, is followed by
		// the animation.
		visualization.alwaysRunAfter("filter", "animate");
	}

	@Override
	public void unregisterLayout(final Visualization visualization) {
		// Each name put on the visualization in registerLayout is removed here, so a new action
		// there needs a matching removal.
		visualization.removeAction("color");
		visualization.removeAction("colorAndRepaint");
		visualization.removeAction("animateColorAndRepaint");
		visualization.removeAction("treeLayout");
		visualization.removeAction("subtreeLayout");
		visualization.removeAction("filter");
		visualization.removeAction("animate");
	}

	@Override
	public void startLayouting(final Visualization visualization) {
		visualization.run("filter");
	}

	@Override
	public void stopLayouting(final Visualization visualization) {
		visualization.cancel("filter");
	}

	@Override
	public void renderSearch(final Visualization visualization) {
		// A running color fade is canceled before "color" sets new target colors and a fresh fade
		// starts.
		visualization.cancel("animateColorAndRepaint");
		visualization.run("color");
		visualization.run("animateColorAndRepaint");
	}

	@Override
	public void renderRecolor(final Visualization visualization) {
		visualization.run("colorAndRepaint");
	}

	@Override
	public void renderFilter(final Visualization visualization) {
		// Rerunning "filter" applies any new threshold and then triggers "animate".
		visualization.run("filter");
	}

	@Override
	public void renderHover(final Visualization visualization) {
		visualization.run("colorAndRepaint");
	}

	@Override
	public String getSelectionActionCommand() {
		// The returned name is the key of the combined list, so running it re-roots, refilters,
		// lays out again and animates.
		return "filter";
	}

	/*
	 * (non-Javadoc)
	 * @see de.valvonor.pipino.network.visualization.prefuse.listener.IEdgeFilterListener#onEdgeThresholdChanged(double)
	 */
	@Override
	public void onEdgeThresholdChanged(final double threshold) {
		// Only the predicate literal changes, and the graph updates on the next "filter" run.
		edgeFilter.setThreshold(threshold);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Hierachical";
	}
}
