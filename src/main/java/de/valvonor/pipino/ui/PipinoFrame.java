package de.valvonor.pipino.ui;

import de.valvonor.pipino.input.ui.InputPanel;
import de.valvonor.pipino.model.experiment.IExperiment;
import de.valvonor.pipino.model.experiment.IProtein;
import de.valvonor.pipino.model.util.IDataListener;
import de.valvonor.pipino.model.util.IPipinoController;
import de.valvonor.pipino.network.visualization.ui.NetworkVisualizationPanel;
import de.valvonor.pipino.utility.PipinoConstants;
import de.valvonor.pipino.utility.ui.overlay.DisplayOverlay;
import de.valvonor.pipino.volcano.ui.VolcanoPanel;

import java.awt.Dimension;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * The main window of pipino. It holds the modules as tabs and acts as their controller.
 */
public class PipinoFrame extends JFrame implements IPipinoController {

	private static final long serialVersionUID = 1L;

	/**
	 * The current experiment.
	 */
	private IExperiment<? extends IProtein> data;

	/**
	 * The listeners informed on every data change.
	 */
	private List<IDataListener> dataListener = new CopyOnWriteArrayList<IDataListener>();

	/**
	 * The overlay which locks the frame while a process runs.
	 */
	private DisplayOverlay overlay;

	/**
	 * The number of processes running, the overlay is hidden when the last one ends.
	 */
	private AtomicInteger runningProcesses = new AtomicInteger();

	public PipinoFrame() {
		super(PipinoConstants.NAME_ACRONYM + " - " + PipinoConstants.NAME_FULL);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setMinimumSize(new Dimension(800, 600));
		setSize(1200, 800);
		setLocationRelativeTo(null);

		InputPanel inputPanel = new InputPanel(this);
		VolcanoPanel volcanoPanel = new VolcanoPanel(this);
		addDataListener(inputPanel);
		addDataListener(volcanoPanel);

		// the tabbed pane shows and hides the panels, which load and store their settings then
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Input", inputPanel);
		tabs.addTab("Volcano plot", volcanoPanel);
		tabs.addTab("Network", new NetworkVisualizationPanel(this));
		setContentPane(tabs);

		registerOverlay();
	}

	@Override
	public IExperiment<? extends IProtein> getData() {
		return data;
	}

	/**
	 * Sets the data and hands it to every listener on the calling thread.
	 */
	@Override
	public void setData(IExperiment<? extends IProtein> data) {
		this.data = data;
		for (IDataListener listener : dataListener) {
			listener.onDataChange(data);
		}
	}

	@Override
	public List<IDataListener> getDataListener() {
		return dataListener;
	}

	@Override
	public boolean addDataListener(IDataListener listener) {
		return dataListener.add(listener);
	}

	@Override
	public boolean removeDataListener(IDataListener listener) {
		return dataListener.remove(listener);
	}

	@Override
	public void executeProcess(final Runnable process, final String taskName) {
		runningProcesses.incrementAndGet();
		showOverlay(taskName);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					process.run();
				} catch (Throwable e) {
					PipinoConstants.LOG.log(Level.SEVERE, "Process \"" + taskName + "\" failed", e);
				} finally {
					if (runningProcesses.decrementAndGet() == 0) {
						hideOverlay();
					}
				}
			}
		}, taskName).start();
	}

	@Override
	public void registerOverlay() {
		overlay = new DisplayOverlay();
		setGlassPane(overlay);
		overlay.setVisible(false);
	}

	@Override
	public void showOverlay(String title) {
		overlay.showOverlay(title);
	}

	@Override
	public void hideOverlay() {
		overlay.hideOverlay();
	}
}
