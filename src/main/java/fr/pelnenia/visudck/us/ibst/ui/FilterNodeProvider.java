package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.civavisu.us.ibst.data.FilterNode;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;

/**
 * Builds the filters of the section views.
 */
public final class FilterNodeProvider {

	private FilterNodeProvider() {
	}

	/** @return the filter keeping the samples within the section thickness around the cursor of the quantity. */
	public static FilterNode build(IIbstViewContext context, int quantity, EIbstTypeView typeView) {
		return new FilterNode(quantity, context.getQteCurseur(quantity), context.getSectionThicknessNode(quantity));
	}
}
