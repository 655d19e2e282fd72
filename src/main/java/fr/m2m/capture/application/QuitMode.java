package fr.m2m.capture.application;

/**
 * Manière de quitter l'application.
 */
public enum QuitMode {
	FAILURE, EXIT, LOGOFF, REBOOT, REBOOT_NO_HOME, RECOVERY
}
