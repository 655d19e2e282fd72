package fr.pelnenia.civavisu.us.ibst.ui;

/**
 * A view of an IBST result.
 */
public interface IIbstView {
}
