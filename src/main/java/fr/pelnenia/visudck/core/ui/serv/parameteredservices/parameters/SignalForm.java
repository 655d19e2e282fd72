package fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters;

/**
 * Forme sous laquelle les échantillons d'un A-scan sont exploités.
 */
public enum SignalForm {
    /** signal brut (haute fréquence) */
    HF,
    ENVELOPPE,
    REDRESSE,
    ALTERNANCE_POSITIVE
}
