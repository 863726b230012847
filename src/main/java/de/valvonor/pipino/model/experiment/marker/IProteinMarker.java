package de.valvonor.pipino.model.experiment.marker;

import java.io.Serializable;

/**
 * General interface for protein markers.
 * 
 */
public interface IProteinMarker extends Serializable, Comparable<IProteinMarker>, Cloneable {

	/**
	 * Returns the human readable marker name.
	 * 
	 * @return The marker name.
	 */
	public String getName();
	
	/**
	 * Returns the marker description.
	 * 
	 * @return The marker description.
	 */
	public String getDescription();
	
	/**
	 * Returns the marker type.
	 * 
	 * @return The marker type.
	 */
	public MarkerType getMarkerType();
	
	/**
	 * Sets the marker name.
	 * 
	 * @param name The marker name.
	 */
	public void setName(String name);
	
	/**
	 * Sets the marker description.
	 * 
	 * @param description The marker description.
	 */
	public void setDescription(String description);
	
	/**
	 * Sets the marker type.
	 * 
	 * @param type The marker type.
	 */
	public void setMarkerType(MarkerType type);
	
	/**
	 * Clones this generic instance.
	 * 
	 * @return Clone of this instance.
	 */
	public IProteinMarker clone() throws CloneNotSupportedException;
}
