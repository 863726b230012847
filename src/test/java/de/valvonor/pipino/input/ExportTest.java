/*
 * Drives the Input tab's Export dialog and reads the files back through the processed-data import.
 * A round trip through the binary and TSV formats must leave the table rows unchanged. A TSV with
 * an unset taxonomy keeps it, an older TSV layout still imports, and a write into a missing
 * directory shows an error pane.
 */
package de.valvonor.pipino.input;

import static org.junit.Assert.assertEquals;

import de.valvonor.pipino.Program;
import de.valvonor.pipino.input.ui.InputPanel;
import de.valvonor.pipino.input.ui.dialog.export.ExportDialog;
import de.valvonor.pipino.input.ui.dialog.export.ExportFormats;
import de.valvonor.pipino.ui.PipinoFrame;
import de.valvonor.pipino.utility.ui.ValidatedTextField;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.Test;

public class ExportTest {

	@Test
	public void msdAndTsvExportsImportAgainUnchanged() throws Exception {
		PipinoFrame frame = Program.start();
		InputPanel panel = Program.tab(frame, InputPanel.class);
		Program.importProcessed(frame, Ui.experiment("j6.tsv"));
		List<String> rows = Ui.rows(panel);

		for (ExportFormats format : new ExportFormats[] { ExportFormats.Binary, ExportFormats.TSV }) {
			// The file is deleted first so that one left from an earlier run cannot pass the
			// re-import if the export writes nothing.
			File out = new File("j6-export." + (format == ExportFormats.Binary ? "msd" : "tsv"));
			out.delete();
			Ui.click(panel, "Export...");
			ExportDialog dlg = Program.open(ExportDialog.class);
			Ui.click(dlg, format.getDescription());
			Program.onEdt(() -> {
				Ui.all(dlg, ValidatedTextField.class).get(0).setText(out.getAbsolutePath());
				return null;
			});
			Ui.click(dlg, "Export");
			Program.importProcessed(frame, out.getAbsolutePath());
			// Each pass compares against the rows captured before the loop, so the TSV pass also
			// checks that the binary re-import changed nothing.
			assertEquals(format.toString(), rows, Ui.rows(panel));
		}
	}

	@Test
	public void tsvKeepsAnUnsetTaxonomyAndReadsVersionOneExperiments() throws Exception {
		PipinoFrame frame = Program.start();
		InputPanel panel = Program.tab(frame, InputPanel.class);
		// The header holds -1 for the taxonomy, and the imported experiment must report -1 rather
		// than a default.
		Program.importProcessed(frame, Ui.file("j6-unset.tsv", "# 3", "# P42224", "# -1", "# 0", "# 0",
				"Accession\tGene Name", "P52630\tSTAT2"));
		assertEquals(-1, frame.getData().getTaxonomyID());
		Program.importProcessed(frame, Ui.file("j6-v1.tsv", "# 1", "# STAT1", "# 1",
				"Accession\tGene Name\tSynonyms\tIFN (r)\tIFN (p)", "P52630\tSTAT2\t\t2.5\t0.001"));
		// In the older layout the Synonyms column is dropped, and the (r) and (p) headers come out
		// as (ratio) and (pValue).
		assertEquals(Arrays.asList("Accession|Gene name|IFN (ratio)|IFN (pValue)|", "P52630|STAT2|2.5|0.001|"),
				Ui.rows(panel));
	}

	@Test
	public void aFailedTsvExportIsShown() throws Exception {
		PipinoFrame frame = Program.start();
		InputPanel panel = Program.tab(frame, InputPanel.class);
		Program.importProcessed(frame, Ui.experiment("j6-fail.tsv"));
		Ui.click(panel, "Export...");
		ExportDialog dlg = Program.open(ExportDialog.class);
		Ui.click(dlg, ExportFormats.TSV.getDescription());
		Program.onEdt(() -> {
			// The test never creates the directory "missing", so writing there fails and an
			// ERROR_MESSAGE pane must appear.
			Ui.all(dlg, ValidatedTextField.class).get(0).setText(new File("missing", "j6.tsv").getAbsolutePath());
			return null;
		});
		Ui.click(dlg, "Export");
		JOptionPane error = Program.open(JOptionPane.class);
		assertEquals(JOptionPane.ERROR_MESSAGE, error.getMessageType());
		Ui.click(error, "OK");
	}
}
