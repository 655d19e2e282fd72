/*
 * Static factory that wraps a ROI node of an indexed view in an IbstRoiNodeContext carrying the
 * given origin type.
 */
package fr.pelnenia.civavisu.us.ibst.roi.session;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.data.roi.IbstQtiesGlobalContext;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.xtools.dn.IInstanceNode;

/**
 * Builds the ROI contexts of the indexed views.
 */
public final class IbstRoiContextFactory {

	/**
	 * Private, so the class is never instantiated.
	 */
	private IbstRoiContextFactory() {
	}

	public static <R extends IRoiInstance> IIbstRoiContext<R> buildMasterIbstRoiContext(EIbstTypeView typeView, IIbstViewContext viewContext, IRoiNodeAccessor<R> roiNode, IbstQtiesGlobalContext qtiesContext, IInstanceNode<IIBSTSrc> srcNode,
			IInstanceNode<IDomainDefinition> domainDefinitionNode, IIbstRoiContext.ERoiType type) {
		// The result is a plain IbstRoiNodeContext whatever type is passed, so it never carries
		// the plane and coordinate-system nodes that TrueRoiNodeContext adds.
		return new IbstRoiNodeContext<R>(typeView, viewContext, roiNode, qtiesContext, domainDefinitionNode, type);
	}
}
