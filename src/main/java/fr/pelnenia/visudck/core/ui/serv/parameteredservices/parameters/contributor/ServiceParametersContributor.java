package fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.contributor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The parameter values a view offers for a parametered service (e.g. the ROI types it authorizes).
 */
public class ServiceParametersContributor<E> {

	private final List<E> parameterTypes = new ArrayList<E>();

	public void addParameterType(E type) {
		if (!parameterTypes.contains(type)) {
			parameterTypes.add(type);
		}
	}

	public List<E> getParameterTypes() {
		return Collections.unmodifiableList(parameterTypes);
	}
}
