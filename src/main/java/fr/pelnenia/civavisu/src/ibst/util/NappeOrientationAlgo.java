package fr.pelnenia.civavisu.src.ibst.util;

import fr.pelnenia.civavisu.src.ibst.EPlan;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.geom.g3d.Vector3d;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Orientation d'une nappe de donnees : le plan vertical contenant la direction de la dimension qui
 * varie dans la vue orientee (0 increment, 1 balayage, 2 balayage electronique, 3 tir).
 */
public final class NappeOrientationAlgo {
	private static final Logger LOGGER = Logger.getLogger(NappeOrientationAlgo.class.getName());

	private NappeOrientationAlgo() {
	}

	public static EPlan findPlan(IInstanceNode<? extends IIBSTSrc> srcNode, int orientedView) {
		try {
			final IIBSTSrc src = srcNode.getInstance();
			if (!src.hasRayPath()) return EPlan.XZ;
			final Vector3d d;
			switch (orientedView) {
			case 0:
				d = src.getDirectionIncrement();
				break;
			case 1:
				d = src.getDirectionBalayage();
				break;
			case 2:
				d = src.getDirectionBalayageElectronique();
				break;
			default:
				d = src.getDirectionTir();
				break;
			}
			return d != null && Math.abs(d.getY()) > Math.abs(d.getX()) ? EPlan.YZ : EPlan.XZ;
		} catch (InterruptedException e) {
			LOGGER.log(Level.WARNING, "findPlan", e);
			return EPlan.XZ;
		}
	}
}
