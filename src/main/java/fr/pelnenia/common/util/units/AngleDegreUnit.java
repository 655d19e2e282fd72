package fr.pelnenia.common.util.units;

/**
 * Angle exprime en degres dans les donnees.
 */
public class AngleDegreUnit extends SimpleUnit {

	public static final AngleDegreUnit INSTANCE = new AngleDegreUnit();

	public AngleDegreUnit() {
		super("°");
	}
}
