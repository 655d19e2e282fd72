package fr.pelnenia.impact.core.node.model;

/**
 * Décalages de l'acquisition : la trajectoire du traducteur.
 */
public class OffsetNode {
	private final MotionTrajectoryNode trajectoryNode = new MotionTrajectoryNode();

	public MotionTrajectoryNode getTrajectoryNode() {
		return trajectoryNode;
	}
}
