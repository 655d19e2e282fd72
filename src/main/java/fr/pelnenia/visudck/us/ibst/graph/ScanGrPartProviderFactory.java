/*
 * Builds the background image of a specimen view that is handed with a drag to another view. Its
 * constructor receives the inputs of that image: the source, domain and filter instance nodes, the
 * signal form, iterate policy and threshold nodes, the coordinate context, and the view type,
 * filling algorithm, axis, ordering flag, envelope and background factories, name tag and
 * cumulation criterion.
 */
package fr.pelnenia.visudck.us.ibst.graph;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.mt.common.filling.FillingProcessor;
import fr.pelnenia.civavisu.mt.common.graph.BkgGrObjCtrlFactory;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.common.algo.AGridAlgo;
import fr.pelnenia.civavisu.us.ibst.data.FilterNode;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.visudck.core.ui.serv.IDisplayedDataService.DisplayedData;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.us.ibst.data.algo.tools.IEnvelopeComputerFactory;
import fr.pelnenia.visudck.us.ibst.data.iterators.signals.DataAccessorBuilder;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Background image of a specimen view, handed with its drag to another view.
 */
public class ScanGrPartProviderFactory {

	/**
	 * The threshold and the name tag come as read-only value nodes. The displayed data, iterate
	 * policy, signal form, coordinate context and criterion come as settable value nodes.
	 */
	public ScanGrPartProviderFactory(INodesSupport nodes, IValueNode<DisplayedData> displayedDataNode,
			IValueNode<DataAccessorBuilder.ITERATE_POLICY> iterateNode, IValueNode<SignalForm> signalFormNode,
			IROValueNode<? extends Number> seuilNode, IInstanceNode<IDomainDefinition> domainNode, IValueNode<CoordContext> coordContextNode,
			EIbstTypeView typeView, FillingProcessor.FillingAlgo fillingAlgo, EIbstAxis axis, boolean ordered,
			IEnvelopeComputerFactory envelopeFactory, BkgGrObjCtrlFactory bkgFactory, IInstanceNode<FilterNode.IFilter> filterNode,
			IInstanceNode<IIBSTSrc> srcNode, IROValueNode<String> nameTag, IValueNode<AGridAlgo.CritereCumul> critereNode) {
	}
}
