package fr.pelnenia.visudck.us.ibst.oper.seg;

import fr.pelnenia.civavisu.us.ibst.session.AIbstViewContext;

/**
 * Operateur de segmentation d'un contexte de vue : relance la segmentation 3D en la reinitialisant.
 */
public class IbstSegOperator {
	private final AIbstViewContext viewContext;

	public IbstSegOperator(AIbstViewContext viewContext) {
		this.viewContext = viewContext;
	}

	public void segmente() {
		viewContext.getSegmentationInitialiseeNode().setValue(Boolean.TRUE);
	}
}
