/*
 * Exercises the three highlight kinds on the volcano plot: a gene list, p-value and ratio
 * thresholds, and a data marker made in the Input tab. Dot positions are taken once, before any
 * highlight recolours the dots, and later screenshots check each dot's colour at those positions
 * and whether the highlight's colour appears in the legend strip. It also hides, removes and
 * empties highlights, and imports a file with no experiment.
 */
package de.valvonor.pipino.volcano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.valvonor.pipino.Program;
import de.valvonor.pipino.input.ui.InputPanel;
import de.valvonor.pipino.utility.ui.ValidatedTextField;
import de.valvonor.pipino.volcano.ui.VolcanoPanel;
import de.valvonor.pipino.volcano.ui.canvas.VolcanoPlotCanvas;
import de.valvonor.pipino.volcano.ui.dialog.highlight.HighlightDialog;
import de.valvonor.pipino.volcano.ui.dialog.highlight.component.IHighlightComponent;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

import org.junit.Test;

public class HighlightsTest {

	/**
	 * Genes among those checked here whose dots lie in the threshold region; they are drawn in the
	 * full highlight colour, the others brightened.
	 */
	private static final List<String> INSIDE = Arrays.asList("STAT1", "JAK1", "TYK2");

	@Test
	public void listThresholdAndMarkerHighlightsAreDrawnShownAndRemoved() throws Exception {
		VolcanoPanel panel = Volcano.open();
		VolcanoPlotCanvas canvas = Volcano.canvas(panel);
		// a marker made in the Input tab's Highlight... dialog
		InputPanel input = Program.tab(Volcano.frame, InputPanel.class);
		Volcano.later(Volcano.button(input, "Highlight..."));
		JDialog markers = Volcano.dialog("Adjust Data Marker");
		Program.onEdt(() -> {
			Volcano.button(markers, "Add").doClick();
			// The new marker's name field starts as Unknown and is renamed Kinase; its genes are
			// JAK2, TYK2 and IRF9.
			Program.find(markers, ValidatedTextField.class, f -> "Unknown".equals(f.getText())).setText("Kinase");
			Program.find(markers, JTextArea.class, t -> true).setText("JAK2\nTYK2\nIRF9");
			Volcano.button(markers, "Close").doClick();
			return null;
		});
		Program.idle(Volcano.frame);
		Program.tab(Volcano.frame, VolcanoPanel.class);

		Program.onEdt(() -> {
			Program.find(panel, JToggleButton.class, b -> "Highlights...".equals(b.getText())).doClick();
			return null;
		});
		HighlightDialog dialog = (HighlightDialog) Volcano.dialog("Adjust Highlights");
		// Index 0 gives the list highlight used below; 1 and 2 give the thresholds and marker
		// highlights.
		IHighlightComponent list = add(dialog, 0);
		// all highlights keep the name "Unknown", so the legend and the plot keep their width
		Map<String, Point> at = Volcano.positions(Volcano.shot(canvas));
		Program.onEdt(() -> {
			Program.find(list.getUI(), JTextArea.class, t -> true).setText("MX1, ISG15");
			return null;
		});
		IHighlightComponent thresholds = add(dialog, 1);
		Program.onEdt(() -> {
			// the p-value field comes first, then the ratio field
			Program.find(thresholds.getUI(), ValidatedTextField.class, f -> f.getText().isEmpty()).setText("0.001");
			Program.find(thresholds.getUI(), ValidatedTextField.class, f -> f.getText().isEmpty()).setText("2.5");
			return null;
		});
		// The marker highlight is expected to cover the Kinase genes JAK2, TYK2 and IRF9.
		IHighlightComponent marker = add(dialog, 2);

		BufferedImage img = Volcano.shot(canvas);
		assertDrawn(img, at, list, "MX1", "ISG15");
		assertDrawn(img, at, thresholds, "STAT1", "JAK1");
		assertDrawn(img, at, marker, "JAK2", "TYK2", "IRF9");

		JCheckBox show = Program.find(list.getUI(), JCheckBox.class, c -> "Show".equals(c.getText()));
		Program.onEdt(() -> {
			show.doClick();
			return null;
		});
		img = Volcano.shot(canvas);
		// Hidden, the list genes fall back to grey and the legend loses its colour.
		assertDrawn(img, at, null, "MX1", "ISG15");
		assertFalse(legend(img, list.getColor()));
		Program.onEdt(() -> {
			show.doClick();
			// Showing the list again and removing the thresholds leaves two highlights.
			Volcano.button(thresholds.getUI(), "Remove").doClick();
			return null;
		});
		img = Volcano.shot(canvas);
		assertDrawn(img, at, list, "MX1", "ISG15");
		assertDrawn(img, at, null, "STAT1", "JAK1");
		assertFalse(legend(img, thresholds.getColor()));
		assertEquals(2, dialog.getHighlightComponents().size());

		// the emptied list highlights nothing
		Program.onEdt(() -> {
			Program.find(list.getUI(), JTextArea.class, t -> true).setText("");
			return null;
		});
		assertDrawn(Volcano.shot(canvas), at, null, "MX1", "ISG15");

		// a file that holds no experiment leaves the plot without data, still drawn with its highlights
		File broken = new File("broken.msd");
		Files.write(broken.toPath(), "no experiment".getBytes());
		Program.importProcessed(Volcano.frame, broken.getAbsolutePath());
		// Only painting is checked: it must finish without an exception.
		Volcano.shot(canvas);
	}

	/** Chooses the highlighting type and adds a highlight of it. */
	private static IHighlightComponent add(HighlightDialog dialog, int type) throws Exception {
		List<IHighlightComponent> before = dialog.getHighlightComponents();
		return Program.onEdt(() -> {
			// The dialog's first combo box selects the highlight type.
			Program.find(dialog, JComboBox.class, c -> true).setSelectedIndex(type);
			Volcano.button(dialog, "Add").doClick();
			// The new highlight is the one that was not in the list taken before the click.
			List<IHighlightComponent> after = dialog.getHighlightComponents();
			after.removeAll(before);
			return after.get(0);
		});
	}

	/** The proteins are drawn in the highlight's colour (or grey without one) and it has a legend entry. */
	private static void assertDrawn(BufferedImage img, Map<String, Point> at, IHighlightComponent h, String... genes) {
		for (String gene : genes) {
			boolean inside = INSIDE.contains(gene);
			// Without a highlight, dots use the region greys; with one, dots inside the thresholds
			// get its colour and those outside its brightened colour.
			Color color = h == null ? (inside ? Volcano.INSIDE : Volcano.OUTSIDE)
					: inside ? h.getColor() : h.getBrightenedColor();
			assertEquals(gene, color.getRGB(), img.getRGB(at.get(gene).x, at.get(gene).y));
		}
		if (h != null)
			assertTrue(legend(img, h.getColor()));
	}

	private static boolean legend(BufferedImage img, Color color) {
		// The legend is sought in the rightmost 60 pixel columns.
		return Volcano.drawn(img, color, img.getWidth() - 60);
	}
}
