package fr.pelnenia.visudck.core.ui.visitors;

/**
 * A view that accepts visitors of type <code>T</code>.
 */
public interface IViewElement<T> {

	void accept(T visitor);
}
