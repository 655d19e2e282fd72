package fr.pelnenia.civavisu.us.ibst.session;

/**
 * Parameter of the graphic services of an IBST view: the view itself, seen through its kind and axes.
 */
public abstract class AIbstViewParam implements IIbstViewParam {
}
