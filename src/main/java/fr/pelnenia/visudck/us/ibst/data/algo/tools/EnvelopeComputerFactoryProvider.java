package fr.pelnenia.visudck.us.ibst.data.algo.tools;

import fr.pelnenia.ceaaccess.model.us.IModelUS;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.UserBounds;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

import java.awt.geom.Rectangle2D;

/**
 * Beam extents of the waves of the specimen views: a square whose side is the largest of the increment and scanning
 * steps and of the depth covered by one sample, so that the image of the samples of neighbouring waves is filled.
 */
public final class EnvelopeComputerFactoryProvider {

	private EnvelopeComputerFactoryProvider() {
	}

	public static IEnvelopeComputerFactory buildEnvelopeComputerFactory(IIbstViewContext context, EIbstTypeView typeView) {
		return (IIBSTSrc src) -> {
			final IModelUS model = src.getModel();
			final UserBounds bounds = src.getUserBoundsReference();
			final double nbEch = (src.getTpsMax() - src.getTpsMin()) / src.getDt();
			double side = nbEch >= 1 ? (bounds.getDepthMax() - bounds.getDepthMin()) / nbEch : 0;
			if (model != null) {
				side = Math.max(side, Math.max(Math.abs(model.getPasIncrement()), Math.abs(model.getPasBalayage())));
			}
			final double s = side;
			return (indices, rayPath) -> new Rectangle2D.Double(-s / 2, -s / 2, s, s);
		};
	}
}
