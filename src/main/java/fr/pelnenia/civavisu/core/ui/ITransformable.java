package fr.pelnenia.civavisu.core.ui;

import java.awt.geom.AffineTransform;

/**
 * A view whose axes can be rotated by 90 degrees and mirrored.
 */
public interface ITransformable {

	/**
	 * directRotate and reverseRotate turn the axes 90 degrees in opposite directions.
	 */
	void directRotate();

	void reverseRotate();

	void xMirror();

	void yMirror();

	void setNormalizationTransform(AffineTransform at);

	AffineTransform getNormalizationTransform();
}
