/*
 * Looks through the focus items for the first node in the graph group and calls getSpanningTree on
 * the graph with that node.
 */
package de.valvonor.pipino.network.visualization.prefuse.tree;

import java.util.Iterator;

import prefuse.Visualization;
import prefuse.action.GroupAction;
import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.data.tuple.TupleSet;

public class TreeRootAction extends GroupAction {
	
	public TreeRootAction(String graphGroup) {
		super(graphGroup);
	}
	
	public void run(double frac) {
		TupleSet focus = m_vis.getGroup(Visualization.FOCUS_ITEMS);
		// Nothing happens if there is no focus group or it is empty.
		if (focus == null || focus.getTupleCount() == 0) return;
		
		Graph g = (Graph) m_vis.getGroup(m_group);
		Iterator<?> tuples = focus.tuples();
		Node f = null;
		while (tuples.hasNext()) {
			// abort if a focus item is not a node
			try {
				// A focus item that is not a Node ends the whole action instead of being skipped.
				f = (Node) tuples.next();
			} catch (Exception e) {
				return;
			}
			if (g.containsTuple(f)) {
				break;
			}
			// Cleared so that a focus node outside the graph leaves no root.
			f = null;
		}
		if (f == null) return;
		g.getSpanningTree(f);
	}
	
}
