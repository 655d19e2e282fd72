/*
 * Logs each uncaught exception on stderr with its thread name and, when the application has
 * properties, appends a dated entry with the thread name and stack trace to the error report file
 * before the optional quit.
 */
package unnamed;

import fr.m2m.capture.application.QuitMode;
import fr.pelnenia.impact.core.IAppProperties;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Erreurs non rattrapées : ajoutées au rapport d'erreur ; l'application s'arrête en échec si "error.autoclose" vaut true.
 */
public class ApplicationExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final IApplication application;

	public ApplicationExceptionHandler(final IApplication pApplication) {
		application = pApplication;
	}

	@Override
	public void uncaughtException(final Thread pThread, final Throwable pThrowable) {
		System.err.println("Uncaught exception in thread " + pThread.getName());
		pThrowable.printStackTrace();
		final IAppProperties lAppProperties = application.getAppProperties();
		if (lAppProperties != null) {
			// Append mode keeps earlier entries; a write failure is only printed, so the quit
			// check below still runs.
			try (PrintWriter lOut = new PrintWriter(new FileWriter(lAppProperties.getResultErrorReportFile(), true))) {
				lOut.println(new Date() + " - thread " + pThread.getName());
				pThrowable.printStackTrace(lOut);
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		// Boolean.getBoolean reads a JVM system property, such as -Derror.autoclose=true, not the
		// application's own properties.
		if (Boolean.getBoolean("error.autoclose"))
			application.quit(QuitMode.FAILURE);
	}
}
