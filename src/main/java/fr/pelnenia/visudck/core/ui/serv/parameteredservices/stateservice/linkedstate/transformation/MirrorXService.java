package fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.transformation;

import fr.pelnenia.civavisu.core.ui.ITransformable;

/**
 * Mirror of a view about its X axis.
 */
public class MirrorXService extends AMirrorService {

	public MirrorXService(ITransformable view) {
		super(view);
	}

	@Override
	protected void mirror() {
		view.xMirror();
	}
}
