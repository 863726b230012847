/*
 * Imports an experiment serialized in code, then a TSV experiment, through the Input tab, and
 * checks the rows of the content table and the taxonomy id.
 */
package de.valvonor.pipino.input;

import static org.junit.Assert.assertEquals;

import de.valvonor.pipino.Program;
import de.valvonor.pipino.input.ui.InputPanel;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryExperiment;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryProtein;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryValues;
import de.valvonor.pipino.ui.PipinoFrame;
import de.valvonor.pipino.utility.io.ObjectIO;

import java.util.Arrays;

import org.junit.Test;

public class ProcessedImportTest {

	@Test
	public void msdAndTsvFillTheContentTable() throws Exception {
		PipinoFrame frame = Program.start();
		InputPanel panel = Program.tab(frame, InputPanel.class);

		// a serialized experiment, as the Export writes it
		MassSpectrometryExperiment exp = new MassSpectrometryExperiment();
		// This identifier names the column pair "IFN (ratio)" and "IFN (pValue)", and the protein
		// files its values under the same key.
		exp.addExperimentIdentifier("IFN");
		MassSpectrometryProtein stat1 = new MassSpectrometryProtein();
		stat1.setUniprotID("P42224");
		stat1.setGeneName("STAT1");
		stat1.addExperimentValue("IFN", new MassSpectrometryValues(3.5, 0.004));
		exp.addInteractionPartner(stat1);
		ObjectIO.serializeObject("j1.msd", exp);
		Program.importProcessed(frame, "j1.msd");
		assertEquals(Arrays.asList("Accession|Gene name|IFN (ratio)|IFN (pValue)|", "P42224|STAT1|3.5|0.004|"),
				Ui.rows(panel));

		Program.importProcessed(frame, Ui.experiment("j1.tsv"));
		// The second import replaces the first, so STAT1 is gone. Missing values show as NaN, and
		// Q00978 has an empty gene name.
		assertEquals(Arrays.asList("Accession|Gene name|IFN (ratio)|IFN (pValue)|CTRL (ratio)|CTRL (pValue)|Kinases|",
				"P23458|JAK1|1.25|0.02|NaN|NaN|true|", "P52630|STAT2|2.5|0.001|0.1|0.8|false|",
				"P60709|ACTB|NaN|NaN|NaN|NaN|false|", "Q00978||0.5|0.3|0.2|0.6|false|"), Ui.rows(panel));
		assertEquals(9606, frame.getData().getTaxonomyID());
	}
}
