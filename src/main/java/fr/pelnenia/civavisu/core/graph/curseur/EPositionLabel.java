package fr.pelnenia.civavisu.core.graph.curseur;

/**
 * Side of a cursor's label.
 */
public enum EPositionLabel {
	POSITION_LABEL_UP, POSITION_LABEL_DOWN, POSITION_LABEL_LEFT, POSITION_LABEL_RIGHT
}
