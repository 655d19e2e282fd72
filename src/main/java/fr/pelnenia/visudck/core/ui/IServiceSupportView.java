package fr.pelnenia.visudck.core.ui;

import fr.pelnenia.visudck.core.graph.roi.IRoiGrObjManager;

/**
 * A view that the common services (see GlobalServicesManager) can be given to.
 */
public interface IServiceSupportView {

	<T> void addService(Class<T> type, T service);

	AViewControl.ServiceSet getServiceContributor();

	/**
	 * @return the manager of the ROIs of the view.
	 */
	IRoiGrObjManager getRoiGrObjManager();
}
