package fr.pelnenia.visudck.core.graph.roi;

import fr.pelnenia.visudck.core.graph.roi.roigrobj.IRoiCreationServiceSupport;
import fr.pelnenia.visudck.core.graph.roi.roigrobj.IRoiLocalisationAccessor;
import fr.pelnenia.xtools.contrib.menu.IMenuContributor;
import fr.pelnenia.xtools.dn.IValueNode;

import java.awt.event.MouseEvent;
import java.util.List;

/**
 * Manager of the ROIs shown on a view: it shows the ROIs of lists of ROIs, keeps their selection and lets the user
 * draw new ones.
 */
public interface IRoiGrObjManager extends IRoiCreationServiceSupport {

	/**
	 * @return the node of the selected ROIs of the view.
	 */
	IValueNode<List<IRoiNodeAccessor<? extends IRoiInstance>>> getSelectedRoiNodeListNode();

	void addListRoiNode(IValueNode<List<IRoiNodeAccessor<? extends IRoiInstance>>> roiNodeList);

	void removeListRoiNode(IValueNode<List<IRoiNodeAccessor<? extends IRoiInstance>>> roiNodeList);

	IRoiLocalisationAccessor getRoiLocalisationAccessor();

	void setDisplayAnnotationComments(boolean displayAnnotationComments);

	/**
	 * Removes the ROIs drawn on the view that no list holds.
	 */
	void removeUnreferencedRoi();

	boolean hasRoiNodeAccessors(IRoiNodeAccessor.IRoiContextOwner owner);

	void addMenuContributor(IMenuContributor<MouseEvent> contributor);
}
