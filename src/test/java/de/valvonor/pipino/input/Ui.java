package de.valvonor.pipino.input;

import static org.junit.Assert.assertTrue;

import de.valvonor.pipino.Program;
import de.valvonor.pipino.input.ui.InputDialog;
import de.valvonor.pipino.input.ui.InputPanel;
import de.valvonor.pipino.input.ui.table.InputTableModel;
import de.valvonor.pipino.input.ui.table.model.DataConversionModel;
import de.valvonor.pipino.utility.ui.ValidatedTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives the Input tab and its dialogs as a user does.
 */
final class Ui {

	private Ui() {
	}

	/** Writes the lines to a file in the working folder and returns its path. */
	static String file(String name, String... lines) throws Exception {
		Files.write(new File(name).toPath(), String.join("\n", lines).concat("\n").getBytes());
		return new File(name).getAbsolutePath();
	}

	/**
	 * Writes a processed experiment as the Export writes it: two experiments and a marker with an empty
	 * description; Q00978 has no gene name and ACTB no values.
	 */
	static String experiment(String name) throws Exception {
		return file(name, "# 3", "# P42224", "# 9606", "# 2", "# 1", "# Kinases\tPOSITIVE\t",
				"Accession\tGene Name\tIFN (r)\tIFN (p)\tCTRL (r)\tCTRL (p)\tKinases (POSITIVE)",
				"P52630\tSTAT2\t2.5\t0.001\t0.1\t0.8\tfalse",
				"P23458\tJAK1\t1.25\t0.02\tNaN\tNaN\ttrue",
				"Q00978\t\t0.5\t0.3\t0.2\t0.6\tfalse",
				"P60709\tACTB\tNaN\tNaN\tNaN\tNaN\tfalse");
	}

	/** All components of the type below the root, in layout order. */
	static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				list.add(type.cast(c));
			}
			if (c instanceof Container) {
				list.addAll(all((Container) c, type));
			}
		}
		return list;
	}

	/** Clicks the enabled button with the text later on the event thread, as it may open a modal dialog. */
	static void click(Container root, String text) throws Exception {
		AbstractButton b = Program.onEdt(() -> Program.find(root, AbstractButton.class, x -> text.equals(x.getText())));
		assertTrue(text + " is enabled", b != null && b.isEnabled());
		SwingUtilities.invokeLater(b::doClick);
		Program.onEdt(() -> null);
	}

	/** Closes the program's windows, so that the next test's Program.start() finds its own. */
	static void closeFrames() throws Exception {
		Program.onEdt(() -> {
			for (Frame f : Frame.getFrames()) {
				f.dispose();
			}
			return null;
		});
	}

	/** Answers the open question with Yes. */
	static void yes() throws Exception {
		click(Program.open(JOptionPane.class), "Yes");
	}

	/** Picks the file in the open file chooser. */
	static void choose(File file) throws Exception {
		JFileChooser chooser = Program.open(JFileChooser.class);
		Program.onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
	}

	/**
	 * Goes through the input dialog: updates the document preview, sets the counts, updates the data
	 * model, picks the source columns (accession, gene name, then the samples) and unticks "Normalize data".
	 */
	static void convert(InputDialog dlg, int experiments, int samples, String... columns) throws Exception {
		click(dlg, "Update document preview");
		yes();
		Program.onEdt(() -> {
			for (JLabel l : all(dlg, JLabel.class)) {
				if (String.valueOf(l.getText()).startsWith("Amount of")) {
					((JTextField) l.getLabelFor()).setText(String.valueOf(l.getText().contains("experiments") ? experiments : samples));
				}
			}
			return null;
		});
		click(dlg, "Update data model");
		yes();
		JTable t = Program.find(dlg, JTable.class, x -> x.getModel() instanceof DataConversionModel);
		Program.onEdt(() -> {
			for (int i = 0, row = 0; i < columns.length; i++, row++) {
				if (row >= 2 && (row - 2) % (samples + 1) == 0) {
					row++; // the experiment's name row
				}
				t.editCellAt(row, 1);
				((JComboBox<?>) t.getEditorComponent()).setSelectedItem(columns[i]);
				t.getCellEditor().stopCellEditing();
			}
			return null;
		});
		click(dlg, "Normalize data");
	}

	/** The text fields of the Input tab: processed path, raw path, gene name, UniProt ID, taxonomy ID, filter. */
	static List<ValidatedTextField> fields(InputPanel panel) {
		return all(panel, ValidatedTextField.class);
	}

	/** The content table. */
	static JTable table(InputPanel panel) {
		return Program.find(panel, JTable.class, t -> t.getModel() instanceof InputTableModel);
	}

	/** The content table as text: the column names, then one line per row as the table shows them. */
	static List<String> rows(InputPanel panel) throws Exception {
		return Program.onEdt(() -> {
			JTable t = table(panel);
			List<String> rows = new ArrayList<String>();
			for (int r = -1; r < t.getRowCount(); r++) {
				StringBuilder line = new StringBuilder();
				for (int c = 0; c < t.getColumnCount(); c++) {
					line.append(r < 0 ? t.getColumnName(c) : t.getValueAt(r, c)).append('|');
				}
				rows.add(line.toString());
			}
			return rows;
		});
	}
}
