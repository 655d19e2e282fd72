package fr.pelnenia.civa.util.data.signals;

import fr.pelnenia.util.collections.pool.IPoolableObjectFactory;

/**
 * Fabrique des itérateurs d'un pool : un itérateur est actif tant qu'il est sorti du pool.
 */
public abstract class APoolableEchIteratorFactory<T extends IEchIteratorActivable> implements IPoolableObjectFactory<T> {

    @Override
    public void activateObject(final T iterator) {
        iterator.setActive(true);
    }

    @Override
    public void passivateObject(final T iterator) {
        iterator.setActive(false);
    }
}
