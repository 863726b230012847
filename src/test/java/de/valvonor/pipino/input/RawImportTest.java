/*
 * Tests the raw-data path of the Input tab. A tab-separated file goes through InputDialog, where
 * its columns are assigned, and comes out as one mean log2 ratio and one-sided p-value per protein
 * and sample group. A saved template restores the same setup, and a cancel or a vanished file
 * leaves the loaded experiment in place. Plain and regex delimiters survive the dialog's load and
 * store.
 */
package de.valvonor.pipino.input;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.valvonor.pipino.Program;
import de.valvonor.pipino.input.ui.InputDialog;
import de.valvonor.pipino.input.ui.InputPanel;
import de.valvonor.pipino.input.ui.component.DocumentStructureComponent;
import de.valvonor.pipino.input.util.document.DynamicDocumentParser;
import de.valvonor.pipino.ui.PipinoFrame;
import de.valvonor.pipino.utility.ui.ValidatedTextField;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.math3.stat.inference.TTest;
import org.junit.After;
import org.junit.Test;

public class RawImportTest {

	/** The ratio and p-value of the samples: the mean of their log2 and the one-sided TTest against 0. */
	private static String values(double... samples) {
		// For 2, 4 and 8 the log2 values are 1, 2 and 3, giving the ratio 2.0, and the p-value is
		// the paired t-test of those values against zeros, halved.
		double[] log2 = new double[samples.length];
		double sum = 0;
		for (int i = 0; i < samples.length; i++) {
			log2[i] = Math.log(samples[i]) / Math.log(2);
			sum += log2[i];
		}
		// The strings are compared exactly, so this arithmetic must match the program's down to
		// the last digit.
		return sum / samples.length + "|" + new TTest().pairedTTest(log2, new double[samples.length]) / 2 + "|";
	}

	@After
	public void close() throws Exception {
		Ui.closeFrames();
	}

	@Test
	public void rawDataGiveMeanLog2AndTTestAndTheTemplateComesBack() throws Exception {
		PipinoFrame frame = Program.start();
		InputPanel panel = Program.tab(frame, InputPanel.class);
		String raw = Ui.file("j2.txt", "Accession\tGene\tA1\tA2\tA3\tB1\tB2\tB3",
				"P52630\tSTAT2\t2\t4\t8\t0.5\t1\t4",
				"P23458\tJAK1\t1\t\t4\t3\t3.5\t2");
		Ui.click(panel, "Path to raw data:");
		Program.onEdt(() -> {
			List<ValidatedTextField> f = Ui.fields(panel);
			f.get(1).setText(raw);
			f.get(2).setText("STAT1");
			f.get(3).setText("P42224");
			f.get(4).setText("9606");
			return null;
		});
		Ui.click(panel, "Import");
		InputDialog dlg = Program.open(InputDialog.class);
		Ui.click(dlg, "Tab");
		Ui.convert(dlg, 2, 3, "Accession", "Gene", "A1", "A2", "A3", "B1", "B2", "B3");
		File template = new File("j2.import");
		template.delete();
		Ui.click(dlg, "Save template & Apply");
		Ui.choose(template);
		Program.idle(frame);

		List<String> rows = Ui.rows(panel);
		// JAK1 comes before STAT2 here even though the file lists STAT2 first.
		assertEquals(Arrays.asList("Accession|Gene name|Experiment 1 (ratio)|Experiment 1 (pValue)|"
				+ "Experiment 2 (ratio)|Experiment 2 (pValue)|",
				"P23458|JAK1|" + values(1, 4) + values(3, 3.5, 2),
				"P52630|STAT2|" + values(2, 4, 8) + values(0.5, 1, 4)), rows);
		assertEquals("P42224", frame.getData().getProteinOfInterest().getUniprotID());
		assertEquals(9606, frame.getData().getTaxonomyID());

		// a new import reads the template back into the dialog
		assertTrue(template.isFile());
		Ui.click(panel, "Import");
		dlg = Program.open(InputDialog.class);
		Ui.click(dlg, "Load template");
		Ui.choose(template);
		Ui.click(dlg, "Apply");
		Program.idle(frame);
		// Loading the template and applying it must rebuild exactly the rows of the first import.
		assertEquals(rows, Ui.rows(panel));
	}

	@Test
	public void cancelOrAFailedReadKeepsTheLoadedExperiment() throws Exception {
		PipinoFrame frame = Program.start();
		InputPanel panel = Program.tab(frame, InputPanel.class);
		Program.importProcessed(frame, Ui.experiment("j2.tsv"));
		List<String> rows = Ui.rows(panel);
		File raw = new File(Ui.file("j2-gone.txt", "Accession\tGene\tA1\tA2", "P52630\tSTAT2\t2\t4"));
		Ui.click(panel, "Path to raw data:");
		Program.onEdt(() -> {
			List<ValidatedTextField> f = Ui.fields(panel);
			f.get(1).setText(raw.getPath());
			f.get(2).setText("STAT1");
			f.get(3).setText("P42224");
			f.get(4).setText("9606");
			return null;
		});

		Ui.click(panel, "Import");
		Ui.click(Program.open(InputDialog.class), "Cancel");
		Program.idle(frame);
		// A cancelled dialog must leave the experiment imported before untouched.
		assertEquals(rows, Ui.rows(panel));

		// the file is gone when Apply reads it: the user is told, the loaded data stay
		Ui.click(panel, "Import");
		InputDialog dlg = Program.open(InputDialog.class);
		// The file is deleted after the dialog is shown, so the read fails at Apply and not at
		// Import.
		assertTrue(raw.delete());
		Ui.click(dlg, "Apply");
		// The OK click closes the error pane shown for the failed read.
		Ui.click(Program.open(JOptionPane.class), "OK");
		Program.idle(frame);
		assertEquals(rows, Ui.rows(panel));
	}

	@Test
	public void customDelimitersComeBackFromATemplate() throws Exception {
		for (boolean regex : new boolean[] { true, false }) {
			DynamicDocumentParser template = new DynamicDocumentParser(null);
			// "[;|]" matches either ';' or '|'. As a regex, a plain "|" matches the empty string,
			// so the literal flag must survive the round trip for "a|b" to split into two fields.
			template.setDelimiter(regex ? "[;|]" : "|", regex);
			// as "Load template" does it: the dialog shows the template, then parses with what it shows
			DynamicDocumentParser parser = new DynamicDocumentParser(null);
			parser.override(template);
			Program.onEdt(() -> {
				DocumentStructureComponent structure = new DocumentStructureComponent();
				// Loading into the component and storing back must keep both the delimiter text
				// and its regex flag.
				structure.loadDefaultValues(parser);
				structure.storeDefaultValues(parser);
				return null;
			});
			assertArrayEquals(new String[] { "a", "b" }, parser.parseLine(regex ? "a;b" : "a|b"));
		}
	}
}
