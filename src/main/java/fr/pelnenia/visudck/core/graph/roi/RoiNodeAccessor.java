/*
 * Gives one ROI its own shape, selection and removable nodes, created here, and forwards deletion
 * to the owner given at construction.
 */
package fr.pelnenia.visudck.core.graph.roi;

import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNode;

import java.awt.Color;

/**
 * ROI held by an owner, with its own shape, selection and removable nodes.
 */
public class RoiNodeAccessor<R extends IRoiInstance> implements IRoiNodeAccessor<R> {

	private final IValueNode<R> roiInstanceNode;
	/**
	 * A new ROI starts unselected and removable.
	 */
	private final IValueNode<Boolean> selectedNode = new ValueNode<Boolean>(false);
	private final IValueNode<Boolean> removableNode = new ValueNode<Boolean>(true);
	private final MenuContributorNode menuContributorNode = new MenuContributorNode();
	private final IRoiContextOwner owner;
	/**
	 * Null until set, in which case a ROI graphic falls back to its default colour.
	 */
	private IROValueNode<Color> backgroundColorNode;
	private final String comment;

	public RoiNodeAccessor(R roi, IRoiContextOwner owner, String comment) {
		// The given instance becomes the initial value of a node private to this accessor.
		this.roiInstanceNode = new ValueNode<R>(roi);
		this.owner = owner;
		this.comment = comment;
	}

	@Override
	public IValueNode<R> getRoiInstanceNode() {
		return roiInstanceNode;
	}

	@Override
	public IValueNode<Boolean> getSelectedNode() {
		return selectedNode;
	}

	@Override
	public IValueNode<Boolean> getRemovableNode() {
		return removableNode;
	}

	@Override
	public IRoiContextOwner getOwner() {
		return owner;
	}

	/**
	 * Deletion is up to the owner; a RoiListNode, for example, drops this accessor from its list.
	 */
	@Override
	public void delete() {
		// With no owner, delete does nothing.
		if (owner != null) {
			owner.deleteRoi(this);
		}
	}

	@Override
	public void setBackgroundColorNode(IROValueNode<Color> colorNode) {
		this.backgroundColorNode = colorNode;
	}

	@Override
	public IROValueNode<Color> getBackgroundColorNode() {
		return backgroundColorNode;
	}

	@Override
	public MenuContributorNode getMenuContributorNode() {
		return menuContributorNode;
	}

	/**
	 * May be null, in which case no annotation is drawn.
	 */
	@Override
	public String getComment() {
		return comment;
	}
}
