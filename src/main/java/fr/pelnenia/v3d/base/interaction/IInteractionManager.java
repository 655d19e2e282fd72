package fr.pelnenia.v3d.base.interaction;

/**
 * Gere l'interaction de la souris avec un objet 3D pique.
 */
public interface IInteractionManager {
}
