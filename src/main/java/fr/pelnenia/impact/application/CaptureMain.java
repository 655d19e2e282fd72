/*
 * Starts the application in order. The application is built on the EDT and stored in GekkoUtil.
 * The GUI is launched and the command GUI server opened; the Bart server opens only if the licence
 * feature is set. Given an argument, its file's analysis opens once the home page exists.
 */
package fr.pelnenia.impact.application;

import fr.m2m.capture.license.LICFeature;
import fr.pelnenia.civa.ApplicationManager;
import fr.pelnenia.impact.app.IAppFactory;
import fr.pelnenia.impact.gui.analysis.UiAnalysis;
import fr.pelnenia.impact.gui.main.FrameImpact;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import unnamed.IApplication;

/**
 * Lancement de Capture : l'application est construite dans l'EDT (ses noeuds l'exigent), puis son interface et ses
 * serveurs sont démarrés.
 */
public final class CaptureMain {
	private static final Logger LOGGER = Logger.getLogger(CaptureMain.class.getName());

	private CaptureMain() {
	}

	public static void main(final String[] pArgs) throws InterruptedException, InvocationTargetException {
		final IAppFactory lFactory = new CaptureAppFactory();
		try {
			// invokeAndWait blocks until the application is stored, so GekkoUtil.getApplication
			// below can read it.
			SwingUtilities.invokeAndWait(() -> GekkoUtil.setApplication(lFactory.getApplication()));
		} catch (final InvocationTargetException e) {
			// A RuntimeException from construction is rethrown unwrapped; any other cause keeps
			// the InvocationTargetException.
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException)e.getCause();
			throw e;
		}
		final IApplication lApplication = GekkoUtil.getApplication();
		lApplication.launchGUI();
		GekkoUtil.getCommandGuiServer().open();
		if (lApplication.getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_BartServer_Enabled).get())
			GekkoUtil.getBartServer().open();
		if (pArgs.length > 0)
			openAnalysis(lApplication, new File(pArgs[0]));
	}

	/** Dès que la page d'accueil est affichée, ouvre par-dessus l'analyse du résultat IBST donné au lancement. */
	private static void openAnalysis(final IApplication pApplication, final File pResult) {
		// This Swing timer fires on the EDT every 200 ms until the frame and its UiImpact exist.
		final Timer lTimer = new Timer(200, null);
		lTimer.addActionListener(e -> {
			final FrameImpact lFrame = pApplication.getFrame();
			if (lFrame != null && lFrame.getUiImpact() != null) {
				// The timer is stopped first, so a failed panel opening is reported once and not
				// retried.
				lTimer.stop();
				ApplicationManager.setMainFrame(lFrame);
				try {
					lFrame.putPanel(new UiAnalysis(pResult), false);
				} catch (final IOException | RuntimeException ex) {
					// The failure is logged and shown in the frame with the file path, and is not
					// rethrown.
					LOGGER.log(Level.SEVERE, pResult.getPath(), ex);
					lFrame.diffuseMessage(pResult.getPath() + " : " + ex.getMessage());
				}
			}
		});
		lTimer.start();
	}
}
