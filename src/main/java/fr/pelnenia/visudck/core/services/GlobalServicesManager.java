package fr.pelnenia.visudck.core.services;

import fr.pelnenia.visudck.core.ui.IServiceSupportView;

/**
 * Gives the views the services common to all of them.
 */
public final class GlobalServicesManager {

	private static final GlobalServicesManager SINGLETON = new GlobalServicesManager();

	private GlobalServicesManager() {
	}

	public static GlobalServicesManager getSingleton() {
		return SINGLETON;
	}

	/**
	 * Adds the common services to the view: the interactive creation of ROIs.
	 */
	public void configureServices(IServiceSupportView view) {
		final RoiCreationService roiCreationService = new RoiCreationService(view);
		view.addService(RoiCreationService.class, roiCreationService);
		view.getServiceContributor().addService(RoiCreationService.class, roiCreationService);
	}
}
