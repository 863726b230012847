/*
 * Checks two copy rules of the mass-spectrometry model. A partner set handed back to its own
 * experiment keeps its entries, and a cloned protein can be changed without touching the
 * original's synonyms, markers or experiment values.
 */
package de.valvonor.pipino.model;

import static org.junit.Assert.assertEquals;

import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryExperiment;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryProtein;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryValues;
import de.valvonor.pipino.model.experiment.marker.MarkerType;
import de.valvonor.pipino.model.experiment.marker.impl.PlainMarker;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ExperimentDataTest {

	@Test
	public void partnersPassedBackToTheExperimentStay() {
		MassSpectrometryExperiment experiment = new MassSpectrometryExperiment();
		Set<MassSpectrometryProtein> partners = experiment.getInteractionPartners();
		partners.add(new MassSpectrometryProtein());
		// The set passed in is the very set the getter returned, so the setter must keep its
		// content even when both are the same object.
		experiment.setInteractionPartners(partners);
		assertEquals(1, experiment.getInteractionPartners().size());
	}

	@Test
	public void changesToACloneLeaveTheOriginalAlone() throws Exception {
		MassSpectrometryProtein original = new MassSpectrometryProtein();
		original.setUniprotID("P42224");
		original.addGeneNameSynonym("ISGF-3");
		original.addProteinMarker(new PlainMarker("Kinases", "", MarkerType.POSITIVE));
		original.addExperimentValue("IFN", new MassSpectrometryValues(2.5, 0.001));

		MassSpectrometryProtein clone = original.clone();
		clone.setGeneNameSynonyms(new HashSet<>());
		clone.setProteinMarkers(new HashSet<>());
		clone.getExperimentValue("IFN").setEnrichmentRatio(1.0);
		clone.addExperimentValue("CTRL", new MassSpectrometryValues());

		assertEquals("[ISGF-3]", original.getGeneNameSynonyms().toString());
		assertEquals(1, original.getProteinMarkers().size());
		// A delta of 0 needs exactly 2.5; had the clone shared the values object, the
		// setEnrichmentRatio(1.0) on the clone would show here.
		assertEquals(2.5, original.getExperimentValue("IFN").getEnrichmentRatio(), 0);
		assertEquals(1, original.getExperimentValues().size());
	}
}
