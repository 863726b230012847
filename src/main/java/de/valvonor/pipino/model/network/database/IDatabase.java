package de.valvonor.pipino.model.network.database;

import de.valvonor.pipino.model.network.interaction.IProteinInteraction;

import java.util.Date;
import java.util.Iterator;

/**
 * This interface is for databases with protein-protein interactions and their corresponding data.
 */
public interface IDatabase {

	/**
	 * Gets the information as DatabaseInformation-object of the inherited class.
	 * 
	 * @return The corresponding information stored in a DatabaseInformation-object.
	 */
	public DatabaseInformation getInformation();
	
	/**
	 * Gets the full name of the database of the inherited class.
	 * 
	 * @return The name of the database.
	 */
	public String getName();
	
	/**
	 * Returns the version of the remote database file.
	 * 
	 * @return Version of the remote database file.
	 */
	public Date getRemoteDatabaseVersion();
	
	/**
	 * Returns the version of the local database file.
	 * 
	 * @return Version of the local database file.
	 */
	public Date getLocalDatabaseVersion();
	
	/**
	 * Checks whether the local database file is outdated compared to the remote database file.
	 * 
	 * @return True if database is outdated.
	 */
	boolean isOutdated();
	
	/**
	 * Checks whether a local database file does exist.
	 * 
	 * @return True if a valid database file does exist.
	 */
	public boolean hasLocalDatabaseFile();
	
	/**
	 * Checks whether the database has a refined local database.
	 * 
	 * @return True if the database has a refined local database.
	 */
	public boolean hasRefinedLocalDatabase();
	
	/**
	 * Returns the remote file from which the database is accessible.
	 * 
	 * @return String with file information.
	 */
	public String getRemoteDatabaseFile();
	
	
	/**
	 * Returns the local file from which the database is accessible.
	 * 
	 * @return String with file information.
	 */
	public String getLocalDatabaseFile();
	
	
	/**
	 * Copies the remote database to a local file.
	 */
	public abstract void copyRemoteDatabase();
	
	/**
	 * Database-specific parsing method.
	 */
	public void parseDatabase();
	
	
	/**
	 * Returns an iterator over all interactions of the protein/compound-file.
	 * 
	 * @return an iterator over all interactions of the protein/compound-file.
	 */
	public Iterator<IProteinInteraction> getInteractions();
	
	/**
	 * Returns the number of protein interactions of the database.
	 * 
	 * @return Number of interactions in the database.
	 */
	int getProteinInteractions();
	
	/**
	 * Resets all database file information of the database.
	 */
	public void resetDatabaseFileInformation();
}
