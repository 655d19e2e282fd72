package fr.pelnenia.v3d.base;

/**
 * Valeurs courantes du contexte d'une vue 3D.
 */
public interface IV3DViewContextValues {
}
