/*
 * Hosts a 3D VTK view as the main component of a view control, gives it back through getVtkView,
 * and releases it along with the control.
 */
package fr.pelnenia.visudck.core.ui;

import fr.pelnenia.v3d.basevtk.view.AV3DViewVTK;
import fr.pelnenia.visudck.core.ui.visitors.IViewElement;

/**
 * View control hosting a 3D view.
 */
public abstract class ACvVtkViewControl<T, V extends AV3DViewVTK> extends AViewControl implements IViewElement<T> {

	private static final long serialVersionUID = -5541963922935787458L;

	private final V view;

	public ACvVtkViewControl(V view) {
		this.view = view;
		// Puts the 3D view in the centre of the control's border layout.
		setComponent(view);
	}

	public V getVtkView() {
		return view;
	}

	@Override
	public void releaseResources() {
		// The 3D view is released first, then the base class drops the data board and the
		// services.
		view.releaseResources();
		super.releaseResources();
	}
}
