/*
 * Builds a unit node that shows amplitudes as a percentage of the source's reference amplitude.
 * The node listens to the source and creates a new PercentUnit from the current reference on each
 * update.
 */
package fr.pelnenia.civavisu.us.ibst.util;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.common.util.units.AUnitNode;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.xtools.dn.IInstanceNode;

/**
 * Unite d'amplitude d'une source : pourcentage de l'amplitude de reference.
 */
public final class AmpUnitNodeBuilder {

	private AmpUnitNodeBuilder() {
	}

	public static AUnitNode build(IInstanceNode<? extends IIBSTSrc> src) {
		return new AmpUnitNode(src);
	}

	private static class AmpUnitNode extends AUnitNode {
		private final IInstanceNode<? extends IIBSTSrc> src;

		AmpUnitNode(IInstanceNode<? extends IIBSTSrc> src) {
			this.src = src;
			listenTo(src);
			cancelInstance();
		}

		@Override
		public void updateUnit() throws InterruptedException {
			changeCurrentValue(new PercentUnit(src.getInstance().getAmpReference()));
		}
	}

	private static class PercentUnit implements IUnit {
		private final double ref;

		PercentUnit(double ref) {
			this.ref = ref;
		}

		@Override
		public String getName() {
			return "%";
		}

		@Override
		public double getDisplayed(double raw) {
			// With ref 0.5, raw 0.25 shows as 50, and getRaw(50) gives 0.25 back. With ref 0, the
			// result is infinite or NaN.
			return 100.0 * raw / ref;
		}

		@Override
		public double getRaw(double displayed) {
			return displayed * ref / 100.0;
		}
	}
}
