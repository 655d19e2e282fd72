package fr.pelnenia.civavisu.seg.data;

import fr.pelnenia.xtools.dn.IDataNode;
import fr.pelnenia.xtools.dn.ValueNode;

/**
 * Noeud de parametre ou de resultat de segmentation, dependant d'autres noeuds.
 */
public class ASegNode<T> extends ValueNode<T> {

	public ASegNode(T value, IDataNode... sources) {
		super(value);
		for (IDataNode s : sources) listenTo(s);
	}
}
