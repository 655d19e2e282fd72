/*
 * Visitor interface whose single callback receives a 2D multi-view control.
 */
package fr.pelnenia.visudck.core.ui.visitors;

import fr.pelnenia.visudck.core.ui.ACvMultiViewControl2D;

/**
 * Visitor of the views.
 */
public interface IViewVisitor {

	void visit(ACvMultiViewControl2D<?, ?, ?> view);
}
