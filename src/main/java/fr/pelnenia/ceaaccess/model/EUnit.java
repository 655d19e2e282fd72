package fr.pelnenia.ceaaccess.model;

/**
 * Unités des grandeurs d'un résultat (positions de la grille, temps).
 */
public enum EUnit {
    Unite_millimetre,
    Unite_degre,
    Unite_microseconde,
    Unite_seconde
}
