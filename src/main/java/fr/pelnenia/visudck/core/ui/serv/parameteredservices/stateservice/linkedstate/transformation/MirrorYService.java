package fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.transformation;

import fr.pelnenia.civavisu.core.ui.ITransformable;

/**
 * Mirror of a view about its Y axis.
 */
public class MirrorYService extends AMirrorService {

	public MirrorYService(ITransformable view) {
		super(view);
	}

	@Override
	protected void mirror() {
		view.yMirror();
	}
}
