package fr.pelnenia.common.util.units;

import fr.pelnenia.xtools.dn.ValueNode;

/**
 * Noeud d'unite : sa valeur est l'unite courante, choisie parmi les unites proposees.
 */
public abstract class AUnitNode extends ValueNode<IUnit> implements IUnitNode<IUnit> {

	public AUnitNode() {
	}

	public AUnitNode(IUnit unit) {
		super(unit);
	}

	/** Les noms des unites proposees. */
	public abstract String[] getAllowedUnitNames();

	/** Changement de l'unite courante. */
	public abstract void setUnit(String unitName) throws IllegalArgumentException;

	/** Recalcul de l'unite courante a partir des sources du noeud. */
	public abstract void updateUnit() throws InterruptedException;

	/** L'unite n'est changee que par son nom. */
	@Override
	public boolean isSettable() {
		return false;
	}
}
