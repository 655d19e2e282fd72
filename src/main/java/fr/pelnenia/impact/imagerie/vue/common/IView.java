package fr.pelnenia.impact.imagerie.vue.common;

/**
 * Vue d'imagerie mise à jour par l'ordonnanceur.
 */
public interface IView {
}
