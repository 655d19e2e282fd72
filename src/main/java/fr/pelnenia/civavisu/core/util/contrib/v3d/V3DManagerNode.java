package fr.pelnenia.civavisu.core.util.contrib.v3d;

import fr.pelnenia.civavisu.core.util.contrib.Contributor;
import fr.pelnenia.xtools.dn.ADataNode;

/**
 * Gestionnaire des objets contribues a la vue 3D (ceux du contributeur donne).
 */
public class V3DManagerNode extends ADataNode {

	public V3DManagerNode(Contributor contributor) {
	}
}
