package de.valvonor.pipino.model.network.database;

import java.io.Serializable;
import java.util.Date;

/**
 * Class that stores information about databases like type, version and number of interactions.
 */
public class DatabaseInformation implements Serializable {
	
	/**
	 * Use of a UID for serialVersion
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Type of the database.
	 */
	private DatabaseType type;
		
	/**
	 * Version of the database.
	 */
	private Date version;
	
	/**
	 * Number of protein-protein interactions included in the database.
	 */
	private int interactions;
	
	/**
	 * Initializes a DatabaseInformation-Object.
	 * 
	 * @param type Databasetype.
	 * @param version Version of the database.
	 * @param interactions Number of interactions.
	 */
	public DatabaseInformation(DatabaseType type, Date version, int interactions) {
		this.type = type;
		// The Date is kept by reference, not copied. Later changes to the caller's Date object
		// show through getVersion and toString.
		this.version = version;
		this.interactions = interactions;
	}
	
	/**
	 * Initializes a DatabaseInformation-Object without interactions.
	 * 
	 * @param type Databasetype.
	 * @param version Version of the database.
	 */
	public DatabaseInformation(DatabaseType type, Date version) {
		this(type, version, 0);
	}
	
	/**
	 * Initializes a DatabaseInformation-Object with the epoch as version.
	 */
	public DatabaseInformation(DatabaseType type) {
		// The version defaults to the epoch, new Date(0L), and interactions default to 0 via the
		// two-argument constructor.
		this(type, new Date(0L));
	}
	
	/**
	 * Returns the type of the database.
	 * 
	 * @return Databasetype.
	 */
	public DatabaseType getType() {
		return type;
	}
	
	/**
	 * Returns the name of the database.
	 * 
	 * @return Databasename.
	 */
	public String getName() {
		// This delegates to the type, so type must be non-null here and in toString.
		return type.getName();
	}
	
	/**
	 * Returns the Version as Date-object.
	 * 
	 * @return Version of the database.
	 */
	public Date getVersion() {
		return version;
	}
	
	/**
	 * Returns number of interactions.
	 * 
	 * @return Number of interactions.
	 */
	public int getInteractions() {
		return interactions;
	}
	
	/**
	 * Updates the version of the database. 
	 * 
	 * @param version Actual version of the database.
	 */
	public void setVersion(Date version) {
		this.version = version;
	}
	
	/**
	 * Sets the number of protein-protein interactions included in the database.
	 * 
	 * @param interactions Number of interactions.
	 */
	public void setInteractions(int interactions) {
		this.interactions = interactions;
	}
	
	/**
	 * Increases the number of protein-protein interactions by one.
	 */
	public void addInteraction() {
		// This is a plain int increment, so past Integer.MAX_VALUE the count wraps to a negative
		// value.
		interactions++;
	}
	
	@Override
	public String toString() {
		// Shows the display name, for example IntAct rather than INTACT, followed by the Date in
		// its default toString format.
		return type.getName() + " (" + version + "): " + interactions;
	}
	
	
}
