package de.valvonor.pipino.network.visualization.prefuse.layout;

import prefuse.Visualization;

/**
 * This interfaces represents the entry point for graph layout implementation.
 * Each graph layout based on force direction or tree based will implement this
 * interface.
 * 
 *
 */
public interface IGraphLayout {

	/**
	 * Will be called from the visualization control class on initialisation of
	 * the layout. Put the necessary actions and parameters here.
	 * 
	 * @param visualization
	 *            Prefuse visualization object
	 */
	public void registerLayout(Visualization visualization);

	/**
	 * Will be called if the layout will be cancelled. If you have put actions
	 * or something else on the visualization object, you will need to delete
	 * here.
	 * 
	 * @param visualization
	 *            Prefuse visualization object
	 */
	public void unregisterLayout(Visualization visualization);

	/**
	 * Will be called if the layouting should start.
	 * 
	 * @param visualization
	 *            Prefuse visualization object
	 */
	public void startLayouting(Visualization visualization);

	/**
	 * Will be called if the layouting should stop.
	 * 
	 * @param visualization
	 *            Prefuse visualization object
	 */
	public void stopLayouting(Visualization visualization);

	/**
	 * Will be called before and during rendering a search. Maybe you want to
	 * stop the current animation and run new ones.
	 * 
	 * @param visualization
	 *            Prefuse visualization object
	 */
	public void renderSearch(Visualization visualization);

	/**
	 * Will be called during rendering a recolor of the graph
	 * 
	 * @param visualization
	 *            Prefuse visualization object
	 */
	public void renderRecolor(Visualization visualization);

	/**
	 * Will be called during rendering a filtering of the graph
	 * 
	 * @param visualization
	 *            Prefuse visualization object
	 */
	public void renderFilter(Visualization visualization);

	/**
	 * Will be called during rendering a hover of the graph
	 * 
	 * @param visualization
	 *            Prefuse visualization object
	 */
	public void renderHover(Visualization visualization);

	/**
	 * Returns the action command for selected nodes.
	 * 
	 * @return Action command for selected nodes.
	 */
	public String getSelectionActionCommand();
}
