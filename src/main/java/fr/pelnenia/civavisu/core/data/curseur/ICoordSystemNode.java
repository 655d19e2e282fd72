package fr.pelnenia.civavisu.core.data.curseur;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.xtools.dn.IInstanceNode;

/**
 * Noeud du repere d'une vue : origine et axes u (horizontal), v (vertical), w (normal).
 */
public interface ICoordSystemNode extends IInstanceNode<CoordSystemImm> {
}
