/*
 * Keeps the ROI contexts of a view context in step with the ROIs drawn on one scan, and shows the
 * maximum markers of the contexts that scan owns. One listener, on the creation service's list of
 * drawn ROIs and on the context manager, reruns update. Update first creates a context for each
 * newly drawn ROI and then removes the context of each ROI no longer drawn. It then drops markers
 * whose context is gone and adds markers for owned contexts that have an amplitude operator. close
 * stops listening and removes every marker.
 */
package fr.pelnenia.visudck.us.ibst.ui.roi;

import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.roi.data.IQtyContext;
import fr.pelnenia.civavisu.us.data.roi.IbstQtiesGlobalContext;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.civavisu.us.ibst.roi.session.IIbstRoiContext;
import fr.pelnenia.civavisu.us.ibst.roi.session.IbstRoiContextFactory;
import fr.pelnenia.civavisu.us.ibst.roi.session.SpecimenRoiContextFactory;
import fr.pelnenia.visudck.core.graph.roi.IRoiGrObjManager;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;
import fr.pelnenia.visudck.core.oper.roi.RoiGraphManager;
import fr.pelnenia.visudck.core.services.RoiCreationService;
import fr.pelnenia.visudck.us.ibst.oper.RoiContextManager;
import fr.pelnenia.visudck.us.ibst.oper.roi.max.AmpMeasureOperator;
import fr.pelnenia.visudck.us.ibst.oper.roi.max.visitors.MaxGrObjVisitor;
import fr.pelnenia.visudck.us.ibst.ui.AScan2D;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.ConstValueNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps the ROIs drawn on a scan to ROI contexts of its view context, each with its maximum amplitude operator, and
 * shows on the scan the maximum marker of the contexts it owns. A ROI deleted from the scan removes its context.
 */
public class RoiNodeMapController {

	private final AScan2D scan;
	private final RoiContextManager contextManager;
	/**
	 * Keyed by drawn ROI; an entry exists only for a ROI seen in the drawn list, and it is removed
	 * together with its context.
	 */
	private final Map<IRoiNodeAccessor<?>, IIbstRoiContext<? extends IRoiInstance>> contexts = new HashMap<>();
	/**
	 * A context gets an entry only when its visitor found a marker, so a context with no marker
	 * yet is tried again on each update.
	 */
	private final Map<IIbstRoiContext<?>, GrObj> markers = new HashMap<>();
	private final ANodeListener lst = new ANodeListener() {
		@Override
		public void postProcessTransaction() {
			update();
		}
	};
	private final RoiCreationService creationService;

	/**
	 * @param manager the ROI graphics of the scan, which show the drawn ROIs
	 * @param graphManager the ROI graphics of the context, drawn by the view through its services
	 */
	public RoiNodeMapController(IRoiGrObjManager manager, RoiGraphManager<?, ?> graphManager, AScan2D scan) {
		this.scan = scan;
		this.contextManager = scan.getIbstViewContextForExt().getRoiContextManager();
		// May be null. In that case the drawn list is treated as empty and only the context
		// manager is listened to.
		this.creationService = scan.getServiceProvider().getServiceComponent(RoiCreationService.class);
		if (creationService != null) {
			lst.listenTo(creationService.getCreatedRoiListNode());
		}
		lst.listenTo(contextManager);
		// The first sync gives contexts to ROIs that were already drawn when the controller was
		// built.
		update();
	}

	private void update() {
		final List<IRoiNodeAccessor<? extends IRoiInstance>> drawn = creationService == null ? Collections.emptyList()
				: creationService.getCreatedRoiListNode().getValue();
		for (IRoiNodeAccessor<? extends IRoiInstance> roi : drawn) {
			if (!contexts.containsKey(roi)) {
				final IIbstRoiContext<? extends IRoiInstance> context = build(roi);
				contexts.put(roi, context);
				contextManager.addRoiContexts(Collections.singletonList(context));
			}
		}
		// Iterates over a copy of the keys because entries are removed inside the loop; removing
		// through a live keySet iterator would throw ConcurrentModificationException.
		for (IRoiNodeAccessor<?> roi : new ArrayList<>(contexts.keySet())) {
			if (!drawn.contains(roi)) {
				// contexts.remove returns the context that was mapped, and the same context is
				// then removed from the manager.
				contextManager.removeRoiContext(contexts.remove(roi));
			}
		}
		final List<IIbstRoiContext<? extends IRoiInstance>> all = contextManager.getRoiContexts();
		// Also iterates over a copy. Markers are dropped for any context the manager no longer
		// holds, whoever removed it.
		for (IIbstRoiContext<?> context : new ArrayList<>(markers.keySet())) {
			if (!all.contains(context)) {
				scan.removeService(markers.remove(context));
			}
		}
		for (IIbstRoiContext<? extends IRoiInstance> context : all) {
			final AmpMeasureOperator op = context.getAttached(AmpMeasureOperator.class);
			// Handles only contexts attached to this very scan by identity, that have an amplitude
			// operator and no marker yet; contexts owned by other scans are left alone.
			if (op != null && context.getAttached(AScan2D.class) == scan && !markers.containsKey(context)) {
				final MaxGrObjVisitor visitor = new MaxGrObjVisitor(op.getMeasureNode(), context.getSelectedNode(),
						new ConstValueNode<Boolean>(true));
				scan.accept(visitor);
				// The visitor may find nothing on this scan; nothing is stored then, and the next
				// update tries again.
				if (visitor.get() != null) {
					markers.put(context, visitor.get());
					scan.addService(visitor.get());
				}
			}
		}
	}

	/**
	 * Fills the quantity contexts from the scan for this ROI, then builds a specimen master
	 * context for specimen views or an indexed one otherwise. Both are built over the scan's
	 * source node and current domain.
	 */
	private <R extends IRoiInstance> IIbstRoiContext<R> build(IRoiNodeAccessor<R> roi) {
		final Map<EIbstAxis, IQtyContext<EIbstAxis>> qties = new HashMap<>();
		scan.populateQtyContextsForRoi(qties, roi.getRoiInstanceNode());
		final IIbstRoiContext<R> context = scan.getTypeView().isSpecimen()
				? SpecimenRoiContextFactory.buildMasterSpecimenRoiContext(scan.getTypeView(), scan.getIbstViewContextForExt(), roi,
						new IbstQtiesGlobalContext(qties), scan.getNodesSupport().getSourceNode(), scan.getCurrentDomainDefNode(),
						IIbstRoiContext.ERoiType.FromSpecimen)
				: IbstRoiContextFactory.buildMasterIbstRoiContext(scan.getTypeView(), scan.getIbstViewContextForExt(), roi,
						new IbstQtiesGlobalContext(qties), scan.getNodesSupport().getSourceNode(), scan.getCurrentDomainDefNode(),
						IIbstRoiContext.ERoiType.FromIndexed);
		// This attachment is what makes update treat the context as owned by this scan and give it
		// a marker.
		context.attach(AScan2D.class, scan);
		// update looks for an operator attached under AmpMeasureOperator; a context without one
		// never gets a marker.
		AmpMeasureOperator.build(context);
		return context;
	}

	/**
	 * Leaves the ROI contexts in the context manager; only the listening and the markers end here.
	 */
	public void close() {
		lst.stopAllListening();
		for (GrObj marker : markers.values()) {
			scan.removeService(marker);
		}
		markers.clear();
	}
}
