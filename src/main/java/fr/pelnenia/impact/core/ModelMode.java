package fr.pelnenia.impact.core;

/**
 * Mode d'utilisation d'un modèle : réglage, réglage du déplacement, contrôle (acquisition) ou relecture.
 */
public enum ModelMode {
	Reglage, Reglage_Deplacement, Controle, Relecture;

	public boolean isRelecture() {
		return this == Relecture;
	}
}
