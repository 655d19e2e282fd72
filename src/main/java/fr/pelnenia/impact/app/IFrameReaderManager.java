/*
 * Gives access to the FrameReaderDisplay, whose getFps always returns zero.
 */
package fr.pelnenia.impact.app;

public interface IFrameReaderManager {
	FrameReaderDisplay getFrameReaderDisplay();
}
