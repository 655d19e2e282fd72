/*
 * Holds one CodeurNode, created with this node and returned by its getter.
 */
package fr.pelnenia.impact.core.node.model;

public class PrepVerifNode {
	private final CodeurNode codeurNode = new CodeurNode();

	public CodeurNode getCodeurNode() {
		return codeurNode;
	}
}
