/*
 * Static factory that wraps a ROI node of a true view in a TrueRoiNodeContext, which also holds
 * the view's plane and coordinate-system nodes.
 */
package fr.pelnenia.civavisu.us.ibst.roi.session;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.src.ibst.EIbstCoordinateSystem;
import fr.pelnenia.civavisu.src.ibst.EPlan;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.data.roi.IbstQtiesGlobalContext;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Builds the ROI contexts of the true views.
 */
public final class TrueRoiContextFactory {

	/**
	 * Private, so the class is never instantiated.
	 */
	private TrueRoiContextFactory() {
	}

	public static <R extends IRoiInstance> IIbstRoiContext<R> buildMasterRoiNode(EIbstTypeView typeView, IIbstViewContext viewContext, IRoiNodeAccessor<R> roiNode, IbstQtiesGlobalContext qtiesContext, IInstanceNode<IIBSTSrc> srcNode,
			IInstanceNode<IDomainDefinition> domainDefinitionNode, IValueNode<EPlan> ePlanNode, IROValueNode<EIbstCoordinateSystem> coordinateSystemNode, IInstanceNode<CoordSystemImm> coordSystemNode) {
		// No origin type is taken, since TrueRoiNodeContext always records FromTrue. The result is
		// typed as IIbstRoiContext, so callers need the concrete class to read the plane nodes.
		return new TrueRoiNodeContext<R>(typeView, viewContext, roiNode, qtiesContext, domainDefinitionNode, ePlanNode, coordinateSystemNode, coordSystemNode);
	}
}
