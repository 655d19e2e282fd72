package fr.pelnenia.impact.core.node.model;

/**
 * Disposition de l'acquisition : ses décalages.
 */
public class LayoutAcquisitionNode {
	private final OffsetNode offsetNode = new OffsetNode();

	public OffsetNode getOffsetNode() {
		return offsetNode;
	}
}
