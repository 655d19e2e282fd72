/*
 * Holds the motion node being edited, set once at construction and returned unchanged.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.node.model.MotionNode;

/**
 * Contexte d'édition d'un déplacement.
 */
public class MotionContext {
	private final MotionNode motionNode;

	public MotionContext(final MotionNode pMotionNode) {
		motionNode = pMotionNode;
	}

	public MotionNode getMotionNode() {
		return motionNode;
	}
}
