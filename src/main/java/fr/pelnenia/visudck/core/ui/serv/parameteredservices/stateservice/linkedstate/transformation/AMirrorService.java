package fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.transformation;

import fr.pelnenia.civavisu.core.ui.ITransformable;

/**
 * Service mirroring an axis of a view, with its state (mirrored or not).
 */
public abstract class AMirrorService {

	protected final ITransformable view;
	private boolean mirrored = false;

	protected AMirrorService(ITransformable view) {
		this.view = view;
	}

	/**
	 * Mirrors the axis once.
	 */
	protected abstract void mirror();

	public void setMirrored(boolean mirrored) {
		if (this.mirrored != mirrored) {
			this.mirrored = mirrored;
			mirror();
		}
	}
}
