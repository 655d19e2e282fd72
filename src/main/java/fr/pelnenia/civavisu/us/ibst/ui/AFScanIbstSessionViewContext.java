package fr.pelnenia.civavisu.us.ibst.ui;

import fr.pelnenia.civavisu.base.data.ISignalNode;
import fr.pelnenia.civavisu.base.ui.IAscanFscanContext;
import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeNode;
import fr.pelnenia.civavisu.us.ibst.session.AIbstViewContext;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Contexte A-scan / F-scan d'un contexte de vue IBST : le signal somme du tir sous les curseurs.
 */
public class AFScanIbstSessionViewContext implements IAscanFscanContext {
	protected final AIbstViewContext viewContext;

	public AFScanIbstSessionViewContext(AIbstViewContext viewContext) {
		this.viewContext = viewContext;
	}

	@Override
	public ISignalNode getSignalNode() {
		return viewContext.getTirSignalNode();
	}

	@Override
	public IDoubleRangeNode getSignalLimitsNode() {
		return viewContext.getSignalLimits();
	}

	@Override
	public IUnitNode getTempsUnitNode() {
		return viewContext.getTempsUnitNode();
	}

	@Override
	public IUnitNode getAmpUnitNode() {
		return viewContext.getAmpUnitNode();
	}

	@Override
	public IValueNode<Boolean> getFscanCursorsVisibleNode() {
		return viewContext.isFscanCursorsVisibleNode();
	}
}
