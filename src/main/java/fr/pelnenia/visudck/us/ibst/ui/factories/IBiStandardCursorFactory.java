package fr.pelnenia.visudck.us.ibst.ui.factories;

import fr.pelnenia.civavisu.core.graph.curseur.serv.ABiStandardCursor;

/**
 * Builds the cursors of a scan.
 */
public interface IBiStandardCursorFactory {

	/** @param xy the quantities of the horizontal and vertical axes */
	ABiStandardCursor buildCursors(int[] xy);
}
