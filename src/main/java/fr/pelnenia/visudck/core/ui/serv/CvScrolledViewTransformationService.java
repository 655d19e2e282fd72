/*
 * Adapts a multi-view to the transformation service: each rotation, mirror and normalization call
 * goes straight to the wrapped view, which holds all the transform state, and the service adds no
 * checks or state of its own.
 */
package fr.pelnenia.visudck.core.ui.serv;

import fr.pelnenia.visudck.core.ui.CvMultiView;

import java.awt.geom.AffineTransform;

/**
 * Transformation service of a multi-view.
 */
public class CvScrolledViewTransformationService implements ITransformationService {

	private final CvMultiView view;

	public CvScrolledViewTransformationService(CvMultiView view) {
		this.view = view;
	}

	@Override
	public void directRotate() {
		view.directRotate();
	}

	@Override
	public void reverseRotate() {
		view.reverseRotate();
	}

	@Override
	public void xMirror() {
		view.xMirror();
	}

	@Override
	public void yMirror() {
		view.yMirror();
	}

	@Override
	public void setNormalizationTransform(AffineTransform at) {
		view.setNormalizationTransform(at);
	}

	@Override
	public AffineTransform getNormalizationTransform() {
		return view.getNormalizationTransform();
	}
}
