package fr.pelnenia.v3d.scene.positioning.session;

/**
 * Decalages de positionnement d'une scene 3D : les decalages de controle cartesiens (x, y, z).
 */
public interface IOffsetsViewContext {
}
