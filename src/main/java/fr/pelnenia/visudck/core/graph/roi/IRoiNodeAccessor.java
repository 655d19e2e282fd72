package fr.pelnenia.visudck.core.graph.roi;

import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;

import java.awt.Color;

/**
 * Access to the nodes of a ROI: its shape, its selection, its owner.
 */
public interface IRoiNodeAccessor<R extends IRoiInstance> {

	/**
	 * Holder of ROIs (a list of ROIs, a view context...).
	 */
	public interface IRoiContextOwner {

		/**
		 * Removes the ROI from this owner.
		 */
		void deleteRoi(IRoiNodeAccessor<? extends IRoiInstance> roi);
	}

	IValueNode<R> getRoiInstanceNode();

	IValueNode<Boolean> getSelectedNode();

	IValueNode<Boolean> getRemovableNode();

	IRoiContextOwner getOwner();

	/**
	 * Deletes the ROI from its owner.
	 */
	void delete();

	void setBackgroundColorNode(IROValueNode<Color> colorNode);

	IROValueNode<Color> getBackgroundColorNode();

	/**
	 * @return the contributors to the context menu of the ROI.
	 */
	MenuContributorNode getMenuContributorNode();

	/**
	 * @return the annotation shown beside the ROI, or null.
	 */
	String getComment();
}
