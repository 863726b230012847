/*
 * Drives the volcano canvas with synthetic mouse events: hovering over a dot shows a hand cursor
 * and a tooltip, clicks toggle the dot in the selection table, and clicking a row's first cell
 * removes it. It ends by importing data whose experiments are named differently and checks that
 * the selection survives.
 */
package de.valvonor.pipino.volcano;

import static de.valvonor.pipino.volcano.Volcano.click;
import static de.valvonor.pipino.volcano.Volcano.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.valvonor.pipino.Program;
import de.valvonor.pipino.volcano.ui.VolcanoPanel;
import de.valvonor.pipino.volcano.ui.canvas.VolcanoPlotCanvas;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JTable;

import org.junit.Test;

public class HoverSelectTest {

	/**
	 * Tooltip background colour, looked for anywhere in the screenshot.
	 */
	private static final Color TOOLTIP = new Color(255, 255, 170);

	@Test
	public void hoverNamesClickTogglesAndTheXColumnRemoves() throws Exception {
		VolcanoPanel panel = Volcano.open();
		VolcanoPlotCanvas canvas = Volcano.canvas(panel);
		Map<String, Point> at = Volcano.positions(Volcano.shot(canvas));

		Volcano.mouse(canvas, MouseEvent.MOUSE_MOVED, at.get("MX1").x, at.get("MX1").y);
		assertEquals(Cursor.HAND_CURSOR, canvas.getCursor().getType());
		assertTrue(Volcano.drawn(Volcano.shot(canvas), TOOLTIP, 0));
		// Near the corner no dot is hit, so the tooltip goes.
		Volcano.mouse(canvas, MouseEvent.MOUSE_MOVED, 2, 2);
		assertFalse(Volcano.drawn(Volcano.shot(canvas), TOOLTIP, 0));

		click(canvas, at.get("MX1"));
		click(canvas, at.get("JAK1"));
		assertEquals(Arrays.asList("MX1", "JAK1"), table(panel));
		// A second click on a selected dot deselects it.
		click(canvas, at.get("JAK1"));
		assertEquals(Arrays.asList("MX1"), table(panel));
		// JAK1 is selected again so the table holds MX1 then JAK1.
		click(canvas, at.get("JAK1"));

		JTable table = Program.find(panel, JTable.class, t -> true);
		Rectangle cell = table.getCellRect(0, 0, true);
		// Clicking the first cell of row 0 removes MX1, and the plot's selection follows.
		click(table, new Point((int) cell.getCenterX(), (int) cell.getCenterY()));
		assertEquals(Arrays.asList("JAK1"), table(panel));
		assertEquals(Arrays.asList("JAK1"), Volcano.genes(canvas.getSelectedDataRows()));

		// data whose experiments have other names: JAK1 stays selected, without values in them
		Program.importProcessed(Volcano.frame, Volcano.msd("other.msd", Volcano.ROWS, "A", "B"));
		Program.tab(Volcano.frame, VolcanoPanel.class);
		Volcano.shot(canvas);
		Program.onEdt(() -> {
			// Painting the table runs its renderers on JAK1, which has no values in A and B.
			table.paint(new BufferedImage(table.getWidth(), table.getHeight(), BufferedImage.TYPE_INT_RGB).createGraphics());
			return null;
		});
		assertEquals(Arrays.asList("JAK1"), table(panel));
	}
}
