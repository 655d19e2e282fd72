package fr.pelnenia.civavisu.us.ibst.data.acc;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.ibst.data.domains.EFixedCursorID;
import fr.pelnenia.visudck.us.ibst.data.DomainDefInstanceNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Builds the domain nodes of the views.
 */
public final class DomainDefinitionNodeProvider {

	private DomainDefinitionNodeProvider() {
	}

	/**
	 * @param cursors the index cursors (line, burst, sequence, shot...)
	 * @param balayage the scanning position cursor
	 * @param channel channel cursor; the domains of the views take the summed signals, so it is not read
	 */
	public static IInstanceNode<IDomainDefinition> buildDomainDefNode(IInstanceNode<IIBSTSrc> src, IIntegerNode[] cursors,
			IValueNode<Double> balayage, IROValueNode<EFixedCursorID> incMec, IROValueNode<EFixedCursorID> balMec,
			IROValueNode<EFixedCursorID> balElec, IROValueNode<EFixedCursorID> tir, IROValueNode<Integer> channel) {
		return new DomainDefInstanceNode(cursors[2], cursors[3], cursors[0], balayage, src, incMec, balMec, balElec, tir);
	}
}
