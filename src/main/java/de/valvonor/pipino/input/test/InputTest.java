/*
 * Manual test that loads a tab-delimited sample export into InputDialog and, when the user
 * applies, prints the extracted experiment. It prints the number of proteins, then each UniProt ID
 * with its enrichment ratio and probability value for every experiment identifier.
 */
package de.valvonor.pipino.input.test;

import de.valvonor.pipino.input.ui.InputDialog;
import de.valvonor.pipino.input.util.document.DynamicDocumentParser;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryExperiment;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryProtein;

import javax.swing.UIManager;

public class InputTest {

	public static void main(String[] args) {
		
		try {
			UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		// The relative path is resolved against the JVM working directory, so the run must start
		// one level beside the project folder.
		DynamicDocumentParser parser = new DynamicDocumentParser("../de.valvonor.pipino/data/examples/input_proteomediscoverer_stat1.txt");
		parser.setDelimiter('\t');
		InputDialog dlg = new InputDialog(parser);
		// Returns only after the application-modal dialog closes; either Apply button yields
		// RETURN_APPLY.
		if(dlg.open() == InputDialog.RETURN_APPLY) {
			MassSpectrometryExperiment data = (MassSpectrometryExperiment)dlg.extractData();
			
			System.out.println(data.getInteractionPartners().size());
			
			for(MassSpectrometryProtein row : data.getInteractionPartners()) {
				System.out.println(row.getUniprotID());
				
				for(String exp : data.getExperimentIdentifiers()) {
					System.out.println("\t" + exp + "\tr: " + row.getExperimentValue(exp).getEnrichmentRatio() + "\tp: " + row.getExperimentValue(exp).getProbabilityValue());
				}
			}
		}
		
		System.out.println("done");

	}

}
