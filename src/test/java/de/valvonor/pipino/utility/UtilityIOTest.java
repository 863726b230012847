package de.valvonor.pipino.utility;

import static org.junit.Assert.assertEquals;

import de.valvonor.pipino.Program;
import de.valvonor.pipino.network.visualization.ui.NetworkVisualizationPanel;
import de.valvonor.pipino.network.visualization.ui.dialog.preparation.NetworkPreparationDialog;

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
		SwingUtilities.invokeLater(derive::doClick);
		NetworkPreparationDialog dialog = Program.open(NetworkPreparationDialog.class);
		// test resources hold a 64 x 64 images/logo_64.png; a missing image gives a 20 x 20 placeholder
		int width = Program.onEdt(() -> Program.find(dialog, JLabel.class, l -> l.getIcon() != null).getIcon()
				.getIconWidth());
		SwingUtilities.invokeLater(() -> Program.find(dialog, AbstractButton.class, b -> "Cancel".equals(b.getText())).doClick());
		assertEquals(64, width);
	}
}
