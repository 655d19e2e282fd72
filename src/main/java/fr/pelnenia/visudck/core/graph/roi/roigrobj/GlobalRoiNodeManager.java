/*
 * Keeps one static list of ROI accessors, filled by register and emptied by unregister. It clears
 * the selected flag of the listed ROIs either by owner or for all but a given list.
 */
package fr.pelnenia.visudck.core.graph.roi.roigrobj;

import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;
import fr.pelnenia.xtools.dn.IValueNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the ROIs shown in all the views, to keep their selection exclusive.
 */
public final class GlobalRoiNodeManager {

	/**
	 * Shared by all callers; registering an accessor twice keeps two entries, and each unregister
	 * removes one.
	 */
	private static final List<IRoiNodeAccessor<? extends IRoiInstance>> ROI_NODES = new ArrayList<IRoiNodeAccessor<? extends IRoiInstance>>();

	private GlobalRoiNodeManager() {
	}

	public static void registerRoiNodeAccessor(IRoiNodeAccessor<? extends IRoiInstance> roiNode) {
		ROI_NODES.add(roiNode);
	}

	public static void unregisterRoiNodeAccessor(IRoiNodeAccessor<? extends IRoiInstance> roiNode) {
		ROI_NODES.remove(roiNode);
	}

	/**
	 * Unselects all the ROIs of an owner.
	 */
	public static void unselectAll(IRoiNodeAccessor.IRoiContextOwner owner) {
		// Iterates over a copy, because a listener on a selection node that registered or
		// unregistered an accessor during the loop would make iterating the list itself throw
		// ConcurrentModificationException.
		for (IRoiNodeAccessor<? extends IRoiInstance> roiNode : new ArrayList<IRoiNodeAccessor<? extends IRoiInstance>>(ROI_NODES)) {
			// Owners are compared by identity.
			if (roiNode.getOwner() == owner) {
				unselect(roiNode);
			}
		}
	}

	/**
	 * Unselects all the ROIs but those of the list.
	 */
	public static void unselectOthers(List<IRoiNodeAccessor<? extends IRoiInstance>> selected) {
		for (IRoiNodeAccessor<? extends IRoiInstance> roiNode : new ArrayList<IRoiNodeAccessor<? extends IRoiInstance>>(ROI_NODES)) {
			// A null list unselects every registered ROI.
			if (selected == null || !selected.contains(roiNode)) {
				unselect(roiNode);
			}
		}
	}

	private static void unselect(IRoiNodeAccessor<? extends IRoiInstance> roiNode) {
		final IValueNode<Boolean> selectedNode = roiNode.getSelectedNode();
		// Closed, read-only or already unselected nodes are skipped, so only selected ROIs get a
		// new value.
		if (!selectedNode.isClosed() && selectedNode.isSettable() && Boolean.TRUE.equals(selectedNode.getValue())) {
			selectedNode.setValue(false);
		}
	}
}
