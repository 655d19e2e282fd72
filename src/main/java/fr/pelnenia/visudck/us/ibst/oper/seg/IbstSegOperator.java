package fr.pelnenia.visudck.us.ibst.oper.seg;

import fr.pelnenia.civavisu.us.ibst.session.AIbstViewContext;

/**
 * Operateur de segmentation d'un contexte de vue.
 */
public class IbstSegOperator {

	public IbstSegOperator(AIbstViewContext viewContext) {
	}
}
