/*
 * ROI context of a true view. It keeps the base context's state, forces the origin type to
 * FromTrue, and holds the plane, coordinate-system kind and coordinate-system nodes it is given.
 * Its getters return those nodes as the same instances.
 */
package fr.pelnenia.civavisu.us.ibst.roi.session;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.src.ibst.EIbstCoordinateSystem;
import fr.pelnenia.civavisu.src.ibst.EPlan;
import fr.pelnenia.civavisu.us.data.roi.IbstQtiesGlobalContext;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Context of a ROI of a true view, with the view's plane, kind of coordinate system and coordinate system.
 */
public class TrueRoiNodeContext<R extends IRoiInstance> extends IbstRoiNodeContext<R> {
	/**
	 * A writable node, unlike the read-only coordinate-system kind node beside it, so holders of
	 * this context can change the plane.
	 */
	private final IValueNode<EPlan> ePlanNode;
	private final IROValueNode<EIbstCoordinateSystem> coordinateSystemNode;
	private final IInstanceNode<CoordSystemImm> coordSystemNode;

	public TrueRoiNodeContext(EIbstTypeView typeView, IIbstViewContext viewContext, IRoiNodeAccessor<R> roiNode, IbstQtiesGlobalContext qtiesContext, IInstanceNode<IDomainDefinition> domainDefinitionNode,
			IValueNode<EPlan> ePlanNode, IROValueNode<EIbstCoordinateSystem> coordinateSystemNode, IInstanceNode<CoordSystemImm> coordSystemNode) {
		// FromTrue is fixed here whatever the caller wants, so getType on any instance of this
		// class reports a true-view ROI.
		super(typeView, viewContext, roiNode, qtiesContext, domainDefinitionNode, ERoiType.FromTrue);
		this.ePlanNode = ePlanNode;
		this.coordinateSystemNode = coordinateSystemNode;
		this.coordSystemNode = coordSystemNode;
	}

	public IValueNode<EPlan> getEPlanNode() {
		return ePlanNode;
	}

	public IROValueNode<EIbstCoordinateSystem> getCoordinateSystemNode() {
		return coordinateSystemNode;
	}

	public IInstanceNode<CoordSystemImm> getCoordSystemNode() {
		return coordSystemNode;
	}
}
