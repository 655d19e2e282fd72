/*
 * Shows raw radians as degrees and converts back, so raw π shows as 180; DEFAULT is a shared
 * instance.
 */
package fr.pelnenia.common.util.units;

/**
 * Angle brut en radians affiche en degres.
 */
public class DegreFromRadUnit implements IUnit {

	public static final DegreFromRadUnit DEFAULT = new DegreFromRadUnit();

	@Override
	public String getName() {
		return "°";
	}

	@Override
	public double getDisplayed(double raw) {
		return Math.toDegrees(raw);
	}

	@Override
	public double getRaw(double displayed) {
		return Math.toRadians(displayed);
	}
}
