/*
 * Checks that an unsupported CaptureModeViewer system property makes getApplication throw with its
 * error message; the property is cleared afterwards so later tests start without it.
 */
package fr.pelnenia.impact.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CaptureAppFactoryTest {
	@Test
	public void captureModeViewerOtherThanYesOrNoIsRefused() {
		System.setProperty("CaptureModeViewer", "Maybe");
		try {
			new CaptureAppFactory().getApplication();
			fail();
		} catch (final UnsupportedOperationException e) {
			assertEquals("Invalid CaptureModeViewer value (No (default) or Yes)", e.getMessage());
		} finally {
			System.clearProperty("CaptureModeViewer");
		}
	}
}
