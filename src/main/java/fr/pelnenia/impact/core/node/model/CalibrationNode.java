/*
 * Holds the rafales node; ImpactModelFacade writes its list, comma-joined, into each saved model.
 */
package fr.pelnenia.impact.core.node.model;

public class CalibrationNode {
	private final RafalesNode rafalesNode = new RafalesNode();

	public RafalesNode getRafalesNode() {
		return rafalesNode;
	}
}
