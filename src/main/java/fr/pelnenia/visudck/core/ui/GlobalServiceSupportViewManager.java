package fr.pelnenia.visudck.core.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registry of the views offering services, from their configuration to their release.
 */
public final class GlobalServiceSupportViewManager {

	private static final List<IServiceSupportView> VIEWS = new ArrayList<IServiceSupportView>();

	private GlobalServiceSupportViewManager() {
	}

	public static void registerServiceSupportView(IServiceSupportView view) {
		if (!VIEWS.contains(view)) {
			VIEWS.add(view);
		}
	}

	public static void unregisterServiceSupportView(IServiceSupportView view) {
		VIEWS.remove(view);
	}

	public static List<IServiceSupportView> getServiceSupportViews() {
		return Collections.unmodifiableList(VIEWS);
	}
}
