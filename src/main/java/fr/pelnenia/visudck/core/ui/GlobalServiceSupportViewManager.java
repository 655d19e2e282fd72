package fr.pelnenia.visudck.core.ui;

/**
 * Registry of the views offering services, from their configuration to their release: nothing in Capture lists them.
 */
public final class GlobalServiceSupportViewManager {

	private GlobalServiceSupportViewManager() {
	}

	public static void registerServiceSupportView(IServiceSupportView view) {
	}

	public static void unregisterServiceSupportView(IServiceSupportView view) {
	}
}
