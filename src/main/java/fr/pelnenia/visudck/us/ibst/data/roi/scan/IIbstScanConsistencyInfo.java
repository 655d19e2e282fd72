package fr.pelnenia.visudck.us.ibst.data.roi.scan;

import fr.pelnenia.xtools.dn.IROValueNode;

/**
 * What a scan shows, for the ROIs of other views to be drawn on it: its kind, its axis quantities and whether it is
 * isometric.
 */
public interface IIbstScanConsistencyInfo {

	int[] getAxisQuantities();

	IROValueNode<Boolean> getIsIsometricNode();
}
