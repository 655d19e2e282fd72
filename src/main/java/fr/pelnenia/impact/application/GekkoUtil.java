/*
 * Holds the running application in a volatile field; it is set on the EDT and read on the main
 * thread. The server getters dereference it, so setApplication must come first.
 */
package fr.pelnenia.impact.application;

import fr.pelnenia.impact.app.IBartServer;
import fr.pelnenia.impact.app.ICommandGuiServer;

import unnamed.IApplication;

/**
 * Accès à l'application en cours et à ses serveurs.
 */
public final class GekkoUtil {
	private static volatile IApplication application;

	private GekkoUtil() {
	}

	public static void setApplication(final IApplication pApplication) {
		application = pApplication;
	}

	public static IApplication getApplication() {
		return application;
	}

	public static IBartServer getBartServer() {
		return application.getBartServer();
	}

	public static ICommandGuiServer getCommandGuiServer() {
		return application.getCommandGuiServer();
	}
}
