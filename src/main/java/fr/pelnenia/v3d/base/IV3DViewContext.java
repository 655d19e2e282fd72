package fr.pelnenia.v3d.base;

import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.objects.IV3DObject;
import fr.pelnenia.v3d.view.CursorPriority;
import fr.pelnenia.xtools.dn.IValueNode;

import java.awt.Cursor;

import javax.swing.JComponent;

/**
 * Contexte d'une vue 3D, partage par ses objets.
 */
public interface IV3DViewContext {
	/** L'objet interactif courant (un seul a la fois), ou null. */
	IValueNode<IV3DObject<?, ?>> getCurrentInteractiveObjectNode();

	/** Le repere de coupe, ou null. */
	IValueNode<Repere3D> getCuttingFrameNode();

	/** Le repere secondaire affiche, ou null. */
	IValueNode<Repere3D> getViewSecondaryFrameNode();

	/** Le curseur de plus haute priorite (le dernier ajoute a priorite egale) s'affiche. */
	void addCursor(Cursor cursor, CursorPriority priority);

	void removeCursor(Cursor cursor);

	void addComponent(JComponent component);

	void removeComponent(JComponent component);
}
