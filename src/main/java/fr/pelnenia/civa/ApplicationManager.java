package fr.pelnenia.civa;

import java.awt.Frame;

/**
 * Gives the main window of the application to the dialogs.
 */
public final class ApplicationManager {

	private static Frame mainFrame = null;

	private ApplicationManager() {
	}

	public static void setMainFrame(Frame frame) {
		mainFrame = frame;
	}

	/**
	 * @return the main window given, else the first visible window, else null.
	 */
	public static Frame getMainFrame() {
		if (mainFrame == null) {
			for (Frame f : Frame.getFrames()) {
				if (f.isVisible()) {
					return f;
				}
			}
		}
		return mainFrame;
	}
}
