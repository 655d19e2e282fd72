package fr.pelnenia.civavisu.us.ibst.session;

/**
 * Parametre des services graphiques des vues IBST.
 */
public interface IIbstViewParam {
}
