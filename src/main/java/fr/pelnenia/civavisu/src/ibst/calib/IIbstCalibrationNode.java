/*
 * Read-only calibration value node that also exposes its reference amplitude node.
 */
package fr.pelnenia.civavisu.src.ibst.calib;

import fr.pelnenia.xtools.dn.IROValueNode;

/**
 * Noeud d'une calibration.
 */
public interface IIbstCalibrationNode extends IROValueNode<IbstSrcCalibration> {

	IROValueNode<Double> getAmpRefNode();
}
