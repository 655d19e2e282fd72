package fr.pelnenia.impact.core.node.validator.builders;

import fr.m2m.hal.IHAL;

/**
 * Base des constructeurs de noeuds validés ; ils consultent la HAL de l'application.
 */
public abstract class ABuilder {
	public static IHAL hal;
}
