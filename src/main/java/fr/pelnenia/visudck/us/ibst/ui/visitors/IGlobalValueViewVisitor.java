package fr.pelnenia.visudck.us.ibst.ui.visitors;

/**
 * Visitor of the views giving a value once it has visited one.
 */
public interface IGlobalValueViewVisitor<T> extends IGlobalViewVisitor {

	T get();
}
