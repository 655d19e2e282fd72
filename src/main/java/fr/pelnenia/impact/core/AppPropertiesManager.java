/*
 * Loads the application settings from a properties file once and serves each setting on request,
 * trimmed, from the loaded Properties. Path settings go through path, which keeps an absolute
 * value and resolves a relative one against the application home. The home is the parent of the
 * file's own folder. A missing key throws IllegalStateException when its getter is called, not at
 * load time. The static helpers load and getExternalRepositoryPath2 work without an instance; the
 * second re-reads the file from the GEK_APP_HOME environment variable.
 */
package fr.pelnenia.impact.core;

import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.pelnenia.impact.core.node.ObjectPropertyNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Lit $GEK_APP_HOME/cfg/application.properties ; un chemin relatif y est pris depuis $GEK_APP_HOME.
 */
public class AppPropertiesManager implements IAppProperties {
	private final Properties properties;
	private final File appHome;

	public AppPropertiesManager(final File pFile, final boolean pIsOSReal, final EnumPlatform pPlatform, final EnumMuxUS pMuxUS,
			final String pSystemName, final ObjectPropertyNode<String> pProductTypeNode) {
		properties = load(pFile);
		// For <home>/cfg/application.properties the file's parent is cfg and cfg's parent is
		// <home>, which becomes the base for relative paths.
		appHome = pFile.getAbsoluteFile().getParentFile().getParentFile();
		// Creates the log folder at construction, with the result of mkdirs unchecked; this makes
		// dir.log required, since without it the constructor throws.
		new File(getLogDirPath()).mkdirs();
	}

	/** Fichier de propriétés (réglages, thème, utilisateurs, préférences, modèles). */
	public static Properties load(final File pFile) {
		final Properties lProperties = new Properties();
		try (InputStream lIn = new FileInputStream(pFile)) {
			lProperties.load(lIn);
		} catch (final IOException e) {
			// Wraps the checked exception so callers, including the constructor, need not declare
			// it; a missing or unreadable file fails here.
			throw new UncheckedIOException("Cannot read " + pFile, e);
		}
		return lProperties;
	}

	private static String get(final Properties pProperties, final String pKey) {
		final String lValue = pProperties.getProperty(pKey);
		if (lValue == null)
			throw new IllegalStateException("Setting " + pKey + " missing in application.properties");
		// Trimming matters because a properties file keeps trailing spaces: a value "8080 " would
		// otherwise fail the port parse.
		return lValue.trim();
	}

	private static String path(final File pAppHome, final String pPath) {
		final File lFile = new File(pPath);
		// An absolute path is kept as it is; a relative one such as log becomes <home>/log.
		return (lFile.isAbsolute() ? lFile : new File(pAppHome, pPath)).getPath();
	}

	/**
	 * Dépôt externe (fichiers temporaires des sessions), lu avant que les réglages soient chargés.
	 */
	public static String getExternalRepositoryPath2() {
		// Reads the file afresh on each call, with no instance needed; if GEK_APP_HOME is unset,
		// getenv returns null and new File throws NullPointerException.
		final File lAppHome = new File(System.getenv("GEK_APP_HOME"));
		return path(lAppHome, get(load(new File(lAppHome, "cfg/application.properties")), "dir.externalRepository"));
	}

	private String get(final String pKey) {
		return get(properties, pKey);
	}

	private String path(final String pKey) {
		return path(appHome, get(pKey));
	}

	@Override
	public String getSoftwareVersion() {
		return get("software.version");
	}

	@Override
	public String getSoftwareDate() {
		return get("software.date");
	}

	@Override
	public String getImpactHomeDirPath() {
		return path("dir.home");
	}

	@Override
	public String getLogDirPath() {
		return path("dir.log");
	}

	@Override
	public String getScriptsDirPath() {
		// Appends the platform separator, so <home>/scripts becomes <home>/scripts/ on Unix.
		return getScriptsFolder() + File.separator;
	}

	@Override
	public String getScriptsFolder() {
		return path("dir.scripts");
	}

	@Override
	public String getResultExecFile() {
		return path("file.resultExec");
	}

	@Override
	public String getResultErrorReportFile() {
		return path("file.resultErrorReport");
	}

	@Override
	public int getBartServerPort() {
		// A non-numeric value throws NumberFormatException on each call, not at load time.
		return Integer.parseInt(get("port.bartServer"));
	}

	@Override
	public int getCommandGuiServerPortFirst() {
		return Integer.parseInt(get("port.commandGuiServer.first"));
	}

	@Override
	public int getCommandGuiServerPortLast() {
		return Integer.parseInt(get("port.commandGuiServer.last"));
	}

	@Override
	public String getCustomToggleAppProcessName() {
		return get("toggleApp.processName");
	}

	@Override
	public String getCustomToggleAppFullPath() {
		return get("toggleApp.fullPath");
	}

	@Override
	public String getLanguage() {
		return get("language");
	}

	@Override
	public String getThemeFile() {
		return path("file.theme");
	}

	@Override
	public String getUsersFile() {
		return path("file.users");
	}

	@Override
	public String getPreferencesFile() {
		return path("file.preferences");
	}

	@Override
	public boolean isKeyboardShortcutsEnabled() {
		// Boolean.parseBoolean ignores case and gives false for any text but true, so a misspelt
		// value turns the option off instead of failing.
		return Boolean.parseBoolean(get("keyboardShortcuts.enabled"));
	}

	@Override
	public boolean isShowMemoryInfo() {
		return Boolean.parseBoolean(get("monitoring.showMemoryInfo"));
	}

	@Override
	public boolean isShowFwFPS() {
		return Boolean.parseBoolean(get("monitoring.showFwFPS"));
	}
}
