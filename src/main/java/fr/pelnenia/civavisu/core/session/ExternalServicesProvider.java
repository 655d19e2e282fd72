package fr.pelnenia.civavisu.core.session;

/**
 * Registre des services externes, indexe par leur interface : Capture n'en enregistre aucun.
 */
public class ExternalServicesProvider implements IExternalServicesProvider {

	@Override
	public Object getServiceComponent(Class<?> service) {
		return null;
	}
}
