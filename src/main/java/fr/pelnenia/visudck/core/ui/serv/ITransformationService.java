package fr.pelnenia.visudck.core.ui.serv;

import fr.pelnenia.civavisu.core.ui.ITransformable;

/**
 * Service rotating and mirroring the axes of a view.
 */
public interface ITransformationService extends ITransformable {
}
