package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.civavisu.core.graph.GraphicController;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.us.ibst.graph.EGrScanInfo;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Time of flight view: the time of flight of the maximum amplitude of the signals at each position along its
 * quantity, the other dimensions at their cursors. It takes the time of flight curves of the same quantity.
 */
public class TvScan extends ATvScan {
	private static final long serialVersionUID = -2591497236447386436L;

	public TvScan(EIbstTypeView typeView, IIbstViewContext viewContext) {
		super(typeView, viewContext);
	}

	@Override
	public EGrScanInfo getNativeType() {
		return EGrScanInfo.valueOf(getTypeView().name());
	}

	@Override
	public EGrScanInfo[] getAuthTypes() {
		final List<EGrScanInfo> types = new ArrayList<EGrScanInfo>();
		for (EGrScanInfo t : EGrScanInfo.values()) {
			if (t.name().startsWith(getTypeView().getXAxisFromName().toString()) && t.name().contains("Tv")) {
				types.add(t);
			}
		}
		return types.toArray(new EGrScanInfo[types.size()]);
	}

	@Override
	public GraphicController.AAccessorNode createAccessorNode(INodesSupport nodesSupport) {
		return AccessorNodeFactory.createTvAccessorNode(getTypeView(), nodesSupport.getSourceNode(),
				IndexedScan.buildDomainDefNode(getTypeView(), nodesSupport), internalGetSignalFormNode());
	}
}
