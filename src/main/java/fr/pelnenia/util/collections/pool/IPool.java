package fr.pelnenia.util.collections.pool;

/**
 * Pool of reusable objects.
 */
public interface IPool<T> {

	/**
	 * Takes an object from the pool (a new one when none is free), activated.
	 */
	T get();

	/**
	 * Gives back an object taken from the pool.
	 */
	void release( T object );
}
