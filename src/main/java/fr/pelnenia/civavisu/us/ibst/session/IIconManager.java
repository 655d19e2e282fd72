package fr.pelnenia.civavisu.us.ibst.session;

import fr.pelnenia.xtools.dn.IValueNode;

import java.awt.Color;

import javax.swing.Icon;

/**
 * Gestionnaire de l'icone d'un contexte de vue.
 */
public interface IIconManager {

	IValueNode<Icon> getIconNode();

	Color getColorIcon();

	void changeColorIconNode(Color aColor);
}
