package fr.pelnenia.paramgates.paramgatesmodels;

/**
 * Modele des parametres de portes : Capture n'en definit aucune.
 */
public class ParamGates {

	ParamGates() {
	}

	/** Copie les portes d'un autre modele. */
	public void setEqualTo(ParamGates other) {
	}
}
