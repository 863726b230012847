package de.valvonor.pipino.network.visualization.prefuse.listener;

/**
 * Receives the new edge threshold whenever a reporting filter changes it.
 */
public interface IEdgeFilterListener {

	/**
	 * Called if the reporting filter detected a change of the filter
	 * threshold.
	 * 
	 * @param edgeFilterThreshold The new threshold which has to be set to
	 *            the graph layer(s).
	 */
	void onEdgeThresholdChanged(double edgeFilterThreshold);
	
}
