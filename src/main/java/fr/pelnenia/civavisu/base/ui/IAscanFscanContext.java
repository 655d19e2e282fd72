package fr.pelnenia.civavisu.base.ui;

import fr.pelnenia.civavisu.base.data.ISignalNode;
import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeNode;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Contexte des vues A-scan et F-scan : le signal sous les curseurs, ses bornes en temps et ses unites.
 */
public interface IAscanFscanContext {

	ISignalNode getSignalNode();

	IDoubleRangeNode getSignalLimitsNode();

	IUnitNode getTempsUnitNode();

	IUnitNode getAmpUnitNode();

	IValueNode<Boolean> getFscanCursorsVisibleNode();
}
