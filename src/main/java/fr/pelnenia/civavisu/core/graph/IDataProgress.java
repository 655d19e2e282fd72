package fr.pelnenia.civavisu.core.graph;

/**
 * Reçoit l'avancement d'un calcul de données (NaN : avancement inconnu).
 */
public interface IDataProgress {

	void setProgressFraction(double fraction);
}
