package fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.transformation;

import fr.pelnenia.civavisu.core.ui.ITransformable;

/**
 * Mirror of a view about its X axis: the view's ITransformationService mirrors it.
 */
public class MirrorXService {

	public MirrorXService(ITransformable view) {
	}
}
