package fr.pelnenia.civavisu.us.ibst.session;

import fr.pelnenia.ceaaccess.us.GateDefinition;
import fr.pelnenia.ceaaccess.us.IGateDefinition;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.paramgates.paramgatesmodels.ParamgatesmodelsFactory;

/**
 * Contexte de vue racine d'un resultat IBST ouvert dans la session : sa source, la definition de ses
 * portes et, pour un resultat en somme, le contexte de ses voies.
 */
public class IbstSessionViewContext extends ARootIbstViewContext {
	private final IIBSTSrcNode srcNode;
	private final IGateDefinition gateDefinition;
	private final IIbstViewContext channelsViewContext;
	private final boolean simulated;

	/**
	 * @param gateDefinition portes de l'acquisition, ou null pour une acquisition sans portes
	 * @param channelsViewContext contexte des voies du meme resultat, ou null
	 * @param simulated vrai pour un resultat de simulation, faux pour une acquisition
	 */
	public IbstSessionViewContext(IIBSTSrcNode srcNode, IGateDefinition gateDefinition, IIbstViewContext channelsViewContext, boolean simulated) {
		super(null);
		this.srcNode = srcNode;
		this.gateDefinition = gateDefinition != null ? gateDefinition : new GateDefinition("", ParamgatesmodelsFactory.createParamGates());
		this.channelsViewContext = channelsViewContext;
		this.simulated = simulated;
	}

	@Override
	public IIBSTSrcNode buildSourceNodeIntern() {
		return srcNode;
	}

	@Override
	public IGateDefinition getGateDefinition() {
		return gateDefinition;
	}

	@Override
	public IIbstViewContext getChannelsViewContext() {
		return channelsViewContext;
	}

	@Override
	public boolean isSimulatedData() {
		return simulated;
	}
}
