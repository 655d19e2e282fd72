package fr.m2m.capture.versions;

import java.io.File;

/**
 * Gestionnaire des versions installées : le lanceur Capture.exe de $GEK_APP_HOME, qui peut relancer Capture.
 */
public final class VersionManager {
	private static final VersionManager INSTANCE = new VersionManager();

	private VersionManager() {
	}

	public static VersionManager getInstance() {
		return INSTANCE;
	}

	public boolean isAvailable() {
		final String lAppHome = System.getenv("GEK_APP_HOME");
		return lAppHome != null && new File(lAppHome, "Capture.exe").isFile();
	}
}
