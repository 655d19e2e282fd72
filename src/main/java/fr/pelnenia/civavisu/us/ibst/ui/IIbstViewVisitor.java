package fr.pelnenia.civavisu.us.ibst.ui;

/**
 * A view of an IBST result that accepts the visitors of the views.
 */
public interface IIbstViewVisitor {
}
