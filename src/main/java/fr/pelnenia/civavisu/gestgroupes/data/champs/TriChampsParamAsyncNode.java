package fr.pelnenia.civavisu.gestgroupes.data.champs;

import fr.pelnenia.civavisu.seg.data.ASegNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ValeurChampsInd3DNode;

/**
 * Indice du champ de tri des groupes (-1 : pas de tri).
 */
public class TriChampsParamAsyncNode extends ASegNode<Integer> {

	public TriChampsParamAsyncNode(ValeurChampsInd3DNode valeurs) {
		super(-1, valeurs);
	}
}
