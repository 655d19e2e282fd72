package fr.pelnenia.visudck.us.ibst.graph;

import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;

/**
 * Curve dragged from a view: its context, its kind, and a new graphic object drawing it.
 */
public interface IGrScanInfo {

	IIbstViewContext getIbstViewContext();

	EGrScanInfo getTypeScan();

	GrObj createGraph();
}
