package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

import fr.pelnenia.civavisu.seg.data.ASegCopieNode;

import java.util.List;

/**
 * Valeurs des champs des groupes (indications 3D).
 */
public class ValeurChampsInd3DNode extends ASegCopieNode<List<double[]>> {

	public ValeurChampsInd3DNode(IbstInfosGroupesNode infos) {
		super(infos);
	}
}
