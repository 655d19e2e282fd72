package fr.pelnenia.v3d.base.services;

/**
 * Objet dont on peut ajouter une copie figee a la scene.
 */
public interface ICloneable {
}
