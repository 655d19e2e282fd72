package fr.pelnenia.civavisu.seg.data;

import fr.pelnenia.xtools.dn.IDataNode;

/**
 * Groupes d'indications affiches.
 */
public interface IGroupesNode extends IDataNode {
}
