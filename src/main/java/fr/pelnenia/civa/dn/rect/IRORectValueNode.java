package fr.pelnenia.civa.dn.rect;

import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.geom.g2d.Point2d;

/**
 * Read-only node of a rectangle, with a node for each of its corners.
 */
public interface IRORectValueNode extends IROValueNode<Rect> {

	IROValueNode<Point2d> getPoint1Node();

	IROValueNode<Point2d> getPoint2Node();
}
