package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.civavisu.core.session.IExternalServicesProvider;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.ADataNode;
import fr.pelnenia.xtools.dn.IDataNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

import java.beans.PropertyVetoException;

/**
 * Options d'affichage du trajet des rayons d'une source IBST : trajet visible, tous les tirs ou le tir
 * courant. Le noeud de changement previent de toute modification d'option.
 */
public class IbstRayPathOptionsContext {
	private final IValueNode<Boolean> visibleNode;
	private final IValueNode<Boolean> allTirsNode = new ValueNode<Boolean>(Boolean.FALSE);
	private final ChangeNode changeNode = new ChangeNode();

	private IbstRayPathOptionsContext(boolean simulated) {
		visibleNode = new ValueNode<Boolean>(simulated);
		changeNode.listenTo(visibleNode);
		changeNode.listenTo(allTirsNode);
	}

	/**
	 * @param simulated les trajets d'une simulation sont affiches par defaut
	 */
	public static IbstRayPathOptionsContext build(IIBSTSrcNode src, IIntegerNode[] curseurs, IExternalServicesProvider services, boolean simulated) throws PropertyVetoException {
		return new IbstRayPathOptionsContext(simulated);
	}

	public IValueNode<Boolean> getVisibleNode() {
		return visibleNode;
	}

	public IValueNode<Boolean> getAllTirsNode() {
		return allTirsNode;
	}

	public IDataNode getChangeNode() {
		return changeNode;
	}

	private static class ChangeNode extends ADataNode {
	}
}
