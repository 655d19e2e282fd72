package fr.pelnenia.common.util.units;

import fr.pelnenia.xtools.dn.UnavailableValueException;
import fr.pelnenia.xtools.dn.ValueNode;

/**
 * Noeud d'unite : sa valeur est l'unite courante, choisie parmi les unites proposees et recalculee par
 * updateUnit() a chaque changement de ses sources.
 */
public abstract class AUnitNode extends ValueNode<IUnit> implements IUnitNode<IUnit> {

	public AUnitNode() {
	}

	public AUnitNode(IUnit unit) {
		super(unit);
	}

	/** Les noms des unites proposees : par defaut la seule unite courante. */
	public String[] getAllowedUnitNames() {
		return new String[] { getValue().getName() };
	}

	/** Changement de l'unite courante, parmi les unites proposees. */
	public void setUnit(String unitName) throws IllegalArgumentException {
		if (!getValue().getName().equals(unitName)) throw new IllegalArgumentException("Unknown unit: " + unitName);
	}

	/** Recalcul de l'unite courante a partir des sources du noeud. */
	public abstract void updateUnit() throws InterruptedException;

	@Override
	public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
		updateUnit();
	}

	/** L'unite n'est changee que par son nom. */
	@Override
	public boolean isSettable() {
		return false;
	}
}
