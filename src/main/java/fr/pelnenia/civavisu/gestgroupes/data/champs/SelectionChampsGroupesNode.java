/*
 * Starts the displayed 3D group field selection with the field names of the indication, and gives
 * ASegNode the 3D field-value node alongside that initial list.
 */
package fr.pelnenia.civavisu.gestgroupes.data.champs;

import fr.pelnenia.civavisu.seg.data.ASegNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.GgIndication3D;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ValeurChampsInd3DNode;

import java.util.List;

/**
 * Champs des groupes selectionnes pour l'affichage (tous par defaut).
 */
public class SelectionChampsGroupesNode extends ASegNode<List<String>> {

	public SelectionChampsGroupesNode(GgIndication3D indication, ValeurChampsInd3DNode valeurs) {
		super(indication.getChamps(), valeurs);
	}
}
