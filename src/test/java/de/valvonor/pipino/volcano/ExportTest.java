/*
 * Exports the volcano plot's selected proteins as text and the plot itself as PNG, TIFF and SVG,
 * then reads the files back to check them. Each export goes through the panel's Export... dialog,
 * driven by the private export helper, which fills the dialog's fields on the event thread and
 * dismisses the message that follows.
 */
package de.valvonor.pipino.volcano;

import static org.junit.Assert.assertEquals;

import de.valvonor.pipino.Program;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryExperiment;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryProtein;
import de.valvonor.pipino.model.util.ExperimentalDataIO;
import de.valvonor.pipino.utility.ui.ValidatedTextField;
import de.valvonor.pipino.volcano.ui.VolcanoPanel;
import de.valvonor.pipino.volcano.ui.dialog.export.ExportMethod;
import de.valvonor.pipino.volcano.ui.dialog.export.TextFormat;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

public class ExportTest {

	@Test
	public void selectedProteinsAsTextAndThePlotAsImages() throws Exception {
		VolcanoPanel panel = Volcano.open();
		// Selects the four proteins above the thresholds: STAT1, JAK1, TYK2 and IRF1.
		Volcano.choose(panel, "Above thresholds");

		File tsv = export(panel, TextFormat.COMPLETE, "selected.tsv");
		// The complete text format reads back as an experiment with both experiment columns.
		MassSpectrometryExperiment read = (MassSpectrometryExperiment) ExperimentalDataIO.readData(tsv.getPath());
		assertEquals(Arrays.asList("E1", "E2"), read.getExperimentIdentifiers());
		List<String> rows = new ArrayList<String>();
		for (MassSpectrometryProtein p : read.getInteractionPartners())
			rows.add(p.getGeneName() + " " + p.getUniprotID() + " " + p.getExperimentValue("E1").getEnrichmentRatio()
					+ " " + p.getExperimentValue("E2").getProbabilityValue());
		// Sorted, so the check does not depend on the row order in the file.
		rows.sort(null);
		// Values match the rows written by Volcano, for example STAT1 with E1 ratio 4.0 and E2
		// p-value 0.3.
		assertEquals(Arrays.asList("IRF1 P10914 1.5 0.9", "JAK1 P23458 3.0 0.004", "STAT1 P42224 4.0 0.3",
				"TYK2 P29597 2.0 5.0E-4"), rows);

		List<String> names = Files.readAllLines(export(panel, TextFormat.NAMES, "selected.txt").toPath());
		names.sort(null);
		assertEquals(Arrays.asList("IRF1 (P10914)", "JAK1 (P23458)", "STAT1 (P42224)", "TYK2 (P29597)"), names);

		for (String format : new String[] { "png", "tiff" }) {
			BufferedImage img = ImageIO.read(export(panel, format, "plot." + format));
			assertEquals(640, img.getWidth());
			assertEquals(480, img.getHeight());
			// the eight proteins outside the thresholds, not selected
			assertEquals(8, Volcano.dots(img, Volcano.OUTSIDE).size());
		}
		DocumentBuilderFactory xml = DocumentBuilderFactory.newInstance();
		// Stops the parser fetching the SVG's external DTD while parsing.
		xml.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document svg = xml.newDocumentBuilder().parse(export(panel, "svg", "plot.svg"));
		assertEquals("svg", svg.getDocumentElement().getTagName());
		assertEquals("640", svg.getDocumentElement().getAttribute("width"));
		// As many circles as the twelve data rows, selected or not.
		assertEquals(12, svg.getElementsByTagName("circle").getLength());

		// a blank width gets a warning, for either kind of image
		export(panel, "png", "blank.png", "");
		export(panel, "svg", "blank.svg", "");
	}

	/**
	 * Image exports default to a 640-pixel width.
	 */
	private static File export(VolcanoPanel panel, Object format, String name) throws Exception {
		return export(panel, format, name, "640");
	}

	/**
	 * Exports through the panel's Export... dialog: text in the given format, or the plot as a width x 480 image.
	 * A blank width is answered with a warning, and the dialog is then cancelled.
	 */
	private static File export(VolcanoPanel panel, Object format, String name, String width) throws Exception {
		File file = new File(name).getAbsoluteFile();
		// Any earlier file is removed first, so a stale one cannot pass the checks.
		file.delete();
		Volcano.later(Volcano.button(panel, "Export..."));
		JDialog dialog = Volcano.dialog("Export Volcano Plot");
		Program.onEdt(() -> {
			boolean text = format instanceof TextFormat;
			// The method combo is recognised by its items' type, not by position.
			Program.find(dialog, JComboBox.class, c -> c.getItemAt(0) instanceof ExportMethod)
					.setSelectedItem(text ? ExportMethod.TEXT : ExportMethod.IMAGE);
			JComboBox<?> formats = Program.find(dialog, JComboBox.class,
					c -> text ? c.getItemAt(0) instanceof TextFormat : "png".equals(c.getItemAt(0)));
			formats.setSelectedItem(format);
			// the card's fields: the output file, or width, height, font size and output file
			List<ValidatedTextField> fields = new ArrayList<ValidatedTextField>();
			for (Component c : formats.getParent().getComponents())
				if (c instanceof ValidatedTextField)
					fields.add((ValidatedTextField) c);
			// Width and height are set only for images, in field order.
			if (!text) {
				fields.get(0).setText(width);
				fields.get(1).setText("480");
			}
			// The output path sits in the card's last field.
			fields.get(fields.size() - 1).setText(file.getPath());
			return null;
		});
		Volcano.later(Volcano.button(dialog, "Export"));
		// The expected message's title depends on whether the width was blank.
		JDialog message = Volcano.dialog(width.isEmpty() ? "Warning" : "Success");
		Program.onEdt(() -> {
			// Dismisses the message with its first button.
			Program.find(message, JButton.class, b -> true).doClick();
			return null;
		});
		if (width.isEmpty())
			Program.onEdt(() -> {
				Volcano.button(dialog, "Cancel").doClick();
				return null;
			});
		Program.idle(Volcano.frame);
		return file;
	}
}
