/*
 * Checks the Input tab's regular-expression filter on the j3 experiment: a match narrows the
 * table, an incomplete pattern keeps the previous result and an empty pattern restores every row.
 */
package de.valvonor.pipino.input;

import static org.junit.Assert.assertEquals;

import de.valvonor.pipino.Program;
import de.valvonor.pipino.input.ui.InputPanel;
import de.valvonor.pipino.ui.PipinoFrame;

import java.util.Arrays;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

public class FilterTest {

	@Test
	public void regularExpressionNarrowsTheTable() throws Exception {
		PipinoFrame frame = Program.start();
		InputPanel panel = Program.tab(frame, InputPanel.class);
		Program.importProcessed(frame, Ui.experiment("j3.tsv"));
		String header = Ui.rows(panel).get(0);
		JTextField filter = Ui.fields(panel).get(5);

		Program.onEdt(() -> {
			filter.setText("^STAT|JAK");
			return null;
		});
		List<String> stat = Arrays.asList(header, "P23458|JAK1|1.25|0.02|NaN|NaN|true|",
				"P52630|STAT2|2.5|0.001|0.1|0.8|false|");
		assertEquals(stat, Ui.rows(panel));

		// while the typed expression is not complete the table keeps the last filter
		Program.onEdt(() -> {
			// The caret sits at the end after setText, so the field then reads "^STAT|JAK(", which
			// does not compile as a pattern.
			filter.replaceSelection("(");
			return null;
		});
		assertEquals(stat, Ui.rows(panel));
		Program.onEdt(() -> {
			filter.setText("");
			return null;
		});
		// The header plus four data rows.
		assertEquals(5, Ui.rows(panel).size());
	}
}
