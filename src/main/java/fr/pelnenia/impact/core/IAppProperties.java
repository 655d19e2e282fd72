package fr.pelnenia.impact.core;

/**
 * Réglages de l'application (fichier application.properties) ; les chemins sont absolus.
 */
public interface IAppProperties {
	String getSoftwareVersion();

	String getSoftwareDate();

	String getImpactHomeDirPath();

	String getLogDirPath();

	/** Dossier des scripts, terminé par un séparateur. */
	String getScriptsDirPath();

	/** Dossier des scripts, sans séparateur final. */
	String getScriptsFolder();

	String getResultExecFile();

	String getResultErrorReportFile();

	int getBartServerPort();

	int getCommandGuiServerPortFirst();

	int getCommandGuiServerPortLast();

	String getCustomToggleAppProcessName();

	String getCustomToggleAppFullPath();

	String getLanguage();

	String getThemeFile();

	String getUsersFile();

	String getPreferencesFile();

	boolean isKeyboardShortcutsEnabled();

	boolean isShowMemoryInfo();

	boolean isShowFwFPS();
}
