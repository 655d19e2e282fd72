package fr.pelnenia.civavisu.seg.data;

import fr.pelnenia.xtools.dn.IDataNode;

/**
 * Segmentation 3D des donnees.
 */
public interface ISeg3DNode extends IDataNode {
}
