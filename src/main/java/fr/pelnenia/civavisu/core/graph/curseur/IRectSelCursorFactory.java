package fr.pelnenia.civavisu.core.graph.curseur;

import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

/**
 * Fabrique de l'objet de sélection rectangulaire (zoom à la souris) des vues.
 */
public interface IRectSelCursorFactory {

	/**
	 * @param selNode reçoit la sélection en cours (coordonnées utilisateur), null quand il n'y en a pas
	 * @param lst prévenu à la fin d'une sélection et quand elle est annulée
	 */
	GrObj buildRectSelCursorGrObj(IValueNode<RectangularArea> selNode, RectSelCursor.NewSelListener lst);
}
