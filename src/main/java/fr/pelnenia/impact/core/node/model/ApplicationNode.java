/*
 * Holds the open application's family node, created with it and never replaced.
 */
package fr.pelnenia.impact.core.node.model;

/**
 * Application ouverte : sa famille d'application.
 */
public class ApplicationNode {
	private final FamilleAppNode familleAppNode = new FamilleAppNode();

	public FamilleAppNode getFamilleAppNode() {
		return familleAppNode;
	}
}
