/*
 * Checks the Selections combo's choices against a list highlight of STAT1, SOCS3 and GBP1, and
 * that the table and the plot agree after each choice.
 */
package de.valvonor.pipino.volcano;

import static org.junit.Assert.assertEquals;

import de.valvonor.pipino.Program;
import de.valvonor.pipino.volcano.ui.VolcanoPanel;
import de.valvonor.pipino.volcano.ui.canvas.VolcanoPlotCanvas;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

import org.junit.Test;

public class SelectionsComboTest {

	@Test
	public void eachChoiceSelectsItsProteins() throws Exception {
		VolcanoPanel panel = Volcano.open();
		VolcanoPlotCanvas canvas = Volcano.canvas(panel);
		Program.onEdt(() -> {
			Program.find(panel, JToggleButton.class, b -> "Highlights...".equals(b.getText())).doClick();
			return null;
		});
		JDialog highlights = Volcano.dialog("Adjust Highlights");
		Program.onEdt(() -> {
			Volcano.button(highlights, "Add").doClick();
			// Comma and newline both separate the genes.
			Program.find(highlights, JTextArea.class, t -> true).setText("STAT1, SOCS3\nGBP1");
			return null;
		});

		Volcano.choose(panel, "Above thresholds");
		assertSelected(canvas, panel, "STAT1", "JAK1", "TYK2", "IRF1");
		Volcano.choose(panel, "Clear selections");
		assertSelected(canvas, panel);
		Volcano.choose(panel, "Highlighted");
		assertSelected(canvas, panel, "STAT1", "SOCS3", "GBP1");
		// added to the current selection, each protein once
		Volcano.choose(panel, "Above thresholds");
		// STAT1, already selected as highlighted, is listed once.
		assertSelected(canvas, panel, "STAT1", "SOCS3", "GBP1", "JAK1", "TYK2", "IRF1");
		Volcano.choose(panel, "Clear selections");
		Volcano.choose(panel, "Highlighted above thresholds");
		// Only STAT1 is both highlighted and above the thresholds.
		assertSelected(canvas, panel, "STAT1");
	}

	private static void assertSelected(VolcanoPlotCanvas canvas, VolcanoPanel panel, String... genes) throws Exception {
		List<String> table = Volcano.table(panel);
		List<String> plot = Volcano.genes(canvas.getSelectedDataRows());
		// The size check catches duplicates that the set comparison would hide.
		assertEquals(genes.length, table.size());
		assertEquals(new HashSet<String>(Arrays.asList(genes)), new HashSet<String>(table));
		// The plot must hold the same genes in the same order as the table.
		assertEquals(table, plot);
	}
}
