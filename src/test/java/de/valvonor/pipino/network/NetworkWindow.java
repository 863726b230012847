package de.valvonor.pipino.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.valvonor.pipino.Program;
import de.valvonor.pipino.model.experiment.impl.PlainProtein;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryExperiment;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryProtein;
import de.valvonor.pipino.model.experiment.impl.ms.MassSpectrometryValues;
import de.valvonor.pipino.model.network.RawNetwork;
import de.valvonor.pipino.model.network.database.DatabaseScore;
import de.valvonor.pipino.model.network.database.DatabaseType;
import de.valvonor.pipino.model.network.interaction.impl.ProteinInteraction;
import de.valvonor.pipino.network.visualization.ui.NetworkVisualizationPanel;
import de.valvonor.pipino.network.visualization.ui.dialog.preparation.NetworkPreparationDialog;
import de.valvonor.pipino.ui.PipinoFrame;
import de.valvonor.pipino.utility.io.ObjectIO;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The test network around STAT1 (levels: 4 partners, 3 at level 2, IFNG at level 3), the
 * experiment (IFNG and IRF9 confirmed, TP53 only in the experiment) and the steps a user takes
 * in the window.
 */
final class NetworkWindow {

	static final String[][] LINKS = { { "P42224", "STAT1", "P23458", "JAK1" }, { "P42224", "STAT1", "O60674", "JAK2" },
			{ "P42224", "STAT1", "P52630", "STAT2" }, { "P42224", "STAT1", "Q00978", "IRF9" },
			{ "P52630", "STAT2", "Q00978", "IRF9" }, { "P23458", "JAK1", "P15260", "IFNGR1" },
			{ "O60674", "JAK2", "P38484", "IFNGR2" }, { "P23458", "JAK1", "O15524", "SOCS1" },
			{ "P15260", "IFNGR1", "P01579", "IFNG" }, { "P38484", "IFNGR2", "P01579", "IFNG" } };

	private NetworkWindow() {
	}

	/** Scores run from 0.5 to 0.95; every third link is a STRING link, the others IntAct. */
	static RawNetwork rawNetwork() {
		RawNetwork network = new RawNetwork();
		for (int i = 0; i < LINKS.length; i++) {
			ProteinInteraction interaction = new ProteinInteraction(new PlainProtein(LINKS[i][0], LINKS[i][1]),
					new PlainProtein(LINKS[i][2], LINKS[i][3]), 9606);
			interaction.addScore(new DatabaseScore(i % 3 == 2 ? DatabaseType.STRING : DatabaseType.INTACT, 0.5 + i * 0.05));
			network.addInteraction(interaction);
		}
		return network;
	}

	static MassSpectrometryExperiment experiment() {
		MassSpectrometryExperiment experiment = new MassSpectrometryExperiment();
		experiment.setProteinOfInterest(new PlainProtein("P42224", "STAT1"));
		experiment.setTaxonomyID(9606);
		experiment.addExperimentIdentifier("E1");
		String[][] proteins = { { "P01579", "IFNG", "2.5" }, { "Q00978", "IRF9", "1.5" }, { "P04637", "TP53", "-1.0" } };
		for (String[] p : proteins) {
			MassSpectrometryProtein protein = new MassSpectrometryProtein();
			protein.setUniprotID(p[0]);
			protein.setGeneName(p[1]);
			protein.addExperimentValue("E1", new MassSpectrometryValues(Double.parseDouble(p[2]), 0.001));
			experiment.addInteractionPartner(protein);
		}
		return experiment;
	}

	/**
	 * Starts the program, imports the experiment through the Input tab and opens the Network tab.
	 */
	static NetworkVisualizationPanel open(File folder) throws Exception {
		File msd = new File(folder, "experiment.msd");
		ObjectIO.serializeObject(msd.getPath(), experiment());
		ObjectIO.serializeObject(new File(folder, "network.rnet").getPath(), rawNetwork());
		PipinoFrame frame = Program.start();
		Program.importProcessed(frame, msd.getPath());
		return Program.tab(frame, NetworkVisualizationPanel.class);
	}

	/**
	 * Derives the focused network of STAT1 from the raw network into the folder with the
	 * preparation dialog; a depth of -1 ticks "Calculate to maximum depth".
	 */
	static void derive(NetworkVisualizationPanel panel, File rnet, File folder, int depth) throws Exception {
		SwingUtilities.invokeLater(() -> button(panel, "Derive a new focused network...").doClick());
		NetworkPreparationDialog dialog = Program.open(NetworkPreparationDialog.class);
		JTable proteins = find(dialog, JTable.class);
		AtomicBoolean onEdt = new AtomicBoolean();
		proteins.getModel().addTableModelListener(e -> onEdt.set(SwingUtilities.isEventDispatchThread()));
		SwingUtilities.invokeLater(() -> button(dialog, "Browse...").doClick());
		JFileChooser chooser = Program.open(JFileChooser.class);
		Program.onEdt(() -> {
			chooser.setSelectedFile(rnet);
			chooser.approveSelection();
			return null;
		});
		answer();
		await(() -> Program.onEdt(() -> proteins.getModel().getRowCount() > 0 ? true : null));
		assertTrue("the proteins reach the table on the event thread", onEdt.get());
		Program.onEdt(() -> {
			// the filter holds the experiment's protein of interest
			button(dialog, "Apply filter").doClick();
			assertEquals("STAT1", proteins.getValueAt(0, 1));
			assertEquals(1, proteins.getRowCount());
			proteins.setRowSelectionInterval(0, 0);
			labelled(dialog, "Storage path:").setText(folder.getPath());
			JCheckBox maximum = find(dialog, JCheckBox.class);
			if (maximum.isSelected() != (depth < 0)) {
				maximum.doClick();
			}
			if (depth > 0) {
				labelled(dialog, "Calculated depth:").setText(String.valueOf(depth));
			}
			button(dialog, "Derive network").doClick();
			return null;
		});
		Program.idle(SwingUtilities.getWindowAncestor(panel));
	}

	/** Types the .fnet path and presses Visualize. */
	static void show(NetworkVisualizationPanel panel, File fnet) throws Exception {
		Program.onEdt(() -> {
			find(panel, JTextField.class).setText(fnet.getPath());
			button(panel, "Visualize").doClick();
			return null;
		});
		Program.idle(SwingUtilities.getWindowAncestor(panel));
	}

	/** Selects the layer and type in the combo boxes (both are enums). */
	static void select(NetworkVisualizationPanel panel, Enum<?> layer, Enum<?> type) throws Exception {
		Program.onEdt(() -> {
			combo(panel, layer.getDeclaringClass()).setSelectedItem(layer);
			combo(panel, type.getDeclaringClass()).setSelectedItem(type);
			return null;
		});
	}

	/** The count shown beside a label of the details, e.g. "Proteins:". */
	static String count(Container panel, String label) throws Exception {
		return Program.onEdt(() -> ((JLabel) next(panel, label)).getText());
	}

	/** The component placed after the label with the text. */
	static Component next(Container root, String label) {
		JLabel name = Program.find(root, JLabel.class, l -> label.equals(l.getText()));
		Container parent = name.getParent();
		for (int i = 0; i < parent.getComponentCount() - 1; i++) {
			if (parent.getComponent(i) == name) {
				return parent.getComponent(i + 1);
			}
		}
		return null;
	}

	/** Presses the default button of the open message or question dialog and returns that dialog's pane. */
	static JOptionPane answer() throws Exception {
		JOptionPane pane = Program.open(JOptionPane.class);
		Program.onEdt(() -> {
			pane.setValue(JOptionPane.OK_OPTION);
			return null;
		});
		// the code after the dialog runs before the next event
		Program.onEdt(() -> null);
		return pane;
	}

	/** Polls until the call returns something other than null (or fails after 20 s). */
	static <T> T await(Callable<T> call) throws Exception {
		for (int i = 0; i < 200; i++) {
			T result = call.call();
			if (result != null) {
				return result;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("Waited in vain");
	}

	static <T extends Component> T find(Container root, Class<T> type) {
		return Program.find(root, type, c -> true);
	}

	static AbstractButton button(Container root, String text) {
		return Program.find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	static JTextField field(Container root, String tooltip) {
		return Program.find(root, JTextField.class,
				f -> f.getToolTipText() != null && f.getToolTipText().startsWith(tooltip));
	}

	static JTextField labelled(Container root, String label) {
		return (JTextField) Program.find(root, JLabel.class, l -> label.equals(l.getText())).getLabelFor();
	}

	@SuppressWarnings("unchecked")
	static <E> JComboBox<E> combo(Container root, Class<E> item) {
		return Program.find(root, JComboBox.class, c -> c.getItemCount() > 0 && item.isInstance(c.getItemAt(0)));
	}
}
