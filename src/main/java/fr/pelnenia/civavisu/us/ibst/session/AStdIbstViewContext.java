/*
 * Builds the shared nodes of a view context, either by borrowing them from a parent context or by
 * creating defaults when there is none. The defaults are: linked cursors true, opacity 1.0, probe
 * quantities and time offset 0.0, and a blue icon. The cursor-link and true-scan option nodes are
 * fetched once and cached; the other nodes are looked up again on each build call.
 */
package fr.pelnenia.civavisu.us.ibst.session;

import fr.pelnenia.civavisu.core.session.AViewContext;
import fr.pelnenia.civavisu.core.session.ExternalServicesProvider;
import fr.pelnenia.civavisu.core.session.IExternalServicesProvider;
import fr.pelnenia.visudck.us.ibst.data.ITrueScanOptionNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.dbl.DoubleNode;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.IPropertyValueNode;

import java.awt.Color;

/**
 * Contexte de vue standard. Un contexte ayant un parent partage ses quantites de curseurs, son decalage
 * en temps et ses services ; un contexte racine (sans parent) a les siens.
 */
public abstract class AStdIbstViewContext extends AIbstViewContext {
	private final IIbstViewContext parentContext;
	private final ExternalServicesProvider servicesProvider = new ExternalServicesProvider();
	private IValueNode<Boolean> cursorsLinkedNode;
	private ITrueScanOptionNode trueScanOptionNode;

	public AStdIbstViewContext(IIbstViewContext context) {
		this.parentContext = context;
	}

	private AIbstViewContext getStdParent() {
		// Probe, time-offset and icon-colour nodes come from the parent only when it is an
		// AIbstViewContext. With any other parent, as with a null one, this context creates its
		// own.
		return parentContext instanceof AIbstViewContext ? (AIbstViewContext) parentContext : null;
	}

	@Override
	public IExternalServicesProvider getExternalServicesProvider() {
		// The services provider is borrowed only from an AViewContext parent; otherwise this
		// context's own provider is used.
		return parentContext instanceof AViewContext ? ((AViewContext) parentContext).getExternalServicesProvider() : servicesProvider;
	}

	@Override
	public IValueNode<Boolean> areCursorsSpecimenAndIndexLinkedNode() {
		// Unlike getStdParent, this asks any non-null parent, whatever its class.
		if (cursorsLinkedNode == null) cursorsLinkedNode = parentContext != null ? parentContext.areCursorsSpecimenAndIndexLinkedNode() : new ValueNode<Boolean>(Boolean.TRUE);
		return cursorsLinkedNode;
	}

	@Override
	public ITrueScanOptionNode getTrueScanOptionNode() {
		if (trueScanOptionNode == null) trueScanOptionNode = parentContext != null ? parentContext.getTrueScanOptionNode() : new TrueScanOptionNode();
		return trueScanOptionNode;
	}

	@Override
	public IPropertyValueNode<Double> buildProbeQteCurseurs(int position) {
		return getStdParent() != null ? getStdParent().getProbeQteCurseur(position) : new ProbeNode();
	}

	@Override
	public IPropertyValueNode<Double> buildProbe2QteCurseurs(int position) {
		return getStdParent() != null ? getStdParent().getProbe2QteCurseur(position) : new ProbeNode();
	}

	@Override
	public IDoubleNode buildTimeOffset() {
		return getStdParent() != null ? getStdParent().getTimeOffsetNode() : new DoubleNode(0.0);
	}

	@Override
	public IIconManager buildIconManager() {
		// Only the colour is taken from the parent. Each context gets its own IconManager, so
		// recolouring one icon leaves the parent's untouched.
		return new IconManager(getStdParent() != null ? getStdParent().getColorIcon() : Color.BLUE);
	}

	/** Opacite des vues vraies, opaques par defaut. */
	private static class TrueScanOptionNode extends ValueNode<Double> implements ITrueScanOptionNode {
		TrueScanOptionNode() {
			super(1.0);
		}
	}

	/** Quantite pointee par le capteur, ramenee sur la grille par les curseurs. */
	private static class ProbeNode extends ValueNode<Double> implements IPropertyValueNode<Double> {
		ProbeNode() {
			super(0.0);
		}
	}
}
