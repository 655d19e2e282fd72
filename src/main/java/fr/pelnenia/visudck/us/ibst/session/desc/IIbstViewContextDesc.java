package fr.pelnenia.visudck.us.ibst.session.desc;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;

/**
 * Description des donnees d'un contexte de vue, pour le choix des vues proposees.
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
