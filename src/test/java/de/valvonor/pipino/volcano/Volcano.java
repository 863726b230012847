package de.valvonor.pipino.volcano;

import de.valvonor.pipino.Program;
import de.valvonor.pipino.model.experiment.impl.PlainProtein;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryExperiment;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryProtein;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryValues;
import de.valvonor.pipino.ui.PipinoFrame;
import de.valvonor.pipino.utility.io.ObjectIO;
import de.valvonor.pipino.utility.ui.ValidatedTextField;
import de.valvonor.pipino.volcano.ui.VolcanoPanel;
import de.valvonor.pipino.volcano.ui.canvas.VolcanoPlotCanvas;
import de.valvonor.pipino.volcano.ui.selection.component.CustomSelectionComboBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * The volcano tests' experiment, imported through the Input tab, and ways to look at and use the plot.
 */
final class Volcano {

	/** Dot colours inside and outside the threshold region. */
	static final Color INSIDE = Color.LIGHT_GRAY, OUTSIDE = new Color(230, 230, 230);

	/** Gene, accession, ratio and p-value in E1, ratio and p-value in E2; rows in rising E1 p-value. */
	static final Object[][] ROWS = {
			{ "STAT1", "P42224", 4.0, 1e-5, -0.5, 0.3 },
			{ "JAK1", "P23458", 3.0, 1e-4, 1.2, 0.004 },
			{ "JAK2", "O60674", -3.0, 3e-4, 2.2, 0.002 },
			{ "TYK2", "P29597", 2.0, 1e-3, -2.5, 5e-4 },
			{ "SOCS3", "O14543", 0.5, 2e-3, 3.0, 0.02 },
			{ "IRF1", "P10914", 1.5, 5e-3, 0.2, 0.9 },
			{ "IRF9", "Q00978", -2.0, 0.01, -1.5, 0.08 },
			{ "GBP1", "P32455", 2.5, 0.05, 0.8, 0.003 },
			{ "MX1", "P20591", -1.0, 0.1, 1.8, 0.15 },
			{ "OAS1", "P00973", 3.5, 0.2, -0.7, 0.04 },
			{ "ISG15", "P05161", -0.3, 0.5, 2.8, 2e-4 },
			{ "CXCL10", "P02778", 1.2, 0.7, -6.0, 0.7 } };

	static PipinoFrame frame;

	private Volcano() {
	}

	/**
	 * Starts the program, imports the experiment as a .msd through the Input tab and shows the Volcano plot tab.
	 */
	static VolcanoPanel open() throws Exception {
		String msd = msd("volcano.msd", ROWS, "E1", "E2");
		frame = Program.start();
		Program.importProcessed(frame, msd);
		return Program.tab(frame, VolcanoPanel.class);
	}

	/** Writes the rows as a .msd file with the two experiments so named and returns its path. */
	static String msd(String name, Object[][] rows, String e1, String e2) {
		MassSpectrometryExperiment exp = new MassSpectrometryExperiment();
		exp.setProteinOfInterest(new PlainProtein("P40763", "STAT3"));
		exp.setTaxonomyID(9606);
		exp.addExperimentIdentifier(e1);
		exp.addExperimentIdentifier(e2);
		for (Object[] r : rows) {
			MassSpectrometryProtein p = new MassSpectrometryProtein();
			p.setGeneName((String) r[0]);
			p.setUniprotID((String) r[1]);
			p.addExperimentValue(e1, new MassSpectrometryValues((Double) r[2], (Double) r[3]));
			p.addExperimentValue(e2, new MassSpectrometryValues((Double) r[4], (Double) r[5]));
			exp.addInteractionPartner(p);
		}
		String msd = new File(name).getAbsolutePath();
		ObjectIO.serializeObject(msd, exp);
		return msd;
	}

	static VolcanoPlotCanvas canvas(Container c) {
		return Program.find(c, VolcanoPlotCanvas.class, x -> true);
	}

	static ValidatedTextField field(Container c, String label) {
		return (ValidatedTextField) Program.find(c, JLabel.class, l -> label.equals(l.getText())).getLabelFor();
	}

	static JButton button(Container c, String text) {
		return Program.find(c, JButton.class, b -> text.equals(b.getText()));
	}

	/** Gene names listed in the table of selected proteins. */
	static List<String> table(Container c) throws Exception {
		JTable table = Program.find(c, JTable.class, t -> true);
		return Program.onEdt(() -> {
			List<String> genes = new ArrayList<String>();
			for (int i = 0; i < table.getRowCount(); i++)
				genes.add((String) table.getValueAt(i, 1));
			return genes;
		});
	}

	static List<String> genes(List<MassSpectrometryProtein> rows) {
		List<String> genes = new ArrayList<String>();
		for (MassSpectrometryProtein row : rows)
			genes.add(row.getGeneName());
		return genes;
	}

	/** Picks a choice from the "Selections" combo box as a user does. */
	static void choose(Container panel, String choice) throws Exception {
		CustomSelectionComboBox combo = Program.find(panel, CustomSelectionComboBox.class, c -> true);
		Program.onEdt(() -> {
			combo.setPopupVisible(true);
			for (int i = 0; i < combo.getItemCount(); i++)
				if (choice.equals(combo.getItemAt(i).getValue(Action.NAME)))
					combo.setSelectedIndex(i);
			combo.setPopupVisible(false);
			return null;
		});
	}

	/** The plot as the canvas paints it onto white. */
	static BufferedImage shot(VolcanoPlotCanvas canvas) throws Exception {
		return Program.onEdt(() -> {
			BufferedImage img = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			canvas.paint(g);
			g.dispose();
			return img;
		});
	}

	/** Centres of the dots: connected areas of 12 to 99 pixels of exactly this colour. */
	static List<Point> dots(BufferedImage img, Color color) {
		boolean[] seen = new boolean[img.getWidth() * img.getHeight()];
		List<Point> dots = new ArrayList<Point>();
		for (int start = 0; start < seen.length; start++) {
			if (seen[start] || img.getRGB(start % img.getWidth(), start / img.getWidth()) != color.getRGB())
				continue;
			ArrayDeque<Integer> todo = new ArrayDeque<Integer>();
			todo.push(start);
			seen[start] = true;
			long n = 0, sx = 0, sy = 0;
			while (!todo.isEmpty()) {
				int i = todo.pop(), x = i % img.getWidth(), y = i / img.getWidth();
				n++;
				sx += x;
				sy += y;
				for (int[] d : new int[][] { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } }) {
					int nx = x + d[0], ny = y + d[1], j = ny * img.getWidth() + nx;
					if (nx >= 0 && ny >= 0 && nx < img.getWidth() && ny < img.getHeight() && !seen[j]
							&& img.getRGB(nx, ny) == color.getRGB()) {
						seen[j] = true;
						todo.push(j);
					}
				}
			}
			if (n >= 12 && n < 100)
				dots.add(new Point((int) (sx / n), (int) (sy / n)));
		}
		return dots;
	}

	/** Whether any pixel right of x has exactly this colour. */
	static boolean drawn(BufferedImage img, Color color, int x) {
		for (; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) == color.getRGB())
					return true;
		return false;
	}

	/** Where each protein is drawn for experiment E1, by the p-value order of the dots. */
	static Map<String, Point> positions(BufferedImage img) {
		List<Point> dots = dots(img, INSIDE);
		dots.addAll(dots(img, OUTSIDE));
		dots.sort(Comparator.comparingInt(p -> p.y));
		Map<String, Point> positions = new LinkedHashMap<String, Point>();
		for (int i = 0; i < ROWS.length; i++)
			positions.put((String) ROWS[i][0], dots.get(i));
		return positions;
	}

	/** Sends a mouse event of the given id to the component, on the event thread. */
	static void mouse(Component c, int id, int x, int y) throws Exception {
		int mask = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0;
		int button = id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
		Program.onEdt(() -> {
			c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mask, x, y, 1, false, button));
			return null;
		});
	}

	/** Moves to the point and clicks there. */
	static void click(Component c, Point p) throws Exception {
		mouse(c, MouseEvent.MOUSE_MOVED, p.x, p.y);
		mouse(c, MouseEvent.MOUSE_PRESSED, p.x, p.y);
		mouse(c, MouseEvent.MOUSE_RELEASED, p.x, p.y);
	}

	/**
	 * Where the cursor grabs the p-value line when moving down the column x, or the ratio line when moving
	 * right along the row y.
	 */
	static int line(VolcanoPlotCanvas canvas, boolean pValue, int at) throws Exception {
		for (int i = 0; i < (pValue ? canvas.getHeight() : canvas.getWidth()); i++) {
			mouse(canvas, MouseEvent.MOUSE_MOVED, pValue ? at : i, pValue ? i : at);
			if (canvas.getCursor().getType() == (pValue ? Cursor.N_RESIZE_CURSOR : Cursor.E_RESIZE_CURSOR))
				return i + 3;
		}
		return -1;
	}

	/** Clicks the button later, for buttons that open a modal dialog. */
	static void later(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Waits for the visible dialog with this title. */
	static JDialog dialog(String title) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible() && title.equals(((JDialog) w).getTitle()))
					return Program.onEdt(() -> (JDialog) w);
			Thread.sleep(100);
		}
		throw new AssertionError("No dialog " + title);
	}
}
