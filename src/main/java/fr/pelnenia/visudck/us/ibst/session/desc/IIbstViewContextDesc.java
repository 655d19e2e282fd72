package fr.pelnenia.visudck.us.ibst.session.desc;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;

/**
 * What the data of a view context hold, to choose the views offered.
 */
public interface IIbstViewContextDesc {

	IIbstViewContext getViewContext();

	boolean hasLignes();

	boolean hasRafales();

	boolean hasSequences();

	boolean hasTirs();

	boolean hasVoies();

	boolean hasSignals();

	boolean hasRayPath();

	boolean hasGeomCylindr();

	boolean hasGeomParal();
}
