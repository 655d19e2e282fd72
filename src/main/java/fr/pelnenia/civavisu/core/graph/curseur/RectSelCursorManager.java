package fr.pelnenia.civavisu.core.graph.curseur;

import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

/**
 * Fabrique courante des objets de sélection rectangulaire ; une application peut la remplacer.
 */
public final class RectSelCursorManager {

	private static final IRectSelCursorFactory DEFAULT_FACTORY = new IRectSelCursorFactory() {
		@Override
		public GrObj buildRectSelCursorGrObj(IValueNode<RectangularArea> selNode, RectSelCursor.NewSelListener lst) {
			return new RectSelCursor(selNode, lst);
		}
	};

	private static IRectSelCursorFactory factory = DEFAULT_FACTORY;

	private RectSelCursorManager() {
	}

	public static IRectSelCursorFactory getRectSelCursorFactory() {
		return factory;
	}

	/** Remplace la fabrique ; null rétablit celle par défaut. */
	public static void changeRectSelCursorFactory(IRectSelCursorFactory newFactory) {
		factory = newFactory != null ? newFactory : DEFAULT_FACTORY;
	}
}
