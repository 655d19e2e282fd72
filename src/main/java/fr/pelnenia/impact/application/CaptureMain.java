package fr.pelnenia.impact.application;

import fr.m2m.capture.license.LICFeature;
import fr.pelnenia.impact.app.IAppFactory;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import unnamed.IApplication;

/**
 * Lancement de Capture : l'application est construite dans l'EDT (ses noeuds l'exigent), puis son interface et ses
 * serveurs sont démarrés.
 */
public final class CaptureMain {
	private CaptureMain() {
	}

	public static void main(final String[] pArgs) throws InterruptedException, InvocationTargetException {
		final IAppFactory lFactory = new CaptureAppFactory();
		try {
			SwingUtilities.invokeAndWait(() -> GekkoUtil.setApplication(lFactory.getApplication()));
		} catch (final InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException)e.getCause();
			throw e;
		}
		final IApplication lApplication = GekkoUtil.getApplication();
		lApplication.launchGUI();
		GekkoUtil.getCommandGuiServer().open();
		if (lApplication.getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_BartServer_Enabled).get())
			GekkoUtil.getBartServer().open();
	}
}
