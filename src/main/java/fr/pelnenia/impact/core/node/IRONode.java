package fr.pelnenia.impact.core.node;

import javafx.beans.value.ObservableValue;

/**
 * Noeud en lecture seule : une valeur observable.
 */
public interface IRONode<T> extends ObservableValue<T> {
}
