/*
 * Exercises the marker dialog reached through the Input tab's "Highlight..." button. A NEGATIVE
 * list added there adds a column to the table, colours the matching rows, is written under marker/
 * and is read again on the next start. Every marker added gets its own file, whatever its name.
 */
package de.valvonor.pipino.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.brightphoenix.color.ColorUtil;
import de.valvonor.pipino.Program;
import de.valvonor.pipino.input.ui.InputPanel;
import de.valvonor.pipino.input.ui.dialog.marker.MarkerDialog;
import de.valvonor.pipino.model.experiment.marker.MarkerType;
import de.valvonor.pipino.ui.PipinoFrame;
import de.valvonor.pipino.utility.io.ObjectIO;
import de.valvonor.pipino.utility.ui.ValidatedTextField;

import java.awt.Color;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Test;

public class MarkerTest {

	/**
	 * Renders column 0 of the row through the table's own renderer on the event thread and returns
	 * the background that renderer chose, which is the colour the user sees.
	 */
	private static Color background(InputPanel panel, int row) throws Exception {
		return Program.onEdt(() -> {
			JTable t = Ui.table(panel);
			return t.prepareRenderer(t.getCellRenderer(row, 0), row, 0).getBackground();
		});
	}

	@After
	public void close() throws Exception {
		// Closes leftover windows, because Program.start and Program.open take the first matching
		// visible window and would otherwise pick up this test's.
		Ui.closeFrames();
	}

	@Test
	public void markerListMarksAndColoursRowsAndComesBackOnTheNextStart() throws Exception {
		PipinoFrame frame = Program.start();
		InputPanel panel = Program.tab(frame, InputPanel.class);
		String data = Ui.experiment("j5.tsv");
		Program.importProcessed(frame, data);

		Ui.click(panel, "Highlight...");
		MarkerDialog dlg = Program.open(MarkerDialog.class);
		Ui.click(dlg, "Add");
		Program.onEdt(() -> {
			List<ValidatedTextField> fields = Ui.all(dlg, ValidatedTextField.class);
			fields.get(0).setText("Housekeeping");
			fields.get(1).setText("loading controls");
			Ui.all(dlg, JComboBox.class).get(0).setSelectedItem(MarkerType.NEGATIVE);
			// Entries match by gene name regardless of case (actb to ACTB) or by accession
			// (Q00978, which has no gene name), and both rows show true under Housekeeping.
			Ui.all(dlg, JTextArea.class).get(0).setText("actb\nQ00978");
			return null;
		});
		Ui.click(dlg, "Close");
		Program.idle(frame);
		List<String> rows = Ui.rows(panel);
		assertEquals(Arrays.asList(
				"Accession|Gene name|IFN (ratio)|IFN (pValue)|CTRL (ratio)|CTRL (pValue)|Housekeeping|Kinases|",
				"P23458|JAK1|1.25|0.02|NaN|NaN|false|true|", "P52630|STAT2|2.5|0.001|0.1|0.8|false|false|",
				"P60709|ACTB|NaN|NaN|NaN|NaN|true|false|", "Q00978||0.5|0.3|0.2|0.6|true|false|"), rows);
		// Table row 0 is JAK1, which only the Kinases list marks, and it expects pastel green; row
		// 2 is ACTB, in the NEGATIVE Housekeeping list, and it expects pastel red.
		assertEquals(ColorUtil.generatPastelColor(Color.GREEN), background(panel, 0));
		assertEquals(ColorUtil.generatPastelColor(Color.RED), background(panel, 2));
		assertTrue(new File("marker/Housekeeping.marker").isFile());
		// The experiment is serialized now, while it still carries the marker, for the re-import
		// at the end.
		ObjectIO.serializeObject("j5.msd", frame.getData());

		// the next start reads the list back and marks the imported rows again
		Program.onEdt(() -> {
			// The first frame is disposed so that the next Program.start returns the new window
			// and not this one.
			frame.dispose();
			return null;
		});
		PipinoFrame next = Program.start();
		InputPanel nextPanel = Program.tab(next, InputPanel.class);
		Program.importProcessed(next, data);
		assertEquals(rows, Ui.rows(nextPanel));
		// data exported with the marker keep one column for it
		Program.importProcessed(next, "j5.msd");
		assertEquals(rows, Ui.rows(nextPanel));
	}

	@Test
	public void everyMarkerIsStoredWhateverItsName() throws Exception {
		PipinoFrame frame = Program.start();
		InputPanel panel = Program.tab(frame, InputPanel.class);
		Program.importProcessed(frame, Ui.experiment("j5-names.tsv"));
		Ui.click(panel, "Highlight...");
		MarkerDialog dlg = Program.open(MarkerDialog.class);
		// two new markers keep the default name, a third is named with a slash
		for (int i = 0; i < 3; i++) {
			Ui.click(dlg, "Add");
		}
		Program.onEdt(() -> {
			List<ValidatedTextField> fields = Ui.all(dlg, ValidatedTextField.class);
			fields.get(fields.size() - 2).setText("Kinases/Phosphatases");
			return null;
		});
		Ui.click(dlg, "Close");
		Program.idle(frame);
		// The number of files under marker/ must equal the number of markers in the dialog, so
		// neither the two identical default names nor the slash may lose a file.
		assertEquals(dlg.getMarkerComponents().size(), new File("marker").list().length);
	}
}
