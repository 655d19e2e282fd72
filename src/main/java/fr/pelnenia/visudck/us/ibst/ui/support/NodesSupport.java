/*
 * Gives the scans access to the nodes of a view context by forwarding each getter to the context
 * held at the time of the call. bindViewContext can swap that context, so later calls read from
 * the new one, while nodes returned earlier still belong to the old one. Each A-scan and spectrum
 * accessor creates a new support, over this context or, for channels, over the channels context
 * when there is one.
 */
package fr.pelnenia.visudck.us.ibst.ui.support;

import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeSetNode;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Acces des vues aux noeuds de leur contexte de vue.
 */
public class NodesSupport implements INodesSupport {
	/**
	 * Not final because bindViewContext replaces it, and every getter reads it at the time of the
	 * call.
	 */
	private IIbstViewContext viewContext;

	/**
	 * Protected so that the nested subclass can reuse it; other callers go through build.
	 */
	protected NodesSupport(IIbstViewContext viewContext) {
		this.viewContext = viewContext;
	}

	public static NodesSupport build(IIbstViewContext viewContext) {
		return new NodesSupport(viewContext);
	}

	@Override
	public IIbstViewContext getViewContext() {
		return viewContext;
	}

	/** Suit desormais le contexte donne (vue decrochee ou rattachee). */
	public void bindViewContext(IIbstViewContext context) {
		this.viewContext = context;
	}

	/** @return les noeuds des A-scans et spectres, sur ce contexte. */
	public IAscanFscanNodesSupport getAscanFscanNodesSupport() {
		// Returns a new instance on each call, bound to the current context; it does not follow a
		// later bindViewContext on this support.
		return new AscanFscanNodesSupport(viewContext);
	}

	/** @return les noeuds des A-scans et spectres des voies, sur le contexte des voies s'il y en a un. */
	public IAscanFscanNodesSupport getAscanFscanVoiesNodesSupport() {
		final IIbstViewContext voies = viewContext.getChannelsViewContext();
		// Falls back to this support's own context when there is no channels context.
		return new AscanFscanNodesSupport(voies != null ? voies : viewContext);
	}

	private static class AscanFscanNodesSupport extends NodesSupport implements IAscanFscanNodesSupport {
		AscanFscanNodesSupport(IIbstViewContext viewContext) {
			super(viewContext);
		}
	}

	@Override
	public IValueNode<Double> getDynamiqueNode() {
		return viewContext.getDynamiqueNode();
	}

	@Override
	public IDoubleNode getGainNode() {
		return viewContext.getGainNode();
	}

	@Override
	public IRampColorMapNode getTablesCouleurs() {
		return viewContext.getTablesCouleurs();
	}

	@Override
	public IRampColorMapNode getTofColorMapNode() {
		return viewContext.getTofColorMapNode();
	}

	@Override
	public IRampColorMapNode getDepthColorMapNode() {
		return viewContext.getDepthColorMapNode();
	}

	@Override
	public IUnitNode getAmpUnitNode() {
		return viewContext.getAmpUnitNode();
	}

	@Override
	public IUnitNode getTempsUnitNode() {
		return viewContext.getTempsUnitNode();
	}

	@Override
	public IUnitNode getDepthUnitNode() {
		return viewContext.getDepthUnitNode();
	}

	/**
	 * Returns the narrower IDoubleRangeSetNode, which Java allows here only because it is a
	 * subtype of the map-valued node the interface declares.
	 */
	@Override
	public IDoubleRangeSetNode getQtesLimitsNode() {
		return viewContext.getQtesLimitsNode();
	}

	@Override
	public boolean hasLignes() {
		return viewContext.hasLignes();
	}

	@Override
	public boolean hasRafales() {
		return viewContext.hasRafales();
	}

	@Override
	public boolean hasSequences() {
		return viewContext.hasSequences();
	}

	@Override
	public boolean hasTirs() {
		return viewContext.hasTirs();
	}

	@Override
	public IIBSTSrcNode getSourceNode() {
		return viewContext.getSourceNode();
	}

	@Override
	public IIntegerNode[] getCurseurs() {
		return viewContext.getCurseurs();
	}

	@Override
	public IIntegerNode[] getCurseurs2() {
		return viewContext.getCurseurs2();
	}

	@Override
	public IValueNode<Double> getQteCurseur(int quantity) {
		return viewContext.getQteCurseur(quantity);
	}

	@Override
	public IValueNode<Double> getQte2Curseur(int quantity) {
		return viewContext.getQte2Curseur(quantity);
	}

	/**
	 * Not declared by INodesSupport, so callers need a NodesSupport reference to reach it.
	 */
	public IUnitNode getDepthForAScanUnitNode() {
		return viewContext.getDepthForAScanUnitNode();
	}
}
