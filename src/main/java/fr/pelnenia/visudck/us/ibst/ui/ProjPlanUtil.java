package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.ceaaccess.model.us.IModelUS;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNode;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Geometry of the projection volume of a section.
 */
public final class ProjPlanUtil {

	private static final Logger LOGGER = Logger.getLogger(ProjPlanUtil.class.getName());

	private ProjPlanUtil() {
	}

	/**
	 * Sets the beam spot (the largest mechanical step, mm), the thickness step (the same, mm) and the reference depth of
	 * the source.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void configureTache(IIBSTSrcNode srcNode, ValueNode tache, IValueNode dr, ValueNode depth) {
		try {
			final IIBSTSrc src = srcNode.getInstance();
			final IModelUS model = src.getModel();
			final double step = model == null ? 1 : Math.max(Math.abs(model.getPasIncrement()), Math.abs(model.getPasBalayage()));
			tache.setValue(step);
			dr.setValue(step);
			depth.setValue(src.getUserBoundsReference().getDepthRef());
		} catch (InterruptedException e) {
			LOGGER.log(Level.WARNING, e.getMessage(), e);
		}
	}
}
