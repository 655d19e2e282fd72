package fr.pelnenia.civavisu.us.ibst.session;

import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

/**
 * Parametre des services graphiques des vues IBST : la vue qui les demande.
 */
public interface IIbstViewParam {

	int[] getAxisQuantities();

	EIbstTypeView getIbstTypeView();

	/** La vue si elle est du type demande, sinon null. */
	<T> T getThis(Class<T> clazz);
}
