/*
 * Specimen-view ROI context that adds no state or behaviour to IbstRoiNodeContext, so it can be
 * told apart only by its class.
 */
package fr.pelnenia.civavisu.us.ibst.roi.session;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civavisu.us.data.roi.IbstQtiesGlobalContext;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.xtools.dn.IInstanceNode;

/**
 * Context of a ROI of a specimen view.
 */
public class SpecimenRoiNodeContext<R extends IRoiInstance> extends IbstRoiNodeContext<R> {

	public SpecimenRoiNodeContext(EIbstTypeView typeView, IIbstViewContext viewContext, IRoiNodeAccessor<R> roiNode, IbstQtiesGlobalContext qtiesContext, IInstanceNode<IDomainDefinition> domainDefinitionNode, ERoiType type) {
		// The type is passed on unchanged, unlike TrueRoiNodeContext, which always sets FromTrue.
		super(typeView, viewContext, roiNode, qtiesContext, domainDefinitionNode, type);
	}
}
