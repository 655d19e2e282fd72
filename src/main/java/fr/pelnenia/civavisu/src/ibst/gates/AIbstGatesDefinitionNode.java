package fr.pelnenia.civavisu.src.ibst.gates;

import fr.pelnenia.paramgates.mediators.MediatorParamGatesAnalyse;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;

import java.util.Map;

/**
 * Portes d'une vue IBST : intervalle de temps de chaque porte (par nom), pour le tir courant.
 */
public abstract class AIbstGatesDefinitionNode extends ValueNode<Map<String, Interval>> {
	private final MediatorParamGatesAnalyse mediator;

	protected AIbstGatesDefinitionNode(MediatorParamGatesAnalyse mediator) {
		this.mediator = mediator;
	}

	public MediatorParamGatesAnalyse getMediator() {
		return mediator;
	}

	/** Vrai si les portes peuvent etre editees. */
	public boolean isEditable() {
		return mediator.isEditable();
	}

	@Override
	public boolean isSettable() {
		return false;
	}
}
