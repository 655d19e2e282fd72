package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableValueException;
import fr.pelnenia.xtools.dn.ValueNode;

/**
 * Quantite d'un curseur ramenee sur la grille de la source : sa valeur est la position de la grille
 * la plus proche de la quantite du capteur ; la fixer fixe la quantite du capteur.
 */
public abstract class ARefGridNode extends ValueNode<Double> {
	private final IValueNode<Double> probe;
	private final AIbstCurseur curseur;

	protected ARefGridNode(IValueNode<Double> probe, AIbstCurseur curseur) {
		this.probe = probe;
		this.curseur = curseur;
		listenTo(curseur);
		cancelInstance();
	}

	@Override
	public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
		changeCurrentValue(curseur.toQuantity(curseur.src.getInstance(), curseur.getValue()));
	}

	@Override
	public void setValue(Double value) {
		probe.setValue(value);
	}
}
