package fr.pelnenia.civavisu.us.data.roi;

import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Constantes des contextes de quantites des vues piece.
 */
public final class XYZQtyContextBuilderConstants {

	/** Axes cartesiens pouvant etre etendus. */
	public static final Set<EIbstAxis> CartesianExtensibleQties = Collections.unmodifiableSet(EnumSet.of(EIbstAxis.xSpecimen, EIbstAxis.ySpecimen, EIbstAxis.zSpecimen));

	private XYZQtyContextBuilderConstants() {
	}
}
