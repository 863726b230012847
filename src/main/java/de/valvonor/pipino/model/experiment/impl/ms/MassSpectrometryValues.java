package de.valvonor.pipino.model.experiment.impl.ms;

import java.io.Serializable;

/**
 * This class represents the associated mass spectrometry values, consisting of an enrichment ratio and a
 * probability value.
 * 
 */
public class MassSpectrometryValues implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Neither value is range checked; any double, including NaN, is accepted.
	 */
	protected double enrichmentRatio; 
	protected double probabilityValue;
	
	/**
	 * Constructor that initializes the required mass spectrometry data.
	 */
	public MassSpectrometryValues(double enrichmentRatio, double probabilityValue) {
		this.enrichmentRatio = enrichmentRatio;
		this.probabilityValue = probabilityValue;
	}

	/**
	 * Empty constructor.
	 */
	public MassSpectrometryValues() {
		// Both values start at zero.
		this(0d, 0d);
	}

	/**
	 * Returns the enrichment ratio.
	 * 
	 * @return The enrichment ratio.
	 */
	public double getEnrichmentRatio() {
		return this.enrichmentRatio;
	}

	/**
	 * Returns the probablity value.
	 * 
	 * @return The probability value.
	 */
	public double getProbabilityValue() {
		return this.probabilityValue;
	}
	
	/**
	 * Sets the enrichment ratio.
	 * 
	 * @param enrichmentRatio The enrichment ratio.
	 */
	public void setEnrichmentRatio(double enrichmentRatio) {
		this.enrichmentRatio = enrichmentRatio;
	}

	/**
	 * Sets the probability value.
	 * 
	 * @param probabilityValue The probability value.
	 */
	public void setProbabilityValue(double probabilityValue) {
		this.probabilityValue = probabilityValue;
	}
	
	/**
	 * @see java.lang.Object#clone()
	 */
	@Override
	public MassSpectrometryValues clone() throws CloneNotSupportedException {
		
		MassSpectrometryValues clone = null;
		
		try {
			// The class is Cloneable and holds only doubles, so this cannot fail and the clone
			// shares no state with the original.
			clone = (MassSpectrometryValues) super.clone();
		} catch (CloneNotSupportedException e) {
			// Rethrown unchecked; the declared exception never leaves this method.
			throw new RuntimeException(e);
		}
		
		return clone;
	}
}
