package fr.pelnenia.civavisu.core.ui;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.xtools.math.IntDimension;

import java.awt.geom.AffineTransform;

/**
 * Calcule le contexte de coordonnées d'un afficheur.
 */
public interface ILayoutManager {

	/**
	 * @param dim taille du composant
	 * @param margin marges (null : aucune)
	 * @param localTr transformation de normalisation
	 * @param previous contexte courant de l'afficheur
	 * @return le nouveau contexte, null si le composant n'a pas de surface
	 */
	CoordContext computeCoordContext(IntDimension dim, CoordContext.MarginDimension margin, AffineTransform localTr,
			CoordContext previous);
}
