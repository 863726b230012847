/*
 * Starts the program as a user would and checks that the window holds its three modules in order,
 * and that switching tabs writes the default settings to config.ini.
 */
package de.valvonor.pipino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.valvonor.pipino.input.ui.InputPanel;
import de.valvonor.pipino.network.visualization.ui.NetworkVisualizationPanel;
import de.valvonor.pipino.ui.PipinoFrame;
import de.valvonor.pipino.volcano.ui.VolcanoPanel;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTabbedPane;

import org.junit.Test;

public class StarterTest {

	@Test
	public void startOpensTheWindowWithItsThreeModules() throws Exception {
		PipinoFrame frame = Program.start();
		JTabbedPane tabs = (JTabbedPane) frame.getContentPane();
		assertEquals(3, tabs.getTabCount());
		assertTrue(tabs.getComponentAt(0) instanceof InputPanel);
		assertTrue(tabs.getComponentAt(1) instanceof VolcanoPanel);
		assertTrue(tabs.getComponentAt(2) instanceof NetworkVisualizationPanel);
		// Only the Input and Volcano panels are added as data listeners in the frame's
		// constructor, so the network panel is not checked here.
		assertTrue(frame.getDataListener().contains(tabs.getComponentAt(0)));
		assertTrue(frame.getDataListener().contains(tabs.getComponentAt(1)));

		// leaving a tab hides its panel, which stores its settings
		Program.tab(frame, VolcanoPanel.class);
		Program.tab(frame, NetworkVisualizationPanel.class);
		Program.tab(frame, InputPanel.class);
		// Program's static block deleted config.ini when this JVM started, so these keys were
		// written during the tab switches above.
		String config = new String(Files.readAllBytes(new File("config.ini").toPath()));
		assertTrue(config, config.contains("general.pvalue=0.01"));
		assertTrue(config, config.contains("network.visualization.layer=0"));
	}
}
