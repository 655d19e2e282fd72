/*
 * Turns the values of the display cursor nodes into one set of four indices (line, burst,
 * sequence, shot) through the subclass's convert. The set is recomputed when the source or any
 * cursor changes. Four read-only child nodes each expose one entry of the set and recompute when
 * it changes.
 */
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.UnavailableValueException;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Jeu de curseurs (ligne, rafale, sequence, tir) deduit des curseurs d'affichage.
 */
public abstract class ACurseursSetNode extends ValueNode<int[]> {
	private final IIBSTSrcNode src;
	private final IIntegerNode[] curseurs;
	private final IIntegerNode[] items = new IIntegerNode[4];

	protected ACurseursSetNode(IIBSTSrcNode src, IIntegerNode... curseurs) {
		this.src = src;
		this.curseurs = curseurs;
		listenTo(src);
		for (IIntegerNode c : curseurs) listenTo(c);
		cancelInstance();
		// Items are created last. Each item listens to this node and reads a fixed entry, so
		// convert must return at least four entries.
		for (int i = 0; i < items.length; i++) items[i] = new Item(i);
	}

	/** Indices du jeu correspondant aux indices d'affichage. */
	protected abstract int[] convert(IIBSTSrc s, int[] indexes) throws InterruptedException;

	@Override
	public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
		final int[] idx = new int[curseurs.length];
		// Cursor values are passed in the order the cursors were given to the constructor, which
		// is the order convert receives.
		for (int i = 0; i < idx.length; i++) idx[i] = curseurs[i].getValue();
		changeCurrentValue(convert(src.getInstance(), idx));
	}

	@Override
	public boolean isSettable() {
		return false;
	}

	public IIntegerNode getLineNode() {
		return items[0];
	}

	public IIntegerNode getRafNode() {
		return items[1];
	}

	public IIntegerNode getSeqNode() {
		return items[2];
	}

	public IIntegerNode getTirNode() {
		return items[3];
	}

	private class Item extends ValueNode<Integer> implements IIntegerNode {
		private final int index;

		Item(int index) {
			this.index = index;
			listenTo(ACurseursSetNode.this);
			cancelInstance();
		}

		@Override
		public void postProcessTransaction() {
			changeCurrentValue(ACurseursSetNode.this.getValue()[index]);
		}

		@Override
		public boolean isSettable() {
			return false;
		}
	}
}
