package de.valvonor.pipino.model.experiment.impl.ms;

import de.valvonor.pipino.model.experiment.impl.GenericExperiment;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a mass spectrometry experiment.
 * 
 */
public class MassSpectrometryExperiment extends GenericExperiment<MassSpectrometryProtein> {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Kept in insertion order; duplicate identifiers are not filtered out.
	 */
	protected List<String> experimentIdentifiers;
	
	/**
	 * @see de.valvonor.pipino.model.experiment.impl.GenericExperiment#GenericExperiment()
	 */
	public MassSpectrometryExperiment() {
		super();
		
		this.experimentIdentifiers = new ArrayList<String>();
	}
	
	/**
	 * Returns all associated experiment identifiers.
	 * 
	 * @return All associated experiment identifiers.
	 */
	public List<String> getExperimentIdentifiers() {
		// Returns the live list, so changes made by the caller show up in this experiment.
		return this.experimentIdentifiers;
	}
	
	/**
	 * Replaces all associated experiment identifiers with the one provided by the user. 
	 * 
	 * @param experimentIdentifiers Associated experiment identifiers.
	 */
	public void setExperimentIdentifiers(List<String> experimentIdentifiers) {
		// Stores the given reference as is; passing null makes a later addExperimentIdentifier
		// throw a NullPointerException.
		this.experimentIdentifiers = experimentIdentifiers;
	}
	
	/**
	 * Adds a new experiment identifier.
	 * 
	 * @param experimentIdentifier Experiment identifier that is linked with this survey.
	 */
	public void addExperimentIdentifier(String experimentIdentifier) {
		this.experimentIdentifiers.add(experimentIdentifier);
	}
}
