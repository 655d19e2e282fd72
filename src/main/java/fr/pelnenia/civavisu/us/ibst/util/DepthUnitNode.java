/*
 * Converts A-scan times of flight to depths along the current ray path, and back. updateUnit falls
 * back to microseconds when the source has no ray path or the path is empty. Otherwise it builds a
 * DepthUnit from the path and the part's depth reference. The node listens to the source and to
 * the ray path node, so a change in either rebuilds the unit.
 */
package fr.pelnenia.civavisu.us.ibst.util;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.common.util.units.AUnitNode;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.TempsMicrosecUnit;
import fr.pelnenia.visudck.us.ibst.data.RayPath3DNode;
import fr.pelnenia.xtools.dn.IInstanceNode;

/**
 * Unite de l'axe des temps d'un A-scan exprime en profondeur le long du trajet du tir courant :
 * profondeur = z du point atteint au temps de vol - z de reference de la piece.
 * Sans trajet, le temps reste en microsecondes.
 */
public class DepthUnitNode extends AUnitNode {
	private static final String NAME = "mm";
	private final IInstanceNode<? extends IIBSTSrc> src;
	private final RayPath3DNode rayPathNode;

	public DepthUnitNode(IInstanceNode<? extends IIBSTSrc> src, RayPath3DNode rayPathNode) {
		this.src = src;
		this.rayPathNode = rayPathNode;
		listenTo(src);
		listenTo(rayPathNode);
		cancelInstance();
	}

	@Override
	public void updateUnit() throws InterruptedException {
		final IIBSTSrc s = src.getInstance();
		// rayPathNode is read only when the source reports a ray path.
		final RayPath3D rp = s.hasRayPath() ? rayPathNode.getInstance() : null;
		if (rp == null || rp.isEmpty()) changeCurrentValue(new TempsMicrosecUnit());
		else changeCurrentValue(new DepthUnit(rp, s.getUserBoundsReference().getDepthRef()));
	}

	private static class DepthUnit implements IUnit {
		private final RayPath3D rp;
		private final double ref;

		DepthUnit(RayPath3D rp, double ref) {
			this.rp = rp;
			this.ref = ref;
		}

		@Override
		public String getName() {
			return NAME;
		}

		@Override
		public double getDisplayed(double tof) {
			final int n = rp.getNbSegments();
			// Times outside the path are clamped to the doses at its two ends.
			final double t = Math.max(rp.getDose(0), Math.min(rp.getDose(n), tof));
			return rp.getPosition(t).getZ() - ref;
		}

		@Override
		public double getRaw(double depth) {
			final double z = depth + ref;
			for (int i = 0; i < rp.getNbSegments(); i++) {
				final double z0 = rp.startZ(i);
				final double z1 = rp.startZ(i + 1);
				// The first segment, in path order, whose z span holds the depth is used. For
				// example, z from 0 to 20 over doses 0 to 10, with ref 0 and depth 5, gives f 0.25
				// and a dose of 2.5. A flat segment gives its start dose; no match gives NaN.
				if (Math.min(z0, z1) <= z && z <= Math.max(z0, z1)) {
					final double f = z1 == z0 ? 0 : (z - z0) / (z1 - z0);
					return rp.getDose(i) + f * (rp.getDose(i + 1) - rp.getDose(i));
				}
			}
			return Double.NaN;
		}
	}
}
