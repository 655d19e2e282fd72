package fr.pelnenia.util.collections.pool;

/**
 * Builds the objects of a pool, and prepares them when they are taken and given back.
 */
public interface IPoolableObjectFactory<T> {

	T newObject();

	void activateObject( T object );

	void passivateObject( T object );
}
