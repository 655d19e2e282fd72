/*
 * Supplies the rectangular selection cursor of the views: each call builds a new RectSelCursor
 * bound to the given selection node and listener, and colours it with the theme's first cursor
 * colour rather than the cursor's own.
 */
package fr.pelnenia.impact.imagerie.vue;

import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.curseur.IRectSelCursorFactory;
import fr.pelnenia.civavisu.core.graph.curseur.RectSelCursor;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

/**
 * Sélection rectangulaire des vues Capture, tracée dans la couleur du curseur 1.
 */
public class ImpactRectSelCursorFactory implements IRectSelCursorFactory {
	@Override
	public GrObj buildRectSelCursorGrObj(final IValueNode<RectangularArea> pSelNode, final RectSelCursor.NewSelListener pListener) {
		final RectSelCursor lCursor = new RectSelCursor(pSelNode, pListener);
		lCursor.setColor(UiColorFactory.General.View.CURSOR_1);
		return lCursor;
	}
}
