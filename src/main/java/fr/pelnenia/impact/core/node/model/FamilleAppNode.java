package fr.pelnenia.impact.core.node.model;

/**
 * Famille de l'application : la disposition de son acquisition.
 */
public class FamilleAppNode {
	private final LayoutAcquisitionNode layoutAcquisitionNode = new LayoutAcquisitionNode();

	public LayoutAcquisitionNode getLayoutAcquisitionNode() {
		return layoutAcquisitionNode;
	}
}
