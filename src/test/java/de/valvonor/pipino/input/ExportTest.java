package de.valvonor.pipino.input;

import static org.junit.Assert.assertEquals;

import de.valvonor.pipino.Program;
import de.valvonor.pipino.input.ui.InputPanel;
import de.valvonor.pipino.input.ui.dialog.export.ExportDialog;
import de.valvonor.pipino.input.ui.dialog.export.ExportFormats;
import de.valvonor.pipino.ui.PipinoFrame;
import de.valvonor.pipino.utility.ui.ValidatedTextField;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class ExportTest {

	@Test
	public void msdAndTsvExportsImportAgainUnchanged() throws Exception {
		PipinoFrame frame = Program.start();
		InputPanel panel = Program.tab(frame, InputPanel.class);
		Program.importProcessed(frame, Ui.experiment("j6.tsv"));
		List<String> rows = Ui.rows(panel);

		for (ExportFormats format : new ExportFormats[] { ExportFormats.Binary, ExportFormats.TSV }) {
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
			assertEquals(format.toString(), rows, Ui.rows(panel));
		}
	}
}
