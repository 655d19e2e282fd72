package fr.pelnenia.visudck.us.ibst.ui.roi.data;

import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * The ROI shown by a view for a ROI context, null when the view cannot show it.
 */
public interface ICacheRoiNode extends IValueNode<IRoiNodeAccessor<? extends IRoiInstance>> {
}
