package fr.pelnenia.civa.dn.rect;

import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.geom.g2d.Point2d;

/**
 * Node of a rectangle; its corner nodes follow its value.
 */
public class RectValueNode extends ValueNode<Rect> implements IRORectValueNode {

	private final ValueNode<Point2d> point1Node = new ValueNode<Point2d>();
	private final ValueNode<Point2d> point2Node = new ValueNode<Point2d>();

	public RectValueNode(Rect rect) {
		changeCurrentValue(rect);
	}

	@Override
	protected void changeCurrentValue(Rect rect) {
		point1Node.setValue(rect == null ? null : rect.getPoint1());
		point2Node.setValue(rect == null ? null : rect.getPoint2());
		super.changeCurrentValue(rect);
	}

	@Override
	public IROValueNode<Point2d> getPoint1Node() {
		return point1Node;
	}

	@Override
	public IROValueNode<Point2d> getPoint2Node() {
		return point2Node;
	}
}
