package fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.contributor;

/**
 * The parameter values a view offers for a parametered service (e.g. the ROI types it authorizes): nothing in
 * Capture asks for them.
 */
public class ServiceParametersContributor<E> {

	public void addParameterType(E type) {
	}
}
