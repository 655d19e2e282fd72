/*
 * Holds the trajectory's first axis and its orientation as value nodes.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.TrajectoryAxis;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNode;

/**
 * Trajectoire de l'acquisition : premier axe et son orientation.
 */
public class MotionTrajectoryNode {
	/**
	 * Created with no initial value, unlike the orientation, which starts at ALONG.
	 */
	private final IValueNode<TrajectoryAxis> firstAxisNode = new ValueNode<TrajectoryAxis>();
	private final IValueNode<EnumOrientation> orientationNode = new ValueNode<EnumOrientation>(EnumOrientation.ALONG);

	public IValueNode<TrajectoryAxis> getFirstAxisNode() {
		return firstAxisNode;
	}

	public IValueNode<EnumOrientation> getOrientationNode() {
		return orientationNode;
	}
}
