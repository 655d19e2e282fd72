/*
 * Builds a view context that reuses its parent's nodes instead of making new ones. Each build
 * method returns the node the parent already holds, so changing the gain, a unit, a colour table,
 * the time offset or a cursor probe here also changes the parent. Only two things are its own: a
 * range set of zone limits, and an icon manager that starts from the parent's colour but can be
 * recoloured alone. The simulated-data flag and the channels context are read from the parent on
 * each call.
 */
package fr.pelnenia.civavisu.us.ibst.ui.zoom;

import fr.pelnenia.civavisu.core.data.curseur.DoubleRangeSetNode;
import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeSetNode;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.core.session.IExternalServicesProvider;
import fr.pelnenia.civavisu.src.ibst.EIbstCoordinateSystem;
import fr.pelnenia.civavisu.src.ibst.EPlan;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.ibst.session.AIbstViewContext;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.civavisu.us.ibst.session.IIconManager;
import fr.pelnenia.civavisu.us.ibst.session.IconManager;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.visudck.us.ibst.data.ITrueScanOptionNode;
import fr.pelnenia.visudck.us.tofd.data.ITofdModelNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.dbl.DoubleNode;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.IPropertyValueNode;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

/**
 * Contexte de vue limite a une zone des donnees : il partage la source, les curseurs, les unites et
 * la dynamique de son contexte parent, et porte les limites de la zone par dimension de curseur.
 */
public class IbstLocalLimitViewContext extends AIbstViewContext {
	private final AIbstViewContext parent;
	/**
	 * Created empty with the context and never taken from the parent, so each limited context has
	 * its own zone.
	 */
	private final DoubleRangeSetNode limitSetNode = new DoubleRangeSetNode();

	public IbstLocalLimitViewContext(AIbstViewContext parent) {
		this.parent = parent;
	}

	/** Limites de la zone, par dimension de curseur (0 ligne ... 5 voie). */
	public IDoubleRangeSetNode getLimitSetNode() {
		return limitSetNode;
	}

	@Override
	public IIBSTSrcNode buildSourceNode() {
		// Uses the parent's getSourceNode rather than building a second source node.
		return parent.getSourceNode();
	}

	@Override
	public IIbstViewContext getChannelsViewContext() {
		return parent.getChannelsViewContext();
	}

	@Override
	public IValueNode<Boolean> areCursorsSpecimenAndIndexLinkedNode() {
		return parent.areCursorsSpecimenAndIndexLinkedNode();
	}

	@Override
	public ITrueScanOptionNode getTrueScanOptionNode() {
		return parent.getTrueScanOptionNode();
	}

	@Override
	public IExternalServicesProvider getExternalServicesProvider() {
		return parent.getExternalServicesProvider();
	}

	@Override
	public boolean isSimulatedData() {
		return parent.isSimulatedData();
	}

	@Override
	public IPropertyValueNode<Double> buildProbeQteCurseurs(int position) {
		// Returns the parent's probe node at the same position, so both contexts share the probe
		// quantity of that cursor.
		return parent.getProbeQteCurseur(position);
	}

	@Override
	public IPropertyValueNode<Double> buildProbe2QteCurseurs(int position) {
		return parent.getProbe2QteCurseur(position);
	}

	@Override
	public IDoubleNode buildTimeOffset() {
		return parent.getTimeOffsetNode();
	}

	@Override
	public IIconManager buildIconManager() {
		// A new manager built with the parent's current colour; later colour changes of the parent
		// are not copied.
		return new IconManager(parent.getColorIcon());
	}

	@Override
	public IUnitNode buildIncrementUnitNode() {
		return parent.getIncrementUnitNode();
	}

	@Override
	public IUnitNode buildBalayageUnitNode() {
		return parent.getBalayageUnitNode();
	}

	@Override
	public IUnitNode buildNumTirUnitNode() {
		return parent.getNumTirUnitNode();
	}

	@Override
	public IUnitNode buildNumVoieUnitNode() {
		return parent.getNumVoieUnitNode();
	}

	@Override
	public IUnitNode buildTempsUnitNode() {
		return parent.getTempsUnitNode();
	}

	@Override
	public IUnitNode buildTofdUnitNode() {
		return parent.getTofdUnitNode();
	}

	@Override
	public IUnitNode buildXSpecimenUnitNode() {
		// The specimen units map to the parent's plain x, y, z, r and theta unit nodes.
		return parent.getXUnitNode();
	}

	@Override
	public IUnitNode buildYSpecimenUnitNode() {
		return parent.getYUnitNode();
	}

	@Override
	public IUnitNode buildZSpecimenUnitNode() {
		return parent.getZUnitNode();
	}

	@Override
	public IUnitNode buildRSpecimenUnitNode() {
		return parent.getRUnitNode();
	}

	@Override
	public IUnitNode buildThetaSpecimenUnitNode() {
		return parent.getThetaUnitNode();
	}

	@Override
	public IUnitNode buildDepthUnitNode() {
		return parent.getDepthUnitNode();
	}

	@Override
	public IUnitNode buildDepthForAscanUnitNode() {
		return parent.getDepthForAScanUnitNode();
	}

	@Override
	public IValueNode<Double> buildDynamiqueNode() {
		// Dynamic range, gain and colour tables are the parent's own nodes, so the limited view
		// draws with the parent's display settings.
		return parent.getDynamiqueNode();
	}

	@Override
	public IDoubleNode buildGainNode() {
		return parent.getGainNode();
	}

	@Override
	public IRampColorMapNode buildTofColorTable() {
		return parent.getTofColorMapNode();
	}

	@Override
	public IRampColorMapNode buildDepthColorTable() {
		return parent.getDepthColorMapNode();
	}

	@Override
	public IRampColorMapNode buildTableCouleurs() {
		return parent.getTablesCouleurs();
	}

	@Override
	public DoubleNode buildSeuilAlgoProjNode() {
		return parent.getSeuilAlgoProjNode();
	}

	@Override
	public ITofdModelNode buildTofdModelNode() {
		return parent.getTofdModelNode();
	}

	@Override
	public IValueNode<EPlan> getPlanNode(int orientedView) {
		// The plane and coordinate-system nodes are not built here but fetched from the parent on
		// each call, for the given oriented view.
		return parent.getPlanNode(orientedView);
	}

	@Override
	public IValueNode<EIbstCoordinateSystem> getCoordinateSystemNode(int orientedView) {
		return parent.getCoordinateSystemNode(orientedView);
	}

	@Override
	public IROValueNode<RectangularArea> getExternalBoundsNode(int[] idList) {
		// idList goes to the parent as is, and limitSetNode is not used, so the bounds are the
		// parent's and are not narrowed by this context's zone.
		return parent.getExternalBoundsNode(idList);
	}
}
