package fr.pelnenia.impact.presenter.tools;

import fr.m2m.hal.IHAL;

/**
 * Accès des présentateurs à la HAL d'un appareil (absent en mode visualisation).
 */
public interface IHALHelper {
	IHAL getHAL();
}
