package fr.pelnenia.civavisu.core.graph;

/**
 * Etat d'avancement d'un calcul graphique.
 */
public interface IProgressStatus {

	int FINISHED = 0;

	int getStatus();

	double getProgressPercent();
}
