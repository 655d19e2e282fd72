package fr.pelnenia.civavisu.src.ibst.gates;

import fr.pelnenia.ceaaccess.us.IGateDefinition;
import fr.pelnenia.civavisu.mt.common.data.gate.GateUtil;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.paramgates.mediators.MediatorParamGatesAnalyse;
import fr.pelnenia.paramgates.paramgatesmodels.ParamGates;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Portes du modele du mediateur placees sur le tir courant : les portes synchronisees partent de
 * l'evenement de synchro des donnees d'entree.
 */
public class IbstGatesDefinitionNode extends AIbstGatesDefinitionNode {
	private final IROValueNode<GateUtil.DataIn> dataInNode;

	private IbstGatesDefinitionNode(IGateDefinition gateDefinition, IIBSTSrcNode src, IROValueNode<GateUtil.DataIn> dataInNode, MediatorParamGatesAnalyse mediator) {
		super(mediator);
		this.dataInNode = dataInNode;
		listenTo(src);
		listenTo(dataInNode);
		if (gateDefinition != null) listenTo(gateDefinition.getParamGatesNode());
		cancelInstance();
	}

	/**
	 * @param dataInNode donnees d'entree, null pour des portes non placees sur un tir
	 * @param mode mode du mediateur (2 edition, 3 lecture seule), celui avec lequel il a ete cree
	 */
	public static IbstGatesDefinitionNode buildWithModel(IGateDefinition gateDefinition, IIBSTSrcNode src, IROValueNode<GateUtil.DataIn> dataInNode, MediatorParamGatesAnalyse mediator, int mode) {
		return new IbstGatesDefinitionNode(gateDefinition, src, dataInNode, mediator);
	}

	@Override
	public void postProcessTransaction() {
		final GateUtil.DataIn in = dataInNode == null ? null : dataInNode.getValue();
		final Map<String, Interval> gates = new LinkedHashMap<String, Interval>();
		for (ParamGates.Gate g : getMediator().getModel().getGates()) gates.put(g.getName(), GateUtil.getGateInterval(g, in));
		changeCurrentValue(gates);
	}
}
