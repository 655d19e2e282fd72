package fr.pelnenia.visudck.us.ibst.ui.support;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Acces des vues aux noeuds de leur contexte de vue.
 */
public class NodesSupport {
	private IIbstViewContext viewContext;

	protected NodesSupport(IIbstViewContext viewContext) {
		this.viewContext = viewContext;
	}

	public static NodesSupport build(IIbstViewContext viewContext) {
		return new NodesSupport(viewContext);
	}

	public IIbstViewContext getViewContext() {
		return viewContext;
	}

	public IIBSTSrcNode getSourceNode() {
		return viewContext.getSourceNode();
	}

	public IIntegerNode[] getCurseurs() {
		return viewContext.getCurseurs();
	}

	public IIntegerNode[] getCurseurs2() {
		return viewContext.getCurseurs2();
	}

	public IValueNode<Double> getQteCurseur(int quantity) {
		return viewContext.getQteCurseur(quantity);
	}

	public IValueNode<Double> getQte2Curseur(int quantity) {
		return viewContext.getQte2Curseur(quantity);
	}

	public IUnitNode getDepthForAScanUnitNode() {
		return viewContext.getDepthForAScanUnitNode();
	}
}
