/*
 * Holds the type view and the isometric node of a scan and answers the consistency queries from
 * them: axis quantities come from the type view, and the isometric flag is the stored node.
 * Because the constructor is private, instances come only from the two static factories.
 */
package fr.pelnenia.visudck.us.ibst.data.roi.scan;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.src.ibst.EIbstCoordinateSystem;
import fr.pelnenia.civavisu.src.ibst.EPlan;
import fr.pelnenia.visudck.us.ibst.ui.AScan2D;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValuedInstance;

/**
 * Consistency information of a scan.
 */
public final class IbstScanConsistencyInfo implements IIbstScanConsistencyInfo {

	private final EIbstTypeView typeView;
	private final IROValueNode<Boolean> isometricNode;

	private IbstScanConsistencyInfo(EIbstTypeView typeView, IROValueNode<Boolean> isometricNode) {
		this.typeView = typeView;
		this.isometricNode = isometricNode;
	}

	public static IIbstScanConsistencyInfo build(AScan2D scan) {
		// The view's type and its read-only isometric node are read once, when build is called.
		return new IbstScanConsistencyInfo(scan.getTypeView(), scan.getIsIsometricRONode());
	}

	/** For a true scan; its plan and coordinate systems come with the view and are not kept. */
	public static IIbstScanConsistencyInfo buildExplicitTrue(EIbstTypeView typeView, INodesSupport nodes,
			IROValueNode<EPlan> planNode, IROValueNode<EIbstCoordinateSystem> coordinateSystemNode,
			IInstanceNode<IValuedInstance<CoordSystemImm>> coordSystemNode, IROValueNode<Boolean> isometricNode) {
		return new IbstScanConsistencyInfo(typeView, isometricNode);
	}

	@Override
	public int[] getAxisQuantities() {
		// Delegates to the type view on each call, and no copy of the returned array is made in
		// this class.
		return typeView.getAxisQuantities();
	}

	@Override
	public IROValueNode<Boolean> getIsIsometricNode() {
		return isometricNode;
	}
}
