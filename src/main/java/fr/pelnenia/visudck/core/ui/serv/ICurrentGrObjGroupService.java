package fr.pelnenia.visudck.core.ui.serv;

import fr.pelnenia.civavisu.core.ui.CvViewGroup;

/**
 * Service choosing the group of graphic objects that receives the events of a view.
 */
public interface ICurrentGrObjGroupService {

	void setNoCurrentGroup();

	void setCurrentGroup(CvViewGroup group);

	CvViewGroup getCurrentGroup();
}
