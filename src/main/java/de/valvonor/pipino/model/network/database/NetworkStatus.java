package de.valvonor.pipino.model.network.database;

/**
 * Differentiate the type of origin of an interaction in a network.
 */
public enum NetworkStatus {
	
	/**
	 * Interaction happens part of the database, but no experiment supports the results.
	 */
	DATABASE_ONLY,
	/**
	 * Interaction was seen in experiment, but there is no database entry for this interaction.
	 */
	EXPERIMENT_ONLY,
	/**
	 * For interactions with experimentally determined interactions and with an corresponding entry in the filled database.
	 */
	CONFIRMED,
	/**
	 * Interaction of a specific experiment.
	 */
	POI;

}
