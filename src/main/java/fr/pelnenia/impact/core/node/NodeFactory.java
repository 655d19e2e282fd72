/*
 * Singleton that hands out shared constant nodes; a constant node reports a fixed value and never
 * fires a change.
 */
package fr.pelnenia.impact.core.node;

import javafx.beans.value.ObservableValueBase;

public final class NodeFactory {
	private static final NodeFactory INSTANCE = new NodeFactory();

	/**
	 * Created once with the singleton and shared by every caller.
	 */
	private final IRONode<Boolean> falseConstNode = new ConstNode<>(Boolean.FALSE);

	/** Noeud constant : sa valeur ne change jamais. */
	private static final class ConstNode<T> extends ObservableValueBase<T> implements IRONode<T> {
		private final T value;

		ConstNode(final T pValue) {
			value = pValue;
		}

		@Override
		public T getValue() {
			return value;
		}
	}

	private NodeFactory() {
	}

	public static NodeFactory getInstance() {
		return INSTANCE;
	}

	public IRONode<Boolean> getFalseConstNode() {
		return falseConstNode;
	}
}
