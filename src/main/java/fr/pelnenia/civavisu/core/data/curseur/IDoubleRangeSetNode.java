package fr.pelnenia.civavisu.core.data.curseur;

import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;

import java.util.Map;

/**
 * Ensemble d'intervalles indexes (par dimension ou par quantite) ; une absence vaut "pas de limite".
 */
public interface IDoubleRangeSetNode extends IValueNode<Map<Integer, Interval>> {
}
