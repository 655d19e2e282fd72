package fr.pelnenia.xtools.dn;

import java.util.Objects;

/**
 * Node holding a value. Listeners are notified only when the value changes.
 */
public class ValueNode<T> extends ADataNode implements IValueNode<T> {

	private T value;

	public ValueNode() {
	}

	public ValueNode( T value ) {
		this.value = value;
	}

	@Override
	public T getValue() {
		return value;
	}

	/**
	 * Sets the value of a settable node.
	 */
	@Override
	public void setValue( T value ) {
		if( !isSettable() ) throw new IllegalStateException("Node not settable");
		changeCurrentValue(value);
	}

	@Override
	public boolean isSettable() {
		return true;
	}

	/**
	 * Changes the value and notifies the listeners if it differs from the current one.
	 */
	protected void changeCurrentValue( T value ) {
		assert ensureValidThread();
		if( !Objects.equals(this.value, value) ) {
			this.value = value;
			notifyDataNodeChange();
		}
	}
}
