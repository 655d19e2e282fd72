package fr.pelnenia.common.util.units;

/**
 * Noeud d'une unite fixe.
 */
public class StaticUnitNode extends AUnitNode {

	private final IUnit unit;

	public StaticUnitNode(IUnit unit) {
		super(unit);
		this.unit = unit;
	}

	@Override
	public String[] getAllowedUnitNames() {
		return new String[] { unit.getName() };
	}

	@Override
	public void setUnit(String unitName) throws IllegalArgumentException {
		if (!unit.getName().equals(unitName)) throw new IllegalArgumentException("Unknown unit: " + unitName);
	}

	@Override
	public void updateUnit() {
		changeCurrentValue(unit);
	}
}
