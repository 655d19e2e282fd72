package fr.pelnenia.civavisu.gestgroupes.data;

import fr.pelnenia.civavisu.gestgroupes.data.criteres.IFeuilleCritere;
import fr.pelnenia.civavisu.gestgroupes.data.criteres.INoeudCritere;
import fr.pelnenia.civavisu.seg.data.ASegNode;

/**
 * Parametres de gestion des groupes : le critere choisi dans l'arbre des criteres.
 */
public class GestGroupesParamNode extends ASegNode<IFeuilleCritere> {

	public GestGroupesParamNode(INoeudCritere arbre, IFeuilleCritere critere) {
		super(critere);
	}
}
