/*
 * Shows sequence numbers unchanged under an empty unit name; DEFAULT_BAL_ELEC_NODE is a shared
 * fixed node.
 */
package fr.pelnenia.civavisu.us.ibst.util;

import fr.pelnenia.common.util.units.SimpleUnit;
import fr.pelnenia.common.util.units.StaticUnitNode;

/**
 * Unite des numeros de sequence (balayage electronique).
 */
public class BalElecUnit extends SimpleUnit {

	public static final StaticUnitNode DEFAULT_BAL_ELEC_NODE = new StaticUnitNode(new BalElecUnit());

	public BalElecUnit() {
		super("");
	}
}
