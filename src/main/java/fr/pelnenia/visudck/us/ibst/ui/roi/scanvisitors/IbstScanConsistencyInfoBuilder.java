/*
 * Visitor that records the consistency information of a visited 2D scan, keeping the result of the
 * last accepted scan. When trueOnly is set, only scans whose type view is true or specimen are
 * accepted; otherwise every 2D scan is.
 */
package fr.pelnenia.visudck.us.ibst.ui.roi.scanvisitors;

import fr.pelnenia.visudck.us.ibst.data.roi.scan.IIbstScanConsistencyInfo;
import fr.pelnenia.visudck.us.ibst.data.roi.scan.IbstScanConsistencyInfo;
import fr.pelnenia.visudck.us.ibst.ui.AScan2D;
import fr.pelnenia.visudck.us.ibst.ui.visitors.AGlobalViewVisitorAdapter;
import fr.pelnenia.visudck.us.ibst.ui.visitors.IGlobalValueViewVisitor;

/**
 * Builds the consistency information of the scan it visits; the true variant only accepts true scans.
 */
public class IbstScanConsistencyInfoBuilder extends AGlobalViewVisitorAdapter implements IGlobalValueViewVisitor<IIbstScanConsistencyInfo> {

	private final boolean trueOnly;
	/**
	 * Null until an accepted scan is visited, and get returns it as it is.
	 */
	private IIbstScanConsistencyInfo info = null;

	IbstScanConsistencyInfoBuilder(boolean trueOnly) {
		this.trueOnly = trueOnly;
	}

	@Override
	public void visitScan2D(AScan2D scan) {
		if (!trueOnly || scan.getTypeView().isTrue() || scan.getTypeView().isSpecimen()) {
			info = IbstScanConsistencyInfo.build(scan);
		}
	}

	@Override
	public IIbstScanConsistencyInfo get() {
		return info;
	}
}
