package fr.pelnenia.civavisu.core.data.curseur;

import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * Noeud d'un intervalle de valeurs.
 */
public interface IDoubleRangeNode extends IValueNode<Interval> {
}
