package fr.pelnenia.visudck.core.graph.roi;

import fr.pelnenia.xtools.dn.ValueNode;

import java.util.ArrayList;
import java.util.List;

/**
 * List of ROIs, owner of the ROIs it holds: deleting one of them removes it from the list.
 */
public class RoiListNode extends ValueNode<List<IRoiNodeAccessor<? extends IRoiInstance>>> implements IRoiNodeAccessor.IRoiContextOwner {

	public RoiListNode() {
		super(new ArrayList<IRoiNodeAccessor<? extends IRoiInstance>>());
	}

	public void add(IRoiNodeAccessor<? extends IRoiInstance> roi) {
		final List<IRoiNodeAccessor<? extends IRoiInstance>> list = new ArrayList<IRoiNodeAccessor<? extends IRoiInstance>>(getValue());
		list.add(roi);
		setValue(list);
	}

	@Override
	public void deleteRoi(IRoiNodeAccessor<? extends IRoiInstance> roi) {
		final List<IRoiNodeAccessor<? extends IRoiInstance>> list = new ArrayList<IRoiNodeAccessor<? extends IRoiInstance>>(getValue());
		if (list.remove(roi)) {
			setValue(list);
		}
	}
}
