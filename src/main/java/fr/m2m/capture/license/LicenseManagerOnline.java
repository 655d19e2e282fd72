/*
 * Asks the license server, using the HAL system name, whether each feature is granted and what the
 * product type is. It does this once in the constructor and then on a daemon timer thread, and
 * writes the results into the nodes it exposes. check() is synchronized, so a timer run never
 * overlaps another check. stop() cancels the timer, and the nodes keep their last values.
 */
package fr.m2m.capture.license;

import fr.m2m.license.LicenseServer;
import fr.pelnenia.impact.application.WrapperHALApp;
import fr.pelnenia.impact.core.node.ObjectPropertyNode;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Licence demandée au serveur de licences pour le système de la HAL, au démarrage puis toutes les 10 minutes.
 */
public class LicenseManagerOnline implements ILicenseManager {
	/**
	 * 600000 ms is ten minutes; it is both the first delay and the period, because the constructor
	 * has already run the first check.
	 */
	private static final long CHECK_PERIOD_MS = 600000;

	private final String systemName;
	private final LicenseFeatureNode licenseFeatureNode = new LicenseFeatureNode();
	private final ObjectPropertyNode<String> productTypeNode = new ObjectPropertyNode<>(null);
	private final Timer timer = new Timer("License check", true);

	public LicenseManagerOnline(final WrapperHALApp pHal, final boolean pNoEmu) {
		systemName = pHal.getHCMSystem().getSystemName();
		check();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				check();
			}
		}, CHECK_PERIOD_MS, CHECK_PERIOD_MS);
	}

	private synchronized void check() {
		for (final LICFeature lFeature : LICFeature.values())
			licenseFeatureNode.getFeatureNode(lFeature).set(LicenseServer.isFeatureGranted(systemName, lFeature.name()));
		productTypeNode.set(LicenseServer.getProductType(systemName));
	}

	@Override
	public LicenseFeatureNode getLicenseFeatureNode() {
		return licenseFeatureNode;
	}

	@Override
	public ObjectPropertyNode<String> getProductTypeNode() {
		return productTypeNode;
	}

	@Override
	public void stop() {
		timer.cancel();
	}
}
