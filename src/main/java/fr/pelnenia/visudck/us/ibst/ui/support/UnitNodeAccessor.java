/*
 * Maps a quantity number to a unit node of the view context behind a node support, reading that
 * context on every call. Most quantities map to their own unit node of that context. Quantities 12
 * and 13 share the amplitude unit, 21 and 23 share the depth unit, 16 maps to one shared unitless
 * node, and any other number throws IllegalArgumentException.
 */
package fr.pelnenia.visudck.us.ibst.ui.support;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.common.util.units.SimpleUnit;
import fr.pelnenia.common.util.units.StaticUnitNode;

/**
 * Unite de chaque quantite d'un contexte de vue.
 */
public final class UnitNodeAccessor {

	/** Amplitude rapportee a son maximum (sans unite). */
	private static final IUnitNode NORMALISED = new StaticUnitNode(new SimpleUnit(""));

	private UnitNodeAccessor() {
	}

	public static IUnitNode getUnitNode(INodesSupport nodes, int quantity) {
		// Read at each call, so a support rebound to another context gives units from the new one.
		final IIbstViewContext c = nodes.getViewContext();
		switch (quantity) {
		case 2:
			return c.getNumSequenceUnitNode();
		case 3:
			return c.getNumTirUnitNode();
		case 4:
			return c.getNumVoieUnitNode();
		case 6:
			return c.getIncrementUnitNode();
		case 7:
			return c.getBalayageUnitNode();
		case 10:
			return c.getTempsUnitNode();
		case 11:
			return c.getFrequencyUnitNode();
		case 12:
		case 13:
			return c.getAmpUnitNode();
		case 16:
			return NORMALISED;
		case 17:
			return c.getXUnitNode();
		case 18:
			return c.getYUnitNode();
		case 19:
			return c.getZUnitNode();
		case 20:
			return c.getRUnitNode();
		case 22:
			return c.getThetaUnitNode();
		case 21:
		case 23:
			return c.getDepthUnitNode();
		default:
			// For example, quantities 1, 5, 8, 9, 14 and 15 have no case and end here, so callers
			// such as the scales factory must never pass them.
			throw new IllegalArgumentException("No unit for quantity " + quantity);
		}
	}
}
