package fr.pelnenia.visudck.us.ibst.graph;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.mt.common.filling.FillingProcessor;
import fr.pelnenia.civavisu.mt.common.graph.BkgGrObjCtrlFactory;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.common.algo.AGridAlgo;
import fr.pelnenia.civavisu.us.ibst.data.FilterNode;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.visudck.core.ui.serv.IDisplayedDataService.DisplayedData;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.us.ibst.data.DataAccessorNode;
import fr.pelnenia.visudck.us.ibst.data.algo.tools.IEnvelopeComputerFactory;
import fr.pelnenia.visudck.us.ibst.data.iterators.signals.DataAccessorBuilder;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;
import fr.pelnenia.xtools.dn.ConstValueNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Builds, in another view, the background image of a specimen view: the same samples projected in the coordinate
 * context of that view.
 */
public class ScanGrPartProviderFactory {

	private final INodesSupport nodes;
	private final IValueNode<DisplayedData> displayedDataNode;
	private final IValueNode<DataAccessorBuilder.ITERATE_POLICY> iterateNode;
	private final IValueNode<SignalForm> signalFormNode;
	private final IROValueNode<? extends Number> seuilNode;
	private final IInstanceNode<IDomainDefinition> domainNode;
	private final EIbstTypeView typeView;
	private final FillingProcessor.FillingAlgo fillingAlgo;
	private final EIbstAxis axis;
	private final IEnvelopeComputerFactory envelopeFactory;
	private final BkgGrObjCtrlFactory bkgFactory;
	private final IInstanceNode<FilterNode.IFilter> filterNode;
	private final IInstanceNode<IIBSTSrc> srcNode;
	private final IValueNode<AGridAlgo.CritereCumul> critereNode;

	/**
	 * @param coordContextNode the context of the source view (the image is projected in the target's context)
	 * @param ordered see DataAccessorNode
	 * @param nameTag name of the source, not read
	 */
	public ScanGrPartProviderFactory(INodesSupport nodes, IValueNode<DisplayedData> displayedDataNode,
			IValueNode<DataAccessorBuilder.ITERATE_POLICY> iterateNode, IValueNode<SignalForm> signalFormNode,
			IROValueNode<? extends Number> seuilNode, IInstanceNode<IDomainDefinition> domainNode, IValueNode<CoordContext> coordContextNode,
			EIbstTypeView typeView, FillingProcessor.FillingAlgo fillingAlgo, EIbstAxis axis, boolean ordered,
			IEnvelopeComputerFactory envelopeFactory, BkgGrObjCtrlFactory bkgFactory, IInstanceNode<FilterNode.IFilter> filterNode,
			IInstanceNode<IIBSTSrc> srcNode, IROValueNode<String> nameTag, IValueNode<AGridAlgo.CritereCumul> critereNode) {
		this.nodes = nodes;
		this.displayedDataNode = displayedDataNode;
		this.iterateNode = iterateNode;
		this.signalFormNode = signalFormNode;
		this.seuilNode = seuilNode;
		this.domainNode = domainNode;
		this.typeView = typeView;
		this.fillingAlgo = fillingAlgo;
		this.axis = axis;
		this.envelopeFactory = envelopeFactory;
		this.bkgFactory = bkgFactory;
		this.filterNode = filterNode;
		this.srcNode = srcNode;
		this.critereNode = critereNode;
	}

	/** @return the background image of the samples in the given coordinate context. */
	public GrObj build(IValueNode<CoordContext> targetCoordContextNode) {
		return bkgFactory.build(new ScanGrObj(nodes, displayedDataNode, DataAccessorNode.buildAccessorNode(srcNode, domainNode,
				seuilNode, nodes.getGainNode(), iterateNode, signalFormNode, envelopeFactory, axis, filterNode, false,
				new ConstValueNode<Boolean>(true)), targetCoordContextNode, typeView, fillingAlgo, critereNode));
	}
}
