package fr.pelnenia.civavisu.core.session;

import java.util.HashMap;
import java.util.Map;

/**
 * Registre des services externes, indexe par leur interface.
 */
public class ExternalServicesProvider implements IExternalServicesProvider {
	private final Map<Class<?>, Object> components = new HashMap<Class<?>, Object>();

	public <S> void addServiceComponent(Class<S> service, S component) {
		components.put(service, component);
	}

	@Override
	public Object getServiceComponent(Class<?> service) {
		return components.get(service);
	}
}
