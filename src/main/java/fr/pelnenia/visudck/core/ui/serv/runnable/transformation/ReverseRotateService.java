package fr.pelnenia.visudck.core.ui.serv.runnable.transformation;

import fr.pelnenia.civavisu.core.ui.ITransformable;

/**
 * Service rotating the axes of a view by 90 degrees in the reverse sense.
 */
public class ReverseRotateService implements Runnable {

	private final ITransformable view;

	public ReverseRotateService(ITransformable view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.reverseRotate();
	}
}
