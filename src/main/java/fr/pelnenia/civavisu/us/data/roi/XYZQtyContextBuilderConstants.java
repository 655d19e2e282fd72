package fr.pelnenia.civavisu.us.data.roi;

import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Constants of the quantity contexts of the specimen views.
 */
public final class XYZQtyContextBuilderConstants {

	/** Cartesian axes that can be extended. */
	public static final Set<EIbstAxis> CartesianExtensibleQties = Collections.unmodifiableSet(EnumSet.of(EIbstAxis.xSpecimen, EIbstAxis.ySpecimen, EIbstAxis.zSpecimen));

	/**
	 * Holds constants only; the private constructor keeps the class from being instantiated.
	 */
	private XYZQtyContextBuilderConstants() {
	}
}
