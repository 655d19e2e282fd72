package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableValueException;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Curseur d'indice IBST lie a une quantite physique : l'indice est celui de la quantite sur la grille
 * de la source ; fixer l'indice place la quantite sur la position de la grille.
 */
public abstract class AIbstCurseur extends ValueNode<Integer> implements IIntegerNode {
	protected final IValueNode<Double> qty;
	protected final IIBSTSrcNode src;
	/** Curseurs des autres dimensions dont depend l'indice. */
	protected final IIntegerNode[] dims;

	protected AIbstCurseur(IValueNode<Double> qty, IIBSTSrcNode src, IIntegerNode... dims) {
		this.qty = qty;
		this.src = src;
		this.dims = dims;
		listenTo(qty);
		listenTo(src);
		for (IIntegerNode d : dims) listenTo(d);
		cancelInstance();
	}

	/** Indice de la grille correspondant a la quantite. */
	public abstract int toIndex(IIBSTSrc s, double q) throws InterruptedException;

	/** Quantite correspondant a un indice de la grille. */
	public abstract double toQuantity(IIBSTSrc s, int index) throws InterruptedException;

	@Override
	public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
		changeCurrentValue(toIndex(src.getInstance(), qty.getValue()));
	}

	@Override
	public void setValue(Integer index) {
		try {
			qty.setValue(toQuantity(src.getInstance(), index));
		} catch (InterruptedException e) {
			throw new UnavailableValueException(e);
		}
	}

	protected final int dim(int i) {
		return dims[i].getValue();
	}

	/** Indice le plus proche de value, borne a [first, first+nb-1]. */
	protected static int clamp(double value, int first, int nb) {
		long i = Math.round(value);
		return (int) Math.max(first, Math.min(first + nb - 1, i));
	}
}
