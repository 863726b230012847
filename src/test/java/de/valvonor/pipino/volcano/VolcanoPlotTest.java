/*
 * Drives the volcano plot panel through its Swing controls and checks the drawn canvas by counting
 * coloured dots in screenshots. The test first changes the selected experiment, then types looser
 * thresholds, each time re-shooting the canvas. It then reimports data in which STAT1 has a
 * p-value of zero and checks that every dot stays off the top edge. Finally it clicks the
 * rightmost dot and counts reddish pixels in its column.
 */
package de.valvonor.pipino.volcano;

import static de.valvonor.pipino.volcano.Volcano.INSIDE;
import static de.valvonor.pipino.volcano.Volcano.OUTSIDE;
import static de.valvonor.pipino.volcano.Volcano.dots;
import static de.valvonor.pipino.volcano.Volcano.shot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.valvonor.pipino.Program;
import de.valvonor.pipino.volcano.ui.VolcanoPanel;
import de.valvonor.pipino.volcano.ui.canvas.VolcanoPlotCanvas;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.Test;

public class VolcanoPlotTest {

	@Test
	public void choosingTheExperimentAndTypingThresholdsReplots() throws Exception {
		VolcanoPanel panel = Volcano.open();
		VolcanoPlotCanvas canvas = Volcano.canvas(panel);
		// E1 with the default thresholds p <= 0.01, ratio >= 1
		BufferedImage img = shot(canvas);
		assertEquals(4, dots(img, INSIDE).size());
		assertEquals(8, dots(img, OUTSIDE).size());
		int x = Volcano.positions(img).get("STAT1").x;
		// Records the line value at STAT1's column under the default thresholds, for comparison
		// after they loosen.
		int line = Volcano.line(canvas, true, x);

		// The same combo box reference is reused after the reimport below.
		JComboBox<?> experiments = Program.find(panel, JComboBox.class, c -> "E1".equals(c.getItemAt(0)));
		// Swing state is changed on the event dispatch thread; the null only fills the lambda's
		// return value.
		Program.onEdt(() -> {
			experiments.setSelectedItem("E2");
			return null;
		});
		img = shot(canvas);
		assertEquals(3, dots(img, INSIDE).size());
		// CXCL10's ratio -6.0 lies beyond the largest positive ratio, 4.0, and is drawn as well
		assertEquals(9, dots(img, OUTSIDE).size());

		Program.onEdt(() -> {
			Volcano.field(panel, "Threshold p-value:").setText("0.3");
			Volcano.field(panel, "Threshold ratio:").setText("0.2");
			return null;
		});
		img = shot(canvas);
		assertEquals(6, dots(img, INSIDE).size());
		assertEquals(6, dots(img, OUTSIDE).size());
		assertTrue(Volcano.line(canvas, true, x) > line + 50);

		// STAT1 with a p-value of 0 in E1: the other proteins keep their places, STAT1 can be selected
		Object[][] rows = Volcano.ROWS.clone();
		rows[0] = new Object[] { "STAT1", "P42224", 4.0, 0.0, -0.5, 0.3 };
		Program.importProcessed(Volcano.frame, Volcano.msd("zero.msd", rows, "E1", "E2"));
		Program.tab(Volcano.frame, VolcanoPanel.class);
		Program.onEdt(() -> {
			experiments.setSelectedItem("E1");
			return null;
		});
		List<Point> all = dots(shot(canvas), INSIDE);
		all.addAll(dots(shot(canvas), OUTSIDE));
		assertEquals(12, all.size());
		// Each dot must stay more than 10 pixels below the top edge.
		for (Point p : all)
			assertTrue(p.y > 10);
		Point stat1 = Collections.max(all, Comparator.comparingInt(p -> p.x));
		Volcano.click(canvas, stat1);
		Volcano.mouse(canvas, MouseEvent.MOUSE_MOVED, 2, 2);
		// its red X crosses the dot's column there only
		BufferedImage marked = shot(canvas);
		int red = 0;
		for (int y = 0; y < marked.getHeight(); y++) {
			Color c = new Color(marked.getRGB(stat1.x, y));
			// A pixel counts as red when its red channel exceeds green by more than 60.
			red += c.getRed() > c.getGreen() + 60 ? 1 : 0;
		}
		// A full vertical red line would exceed 20; the message shows the count on failure.
		assertTrue("" + red, red > 0 && red < 20);
	}
}
