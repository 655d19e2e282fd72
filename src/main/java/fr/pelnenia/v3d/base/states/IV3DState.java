package fr.pelnenia.v3d.base.states;

/**
 * Etat applicatif d'un objet 3D : une valeur immuable comparee par equals.
 */
public interface IV3DState {
}
