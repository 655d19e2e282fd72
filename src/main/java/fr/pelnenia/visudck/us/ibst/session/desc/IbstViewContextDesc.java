/*
 * Answers each description query by delegating to the wrapped view context. The two geometry flags
 * ask the context's source instance instead.
 */
package fr.pelnenia.visudck.us.ibst.session.desc;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;

/**
 * Description of a view context, taken from the context and its source.
 */
public class IbstViewContextDesc implements IIbstViewContextDesc {
	private final IIbstViewContext viewContext;

	public IbstViewContextDesc(IIbstViewContext viewContext) {
		this.viewContext = viewContext;
	}

	@Override
	public IIbstViewContext getViewContext() {
		return viewContext;
	}

	@Override
	public boolean hasLignes() {
		return viewContext.hasLignes();
	}

	@Override
	public boolean hasRafales() {
		return viewContext.hasRafales();
	}

	@Override
	public boolean hasSequences() {
		return viewContext.hasSequences();
	}

	@Override
	public boolean hasTirs() {
		return viewContext.hasTirs();
	}

	@Override
	public boolean hasVoies() {
		return viewContext.hasVoies();
	}

	@Override
	public boolean hasSignals() {
		return viewContext.hasSignals();
	}

	@Override
	public boolean hasRayPath() {
		return viewContext.hasRayPath();
	}

	@Override
	public boolean hasGeomCylindr() {
		// Needs a source instance in the context's source node. The geometry is queried at each
		// call rather than stored.
		return viewContext.getSourceNode().getInstance().isCylindricGeometry();
	}

	@Override
	public boolean hasGeomParal() {
		return viewContext.getSourceNode().getInstance().isParalGeometry();
	}
}
