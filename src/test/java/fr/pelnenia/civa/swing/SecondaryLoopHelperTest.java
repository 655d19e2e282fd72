/*
 * Checks SecondaryLoopHelper.invokeAndWaitOutsideEDT in two cases. Called from the event dispatch
 * thread, the work runs on another thread while the EDT goes on dispatching queued events, and the
 * work's result or exception comes back to the caller. Called off the EDT, the work runs in the
 * calling thread. Each EDT case runs inside SwingUtilities.invokeAndWait and passes results out
 * through a small array, because a lambda cannot assign a local variable.
 */
package fr.pelnenia.civa.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class SecondaryLoopHelperTest {

	@Test
	public void runsOffTheEdtWhileTheEdtKeepsDispatching() throws Exception {
		// Slot 0 gets the helper's result or its exception; slot 1 gets whether the work found
		// itself on the EDT.
		final Object[] out = new Object[2];
		SwingUtilities.invokeAndWait(() -> {
			final CountDownLatch dispatched = new CountDownLatch(1);
			// this event is only dispatched if the EDT keeps pumping during the wait
			SwingUtilities.invokeLater(dispatched::countDown);
			try {
				out[0] = SecondaryLoopHelper.invokeAndWaitOutsideEDT(() -> {
					out[1] = SwingUtilities.isEventDispatchThread();
					// The result is "blocked" only if the posted countDown never ran within 5
					// seconds of waiting.
					return dispatched.await(5, TimeUnit.SECONDS) ? "done" : "blocked";
				});
			} catch (Exception e) {
				// Storing the exception instead of throwing it makes the assertEquals below fail
				// with the exception shown as the value.
				out[0] = e;
			}
		});
		assertEquals("done", out[0]);
		assertEquals(Boolean.FALSE, out[1]);
	}

	@Test
	public void rethrowsTheExceptionOfTheWork() throws Exception {
		final Object[] out = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				SecondaryLoopHelper.invokeAndWaitOutsideEDT(() -> {
					throw new IOException("disk");
				});
			} catch (Exception e) {
				out[0] = e;
			}
		});
		assertTrue(out[0] instanceof IOException);
		// outside the EDT the work runs in the calling thread
		final Thread caller = Thread.currentThread();
		assertTrue(SecondaryLoopHelper.invokeAndWaitOutsideEDT(() -> Thread.currentThread() == caller));
		assertFalse(SwingUtilities.isEventDispatchThread());
	}
}
