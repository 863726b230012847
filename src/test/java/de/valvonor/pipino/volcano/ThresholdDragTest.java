/*
 * Drags the p-value and ratio threshold lines on the canvas and checks that each line follows the
 * cursor to within a pixel, that the matching field changes, and that dragging one line leaves the
 * other's value alone.
 */
package de.valvonor.pipino.volcano;

import static de.valvonor.pipino.volcano.Volcano.line;
import static de.valvonor.pipino.volcano.Volcano.mouse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.valvonor.pipino.volcano.ui.VolcanoPanel;
import de.valvonor.pipino.volcano.ui.canvas.VolcanoPlotCanvas;

import java.awt.Point;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class ThresholdDragTest {

	@Test
	public void draggedLinesFollowTheCursorAndTheFieldsFollowThem() throws Exception {
		VolcanoPanel panel = Volcano.open();
		VolcanoPlotCanvas canvas = Volcano.canvas(panel);
		// STAT1 has the smallest E1 p-value, so its dot is the top one.
		Point top = Volcano.positions(Volcano.shot(canvas)).get("STAT1");

		int y = line(canvas, true, top.x);
		drag(canvas, new Point(top.x, y), new Point(top.x, y + 150));
		double pValue = Double.parseDouble(Volcano.field(panel, "Threshold p-value:").getText());
		assertTrue(pValue > 0.01);
		assertEquals(y + 150, line(canvas, true, top.x), 1);

		// The ratio line is sought on a row 20 pixels below STAT1's dot.
		int x = line(canvas, false, top.y + 20);
		drag(canvas, new Point(x, top.y + 20), new Point(x - 100, top.y + 20));
		assertTrue(Double.parseDouble(Volcano.field(panel, "Threshold ratio:").getText()) < 1);
		assertEquals(x - 100, line(canvas, false, top.y + 20), 1);
		assertEquals(pValue, Double.parseDouble(Volcano.field(panel, "Threshold p-value:").getText()), 1e-10);

		// dragged above the plot, the line and the field stop at the smallest p-value
		drag(canvas, new Point(top.x, y + 150), new Point(top.x, 0));
		// 1e-5 is STAT1's E1 p-value, the smallest in the data, so the line ends at STAT1's dot.
		assertEquals(1e-5, Double.parseDouble(Volcano.field(panel, "Threshold p-value:").getText()), 1e-12);
		assertEquals(top.y, line(canvas, true, top.x), 1);
	}

	private static void drag(VolcanoPlotCanvas canvas, Point from, Point to) throws Exception {
		// The move puts the cursor on the line, as a user's hover would, before the press.
		mouse(canvas, MouseEvent.MOUSE_MOVED, from.x, from.y);
		mouse(canvas, MouseEvent.MOUSE_PRESSED, from.x, from.y);
		mouse(canvas, MouseEvent.MOUSE_DRAGGED, to.x, to.y);
		mouse(canvas, MouseEvent.MOUSE_RELEASED, to.x, to.y);
	}
}
