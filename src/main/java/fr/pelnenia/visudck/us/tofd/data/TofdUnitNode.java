/*
 * Unit node that shows TOFD times of flight as depths in mm from the model's velocity and half
 * probe spacing. It listens to the source and the model, and each updateUnit captures both values
 * in a new unit.
 */
package fr.pelnenia.visudck.us.tofd.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.common.util.units.AUnitNode;
import fr.pelnenia.common.util.units.IUnit;

/**
 * Temps de vol TOFD exprime en profondeur : d = sqrt((v.t/2)^2 - (s/2)^2), s l'ecartement des traducteurs.
 */
public class TofdUnitNode extends AUnitNode {
	private static final String NAME = "mm";
	private final ITofdModelNode tofdModel;

	public TofdUnitNode(IIBSTSrcNode src, ITofdModelNode tofdModel) {
		this.tofdModel = tofdModel;
		listenTo(src);
		listenTo(tofdModel);
		cancelInstance();
	}

	@Override
	public void updateUnit() {
		final double v = tofdModel.getVelocityValueNode().getValue();
		final double h = tofdModel.getProbeSpacingNode().getValue() / 2.0;
		changeCurrentValue(new IUnit() {
			@Override
			public String getName() {
				return NAME;
			}

			@Override
			public double getDisplayed(double t) {
				// With v = 5.92, h = 30 and t = 20, p = 59.2 and the depth is sqrt(59.2² - 30²) ≈
				// 51.0. Any time whose half path is no more than h gives depth 0.
				final double p = v * t / 2.0;
				return p > h ? Math.sqrt(p * p - h * h) : 0.0;
			}

			@Override
			public double getRaw(double d) {
				// Inverse of getDisplayed: a depth of 51.04 with h = 30 and v = 5.92 gives 2 *
				// 59.2 / 5.92 = 20.
				return 2.0 * Math.sqrt(d * d + h * h) / v;
			}
		});
	}
}
