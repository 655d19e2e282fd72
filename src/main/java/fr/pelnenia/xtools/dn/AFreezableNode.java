package fr.pelnenia.xtools.dn;

import java.util.Objects;

/**
 * Node following a reference node while its freeze node is false; when it becomes
 * true, the node keeps a copy of the reference's content of that moment.
 */
abstract class AFreezableNode<N extends IDataNode, T> extends ADataNode {

	final N reference;
	private final IROValueNode<Boolean> freezeNode;
	private boolean frozen;
	private T frozenContent;

	AFreezableNode( N reference, IROValueNode<Boolean> freezeNode ) {
		this.reference = reference;
		this.freezeNode = freezeNode;
		listenTo(reference);
		listenTo(freezeNode);
		frozen = isFreezeOn();
		if( frozen ) frozenContent = readReference();
	}

	/**
	 * Content of the reference node.
	 */
	abstract T readReference();

	final T getContent() {
		return frozen ? frozenContent : readReference();
	}

	public final boolean isFrozen() {
		return frozen;
	}

	/**
	 * Changes the frozen copy.
	 */
	final void changeFrozenContent( T content ) {
		if( !Objects.equals(frozenContent, content) ) {
			frozenContent = content;
			notifyDataNodeChange();
		}
	}

	private boolean isFreezeOn() {
		return Boolean.TRUE.equals(freezeNode.getValue());
	}

	@Override
	public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
		final boolean f = isFreezeOn();
		if( f != frozen ) {
			final T content = f ? readReference() : null;
			frozen = f;
			frozenContent = content;
			notifyDataNodeChange();
		}
		else if( !f ) {
			notifyDataNodeChange();
		}
	}
}
