package de.valvonor.pipino.network.visualization.prefuse.listener;

import prefuse.data.Tuple;

/**
 * Notified with all matching tuples after every search run.
 */
public interface ISearchQueryListener {

	/**
	 * Called when the result of the search query has changed.
	 * 
	 * @param matchingItems The search tuple set as array of tuples.
	 */
	void onSearchQueryChanged(Tuple[] matchingItems);
	
}
