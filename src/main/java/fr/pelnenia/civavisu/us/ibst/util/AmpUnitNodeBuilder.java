package fr.pelnenia.civavisu.us.ibst.util;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.common.util.units.AUnitNode;
import fr.pelnenia.common.util.units.AmplitudeDbUnit;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.xtools.dn.IInstanceNode;

/**
 * Unite d'amplitude d'une source : pourcentage ou dB de l'amplitude de reference.
 */
public final class AmpUnitNodeBuilder {
	public static final String PERCENT = "%";
	public static final String DB = "dB";

	private AmpUnitNodeBuilder() {
	}

	public static AUnitNode build(IInstanceNode<? extends IIBSTSrc> src) {
		return new AmpUnitNode(src);
	}

	private static class AmpUnitNode extends AUnitNode {
		private final IInstanceNode<? extends IIBSTSrc> src;
		private String unitName = PERCENT;

		AmpUnitNode(IInstanceNode<? extends IIBSTSrc> src) {
			this.src = src;
			listenTo(src);
			cancelInstance();
		}

		@Override
		public String[] getAllowedUnitNames() {
			return new String[] { PERCENT, DB };
		}

		@Override
		public void setUnit(String name) throws IllegalArgumentException {
			if (!PERCENT.equals(name) && !DB.equals(name)) throw new IllegalArgumentException("Unknown unit: " + name);
			unitName = name;
			cancelInstance();
		}

		@Override
		public void updateUnit() throws InterruptedException {
			final double ref = src.getInstance().getAmpReference();
			changeCurrentValue(DB.equals(unitName) ? new AmplitudeDbUnit(ref) : new PercentUnit(ref));
		}
	}

	private static class PercentUnit implements IUnit {
		private final double ref;

		PercentUnit(double ref) {
			this.ref = ref;
		}

		@Override
		public String getName() {
			return PERCENT;
		}

		@Override
		public double getDisplayed(double raw) {
			return 100.0 * raw / ref;
		}

		@Override
		public double getRaw(double displayed) {
			return displayed * ref / 100.0;
		}
	}
}
