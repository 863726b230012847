/*
 * Shows a translucent busy overlay that fills its host with a LoadingPanel and animates it while
 * visible. showOverlay sets the message and makes the panel visible. When the panel was hidden
 * before, it also starts a thread that advances the spinner every 100 ms until the panel is hidden
 * again. hideOverlay hands the hide to the event dispatch thread, and both methods lock this
 * object, so a hide queued before a later show finds its flag cleared.
 */
package de.valvonor.pipino.utility.ui.overlay;

import de.valvonor.pipino.utility.PipinoConstants;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.util.logging.Level;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DisplayOverlay extends JPanel implements FocusListener {

	private static final long serialVersionUID = 1L;
	private LoadingPanel loadingPanel;
	private volatile boolean hiding;

	public DisplayOverlay(Insets margin) {
		initGui(margin);
	}

	public DisplayOverlay() {
		this(new Insets(0, 0, 0, 0));
	}

	private void initGui(Insets margin) {
		this.setLayout(new GridBagLayout());
		this.setOpaque(false);

		loadingPanel = new LoadingPanel();
		loadingPanel.setOpaque(false);
		// The empty listener makes the panel a mouse target, so clicks land here instead of on the
		// components underneath.
		loadingPanel.addMouseListener(new MouseAdapter() {
		});

		GridBagConstraints c = PipinoConstants.getDefaultGridBagConstraints(0, 0, true);
		c.fill = GridBagConstraints.BOTH;
		c.insets = margin;
		c.weighty = 1;

		this.add(loadingPanel, c);
	}

	@Override
	public void setVisible(final boolean visible) {
		super.setVisible(visible);

		if (visible) {
			requestFocus();
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
		// While the overlay is shown, focus is taken back whenever it moves elsewhere.
		if (isVisible()) {
			requestFocus();
		}
	}

	public synchronized void showOverlay(String message) {
		hiding = false;
		loadingPanel.setMessage(message);

		// Only a show on a hidden overlay starts an animation thread; a repeated call while
		// visible just updates the message.
		if (!isVisible()) {
			this.setVisible(true);

			new Thread(new Runnable() {
				@Override
				public void run() {
					while (isVisible()) {
						try {
							Thread.sleep(100);
							loadingPanel.cycle();
						} catch (InterruptedException e) {
							PipinoConstants.LOG.log(Level.SEVERE, e.getMessage(), e);
						}
					}
				}
			}).start();
		}
	}

	public void hideOverlay() {
		// Hiding is posted to the event dispatch thread; a show in between cancels it.
		hiding = true;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				synchronized (DisplayOverlay.this) {
					if (hiding) {
						setVisible(false);
					}
				}
			}
		});
	}
}
