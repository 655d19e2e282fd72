package fr.pelnenia.civavisu.seg.data;

import fr.pelnenia.xtools.dn.IDataNode;
import fr.pelnenia.xtools.dn.IROValueNode;

/**
 * Noeud de segmentation dont la valeur est celle d'un autre noeud, recalculee quand ses sources changent.
 */
public abstract class ASegCopieNode<T> extends ASegNode<T> {
	private final IROValueNode<T> copie;

	public ASegCopieNode(IROValueNode<T> copie, IDataNode... sources) {
		super(copie.getValue(), sources);
		this.copie = copie;
		listenTo(copie);
	}

	@Override
	public void postProcessTransaction() {
		changeCurrentValue(copie.getValue());
	}
}
