/*
 * Reads and sets whether an object is shown highlighted.
 */
package fr.pelnenia.v3d.base.services;

public interface IHighlightable {
	boolean isHighlighted();

	void setHighlighted(boolean highlighted);
}
