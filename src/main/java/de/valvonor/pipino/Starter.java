package de.valvonor.pipino;

import de.valvonor.pipino.ui.PipinoFrame;
import de.valvonor.pipino.utility.AutoSaveProperties;
import de.valvonor.pipino.utility.PipinoConstants;
import de.valvonor.pipino.utility.html.data.Handler;

import java.util.logging.Level;

import javax.swing.ToolTipManager;
import javax.swing.UIManager;

/**
 * Launcher class for Pipino.
 */
// initialize application-specific stuff (e.g. custom html parser) after initializing ToolTipManager
public class Starter {

	public static void main(String[] args) {
		
		PipinoConstants.LOG.info("Starting program...");
		
		// configure tooltip timing for the whole application
		ToolTipManager.sharedInstance().setInitialDelay(250);
		ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
		
		// after configuring tooltips, initialize the properties as well as application-specific stuff
		PipinoConstants.LOG.info("Initializing properties...");
		AutoSaveProperties.getInstance();
		Handler.install();
		
		PipinoConstants.LOG.info("Setting appearance...");
		try {
			// activates Nimbus skin
			UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		PipinoConstants.LOG.info("Launch frame...");
		try {
			PipinoFrame frame = new PipinoFrame();
			frame.setVisible(true);

		} catch (Exception e) {
			PipinoConstants.LOG.log(Level.SEVERE, "Unexpected Error", e);
		}

	}

}
