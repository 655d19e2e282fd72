package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.civavisu.core.session.IExternalServicesProvider;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.ADataNode;
import fr.pelnenia.xtools.dn.IDataNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

import java.beans.PropertyVetoException;

/**
 * Options d'affichage du trajet des rayons d'une source IBST : le noeud de changement previent de toute
 * modification d'option.
 */
public class IbstRayPathOptionsContext {
	private final ChangeNode changeNode = new ChangeNode();

	public static IbstRayPathOptionsContext build(IIBSTSrcNode src, IIntegerNode[] curseurs, IExternalServicesProvider services, boolean simulated) throws PropertyVetoException {
		return new IbstRayPathOptionsContext();
	}

	public IDataNode getChangeNode() {
		return changeNode;
	}

	private static class ChangeNode extends ADataNode {
	}
}
