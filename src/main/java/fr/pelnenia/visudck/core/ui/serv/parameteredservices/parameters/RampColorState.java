package fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters;

/**
 * Visibility of the colour bar of a view.
 */
public enum RampColorState {
	VISIBLE, NOT_VISIBLE
}
