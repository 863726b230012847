/*
 * Imports a processed experiment through the Input tab, then removes rows twice with the Remove
 * dialog and checks the table after each pass. The first pass names one accession. The second
 * loads gene names from a file and also drops rows whose values are missing. Last, it checks that
 * the frame's data model holds the same single partner the table shows.
 */
package de.valvonor.pipino.input;

import static org.junit.Assert.assertEquals;

import de.valvonor.pipino.Program;
import de.valvonor.pipino.input.ui.InputPanel;
import de.valvonor.pipino.input.ui.dialog.filter.RemoveComponent;
import de.valvonor.pipino.input.ui.dialog.filter.RemoveDialog;
import de.valvonor.pipino.ui.PipinoFrame;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.Test;

public class RemoveTest {

	@Test
	public void removeDropsNamedAndInsufficientRows() throws Exception {
		PipinoFrame frame = Program.start();
		InputPanel panel = Program.tab(frame, InputPanel.class);
		Program.importProcessed(frame, Ui.experiment("j4.tsv"));
		// The header is kept as shown, so the first check does not depend on column names; the
		// second check spells them out because the marker column disappears.
		String header = Ui.rows(panel).get(0);

		// a typed accession; the empty gene-name list names no row
		Ui.click(panel, "Remove...");
		RemoveDialog dlg = Program.open(RemoveDialog.class);
		Program.onEdt(() -> {
			Ui.all(dlg, JTextArea.class).get(0).setText("P52630");
			return null;
		});
		Ui.click(dlg, "Apply");
		Program.idle(frame);
		assertEquals(Arrays.asList(header, "P23458|JAK1|1.25|0.02|NaN|NaN|true|", "P60709|ACTB|NaN|NaN|NaN|NaN|false|",
				"Q00978||0.5|0.3|0.2|0.6|false|"), Ui.rows(panel));

		// gene names from a file, and the rows without values
		String names = Ui.file("j4.txt", "JAK1");
		Ui.click(panel, "Remove...");
		RemoveDialog dlg2 = Program.open(RemoveDialog.class);
		List<RemoveComponent> lists = Ui.all(dlg2, RemoveComponent.class);
		// The second RemoveComponent takes the file, so JAK1 is named by gene name rather than by
		// accession.
		Ui.click(lists.get(1), "Load from file...");
		Ui.choose(new File(names));
		Ui.click(dlg2, "Delete insufficient data regarding ratio and p-value");
		Ui.click(dlg2, "Apply");
		Program.idle(frame);
		// the marker column goes with the last marked row
		assertEquals(Arrays.asList("Accession|Gene name|IFN (ratio)|IFN (pValue)|CTRL (ratio)|CTRL (pValue)|",
				"Q00978||0.5|0.3|0.2|0.6|"), Ui.rows(panel));
		assertEquals(1, frame.getData().getInteractionPartners().size());
	}
}
