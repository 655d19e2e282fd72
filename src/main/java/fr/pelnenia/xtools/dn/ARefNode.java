package fr.pelnenia.xtools.dn;

/**
 * Node following a reference node that can be replaced: each change of the
 * reference (or of the optional source) is passed on to the listeners.
 */
abstract class ARefNode<N extends IDataNode> extends ADataNode {

	private N reference;

	ARefNode( N reference, IDataNode source ) {
		listenTo(source);
		setReferenceNode(reference);
	}

	public void setReferenceNode( N reference ) {
		if( reference != this.reference ) {
			stopListening(this.reference);
			this.reference = reference;
			listenTo(reference);
			cancelInstance();
		}
	}

	public N getReferenceNode() {
		return reference;
	}
}
