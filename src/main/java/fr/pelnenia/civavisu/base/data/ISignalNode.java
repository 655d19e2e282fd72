package fr.pelnenia.civavisu.base.data;

import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.xtools.dn.IInstanceNode;

/**
 * Noeud d'un A-scan.
 */
public interface ISignalNode extends IInstanceNode<Signal> {
}
