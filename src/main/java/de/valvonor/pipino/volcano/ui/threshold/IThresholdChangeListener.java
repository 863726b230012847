/*
 * Callback for a change of the p-value threshold and the enrichment threshold, passing both new
 * values together.
 */
package de.valvonor.pipino.volcano.ui.threshold;

public interface IThresholdChangeListener {    
    
	void onThresholdChanged(double newPValueThreshold, double newEnrichment);
	
}
