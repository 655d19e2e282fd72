package fr.pelnenia.visudck.us.ibst.data;

import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Display option of the true scans: the opacity (0 to 1) of their image.
 */
public interface ITrueScanOptionNode extends IValueNode<Double> {
}
