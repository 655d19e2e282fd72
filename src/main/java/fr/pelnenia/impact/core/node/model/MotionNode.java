package fr.pelnenia.impact.core.node.model;

/**
 * Réglages de déplacement (codeurs) d'une acquisition.
 */
public class MotionNode {
}
