package fr.pelnenia.civavisu.us.ibst.session;

/**
 * Parametre des services graphiques des vues IBST : la vue qui les demande.
 */
public interface IIbstViewParam {
}
