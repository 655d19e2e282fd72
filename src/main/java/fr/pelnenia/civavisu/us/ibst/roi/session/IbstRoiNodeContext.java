/*
 * Describes one ROI on a view: its view type, view context, quantity context, domain node and
 * origin type, all fixed at construction. Quantity queries go to the shared
 * IbstQtiesGlobalContext, and the two axes come from the view type. Every IRoiNodeAccessor call is
 * passed to the wrapped ROI node, so selection, removal state and deletion live there. Objects can
 * also be attached by class and looked up later.
 */
package fr.pelnenia.civavisu.us.ibst.roi.session;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civavisu.core.roi.data.IQtyContext;
import fr.pelnenia.civavisu.us.data.roi.IbstQtiesGlobalContext;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;
import fr.pelnenia.visudck.core.graph.roi.MenuContributorNode;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Context of a ROI of an indexed view: the ROI, its quantities and the data domain it covers.
 */
public class IbstRoiNodeContext<R extends IRoiInstance> implements IIbstRoiContext<R> {
	private final EIbstTypeView typeView;
	private final IIbstViewContext viewContext;
	private final IRoiNodeAccessor<R> roiNode;
	private final IbstQtiesGlobalContext qtiesContext;
	private final IInstanceNode<IDomainDefinition> domainDefinitionNode;
	private final ERoiType type;
	/**
	 * Holds one object per class key. Attaching again under the same class replaces the earlier
	 * object, and a null object is stored as a null value.
	 */
	private final Map<Class<?>, Object> attached = new HashMap<Class<?>, Object>();

	public IbstRoiNodeContext(EIbstTypeView typeView, IIbstViewContext viewContext, IRoiNodeAccessor<R> roiNode, IbstQtiesGlobalContext qtiesContext, IInstanceNode<IDomainDefinition> domainDefinitionNode, ERoiType type) {
		this.typeView = typeView;
		this.viewContext = viewContext;
		this.roiNode = roiNode;
		this.qtiesContext = qtiesContext;
		this.domainDefinitionNode = domainDefinitionNode;
		this.type = type;
	}

	@Override
	public IIbstViewContext getIbstViewContext() {
		return viewContext;
	}

	@Override
	public EIbstTypeView getOwnTypeView() {
		return typeView;
	}

	@Override
	public ERoiType getType() {
		return type;
	}

	/**
	 * Not part of IIbstRoiContext, so callers reach it only through this concrete type.
	 */
	public IInstanceNode<IDomainDefinition> getDomainDefinitionNode() {
		return domainDefinitionNode;
	}

	@Override
	public <T> void attach(Class<T> clazz, T object) {
		attached.put(clazz, object);
	}

	@Override
	public <T> T getAttached(Class<T> clazz) {
		// A class that was never attached gives null, since Class.cast passes null through.
		return clazz.cast(attached.get(clazz));
	}

	@Override
	public EIbstAxis getAxe1() {
		// Takes index 0 of the view type's axis quantities, converted to an IBST axis; getAxe2
		// reads index 1.
		return EIbstAxis.convert(typeView.getAxisQuantities()[0]);
	}

	@Override
	public EIbstAxis getAxe2() {
		return EIbstAxis.convert(typeView.getAxisQuantities()[1]);
	}

	@Override
	public List<EIbstAxis> getListOfQties() {
		return qtiesContext.getAxes();
	}

	@Override
	public IQtyContext<EIbstAxis> getQtyContext(EIbstAxis axis) {
		return qtiesContext.getQtyContext(axis);
	}

	@Override
	public IQtyContext<EIbstAxis> getExtensibleQtyCtxt(EIbstAxis axis) {
		final IQtyContext<EIbstAxis> q = qtiesContext.getQtyContext(axis);
		if (q == null) return null;
		// The context is kept only when its status is Extensible or SectionExtensible. Any other
		// status, including null, gives null, as does an axis that has no quantity context.
		final IQtyContext.EQtyStatus s = q.getQteStatusNode().getValue();
		return s == IQtyContext.EQtyStatus.Extensible || s == IQtyContext.EQtyStatus.SectionExtensible ? q : null;
	}

	/**
	 * From here on, each method forwards to the wrapped accessor without change.
	 */
	@Override
	public IValueNode<R> getRoiInstanceNode() {
		return roiNode.getRoiInstanceNode();
	}

	@Override
	public IValueNode<Boolean> getSelectedNode() {
		return roiNode.getSelectedNode();
	}

	@Override
	public IValueNode<Boolean> getRemovableNode() {
		return roiNode.getRemovableNode();
	}

	@Override
	public IRoiContextOwner getOwner() {
		return roiNode.getOwner();
	}

	@Override
	public void delete() {
		roiNode.delete();
	}

	@Override
	public void setBackgroundColorNode(IROValueNode<Color> colorNode) {
		roiNode.setBackgroundColorNode(colorNode);
	}

	@Override
	public IROValueNode<Color> getBackgroundColorNode() {
		return roiNode.getBackgroundColorNode();
	}

	@Override
	public MenuContributorNode getMenuContributorNode() {
		return roiNode.getMenuContributorNode();
	}

	@Override
	public String getComment() {
		return roiNode.getComment();
	}
}
