/*
 * Holds one MotionNode, created with this node and returned by its getter.
 */
package fr.pelnenia.impact.core.node.model;

public class ReglageNode {
	private final MotionNode motionNode = new MotionNode();

	public MotionNode getMotionNode() {
		return motionNode;
	}
}
