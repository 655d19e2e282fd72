/*
 * Objects given back by release are stacked and handed out again by get before the factory builds
 * new ones. The factory activates each object on get and passivates it on release.
 */
package fr.pelnenia.util.collections.pool;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Unbounded pool keeping the released objects for reuse. Not thread safe.
 */
public class BasicPool<T> implements IPool<T> {

	private final IPoolableObjectFactory<T> factory;
	private final Deque<T> free = new ArrayDeque<T>();

	public BasicPool( IPoolableObjectFactory<T> factory ) {
		this.factory = factory;
	}

	@Override
	public T get() {
		// poll returns null on an empty deque, which leads to newObject; push with poll makes
		// reuse last-in first-out.
		T object = free.poll();
		if( object == null ) object = factory.newObject();
		factory.activateObject(object);
		return object;
	}

	@Override
	public void release( T object ) {
		factory.passivateObject(object);
		free.push(object);
	}
}
