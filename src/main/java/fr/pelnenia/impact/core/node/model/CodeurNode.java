/*
 * Wraps one CodeurMecaNode, created with it and returned by its getter.
 */
package fr.pelnenia.impact.core.node.model;

public class CodeurNode {
	private final CodeurMecaNode codeurMecaNode = new CodeurMecaNode();

	public CodeurMecaNode getCodeurMecaNode() {
		return codeurMecaNode;
	}
}
