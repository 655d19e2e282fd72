/*
 * Copy node over the list of group information that supplies the values of the 1D indication
 * fields; it adds nothing to its copying parent.
 */
package fr.pelnenia.civavisu.us.ibst.data.seg.segments;

import fr.pelnenia.civavisu.seg.data.ASegCopieNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.IbstInfosGroupesNode;

import java.util.List;

/**
 * Valeurs des champs des indications 1D.
 */
public class ValeurChampsInd1DNode extends ASegCopieNode<List<double[]>> {

	public ValeurChampsInd1DNode(IbstInfosGroupesNode infos) {
		super(infos);
	}
}
