package fr.pelnenia.v3d.base.services;

import javax.swing.JComponent;

/**
 * Fournit un composant a afficher dans la vue tant que l'objet est actif.
 */
public interface IComponentProvider {
	JComponent getComponent();
}
