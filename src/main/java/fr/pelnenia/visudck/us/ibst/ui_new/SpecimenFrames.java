package fr.pelnenia.visudck.us.ibst.ui_new;

import fr.pelnenia.civavisu.src.ibst.SpecimenBounds;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

/**
 * Frames of the views in the specimen: the bounds of the represented zone along their two quantities.
 */
public final class SpecimenFrames {

	private SpecimenFrames() {
	}

	/** @return the bounds along a specimen quantity: 17 x, 18 y, 19 z, 20 r, 22 theta. */
	public static Interval range(SpecimenBounds b, int quantity) {
		switch (quantity) {
		case 17:
			return b.getDx();
		case 18:
			return b.getDy();
		case 19:
			return b.getDz();
		case 20:
			return b.getDr();
		case 22:
			return b.getDTheta();
		default:
			throw new IllegalArgumentException("No specimen bounds along quantity " + quantity);
		}
	}

	public static RectangularArea frame(IIbstViewContext context, int[] quantities) {
		try {
			final SpecimenBounds b = context.getSourceNode().getInstance().getUserBounds();
			return new RectangularArea(range(b, quantities[0]), range(b, quantities[1]));
		} catch (InterruptedException e) {
			ASpecimenScan.LOGGER.log(java.util.logging.Level.SEVERE, ASpecimenScan.ERRORS.getString("errDataAccess"), e);
			return null;
		}
	}
}
