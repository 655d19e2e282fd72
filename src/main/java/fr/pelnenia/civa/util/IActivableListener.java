package fr.pelnenia.civa.util;

/**
 * Ecoute les changements d'activation.
 */
public interface IActivableListener {
	void activeChanged(ActiveEvt evt);
}
