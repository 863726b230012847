/*
 * Checks that a process failing on a worker is logged as severe, and that the frame's glass pane
 * overlay stays visible while a nested process still runs after its outer one has returned.
 */
package de.valvonor.pipino.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.valvonor.pipino.Program;
import de.valvonor.pipino.utility.PipinoConstants;

import java.util.concurrent.CountDownLatch;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Test;

public class PipinoFrameTest {

	@Test
	public void failingProcessIsLoggedAndNestedProcessKeepsTheOverlay() throws Exception {
		final PipinoFrame frame = Program.start();
		final StringBuilder severe = new StringBuilder();
		// Collects the messages of severe records that carry an exception, so the inner failure
		// can be found after the run.
		PipinoConstants.LOG.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				if (record.getLevel() == Level.SEVERE && record.getThrown() != null) {
					severe.append(record.getThrown().getMessage());
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		final CountDownLatch innerMayEnd = new CountDownLatch(1);
		frame.executeProcess(() -> {
			frame.executeProcess(() -> {
				try {
					// The latch holds the inner process open until the test has checked the
					// overlay.
					innerMayEnd.await();
				} catch (InterruptedException e) {
				}
				throw new IllegalStateException("inner failed");
			}, "inner");
		}, "outer");
		Thread.sleep(500);
		// the outer process has ended, the inner one still runs
		assertTrue(frame.getGlassPane().isVisible());
		innerMayEnd.countDown();
		Program.idle(frame);
		assertFalse(frame.getGlassPane().isVisible());
		// Passing the collected text as the message shows what was logged if the check fails.
		assertTrue(severe.toString(), severe.toString().contains("inner failed"));
	}
}
