/*
 * Starts the displayed 1D point field selection with the field names of the indication, and gives
 * ASegNode the 1D field-value node alongside that initial list.
 */
package fr.pelnenia.civavisu.gestgroupes.data.champs;

import fr.pelnenia.civavisu.seg.data.ASegNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.GgIndication1D;
import fr.pelnenia.civavisu.us.ibst.data.seg.segments.ValeurChampsInd1DNode;

import java.util.List;

/**
 * Champs des points selectionnes pour l'affichage (tous par defaut).
 */
public class SelectionChampsPointsNode extends ASegNode<List<String>> {

	public SelectionChampsPointsNode(GgIndication1D indication, ValeurChampsInd1DNode valeurs) {
		super(indication.getChamps(), valeurs);
	}
}
