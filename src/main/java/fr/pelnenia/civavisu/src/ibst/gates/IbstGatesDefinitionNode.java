package fr.pelnenia.civavisu.src.ibst.gates;

import fr.pelnenia.ceaaccess.us.IGateDefinition;
import fr.pelnenia.civavisu.mt.common.data.gate.GateUtil;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.paramgates.mediators.MediatorParamGatesAnalyse;
import fr.pelnenia.xtools.dn.IROValueNode;

/**
 * Portes du modele du mediateur placees sur le tir courant : Capture ne definit aucune porte.
 */
public class IbstGatesDefinitionNode extends AIbstGatesDefinitionNode {

	private IbstGatesDefinitionNode() {
	}

	/**
	 * @param dataInNode donnees d'entree, null pour des portes non placees sur un tir
	 * @param mode mode du mediateur (2 edition, 3 lecture seule), celui avec lequel il a ete cree
	 */
	public static IbstGatesDefinitionNode buildWithModel(IGateDefinition gateDefinition, IIBSTSrcNode src, IROValueNode<GateUtil.DataIn> dataInNode, MediatorParamGatesAnalyse mediator, int mode) {
		return new IbstGatesDefinitionNode();
	}
}
