/*
 * Holds one boolean flag, false by default, which ImpactModelFacade saves as
 * codeurMeca.configByExternalSw.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.BooleanPropertyNode;

public class CodeurMecaNode {
	/** Codeur configuré par un logiciel externe. */
	private final BooleanPropertyNode configByExternalSwNode = new BooleanPropertyNode(false);

	public BooleanPropertyNode getConfigByExternalSwNode() {
		return configByExternalSwNode;
	}
}
