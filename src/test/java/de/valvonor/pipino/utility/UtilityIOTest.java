/*
 * Tests the dialog logo loaded from the classpath and the ZIP compression wrappers. The first test
 * drives the real UI: it opens the network visualization tab, clicks the derive button and reads
 * the icon width in the preparation dialog. The other two write and read ZIP data in memory.
 */
package de.valvonor.pipino.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.valvonor.pipino.Program;
import de.valvonor.pipino.network.visualization.ui.NetworkVisualizationPanel;
import de.valvonor.pipino.network.visualization.ui.dialog.preparation.NetworkPreparationDialog;
import de.valvonor.pipino.utility.io.compression.CompressionType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class UtilityIOTest {

	@Test
	public void dialogHeaderShowsTheLogoBundledOnTheClasspath() throws Exception {
		NetworkVisualizationPanel panel = Program.tab(Program.start(), NetworkVisualizationPanel.class);
		AbstractButton derive = Program.find(panel, AbstractButton.class,
				b -> "Derive a new focused network...".equals(b.getText()));
		// Clicked later on the event thread so that this thread is free to wait for the dialog to
		// appear.
		SwingUtilities.invokeLater(derive::doClick);
		NetworkPreparationDialog dialog = Program.open(NetworkPreparationDialog.class);
		// test resources hold a 64 x 64 images/logo_64.png; a missing image gives a 20 x 20 placeholder
		int width = Program.onEdt(() -> Program.find(dialog, JLabel.class, l -> l.getIcon() != null).getIcon()
				.getIconWidth());
		// The dialog is closed before asserting, so a wrong width does not leave it open.
		SwingUtilities.invokeLater(() -> Program.find(dialog, AbstractButton.class, b -> "Cancel".equals(b.getText())).doClick());
		assertEquals(64, width);
	}

	@Test
	public void zipStreamWritesDataThatReadsBack() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The compression type is picked from the file name's ending.
		CompressionType zip = CompressionType.parseCompressionType("experiment.tsv.zip");
		// The writer is closed before the bytes are taken, so the read sees all that was written.
		try (OutputStream out = zip.wrapOutputStream(bytes)) {
			out.write("P42224\tSTAT1".getBytes("UTF-8"));
		}
		try (InputStream in = zip.wrapInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			assertEquals("P42224\tSTAT1", new String(in.readAllBytes(), "UTF-8"));
		}
	}

	@Test
	public void closingTheZipStreamClosesTheStreamBelow() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// An empty archive is enough, since only the close call is under test.
		new ZipOutputStream(bytes).close();
		// A one-element array lets the anonymous class record the close while the variable stays
		// effectively final.
		boolean[] closed = new boolean[1];
		InputStream file = new FilterInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
			@Override
			public void close() {
				closed[0] = true;
			}
		};
		CompressionType.ZIP.wrapInputStream(file).close();
		assertTrue(closed[0]);
	}
}
