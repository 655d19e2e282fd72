package fr.pelnenia.common.util.units;

/**
 * Unite affichee telle que la valeur brute : seul son nom change.
 */
public class SimpleUnit implements IUnit {

	private final String name;

	public SimpleUnit(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public double getDisplayed(double raw) {
		return raw;
	}

	@Override
	public double getRaw(double displayed) {
		return displayed;
	}
}
