/*
 * updateUnit always restores the unit given at construction, which is also the initial value.
 */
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
	public void updateUnit() {
		changeCurrentValue(unit);
	}
}
