package fr.pelnenia.civavisu.us.data;

import fr.pelnenia.xtools.dn.IInstanceNode;

/**
 * Pseudo-sequence : indices successifs d'une dimension, les autres curseurs etant fixes.
 */
public interface IPseudoSequenceNode extends IInstanceNode<int[]> {
}
