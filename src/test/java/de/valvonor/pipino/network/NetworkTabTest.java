/*
 * Runs the Network tab end to end on the small STAT1 network and experiment from NetworkWindow.
 * Class setup imports the experiment and derives the focused network to maximum depth once. The
 * panel and both file paths are shared static state, so each test first visualizes that file again
 * rather than relying on what an earlier test left shown. Dialogs are driven in one order: the
 * opening click is queued with invokeLater, Program.open fetches the dialog, and answer dismisses
 * the message that follows. Counts come from the detail labels, rows and columns from the JTable,
 * and graph state from the prefuse Visualization.
 */
package de.valvonor.pipino.network;

import static de.valvonor.pipino.network.NetworkWindow.answer;
import static de.valvonor.pipino.network.NetworkWindow.await;
import static de.valvonor.pipino.network.NetworkWindow.button;
import static de.valvonor.pipino.network.NetworkWindow.combo;
import static de.valvonor.pipino.network.NetworkWindow.count;
import static de.valvonor.pipino.network.NetworkWindow.field;
import static de.valvonor.pipino.network.NetworkWindow.find;
import static de.valvonor.pipino.network.NetworkWindow.next;
import static de.valvonor.pipino.network.NetworkWindow.select;
import static de.valvonor.pipino.network.NetworkWindow.show;
import static de.valvonor.pipino.network.visualization.ui.util.NetworkVisualizationLayer.FOCUSED;
import static de.valvonor.pipino.network.visualization.ui.util.NetworkVisualizationLayer.SPECIALIZED;
import static de.valvonor.pipino.network.visualization.ui.util.NetworkVisualizationLayer.TRUNCATED;
import static de.valvonor.pipino.network.visualization.ui.util.NetworkVisualizationType.NETWORK;
import static de.valvonor.pipino.network.visualization.ui.util.NetworkVisualizationType.TABLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.valvonor.pipino.Program;
import de.valvonor.pipino.network.visualization.prefuse.EnhancedDisplay;
import de.valvonor.pipino.network.visualization.prefuse.layout.IGraphLayout;
import de.valvonor.pipino.network.visualization.ui.NetworkVisualizationPanel;
import de.valvonor.pipino.network.visualization.ui.dialog.export.graph.GraphExportDialog;
import de.valvonor.pipino.network.visualization.ui.dialog.export.table.TableExportDialog;
import de.valvonor.pipino.network.visualization.ui.dialog.export.table.TextFormat;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

import prefuse.Visualization;
import prefuse.util.ColorLib;
import prefuse.visual.EdgeItem;
import prefuse.visual.VisualItem;

public class NetworkTabTest {

	/**
	 * One folder serves the whole class; it holds the serialized experiment, network.rnet and
	 * every derived or exported file.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static NetworkVisualizationPanel panel;
	private static File rnet;
	/**
	 * P42224 is STAT1's accession, the name the derived file takes in the storage folder.
	 */
	private static File fnet;

	/** The experiment is imported and the network of STAT1 derived to the maximum depth. */
	@BeforeClass
	public static void deriveToTheMaximumDepth() throws Exception {
		panel = NetworkWindow.open(folder.getRoot());
		rnet = new File(folder.getRoot(), "network.rnet");
		fnet = new File(folder.getRoot(), "P42224.fnet");
		// Maximum depth, so fnet reaches IFNG at level 3 and holds all of LINKS.
		NetworkWindow.derive(panel, rnet, folder.getRoot(), -1);
	}

	@Test
	public void deriveWritesTheFocusedNetworkAndShowsIt() throws Exception {
		assertTrue(fnet.isFile());
		File one = folder.newFolder("one");
		// A separate folder keeps the depth-1 result from overwriting the shared maximum-depth
		// fnet.
		NetworkWindow.derive(panel, rnet, one, 1);
		assertEquals(new File(one, "P42224.fnet").getPath(), find(panel, JTextField.class).getText());
		select(panel, FOCUSED, TABLE);
		// Depth 1 gives STAT1 and its four partners; only the four links out of STAT1 count, not
		// the STAT2–IRF9 link between two partners.
		assertEquals("5", count(panel, "Proteins:"));
		assertEquals("4", count(panel, "Overall interactions:"));
		// IFNG lies beyond depth 1, so it joins TP53 as experiment only
		select(panel, TRUNCATED, TABLE);
		assertEquals("4", count(panel, "Proteins:"));
		assertEquals("2", count(panel, "- Experiment only:"));
		// the experiment proteins are all targets of STAT1, yet get their columns; the focused
		// network after it has no experiment values and no such columns
		select(panel, SPECIALIZED, TABLE);
		// The same JTable is read again after the layer changes, so its columns follow the shown
		// layer.
		JTable table = find(panel, JTable.class);
		assertEquals("E1 (p) B", table.getColumnName(table.getColumnCount() - 1));
		select(panel, FOCUSED, TABLE);
		assertEquals("STRING score", table.getColumnName(table.getColumnCount() - 1));

		// At maximum depth all nine proteins and ten links of LINKS are present.
		show(panel, fnet);
		select(panel, FOCUSED, TABLE);
		assertEquals("9", count(panel, "Proteins:"));
		assertEquals("10", count(panel, "Overall interactions:"));
	}

	@Test
	public void visualizeDerivesTheRefinedNetworksAndReadsThemBack() throws Exception {
		show(panel, fnet);
		File snet = new File(folder.getRoot(), "P42224.snet");
		File tnet = new File(folder.getRoot(), "P42224.tnet");
		// setLastModified returns false for a missing file, so this also proves the first
		// Visualize wrote both refined files.
		assertTrue(snet.setLastModified(1000) && tnet.setLastModified(1000));
		show(panel, fnet);
		// An unchanged time shows the second Visualize read the existing files instead of writing
		// them again.
		assertEquals(1000, snet.lastModified());
		assertEquals(1000, tnet.lastModified());

		select(panel, SPECIALIZED, TABLE);
		// SOCS1, a database-only leaf, is trimmed; TP53 is added
		assertEquals("9", count(panel, "Proteins:"));
		assertEquals("10", count(panel, "Overall interactions:"));
		assertEquals("2", count(panel, "- Confirmed:"));
		assertEquals("1", count(panel, "- Experiment only:"));
		assertEquals("5", count(panel, "- Database only:"));
		// STAT2 joins no experiment protein to STAT1
		select(panel, TRUNCATED, TABLE);
		// Dropping STAT2 takes its two links, to STAT1 and IRF9: 9 − 1 = 8 proteins, 10 − 2 = 8
		// interactions, and database only falls from 5 to 4.
		assertEquals("8", count(panel, "Proteins:"));
		assertEquals("8", count(panel, "Overall interactions:"));
		assertEquals("4", count(panel, "- Database only:"));

		// a file that fails to load leaves no network and no experiment columns of the last one
		File broken = folder.newFile("broken.fnet");
		Files.write(broken.toPath(), "no network".getBytes());
		// The specialized layer is chosen first, so the table has its 14 columns, experiment ones
		// included, before the load fails.
		select(panel, SPECIALIZED, TABLE);
		show(panel, broken);
		assertEquals("", count(panel, "Proteins:"));
		assertEquals(7, find(panel, JTable.class).getColumnCount());
	}

	@Test
	public void tableFiltersAndExports() throws Exception {
		show(panel, fnet);
		select(panel, SPECIALIZED, TABLE);
		JTable table = find(panel, JTable.class);
		List<String> columns = new ArrayList<>();
		for (int i = 0; i < table.getColumnCount(); i++) {
			columns.add(table.getColumnName(i));
		}
		// Each experiment identifier, here E1, adds a ratio and a p-value column for either side
		// of a link.
		assertEquals("[Depth, Accession A, Gene name A, Network status A, Accession B, Gene name B, Network status B, "
				+ "Experiment* score, IntAct score, STRING score, E1 (r) A, E1 (p) A, E1 (r) B, E1 (p) B]", columns.toString());
		// Ten rows, one per interaction of the specialized network.
		assertEquals(10, table.getRowCount());
		JTextField filter = field(panel, "Filter data entries by regular expressions.");
		Program.onEdt(() -> {
			filter.setText("^IFNG$");
			return null;
		});
		// The anchors make the pattern match only the gene name IFNG, not IFNGR1 or IFNGR2, which
		// leaves IFNG's two links.
		assertEquals(2, table.getRowCount());

		File tabular = new File(folder.getRoot(), "tabular.txt");
		exportTable(filter, TextFormat.TABULAR, tabular, true);
		List<String> lines = Files.readAllLines(tabular.toPath());
		// The header plus the two rows left by the filter.
		assertEquals(3, lines.size());
		// This row is link 8 of LINKS, IFNGR1–IFNG: 8 % 3 == 2 makes it a STRING link scoring 0.5
		// + 8 × 0.05 = 0.9. IFNG's experiment values 2.5 and 0.001 fill the A columns, and
		// IFNGR1's are empty.
		assertEquals("2\tP01579\tIFNG\tCONFIRMED\tP15260\tIFNGR1\tDATABASE_ONLY\t\t\t0.9\t2.5\t0.001\t\t\t", lines.get(1));

		File hubs = new File(folder.getRoot(), "hubs.txt");
		exportTable(filter, TextFormat.HUBS, hubs, false);
		lines = Files.readAllLines(hubs.toPath());
		assertEquals("Hub\tSize\tElements", lines.get(0));
		// STAT1 is the hub of its five direct partners, listed in accession order; the filter
		// still holds ^IFNG$, yet this hub appears, so the unticked box exports beyond the two
		// filtered rows.
		assertEquals("P42224 (STAT1)\t5\tO60674 (JAK2)\tP04637 (TP53)\tP23458 (JAK1)\tP52630 (STAT2)\tQ00978 (IRF9)\t", lines.get(1));
		assertEquals(10, lines.size());

		// a file that cannot be written is reported and the dialog stays open
		File missing = new File(folder.getRoot(), "missing/hubs.txt");
		// A folder that does not exist makes the write fail, and answer returns the error
		// message's pane.
		assertEquals(JOptionPane.ERROR_MESSAGE, exportTable(filter, TextFormat.HUBS, missing, false).getMessageType());
		// The export dialog is still open after the error, so Program.open finds it and the test
		// hides it.
		close(Program.open(TableExportDialog.class));
	}

	private static JOptionPane exportTable(JTextField filter, TextFormat format, File file, boolean filtered) throws Exception {
		// The click is queued, so the test thread is not held while the dialog is open and can go
		// on to fetch it with Program.open.
		SwingUtilities.invokeLater(() -> button(filter.getParent(), "Export...").doClick());
		TableExportDialog dialog = Program.open(TableExportDialog.class);
		// Format, checkbox and path are set and Export is pressed in one queued task, so all of
		// them take effect before the message appears.
		SwingUtilities.invokeLater(() -> {
			find(dialog, JComboBox.class).setSelectedItem(format);
			find(dialog, JCheckBox.class).setSelected(filtered);
			((JTextField) next(dialog, "Output file:")).setText(file.getPath());
			button(dialog, "Export").doClick();
		});
		return answer();
	}

	private static void close(Window dialog) throws Exception {
		Program.onEdt(() -> {
			dialog.setVisible(false);
			return null;
		});
	}

	@Test
	public void graphShowsLayoutsSearchThresholdAndHover() throws Exception {
		show(panel, fnet);
		select(panel, SPECIALIZED, NETWORK);
		EnhancedDisplay display = find(panel, EnhancedDisplay.class);
		Visualization vis = display.getVisualization();
		// Node and edge counts match the specialized table: 9 proteins and 10 interactions.
		assertEquals(9, vis.size("tree.nodes"));
		assertEquals(10, vis.size("tree.edges"));
		JComboBox<IGraphLayout> layouts = combo(panel, IGraphLayout.class);
		// force field (shown first), radial, hierarchical and back to the force field
		for (int i : new int[] { 0, 1, 2, 0 }) {
			IGraphLayout layout = layouts.getItemAt(i);
			Program.onEdt(() -> {
				layouts.setSelectedItem(layout);
				return null;
			});
			assertTrue(display.getCurrentLayout() == layout);
			// A layout counts as drawn once all nodes lie in view at distinct pixels; await gives
			// up after 20 s.
			await(() -> drawn(display) ? true : null);
			assertEquals(10, visibleEdges(vis).size());
		}

		JTextField search = field(panel, "Search data entries by content.");
		Program.onEdt(() -> {
			search.setText("IFNGR");
			return null;
		});
		// "IFNGR" matches both IFNGR1 and IFNGR2.
		assertEquals(2, vis.getGroup(Visualization.SEARCH_ITEMS).getTupleCount());
		// the lightened colour of a database protein in the search result
		await(() -> node(vis, "P15260").getFillColor() == ColorLib.rgb(200, 255, 200) ? true : null);
		Program.onEdt(() -> {
			search.setText("");
			return null;
		});

		Program.onEdt(() -> {
			button(panel, "Stop layout").doClick();
			return null;
		});
		await(() -> vis.getAction("layout").isScheduled() ? null : true);
		// prefuse may still finish a step it had begun when the layout was cancelled
		Thread.sleep(500);
		double[] stopped = position(vis, "Q00978");
		Thread.sleep(300);
		// Only the x coordinate is compared, with no tolerance.
		assertEquals(stopped[0], position(vis, "Q00978")[0], 0);
		double[] ifng = position(vis, "P01579");
		Program.onEdt(() -> {
			// Item coordinates are turned into screen coordinates with the display's transform, so
			// the mouse event lands on IFNG's node.
			Point2D at = display.getTransform().transform(new Point2D.Double(ifng[0], ifng[1]), null);
			display.dispatchEvent(new MouseEvent(display, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
					(int) at.getX(), (int) at.getY(), 0, false));
			return null;
		});
		assertTrue(Program.find(display, JLabel.class, l -> "P01579 (IFNG)".equals(l.getText())) != null);
		Program.onEdt(() -> {
			button(panel, "Start layout").doClick();
			return null;
		});
		// The layout counts as restarted once it runs and Q00978 has moved off its stopped x.
		await(() -> vis.getAction("layout").isRunning() && position(vis, "Q00978")[0] != stopped[0] ? true : null);

		JTextField threshold = field(panel, "Hide elements by score threshold");
		Program.onEdt(() -> {
			threshold.setText("0.6");
			button(threshold.getParent(), "Apply").doClick();
			return null;
		});
		// only STAT2 and IRF9 stay joined to STAT1 by edges scoring 0.6 or more
		await(() -> visibleEdges(vis).size() == 3 ? true : null);
		for (EdgeItem edge : visibleEdges(vis)) {
			assertTrue((Double) edge.get("propertyScore") >= 0.6);
		}
		// a newly chosen graph type keeps to the field, not to its own starting 0.5
		Program.onEdt(() -> {
			layouts.setSelectedIndex(1);
			return null;
		});
		// A fixed wait, since the edge count is expected to stay at 3 rather than change.
		Thread.sleep(2000);
		assertEquals(3, visibleEdges(vis).size());
		Program.onEdt(() -> {
			// The field is set to 0.0 without pressing Apply; the layout switch alone must bring
			// all ten edges back.
			threshold.setText("0.0");
			layouts.setSelectedIndex(0);
			return null;
		});
		await(() -> visibleEdges(vis).size() == 10 ? true : null);
	}

	@Test
	public void graphExportsAsPngTiffAndSvg() throws Exception {
		show(panel, fnet);
		select(panel, SPECIALIZED, NETWORK);
		EnhancedDisplay display = find(panel, EnhancedDisplay.class);
		for (String format : new String[] { "png", "tiff", "svg" }) {
			File image = new File(folder.getRoot(), "graph." + format);
			exportGraph(format, image);
			if (format.equals("svg")) {
				DocumentBuilderFactory xml = DocumentBuilderFactory.newInstance();
				// Stops the parser from fetching an external DTD the SVG header may name.
				xml.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				Document svg = xml.newDocumentBuilder().parse(image);
				assertEquals("svg", svg.getDocumentElement().getTagName());
				// One line element per edge.
				assertEquals(10, svg.getElementsByTagName("line").getLength());
			} else {
				BufferedImage read = ImageIO.read(image);
				// Raster images are written at the display's width.
				assertEquals(display.getWidth(), read.getWidth());
				// the red protein of interest
				assertTrue(format, red(read));
			}
		}

		// a file that cannot be written is reported and the dialog stays open
		File missing = new File(folder.getRoot(), "missing/graph.png");
		assertEquals(JOptionPane.ERROR_MESSAGE, exportGraph("png", missing).getMessageType());
		close(Program.open(GraphExportDialog.class));
	}

	private static JOptionPane exportGraph(String format, File image) throws Exception {
		SwingUtilities.invokeLater(() -> button(field(panel, "Hide elements").getParent(), "Export...").doClick());
		GraphExportDialog dialog = Program.open(GraphExportDialog.class);
		SwingUtilities.invokeLater(() -> {
			find(dialog, JComboBox.class).setSelectedItem(format);
			((JTextField) next(dialog, "Output file:")).setText(image.getPath());
			button(dialog, "Export").doClick();
		});
		return answer();
	}

	/**
	 * Scans every pixel; the mask drops alpha, so only pure red (255, 0, 0) counts.
	 */
	private static boolean red(BufferedImage image) {
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				if ((image.getRGB(x, y) & 0xFFFFFF) == 0xFF0000) {
					return true;
				}
			}
		}
		return false;
	}

	/** All nodes stand apart from each other inside the view. */
	private static boolean drawn(EnhancedDisplay display) {
		Set<Point> points = new HashSet<>();
		for (Iterator<?> it = display.getVisualization().items("tree.nodes"); it.hasNext();) {
			VisualItem item = (VisualItem) it.next();
			Point2D at = display.getTransform().transform(new Point2D.Double(item.getX(), item.getY()), null);
			if (!display.getVisibleRect().contains(at)) {
				return false;
			}
			points.add(new Point((int) at.getX(), (int) at.getY()));
		}
		return points.size() == 9;
	}

	/**
	 * Returns null when no node has the accession.
	 */
	private static VisualItem node(Visualization vis, String accession) {
		for (Iterator<?> it = vis.items("tree.nodes"); it.hasNext();) {
			VisualItem item = (VisualItem) it.next();
			if (accession.equals(item.getString("propertyAccession"))) {
				return item;
			}
		}
		return null;
	}

	private static double[] position(Visualization vis, String accession) {
		VisualItem item = node(vis, accession);
		return new double[] { item.getX(), item.getY() };
	}

	/**
	 * Only items prefuse counts as visible, so edges hidden by the threshold are left out.
	 */
	private static List<EdgeItem> visibleEdges(Visualization vis) {
		List<EdgeItem> edges = new ArrayList<>();
		for (Iterator<?> it = vis.visibleItems("tree.edges"); it.hasNext();) {
			edges.add((EdgeItem) it.next());
		}
		return edges;
	}
}
