package fr.pelnenia.visudck.core.ui.serv.runnable.transformation;

import fr.pelnenia.civavisu.core.ui.ITransformable;

/**
 * Service rotating the axes of a view by 90 degrees in the direct sense.
 */
public class DirectRotateService implements Runnable {

	private final ITransformable view;

	public DirectRotateService(ITransformable view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.directRotate();
	}
}
