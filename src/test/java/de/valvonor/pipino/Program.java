package de.valvonor.pipino;

import static org.junit.Assert.assertTrue;

import de.valvonor.pipino.input.ui.InputPanel;
import de.valvonor.pipino.ui.PipinoFrame;
import de.valvonor.pipino.utility.ui.ValidatedTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Starts the program the way a user does and reaches into its window. Each test class runs in its
 * own JVM, in target/run, where the program keeps config.ini and its marker lists.
 */
public final class Program {

	static {
		// each test JVM starts as a new user would: no settings, no marker lists
		new File("config.ini").delete();
		File[] markers = new File("marker").listFiles();
		for (File f : markers == null ? new File[0] : markers) {
			f.delete();
		}
	}

	private Program() {
	}

	/**
	 * Runs {@link Starter#main(String[])} and returns the window it opened.
	 */
	public static PipinoFrame start() throws Exception {
		Starter.main(new String[0]);
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof PipinoFrame && frame.isVisible()) {
				idle(frame);
				return (PipinoFrame) frame;
			}
		}
		throw new AssertionError("Starter opened no PipinoFrame");
	}

	/**
	 * Selects the tab holding a panel of the given class and returns that panel.
	 */
	public static <T extends Component> T tab(PipinoFrame frame, Class<T> type) throws Exception {
		return onEdt(() -> {
			JTabbedPane tabs = (JTabbedPane) frame.getContentPane();
			for (int i = 0; i < tabs.getTabCount(); i++) {
				if (type.isInstance(tabs.getComponentAt(i))) {
					tabs.setSelectedIndex(i);
					return type.cast(tabs.getComponentAt(i));
				}
			}
			throw new AssertionError("No tab holds a " + type.getSimpleName());
		});
	}

	/**
	 * Imports the processed file through the Input tab's "Path to processed data" field and Import button.
	 */
	public static void importProcessed(PipinoFrame frame, String path) throws Exception {
		InputPanel input = tab(frame, InputPanel.class);
		onEdt(() -> {
			find(input, AbstractButton.class, b -> "Path to processed data:".equals(b.getText())).doClick();
			find(input, ValidatedTextField.class, f -> f.getToolTipText().startsWith("Enter the path to a processed"))
					.setText(path);
			AbstractButton button = find(input, AbstractButton.class, b -> "Import".equals(b.getText()));
			assertTrue("Import is enabled", button.isEnabled());
			button.doClick();
			return null;
		});
		idle(frame);
	}

	/**
	 * Waits for a showing window that is, or holds, a component of the type and returns that component.
	 */
	public static <T extends Component> T open(Class<T> type) throws Exception {
		for (int i = 0; i < 300; i++) {
			T found = onEdt(() -> {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && type.isInstance(w)) {
						return type.cast(w);
					}
					T c = w.isShowing() ? find(w, type, x -> true) : null;
					if (c != null) {
						return c;
					}
				}
				return null;
			});
			if (found != null && !modalShowUnderway()) {
				return found;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No " + type.getSimpleName() + " opened");
	}

	/**
	 * Whether a thread other than the event thread is still showing a modal dialog and does not yet wait
	 * in its event loop. That loop would start inside a dialog the test opened meanwhile, and that
	 * dialog could then not return before the modal one closes.
	 */
	private static boolean modalShowUnderway() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] stack = thread.getValue();
			boolean shows = false;
			boolean waits = false;
			for (StackTraceElement frame : stack) {
				shows |= frame.getClassName().equals("java.awt.Dialog") && frame.getMethodName().equals("show");
				waits |= frame.getClassName().equals("java.awt.WaitDispatchSupport") && frame.getMethodName().equals("enter");
			}
			if (shows && !thread.getKey().getName().startsWith("AWT-EventQueue")
					&& !(waits && stack[0].getMethodName().startsWith("wait"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Waits until no process runs in the window any more (its overlay is hidden) and the event
	 * queue has done what was posted before.
	 */
	public static void idle(Window window) throws Exception {
		long end = System.currentTimeMillis() + 120000;
		do {
			SwingUtilities.invokeAndWait(() -> {
			});
			Thread.sleep(100);
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("The window stayed busy");
			}
		} while (window instanceof PipinoFrame && ((PipinoFrame) window).getGlassPane().isVisible());
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/**
	 * Runs the call on the event thread and returns its result.
	 */
	public static <T> T onEdt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/**
	 * Finds the first component of the given class below the container that satisfies the test.
	 */
	public static <T extends Component> T find(Container root, Class<T> type,
			java.util.function.Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
