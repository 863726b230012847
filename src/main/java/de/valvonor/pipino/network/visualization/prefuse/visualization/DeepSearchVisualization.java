package de.valvonor.pipino.network.visualization.prefuse.visualization;

import prefuse.Visualization;
import prefuse.data.Tuple;
import prefuse.data.tuple.TupleSet;
import prefuse.visual.VisualItem;

/**
 * Also counts an item as a group member when its source tuple is in the group, e.g. data tuples
 * from a search set.
 */
public class DeepSearchVisualization extends Visualization {

	/**
	 * Flag: true, if item is in group or if his backing tuple is in
	 * group.
	 * 
	 * @see prefuse.Visualization#isInGroup(prefuse.visual.VisualItem, java.lang.String)
	 */
	@Override
	public boolean isInGroup(VisualItem item, String group) {
		boolean isInGroup = super.isInGroup(item, group);
		
		if (!isInGroup) {
			isInGroup = this.isBackingTupleInGroup(item.getSourceTuple(), group);
		}
		
		return isInGroup;
	}
	
	private boolean isBackingTupleInGroup(Tuple tuple, String group) {
		boolean isInGroup = false;
		TupleSet tupleSet = super.getGroup(group);
		
		// An item without a source tuple, or an unknown group, never matches.
		if (tupleSet != null && tuple != null) {
			isInGroup = tupleSet.containsTuple(tuple);
		}
		
		return isInGroup;
	}
	
}
