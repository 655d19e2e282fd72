/*
 * Starts the displayed 2D segment field selection with the field names of the indication, and
 * gives ASegNode the 2D field-value node alongside that initial list.
 */
package fr.pelnenia.civavisu.gestgroupes.data.champs;

import fr.pelnenia.civavisu.seg.data.ASegNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.GgIndication2D;
import fr.pelnenia.civavisu.us.ibst.data.seg.segments.ValeurChampsInd2DNode;

import java.util.List;

/**
 * Champs des segments selectionnes pour l'affichage (tous par defaut).
 */
public class SelectionChampsSegsNode extends ASegNode<List<String>> {

	public SelectionChampsSegsNode(GgIndication2D indication, ValeurChampsInd2DNode valeurs) {
		super(indication.getChamps(), valeurs);
	}
}
