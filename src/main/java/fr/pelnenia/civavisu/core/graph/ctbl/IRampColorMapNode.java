package fr.pelnenia.civavisu.core.graph.ctbl;

import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * Noeud d'une table de couleurs ; ses bornes de rampe sont modifiables par les noeuds de {@link #getRampNode()}.
 */
public interface IRampColorMapNode extends IROValueNode<IRampColorMap> {

	/** Noeud de la rampe [min, max], avec un noeud par borne. */
	interface IRampNode extends IROValueNode<Interval> {
		IDoubleNode getMinNode();

		IDoubleNode getMaxNode();
	}

	IRampNode getRampNode();
}
