/*
 * Turns the points of a ROI into a Java2D shape for the base graphic to draw and hit-test.
 * getShape builds the shape in user coordinates through getUserShape and maps it through the
 * view's transform. isIn does its own hit-test only for polygons of more than two points, in
 * device coordinates, and hands every other case to the base class.
 */
package fr.pelnenia.visudck.core.graph.roi.roigrobj;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.roi.data.ERoi;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.IRoiNodeAccessor;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Polygon;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Graphic of a ROI of any {@link ERoi} type: rectangle and ellipse given by two opposite corners, circle by its
 * centre and a point of it, polygon by its vertices.
 */
public class ShapeRoiGrObj extends ARoiGrObj<IRoiInstance, IRoiNodeAccessor<? extends IRoiInstance>> {

	public ShapeRoiGrObj(IRoiNodeAccessor<? extends IRoiInstance> roiNode, IROValueNode<RectangularArea> externalBoundsNode, boolean editing, boolean displayComments) {
		super(roiNode, externalBoundsNode, editing, displayComments);
	}

	@Override
	protected Shape getShape(IRoiInstance roi, AffineTransform tr, boolean closed) {
		// The shape is built in user coordinates and then transformed, so the same geometry serves
		// any zoom of the view.
		return tr.createTransformedShape(getUserShape(roi, closed));
	}

	/**
	 * @return the shape of the ROI in user coordinates.
	 */
	public static Shape getUserShape(IRoiInstance roi, boolean closed) {
		final Polygon pts = roi.getPoints();
		// The first and last points define the two-point shapes; with a single point both are the
		// same point, giving a shape of zero size.
		final Point2d p0 = pts.getPoint(0);
		final Point2d p1 = pts.getPoint(pts.getNbPoints() - 1);
		final Shape userShape;
		switch (roi.getRoiType()) {
		case RECTANGLE:
			// The minimum and the absolute difference accept corners dragged in any direction:
			// (10,40) and (4,20) give x 4, y 20, width 6 and height 20.
			userShape = new Rectangle2D.Double(Math.min(p0.getX(), p1.getX()), Math.min(p0.getY(), p1.getY()), Math.abs(p1.getX() - p0.getX()), Math.abs(p1.getY() - p0.getY()));
			break;
		case ELLIPSE:
			userShape = new Ellipse2D.Double(Math.min(p0.getX(), p1.getX()), Math.min(p0.getY(), p1.getY()), Math.abs(p1.getX() - p0.getX()), Math.abs(p1.getY() - p0.getY()));
			break;
		case CIRCLE:
			// The radius is the distance from the centre p0 to p1: (0,0) and (3,4) give r 5 and a
			// bounding box of (-5,-5,10,10).
			final double r = Math.hypot(p1.getX() - p0.getX(), p1.getY() - p0.getY());
			userShape = new Ellipse2D.Double(p0.getX() - r, p0.getY() - r, 2 * r, 2 * r);
			break;
		default:
			// Every type not matched above, POLYGON included, becomes a line through all the
			// points in their order.
			final Path2D path = new Path2D.Double();
			path.moveTo(p0.getX(), p0.getY());
			for (int i = 1; i < pts.getNbPoints(); i++) {
				path.lineTo(pts.getPoint(i).getX(), pts.getPoint(i).getY());
			}
			// Without closePath the edge from the last point back to the first is not drawn.
			if (closed) {
				path.closePath();
			}
			userShape = path;
		}
		return userShape;
	}

	@Override
	protected boolean isPolygonal() {
		return getInstance().getRoiType() == ERoi.POLYGON;
	}

	/**
	 * A polygon is hit inside it or on its edges, within the size of a handle.
	 */
	@Override
	public boolean isIn(CoordContext context, Point point) {
		final IRoiInstance roi = getInstance();
		// The view context and the instance must exist, and fewer than three points cannot enclose
		// an area.
		if (context != null && roi != null && roi.getRoiType() == ERoi.POLYGON && roi.getPoints().getNbPoints() > 2) {
			final Polygon devPts = roi.getPoints().getTransformed(context.getUser2DevTransform());
			// The vertices are moved to device pixels so that the tolerance of twice the handle
			// size is measured in pixels, like the mouse point; any position but OUTSIDE counts as
			// a hit.
			return devPts.getPosition(new Point2d(point.getX(), point.getY()), 2 * HANDLE, 2 * HANDLE) != Polygon.Position.OUTSIDE;
		}
		return super.isIn(context, point);
	}
}
