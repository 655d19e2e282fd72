package fr.pelnenia.visudck.us.ibst.ui.superposition;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.xtools.dn.IInstanceNode;

/**
 * Line of a time of flight curve superposed on a time of flight view.
 */
public class TvScanSuperEditor extends ScanSuperEditor {

	private static final long serialVersionUID = -3393590227311232870L;

	public TvScanSuperEditor(IbstScanSuperMgr.GraphInfo info, IInstanceNode<IIBSTSrc> srcNode) {
		super(info, srcNode);
	}
}
