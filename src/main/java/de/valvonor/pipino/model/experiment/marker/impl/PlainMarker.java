package de.valvonor.pipino.model.experiment.marker.impl;

import de.valvonor.pipino.model.experiment.marker.IProteinMarker;
import de.valvonor.pipino.model.experiment.marker.MarkerType;

/**
 * This class represents a simple plain protein marker.
 * 
 */
public class PlainMarker implements IProteinMarker {

	private static final long serialVersionUID = 1L;
	
	protected String name;
	protected String description;
	protected MarkerType type;
	
	/**
	 * Constructor that initializes universal data.
	 * 
	 * @param name Human readable marker name.
	 * @param description The marker description;
	 * @param type The marker type.
	 */
	public PlainMarker(String name, String description, MarkerType type) {
		this.name = name;
		this.description = description;
		this.type = type;
	}
	
	/**
	 * Constructor that initializes universal data.
	 * 
	 * @param name Human readable marker name.
	 * @param type The marker type.
	 */
	public PlainMarker(String name, MarkerType type) {
		// The description stays null.
		this(name, null, type);
	}

	/**
	 * @see IProteinMarker#getName()
	 */
	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * @see IProteinMarker#getDescription()
	 */
	@Override
	public String getDescription() {
		return this.description;
	}

	/**
	 * @see IProteinMarker#getMarkerType()
	 */
	@Override
	public MarkerType getMarkerType() {
		return this.type;
	}

	/**
	 * @see IProteinMarker#setName(String)
	 */
	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @see IProteinMarker#setDescription(String)
	 */
	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @see IProteinMarker#setMarkerType(MarkerType)
	 */
	@Override
	public void setMarkerType(MarkerType type) {
		this.type = type;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Null when the marker has no name.
		return this.name;
	}
	
	/**
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(IProteinMarker o) {
		// Orders by name only, case-sensitive. Markers with equal names compare as 0, so a sorted
		// set keeps just one of them; a null name on this marker throws NullPointerException.
		return this.name.compareTo(o.getName());
	}

	/**
	 * @see de.valvonor.pipino.model.experiment.marker.IProteinMarker#clone()
	 */
	@Override
	public PlainMarker clone() throws CloneNotSupportedException {
		
		PlainMarker clone = null;
		
		try {
			// Shallow copy: the clone refers to the same name, description and type objects.
			clone = (PlainMarker) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot occur since the class is Cloneable; rethrown unchecked otherwise.
			throw new RuntimeException(e);
		}
		
		return clone;
	}
}
