package de.valvonor.pipino.model.experiment.impl.ms;

import de.valvonor.pipino.model.experiment.impl.PlainProtein;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents a mass spectrometry protein.
 * 
 */
public class MassSpectrometryProtein extends PlainProtein {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Keyed by experiment identifier; at most one values object per identifier.
	 */
	protected Map<String, MassSpectrometryValues> experimentValues;
	
	/**
	 * @see de.valvonor.pipino.model.experiment.impl.PlainProtein#PlainProtein()
	 */
	public MassSpectrometryProtein() {
		super();
		
		this.experimentValues = new HashMap<String, MassSpectrometryValues>();
	}
	
	/**
	 * Returns all associated experiment values.
	 * 
	 * @return All associated experiment values.
	 */
	public Map<String, MassSpectrometryValues> getExperimentValues() {
		return this.experimentValues;
	}
	
	/**
	 * Returns mass spectrometry values for given experiment identifier.
	 * 
	 * @return Returns mass spectrometry values for given experiment identifier.
	 */
	public MassSpectrometryValues getExperimentValue(String experiment) {
		// Yields null both when no values are stored for the identifier and when null was stored
		// for it.
		return this.experimentValues.get(experiment);
	}
	
	/**
	 * Replaces all associated experiment values with the one provided by the user. 
	 * 
	 * @param experimentValues Associated experiment values.
	 */
	public void setExperimentValues(Map<String, MassSpectrometryValues> experimentValues) {
		this.experimentValues = experimentValues;
	}
	
	/**
	 * Add new associated experiment values.
	 * 
	 * @param experimentIdentifier Identifier to identify to which experiment the given values belongs.
	 * @param values Associated values.
	 */
	public void addExperimentValue(String experimentIdentifier, MassSpectrometryValues values) {
		// An existing entry for the same identifier is replaced.
		this.experimentValues.put(experimentIdentifier, values);
	}
	
	/**
	 * @throws CloneNotSupportedException 
	 * @see de.valvonor.pipino.model.experiment.impl.PlainProtein#clone()
	 */
	@Override
	public MassSpectrometryProtein clone() throws CloneNotSupportedException {
		
		MassSpectrometryProtein clone = null;
		
		try {
			// The clone gets its own experimentValues map holding copies of the values.
			clone = (MassSpectrometryProtein) super.clone();
			clone.experimentValues = new HashMap<String, MassSpectrometryValues>();
			for (Map.Entry<String, MassSpectrometryValues> entry : this.experimentValues.entrySet())
				clone.experimentValues.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().clone());
		} catch (CloneNotSupportedException e) {
			// Failure is rethrown unchecked, so callers never see the declared
			// CloneNotSupportedException from here.
			throw new RuntimeException(e);
		}
		
		return clone;
	}
}
