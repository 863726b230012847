package de.valvonor.pipino.model.network.database;

import java.io.Serializable;

/**
 * Class contains a database type and the corresponding score for an interaction.
 */
public class DatabaseScore implements Serializable, Cloneable {
	
	/**
	 * Use of the same UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Type of database.
	 */
	private DatabaseType type;
	
	/**
	 * Score for interaction.
	 */
	private double score;
	
	/**
	 * Sets type and score.
	 * 
	 * @param type Database type.
	 * @param score Database score.
	 */
	public DatabaseScore(DatabaseType type, double score) {
		this.type = type;
		this.score = score;
	}
	
	/**
	 * @return Type of database.
	 */
	public DatabaseType getType() {
		return type;
	}
	
	/**
	 * @return Database score.
	 */
	public double getScore() {
		return score;
	}
	
	/**
	 * @param type Sets type information.
	 */
	public void setType(DatabaseType type) {
		this.type = type;
	}
	
	/**
	 * @param score Sets database score.
	 */
	public void setScore(double score) {
		this.score = score;
	}
	
	@Override
	public String toString() {
		// Uses the enum constant name, for example INTACT, not the display name from getName.
		return type.toString() + " (" + score + ")";
	}
	
	@Override
	public DatabaseScore clone() throws CloneNotSupportedException {
		DatabaseScore clone = null;
		try{
			// The class implements Cloneable, so super.clone() does not throw here, and the
			// checked exception is rethrown unchecked. The copy is independent because type is a
			// shared enum constant and score is a primitive.
			clone = (DatabaseScore) super.clone();
		} catch(CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
		return clone;
	}
}
