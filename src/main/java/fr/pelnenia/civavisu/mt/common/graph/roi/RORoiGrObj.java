/*
 * Draws a rectangular region read from a rectangle node onto a Graphics2D, with an optional fill,
 * dashed extension lines from its edges to the borders of the drawing area, and four text labels
 * giving the y and x of both defining points. draw maps the two points from user to drawing
 * coordinates and paints the box. It then calls drawExtensions, the overridable drawHandlerShape
 * and drawCornerPoint hooks, and drawCursorLabel. drawCursorLabel places each label through
 * buildLabelShape and rebuilds labels that would cover their own edge or each other. The label
 * rectangles and the up/down and left/right label sides persist in fields between draws, so one
 * draw's collisions steer the next. A data-node listener on the rectangle, both extension flags
 * and the centring flag calls notifyUpdate after each transaction until releaseResources detaches
 * it.
 */
package fr.pelnenia.civavisu.mt.common.graph.roi;

import fr.pelnenia.civa.dn.rect.IRORectValueNode;
import fr.pelnenia.civa.dn.rect.Rect;
import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.curseur.EPositionLabel;
import fr.pelnenia.common.ui.fmt.UnitFormatter;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.xtools.dn.ADataNodeListener;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public class RORoiGrObj extends GrObj {
	public enum ELabelVisible {
		ALWAYS, WHEN_MOUSE_IS_OVER
	}

	/**
	 * Padding in pixels between a label's text and the edge of its box; buildLabelShape adds it on
	 * both sides of each dimension, and the text starts this far in from the box's left edge.
	 */
	private int margeString = 2;
	/**
	 * Gap in pixels between the anchor point and the near side of a label box, on whichever side
	 * the gravity picks.
	 */
	private int margeLabel = 2;
	private Font fontLabel = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
	/**
	 * Default 2-pixel solid border, also used by draw whenever the stroke field is null.
	 */
	public static final Stroke RECTANGLE = new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, null, 0);
	/**
	 * Wide rounded dashed stroke (5 on, 4 off, 10 on, 4 off), left set on the graphics while
	 * drawCornerPoint and the labels are drawn.
	 */
	private static final Stroke LINE = new BasicStroke(6, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10, new float[] { 5, 4, 10, 4 }, 0);
	/**
	 * Thin stroke with the same dash pattern, the initial stroke for both sets of extension lines.
	 */
	private static final Stroke DOTTED_LINE = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 5, 4, 10, 4 }, 0);

	/**
	 * Re-read from the destination component on every label build, so a new fontLabel takes effect
	 * on the next draw.
	 */
	private FontMetrics fmLabel = null;
	/**
	 * Fixed label width and height in pixels; -1 means the text is measured with fmLabel instead.
	 */
	private int cxLabel = -1;
	private int cyLabel = -1;

	private final IValueNode<Boolean> extensionHVisibleNode, extensionVVisibleNode, centerLabelNode;
	private final IRORectValueNode rectNode;
	private final IUnitNode hUnitNode;
	private final IUnitNode vUnitNode;
	private final IUnitFormatter hLabelFormatter;
	private final IUnitFormatter vLabelFormatter;

	/**
	 * Sides on which uncentred labels are anchored. drawCursorLabel toggles them when labels
	 * collide, and the anchor is computed before that check, so a toggle applies from the next
	 * draw.
	 */
	private EPositionLabel positionLabelUpDown = EPositionLabel.POSITION_LABEL_UP;
	private EPositionLabel positionLabelRightLeft = EPositionLabel.POSITION_LABEL_LEFT;

	/**
	 * Indices 0 and 1 hold the labels for the y of point 1 and point 2, indices 2 and 3 those for
	 * the x of point 1 and point 2. buildLabelShape fills them in user-image coordinates. Painted
	 * entries are then replaced by their draw-image rectangle, while skipped ones keep the
	 * user-image one.
	 */
	private final Rectangle2D rectLabel[] = new Rectangle2D[4];

	private final DnListener dnLst = new DnListener();
	/**
	 * Base colours; getColor and getFillColor derive the painted colours from them using the
	 * opacity fields and idle mode.
	 */
	private Color colorRef, fillColorRef;
	private Color fillColorLabel = Color.WHITE;
	private Color stringColorLabel;
	private Stroke stroke = RECTANGLE;
	private Stroke extensionHStroke = DOTTED_LINE;
	private Stroke extensionVStroke = DOTTED_LINE;
	private boolean enlargeCornerPoint = true;
	private double radius = 4;
	/**
	 * Opacities on a 0 to 255 scale, divided by 255 when colours are built, so a value outside
	 * that range makes the Color float constructor throw IllegalArgumentException.
	 */
	private float opacityInside = 255;
	private float opacityBorder = 255;
	/**
	 * With centred labels, this flag and the axis direction together decide which side each label
	 * takes in the gravity choices of drawCursorLabel.
	 */
	private boolean centerLabelInside = false;
	/**
	 * When true, the label box loses the font descent from its height and the baseline sits
	 * margeString above the bottom, with half-pixel snapping; when false, the baseline sits one
	 * descent above the bottom.
	 */
	private boolean centerString = true;

	/**
	 * Per-label switches checked only at paint time; the label rectangles are still computed and
	 * still take part in the collision checks when a switch is off.
	 */
	private boolean labelXMinVisible = true;
	private boolean labelXMaxVisible = true;
	private boolean labelYMinVisible = true;
	private boolean labelYMaxVisible = true;
	/**
	 * Read on each draw but not registered with dnLst, so a change to it alone is not turned into
	 * a notifyUpdate by this object.
	 */
	private final IValueNode<Boolean> enableLabelNode;

	/**
	 * The fill and text colours start equal to the outline colour, and the two label formatters
	 * are built once here from the unit nodes. The listener is attached to four nodes, and
	 * releaseResources detaches the same four.
	 */
	public RORoiGrObj(IRORectValueNode rectNode, IValueNode<Boolean> extensionHVisibleNode, IValueNode<Boolean> extensionVVisibleNode, IUnitNode hUnitNode, IUnitNode vUnitNode,
			IValueNode<Boolean> centerLabelNode, IValueNode<Boolean> enableLabelNode, Color colorRef) {
		this.rectNode = rectNode;
		this.extensionHVisibleNode = extensionHVisibleNode;
		this.extensionVVisibleNode = extensionVVisibleNode;
		this.hUnitNode = hUnitNode;
		this.vUnitNode = vUnitNode;
		this.centerLabelNode = centerLabelNode;
		this.enableLabelNode = enableLabelNode;
		this.colorRef = colorRef;
		this.fillColorRef = colorRef;
		this.stringColorLabel = colorRef;
		this.hLabelFormatter = UnitFormatterBuilder.build(hUnitNode);
		this.vLabelFormatter = UnitFormatterBuilder.build(vUnitNode);

		dnLst.listenTo(rectNode);
		dnLst.listenTo(extensionHVisibleNode);
		dnLst.listenTo(extensionVVisibleNode);
		dnLst.listenTo(centerLabelNode);
	}

	/**
	 * Detaches the listener from the four nodes registered in the constructor; after this call,
	 * changes to them no longer trigger notifyUpdate here.
	 */
	@Override
	public void releaseResources() {
		dnLst.stopListening(extensionHVisibleNode);
		dnLst.stopListening(extensionVVisibleNode);
		dnLst.stopListening(centerLabelNode);
		dnLst.stopListening(rectNode);
	}

	/**
	 * Empty here. draw passes it the caller's Graphics2D rather than its own copy, along with the
	 * base outline colour.
	 */
	public void drawHandlerShape(Graphics2D g, CoordContext context, Color color) {
	}

	/**
	 * Empty here. draw calls it only outside idle mode, on the copied graphics with the LINE
	 * stroke set, passing the box in drawing coordinates.
	 */
	public void drawCornerPoint(Graphics2D g, Rectangle2D dLocalRect) {
	}

	/**
	 * Expects a non-null rectangle, which draw checks before calling. Each horizontal edge is
	 * extended left to x 0 and right to the draw width, and each vertical edge up to y 0 and down
	 * to the draw height. For a box from (50,40) to (90,70) in a 200-wide area, the lines at y 40
	 * run from 0 to 50 and from 90 to 200.
	 */
	public void drawExtensions(Graphics2D g, CoordContext context) {
		if (!extensionHVisibleNode.getValue() && !extensionVVisibleNode.getValue()) {
			return;
		}
		Point2d p1 = rectNode.getValue().getPoint1();
		Point2d p2 = rectNode.getValue().getPoint2();
		double[] coords = new double[] { p1.getX(), p1.getY(), p2.getX(), p2.getY() };
		AffineTransform tr = context.getUser2DrawTransform();
		// Transforms both points in place; coords holds x1, y1, x2, y2.
		tr.transform(coords, 0, coords, 0, 2);
		// Infinite bounds are clamped just outside the drawing area
		for (int i = 0; i < coords.length; i++) {
			if (coords[i] == Double.NEGATIVE_INFINITY) {
				coords[i] = -1.5 * Math.max(context.getPixheight(), context.getPixwidth());
			} else if (coords[i] == Double.POSITIVE_INFINITY) {
				coords[i] = 1.5 * Math.max(context.getPixheight(), context.getPixwidth());
			}
		}
		// The transform can flip or swap axes, so the bounds are re-ordered only after
		// transforming.
		double minH = Math.min(coords[0], coords[2]);
		double minV = Math.min(coords[1], coords[3]);
		double maxH = Math.max(coords[0], coords[2]);
		double maxV = Math.max(coords[1], coords[3]);

		if (extensionHVisibleNode.getValue()) {
			Line2D.Double horizontalLine1 = new Line2D.Double(0, minV, minH, minV);
			Line2D.Double horizontalLine2 = new Line2D.Double(maxH, minV, context.getDrawWidth(), minV);
			Line2D.Double horizontalLine3 = new Line2D.Double(0, maxV, minH, maxV);
			Line2D.Double horizontalLine4 = new Line2D.Double(maxH, maxV, context.getDrawWidth(), maxV);
			g.setStroke(extensionHStroke);
			g.draw(horizontalLine1);
			g.draw(horizontalLine2);
			g.draw(horizontalLine3);
			g.draw(horizontalLine4);
		}

		if (extensionVVisibleNode.getValue()) {
			Line2D.Double verticalLine1 = new Line2D.Double(minH, 0, minH, minV);
			Line2D.Double verticalLine2 = new Line2D.Double(minH, maxV, minH, context.getDrawHeight());
			Line2D.Double verticalLine3 = new Line2D.Double(maxH, 0, maxH, minV);
			Line2D.Double verticalLine4 = new Line2D.Double(maxH, maxV, maxH, context.getDrawHeight());
			g.setStroke(extensionVStroke);
			g.draw(verticalLine1);
			g.draw(verticalLine2);
			g.draw(verticalLine3);
			g.draw(verticalLine4);
		}
	}

	/**
	 * Nothing is drawn without a context, while hidden, or when the rectangle node has no value.
	 * All drawing goes to a copy of the graphics that is disposed in the finally block, so stroke
	 * and colour changes do not reach the caller.
	 */
	@Override
	public void draw(Graphics2D g, CoordContext c) {
		if (null == c) {
			return;
		}

		if (!isVisible()) {
			return;
		}

		if (rectNode.getValue() == null) {
			return;
		}

		Rect r = rectNode.getValue();
		Point2d p1 = r.getPoint1();
		Point2d p2 = r.getPoint2();

		Graphics2D g2 = (Graphics2D) g.create();
		Color oldColor = g2.getColor();
		Stroke oldStroke = g2.getStroke();
		try {
			Color lineColor = getColor();
			Color fillColor = getFillColor();

			if (lineColor != null) {
				g2.setColor(lineColor);
			}
			// A null stroke field falls back to RECTANGLE.
			if (stroke != null) {
				g2.setStroke(stroke);
			} else {
				g2.setStroke(RECTANGLE);
			}

			double[] coords = new double[] { p1.getX(), p1.getY(), p2.getX(), p2.getY() };
			AffineTransform tr = c.getUser2DrawTransform();
			tr.transform(coords, 0, coords, 0, 2);
			// Same infinity clamping as in drawExtensions; with pixel sizes of 800 by 600, an
			// unbounded side lands at -1200 or 1200.
			for (int i = 0; i < coords.length; i++) {
				if (coords[i] == Double.NEGATIVE_INFINITY) {
					coords[i] = -1.5 * Math.max(c.getPixheight(), c.getPixwidth());
				} else if (coords[i] == Double.POSITIVE_INFINITY) {
					coords[i] = 1.5 * Math.max(c.getPixheight(), c.getPixwidth());
				}
			}

			// The box is rebuilt from the smaller corner and absolute extents because a flipping
			// transform can put point 2 left of or above point 1; corners (90,70) and (50,40) give
			// x 50, y 40, width 40, height 30.
			double minHx = Math.min(coords[0], coords[2]);
			double minHy = Math.min(coords[1], coords[3]);
			double heightH = Math.abs(coords[2] - coords[0]);
			double heightV = Math.abs(coords[3] - coords[1]);
			Rectangle2D.Double rect = new Rectangle2D.Double(minHx, minHy, heightH, heightV);

			// Filling first lets the outline be painted over the fill. The colour is then set back
			// to the outline colour, which the extension lines inherit.
			if (fillColor != null) {
				g2.setColor(fillColor);
				g2.fill(rect);
				g2.setColor(lineColor);
			}

			g2.draw(new GeneralPath(rect));

			drawExtensions(g2, c);
			drawHandlerShape(g, c, this.colorRef);
			// LINE stays set for the corner-point hook and for the label drawing that follows.
			g2.setStroke(LINE);
			if (!isIdleMode()) {
				drawCornerPoint(g2, rect);
			}

			// Labels are skipped in idle mode as well as when disabled.
			if (enableLabelNode.getValue() && !isIdleMode()) {
				drawCursorLabel(g2, c);
			}

		} finally {
			g2.setColor(oldColor);
			g2.setStroke(oldStroke);
			g2.dispose();
		}
	}

	/**
	 * Anchors are in user coordinates. Boxes come back from buildLabelShape in user-image
	 * coordinates and are converted to draw-image rectangles only when painted. The collision
	 * checks below compare spans taken as min and max of start and end, because flipping
	 * transforms can give negative widths and heights.
	 */
	private void drawCursorLabel(Graphics2D g2, CoordContext c) {

		if (rectNode.getValue() == null) {
			return;
		}

		g2.setPaintMode();
		g2.setFont(fontLabel);
		// Only exact values of 1 and -1 in these components change the branches below; any other
		// value falls through to the default case.
		AffineTransform transform = c.getLocalTransform();
		double scaleX = transform.getScaleX();
		double scaleY = transform.getScaleY();
		double shearX = transform.getShearX();
		double shearY = transform.getShearY();

		double[] yb = new double[] { rectNode.getValue().getPoint1().getY(), rectNode.getValue().getPoint2().getY() };
		double[] xb = new double[] { rectNode.getValue().getPoint1().getX(), rectNode.getValue().getPoint2().getX() };

		String[] strLabel = new String[4];

		// By default, labels sit on the view's minimum x and y. Centred labels sit on the
		// rectangle's centre instead, for example x 10 and 30 give an anchor x of 20.
		double xCoord = c.getXmin();
		double yCoord = c.getYmin();

		if (centerLabelNode.getValue()) {
			xCoord = (xb[0] + xb[1]) / 2;
			yCoord = (yb[0] + yb[1]) / 2;
		} else {
			// The anchor moves to the maximum x when the requested side matches the transform:
			// right with scaleX or shearY equal to 1, left with either equal to -1.
			if (positionLabelRightLeft == EPositionLabel.POSITION_LABEL_RIGHT) {
				if ((shearY == 1) || (scaleX == 1)) {
					xCoord = c.getXmax();
				}
			} else {
				if ((shearY == -1) || (scaleX == -1)) {
					xCoord = c.getXmax();
				}
			}

			// Same choice for y: down pairs with scaleY or shearX equal to 1, up with either equal
			// to -1.
			if (positionLabelUpDown == EPositionLabel.POSITION_LABEL_DOWN) {
				if ((shearX == 1) || (scaleY == 1)) {
					yCoord = c.getYmax();
				}
			} else if (positionLabelUpDown == EPositionLabel.POSITION_LABEL_UP) {
				if ((shearX == -1) || (scaleY == -1)) {
					yCoord = c.getYmax();
				}
			}
		}

		fmLabel = this.getDestinationComponent().getFontMetrics(fontLabel);

		IUnit u0 = hUnitNode.getValue();
		IUnit u1 = vUnitNode.getValue();

		if (enableLabelNode.getValue()) {

			// Records whether the view's user range increases along each axis. With centred
			// labels, this, centerLabelInside and the transform pick each label's gravity; -1
			// keeps the default placement right of and below the anchor in drawing space.
			boolean xIncrease = c.getXmin() <= c.getXmax();
			boolean yIncrease = c.getYmin() <= c.getYmax();

			int gravityVal;

			// Label 0 shows the y of point 1 and is placed at the anchor x.
			strLabel[0] = vLabelFormatter.format(yb[0]);
			gravityVal = -1;
			if (centerLabelNode.getValue()) {
				if (shearX == 1) {
					if ((!centerLabelInside && yIncrease) || (centerLabelInside && !yIncrease)) {
						gravityVal = 0;
					}
				} else if (shearX == -1) {
					if ((centerLabelInside && yIncrease) || (!centerLabelInside && !yIncrease)) {
						gravityVal = 0;
					}
				} else {
					if (scaleY == -1) {
						if ((centerLabelInside && yIncrease) || (!centerLabelInside && !yIncrease)) {
							gravityVal = 1;
						}
					} else {
						if ((!centerLabelInside && yIncrease) || (centerLabelInside && !yIncrease)) {
							gravityVal = 1;
						}
					}
				}
			}
			rectLabel[0] = buildLabelShape(c, strLabel[0], xCoord, yb[0], gravityVal);
			// If the box's user-space y-span strictly contains point 1's y, the label lies across
			// the edge it names. It is then rebuilt with another gravity, chosen by whether shearY
			// is 1 or -1.
			if (Math.min(rectLabel[0].getY(), rectLabel[0].getMaxY()) < rectNode.getPoint1Node().getValue().getY()
					&& rectNode.getPoint1Node().getValue().getY() < Math.max(rectLabel[0].getY(), rectLabel[0].getMaxY())) {

				if ((shearY != -1) && (shearY != 1)) {
					rectLabel[0] = buildLabelShape(c, strLabel[0], xCoord, yb[0], gravityVal == -1 ? 1 : 0);
				} else {
					rectLabel[0] = buildLabelShape(c, strLabel[0], xCoord, yb[0], gravityVal == -1 ? 0 : -1);
				}
			}

			strLabel[1] = vLabelFormatter.format(yb[1]);
			gravityVal = -1;
			if (centerLabelNode.getValue()) {
				if (shearX == 1) {
					if ((centerLabelInside && yIncrease) || (!centerLabelInside && !yIncrease)) {
						gravityVal = 0;
					}
				} else if (shearX == -1) {
					if ((!centerLabelInside && yIncrease) || (centerLabelInside && !yIncrease)) {
						gravityVal = 0;
					}
				} else {
					if (scaleY == -1) {
						if ((!centerLabelInside && yIncrease) || (centerLabelInside && !yIncrease)) {
							gravityVal = 1;
						}
					} else {
						if ((centerLabelInside && yIncrease) || (!centerLabelInside && !yIncrease)) {
							gravityVal = 1;
						}
					}
				}
			}
			rectLabel[1] = buildLabelShape(c, strLabel[1], xCoord, yb[1], gravityVal);

			// Same straddle test for label 1 against point 2's y.
			if (Math.min(rectLabel[1].getY(), rectLabel[1].getMaxY()) < rectNode.getPoint2Node().getValue().getY()
					&& rectNode.getPoint2Node().getValue().getY() < Math.max(rectLabel[1].getY(), rectLabel[1].getMaxY())) {

				if ((shearY != -1) && (shearY != 1)) {
					rectLabel[1] = buildLabelShape(c, strLabel[1], xCoord, yb[1], gravityVal == -1 ? 1 : -1);
				} else {
					rectLabel[1] = buildLabelShape(c, strLabel[1], xCoord, yb[1], gravityVal == -1 ? 0 : -1);
				}
			}
			// Labels 0 and 1 overlap when an end of label 0's span lies strictly inside label 1's
			// span, as with spans 10 to 22 and 15 to 27. One of the two is then rebuilt with
			// another gravity, and the transform decides which.
			double r0ymin = Math.min(rectLabel[0].getY(), rectLabel[0].getMaxY());
			double r0ymax = Math.max(rectLabel[0].getY(), rectLabel[0].getMaxY());
			double r1ymin = Math.min(rectLabel[1].getY(), rectLabel[1].getMaxY());
			double r1ymax = Math.max(rectLabel[1].getY(), rectLabel[1].getMaxY());
			if (((r0ymin > r1ymin && r0ymin < r1ymax) || (r0ymax > r1ymin && r0ymax < r1ymax))) {
				if (scaleY == -1) {
					rectLabel[1] = buildLabelShape(c, strLabel[1], xCoord, yb[1], 1);
				} else if (shearY == 1) {
					if (shearX == -1) {
						rectLabel[1] = buildLabelShape(c, strLabel[1], xCoord, yb[1], 0);
					} else {
						rectLabel[0] = buildLabelShape(c, strLabel[0], xCoord, yb[0], 0);
					}
				} else if (shearY == -1) {
					if (shearX == -1) {
						rectLabel[1] = buildLabelShape(c, strLabel[1], xCoord, yb[1], 0);
					} else {
						rectLabel[0] = buildLabelShape(c, strLabel[0], xCoord, yb[0], 0);
					}
				} else {
					rectLabel[0] = buildLabelShape(c, strLabel[0], xCoord, yb[0], shearY == 0 ? 1 : 0);
				}
			}

			// Labels 2 and 3 repeat the scheme for the x of each point at the anchor y, with the
			// roles of the scale and shear components swapped.
			strLabel[2] = hLabelFormatter.format(xb[0]);
			gravityVal = -1;
			if (centerLabelNode.getValue()) {
				if (shearY == 1) {
					if ((!centerLabelInside && xIncrease) || (centerLabelInside && !xIncrease)) {
						gravityVal = 1;
					}
				} else if (shearY == -1) {
					if ((centerLabelInside && xIncrease) || (!centerLabelInside && !xIncrease)) {
						gravityVal = 1;
					}
				} else {
					if (scaleX == -1) {
						if ((centerLabelInside && xIncrease) || (!centerLabelInside && !xIncrease)) {
							gravityVal = 0;
						}
					} else {
						if ((!centerLabelInside && xIncrease) || (centerLabelInside && !xIncrease)) {
							gravityVal = 0;
						}
					}
				}
			}
			rectLabel[2] = buildLabelShape(c, strLabel[2], xb[0], yCoord, gravityVal);

			// Straddle test on x for label 2 against point 1's x.
			if (Math.min(rectLabel[2].getX(), rectLabel[2].getMaxX()) < rectNode.getPoint1Node().getValue().getX()
					&& rectNode.getPoint1Node().getValue().getX() < Math.max(rectLabel[2].getX(), rectLabel[2].getMaxX())) {

				if ((shearX != -1) && (shearX != 1)) {
					rectLabel[2] = buildLabelShape(c, strLabel[2], xb[0], yCoord, gravityVal == -1 ? 0 : -1);
				} else {
					rectLabel[2] = buildLabelShape(c, strLabel[2], xb[0], yCoord, gravityVal == -1 ? 1 : -1);
				}
			}

			strLabel[3] = hLabelFormatter.format(xb[1]);
			gravityVal = -1;
			if (centerLabelNode.getValue()) {
				if (shearY == 1) {
					if ((centerLabelInside && xIncrease) || (!centerLabelInside && !xIncrease)) {
						gravityVal = 1;
					}
				} else if (shearY == -1) {
					if ((!centerLabelInside && xIncrease) || (centerLabelInside && !xIncrease)) {
						gravityVal = 1;
					}
				} else {
					if (scaleX == -1) {
						if ((!centerLabelInside && xIncrease) || (centerLabelInside && !xIncrease)) {
							gravityVal = 0;
						}
					} else {
						if ((centerLabelInside && xIncrease) || (!centerLabelInside && !xIncrease)) {
							gravityVal = 0;
						}
					}
				}
			}
			rectLabel[3] = buildLabelShape(c, strLabel[3], xb[1], yCoord, gravityVal);

			if (Math.min(rectLabel[3].getX(), rectLabel[3].getMaxX()) < rectNode.getPoint2Node().getValue().getX()
					&& rectNode.getPoint2Node().getValue().getX() < Math.max(rectLabel[3].getX(), rectLabel[3].getMaxX())) {

				if ((shearX != -1) && (shearX != 1)) {
					rectLabel[3] = buildLabelShape(c, strLabel[3], xb[1], yCoord, gravityVal == -1 ? 0 : -1);
				} else {
					rectLabel[3] = buildLabelShape(c, strLabel[3], xb[1], yCoord, gravityVal == -1 ? 1 : -1);
				}
			}

			// Overlap test for the two x labels, resolved in the same way as for labels 0 and 1.
			double r2xmin = Math.min(rectLabel[2].getX(), rectLabel[2].getMaxX());
			double r2xmax = Math.max(rectLabel[2].getX(), rectLabel[2].getMaxX());
			double r3xmin = Math.min(rectLabel[3].getX(), rectLabel[3].getMaxX());
			double r3xmax = Math.max(rectLabel[3].getX(), rectLabel[3].getMaxX());
			if (((r2xmin > r3xmin && r2xmin < r3xmax) || (r2xmax > r3xmin && r2xmax < r3xmax))) {
				if (scaleX == -1) {
					rectLabel[3] = buildLabelShape(c, strLabel[3], xb[1], yCoord, 0);
				} else if (shearX == 1) {
					if (shearY == -1) {
						rectLabel[3] = buildLabelShape(c, strLabel[3], xb[1], yCoord, 1);
					} else {
						rectLabel[2] = buildLabelShape(c, strLabel[2], xb[0], yCoord, 1);
					}
				} else if (shearX == -1) {
					if (shearY == -1) {
						rectLabel[3] = buildLabelShape(c, strLabel[3], xb[1], yCoord, 1);
					} else {
						rectLabel[2] = buildLabelShape(c, strLabel[2], xb[0], yCoord, 1);
					}
				} else {
					rectLabel[2] = buildLabelShape(c, strLabel[2], xb[0], yCoord, shearX == 0 ? 0 : 1);
				}
			}
		}


		// The combined y-span of both y labels is compared with label 3's y-span, using all four
		// stored entries. A hit toggles the up/down side, which the anchor code reads on the next
		// draw rather than this one.
		double r0ymin = Math.min(rectLabel[0].getY(), rectLabel[0].getMaxY());
		double r0ymax = Math.max(rectLabel[0].getY(), rectLabel[0].getMaxY());
		double r1ymin = Math.min(rectLabel[1].getY(), rectLabel[1].getMaxY());
		double r1ymax = Math.max(rectLabel[1].getY(), rectLabel[1].getMaxY());

		double r3ymin = Math.min(rectLabel[3].getY(), rectLabel[3].getMaxY());
		double r3ymax = Math.max(rectLabel[3].getY(), rectLabel[3].getMaxY());


		r0ymin = Math.min(r0ymin, r1ymin);
		r0ymax = Math.max(r0ymax, r1ymax);

		if ((((r0ymin > r3ymin && r0ymin < r3ymax) || (r0ymax > r3ymin && r0ymax < r3ymax)))) {
			positionLabelUpDown = positionLabelUpDown == EPositionLabel.POSITION_LABEL_DOWN ? EPositionLabel.POSITION_LABEL_UP
					: EPositionLabel.POSITION_LABEL_DOWN;
		}

		double r2xmin = Math.min(rectLabel[2].getX(), rectLabel[2].getMaxX());
		double r2xmax = Math.max(rectLabel[2].getX(), rectLabel[2].getMaxX());
		double r3xmin = Math.min(rectLabel[3].getX(), rectLabel[3].getMaxX());
		double r3xmax = Math.max(rectLabel[3].getX(), rectLabel[3].getMaxX());

		r2xmin = Math.min(r2xmin, r3xmin);
		r2xmax = Math.max(r2xmax, r3xmax);

		double r1xmin = Math.min(rectLabel[1].getX(), rectLabel[1].getMaxX());
		double r1xmax = Math.max(rectLabel[1].getX(), rectLabel[1].getMaxX());

		// Toggles the left/right side when the combined x-span of the x labels reaches into label
		// 1's x-span.
		if ((((r2xmin > r1xmin && r2xmin < r1xmax) || (r2xmax > r1xmin && r2xmax < r1xmax)))) {
			positionLabelRightLeft = positionLabelRightLeft == EPositionLabel.POSITION_LABEL_LEFT ? EPositionLabel.POSITION_LABEL_RIGHT
					: EPositionLabel.POSITION_LABEL_LEFT;
		}

		if (enableLabelNode.getValue()) {
			Color color = getColor();
			if (color != null) {
				g2.setColor(color);
			}

			// Centred labels are anchored on their middle rather than their corner. The y labels
			// shift by half their width in x and the x labels by half their height in y, so a box
			// at x 100 with width 40 ends up spanning 80 to 120.
			if (centerLabelNode.getValue()) {

				for (int i = 0; i < 2; i++) {
					Rectangle2D rect = rectLabel[i];
					double newPosX = rect.getX() - (rect.getWidth() / 2);
					rect.setRect(newPosX, rect.getY(), rect.getWidth(), rect.getHeight());
				}

				for (int i = 2; i < 4; i++) {
					Rectangle2D rect = rectLabel[i];
					double newPosY = rect.getY() - (rect.getHeight() / 2);
					rect.setRect(rect.getX(), newPosY, rect.getWidth(), rect.getHeight());
				}
			}

			// A y label is painted only when its point's y lies inside the view's y range, in
			// either direction, and its visibility switch is on.
			double[] yc = new double[] { rectNode.getPoint1Node().getValue().getY(), rectNode.getPoint2Node().getValue().getY() };

			for (int i = 0; i < 2; i++) {
				double maxy = Math.max(c.getYmin(), c.getYmax());
				double miny = Math.min(c.getYmin(), c.getYmax());

				if ((miny <= yc[i]) && (yc[i] <= maxy)) {
					if ((labelYMinVisible && (i == 0)) || (labelYMaxVisible && (i == 1))) {

						Rectangle2D dLocalRect = rectLabel[i];

						double[] coords = new double[] { dLocalRect.getX(), dLocalRect.getY(), dLocalRect.getX() + dLocalRect.getWidth(),
								dLocalRect.getY() + dLocalRect.getHeight() };
						// The box is mapped back to draw-image coordinates and replaces the stored
						// entry, so getRectLabel then returns on-screen rectangles for painted
						// labels.
						AffineTransform drawImageTr = c.getUser2DrawImageTransform();
						drawImageTr.transform(coords, 0, coords, 0, 2);

						rectLabel[i] = new Rectangle2D.Double(coords[0], coords[1], coords[2] - coords[0], coords[3] - coords[1]);

						g2.setColor(fillColorLabel);

						String tmpStr = strLabel[i];

						g2.fill(rectLabel[i]);
						g2.setColor(stringColorLabel);

						// The baseline sits margeString above the box's bottom when centring,
						// otherwise one font descent above it.
						float drawStringPosX = (float) (rectLabel[i].getX() + margeString);
						float drawStringPosY = (float) (rectLabel[i].getMaxY() - (centerString ? margeString : fmLabel.getDescent()));

						// Half-pixel snapping before the int cast, shown for positive values: y
						// 20.3 becomes 19.8 and draws at 19, while 20.7 draws at 20. The x
						// adjustment changes the drawn pixel only when the fraction is exactly
						// 0.5, for example 10.5 draws at 11.
						if (centerString) {
							drawStringPosX += ((drawStringPosX - (int) drawStringPosX) > 0.5 ? 0 : 0.5);
							drawStringPosY += ((drawStringPosY - (int) drawStringPosY) < 0.5 ? -0.5 : 0);
						}
						g2.drawString(tmpStr, (int) drawStringPosX, (int) drawStringPosY);
					}
				}
			}

			// Same painting for the x labels at indices 2 and 3, gated by the view's x range and
			// the x switches.
			double[] xc = new double[] { rectNode.getPoint1Node().getValue().getX(), rectNode.getPoint2Node().getValue().getX() };

			for (int i = 0; i < 2; i++) {
				double maxx = Math.max(c.getXmin(), c.getXmax());
				double minx = Math.min(c.getXmin(), c.getXmax());

				if ((minx <= xc[i]) && (xc[i] <= maxx)) {
					if ((labelXMinVisible && (i == 0)) || (labelXMaxVisible && (i == 1))) {
						Rectangle2D dLocalRect = rectLabel[i + 2];

						double[] coords = new double[] { dLocalRect.getX(), dLocalRect.getY(), dLocalRect.getX() + dLocalRect.getWidth(),
								dLocalRect.getY() + dLocalRect.getHeight() };
						AffineTransform drawImageTr = c.getUser2DrawImageTransform();
						drawImageTr.transform(coords, 0, coords, 0, 2);

						rectLabel[i + 2] = new Rectangle2D.Double(coords[0], coords[1], coords[2] - coords[0], coords[3] - coords[1]);

						g2.setColor(fillColorLabel);

						String tmpStr = strLabel[i + 2];


						g2.fill(rectLabel[i + 2]);
						g2.setColor(stringColorLabel);

						float drawStringPosX = (float) (rectLabel[i + 2].getX() + margeString);
						float drawStringPosY = (float) (rectLabel[i + 2].getMaxY() - (centerString ? margeString : fmLabel.getDescent()));

						if (centerString) {
							drawStringPosX += ((drawStringPosX - (int) drawStringPosX) > 0.5 ? 0 : 0.5);
							drawStringPosY += ((drawStringPosY - (int) drawStringPosY) < 0.5 ? -0.5 : 0);
						}
						g2.drawString(tmpStr, (int) drawStringPosX, (int) drawStringPosY);
					}
				}
			}
		}
	}

	/**
	 * Returns null for a null string. The anchor is mapped to drawing coordinates, and the box is
	 * sized from the font or the cxLabel/cyLabel overrides plus margeString on each side. It is
	 * placed margeLabel away from the anchor, kept inside the drawing area, and then mapped with
	 * getDraw2UserImageTransform for the caller.
	 */
	private Rectangle2D buildLabelShape(CoordContext c, String str, double xCoord, double yCoord, int gravityVal) {

		if (str == null) {
			return null;
		}
		AffineTransform transform = c.getUser2DrawTransform();

		fmLabel = this.getDestinationComponent().getFontMetrics(fontLabel);


		// With the default margins, a 30-pixel text and anchor x 100, the box spans 102 to 136
		// (width 34); gravity 0 moves it to 64 to 98.
		int labelWidth = (cxLabel == -1) ? fmLabel.stringWidth(str) : cxLabel;

		int labelHeight = (cyLabel == -1) ? (fmLabel.getAscent() + fmLabel.getDescent()) : cyLabel;

		// Centred strings drop the descent, so the box height covers only the ascent plus padding.
		if (centerString) {
			labelHeight -= fmLabel.getDescent();
		}

		Point2d p0 = new Point2d(xCoord, yCoord).getTransformed(transform);

		// gravity 0 puts the label on the left of the point, gravity 1 above it
		double xmin = p0.getX() + margeLabel;
		double xmax = xmin + labelWidth + margeString * 2;
		double dLRWidth = xmax - xmin;
		if (gravityVal == 0) {
			xmax = xmin - 2 * margeLabel;
			xmin = xmax - dLRWidth;
		}

		// Clamping keeps the width. A box that would pass the right edge is moved to end on it,
		// and one starting before 0 is moved to start at 0; if the box is wider than the area, the
		// left edge wins.
		if (xmax > c.getDrawWidth()) {
			xmin = c.getDrawWidth() - dLRWidth;
		}
		if (xmin < 0) {
			xmin = 0;
			xmax = xmin + dLRWidth;
		}

		double ymin = p0.getY() + margeLabel;
		double ymax = ymin + labelHeight + margeString * 2;
		double dLRHeight = ymax - ymin;
		if (gravityVal == 1) {
			ymax = ymin - 2 * margeLabel;
			ymin = ymax - dLRHeight;
		}
		// Same clamping vertically against the draw height.
		if (ymax > c.getDrawHeight()) {
			ymin = c.getDrawHeight() - dLRHeight;
		}
		if (ymin < 0) {
			ymin = 0;
			ymax = ymin + dLRHeight;
		}
		Rectangle2D rectLabel = new Rectangle2D.Double(xmin, ymin, dLRWidth, dLRHeight);

		// drawCursorLabel compares these user-image values with the rectangle's points and maps
		// them back with getUser2DrawImageTransform before painting.
		double[] coords = new double[] { rectLabel.getX(), rectLabel.getY(), rectLabel.getX() + rectLabel.getWidth(), rectLabel.getY() + rectLabel.getHeight() };
		c.getDraw2UserImageTransform().transform(coords, 0, coords, 0, 2);
		rectLabel = new Rectangle2D.Double(coords[0], coords[1], coords[2] - coords[0], coords[3] - coords[1]);

		return rectLabel;
	}

	public IRORectValueNode getRectNode() {
		return rectNode;
	}

	/**
	 * Also the colour handed to drawHandlerShape; the fill and text colours copied from it in the
	 * constructor keep their values.
	 */
	public void setColor(Color color) {
		this.colorRef = color;
		notifyUpdate();
	}

	/**
	 * Alpha is opacityBorder/255, halved in idle mode: at 255 it is 1.0 when active and 0.5 when
	 * idle.
	 */
	private Color getColor() {
		if (isIdleMode()) {
			return new Color(colorRef.getRed() / 255f, colorRef.getGreen() / 255f, colorRef.getBlue() / 255f, (float) ((opacityBorder / 255f) / 2.0));
		} else {
			return new Color(colorRef.getRed() / 255f, colorRef.getGreen() / 255f, colorRef.getBlue() / 255f, opacityBorder / 255f);
		}
	}

	public EPositionLabel getPositionLabelUpDown() {
		return positionLabelUpDown;
	}

	public EPositionLabel getPositionLabelRightLeft() {
		return positionLabelRightLeft;
	}

	/**
	 * Returns the live array; its entries are replaced on every label layout and are in user-image
	 * or draw-image coordinates depending on whether each label was painted.
	 */
	public Rectangle2D[] getRectLabel() {
		return rectLabel;
	}

	public void setFillColor(Color fillColor) {
		this.fillColorRef = fillColor;
		notifyUpdate();
	}

	/**
	 * A null fill reference disables filling in draw; otherwise alpha is opacityInside/255, halved
	 * in idle mode.
	 */
	private Color getFillColor() {
		if (null == fillColorRef) {
			return null;
		}

		if (isIdleMode()) {
			return new Color(fillColorRef.getRed() / 255f, fillColorRef.getGreen() / 255f, fillColorRef.getBlue() / 255f, opacityInside / 255f / 2);
		} else {
			return new Color(fillColorRef.getRed() / 255f, fillColorRef.getGreen() / 255f, fillColorRef.getBlue() / 255f, opacityInside / 255f);
		}
	}

	public void setFillColorLabel(Color fillColorLabel) {
		this.fillColorLabel = fillColorLabel;
		notifyUpdate();
	}

	public Color getFillColorLabel() {
		return this.fillColorLabel;
	}

	public void setStringColorLabel(Color stringColorLabel) {
		this.stringColorLabel = stringColorLabel;
		notifyUpdate();
	}

	public Color getStringColorLabel() {
		return stringColorLabel;
	}

	/**
	 * A null stroke makes draw fall back to RECTANGLE.
	 */
	public void setStroke(BasicStroke stroke) {
		this.stroke = stroke;
		notifyUpdate();
	}

	public Stroke getStroke() {
		return this.stroke;
	}

	public int getMargeLabel() {
		return margeLabel;
	}

	/**
	 * Unlike most setters here, this one does not call notifyUpdate; the new margin is used from
	 * the next draw.
	 */
	public void setMargeLabel(int margeLabel) {
		this.margeLabel = margeLabel;
	}

	public int getMargeString() {
		return margeString;
	}

	public void setMargeString(int margeString) {
		this.margeString = margeString;
	}

	public boolean getCenterString() {
		return centerString;
	}

	public void setCenterString(boolean centerString) {
		this.centerString = centerString;
		notifyUpdate();
	}

	public boolean getEnlargeCornerPoint() {
		return enlargeCornerPoint;
	}

	public void setEnlargeCornerPoint(boolean enlargeCornerPoint) {
		this.enlargeCornerPoint = enlargeCornerPoint;
		notifyUpdate();
	}

	public Font getFontLabel() {
		return fontLabel;
	}

	public void setFontLabel(Font fontLabel) {
		this.fontLabel = fontLabel;
		notifyUpdate();
	}

	public void setHLabelFormatter(UnitFormatter dummyFormat) {
		notifyUpdate();
	}

	public void setVLabelFormatter(UnitFormatter dummyFormat) {
		notifyUpdate();
	}

	/**
	 * Passing -1 restores measuring the text width from the font.
	 */
	public void setCxLabel(int cxLabel) {
		this.cxLabel = cxLabel;
		notifyUpdate();
	}

	public void setCyLabel(int cyLabel) {
		this.cyLabel = cyLabel;
		notifyUpdate();
	}

	public double getRadius() {
		return radius;
	}

	public void setRadius(double radius) {
		this.radius = radius;
		notifyUpdate();
	}

	/**
	 * Sets both opacities at once, on the 0 to 255 scale.
	 */
	public void setOpacity(float opacity) {
		this.opacityInside = opacity;
		this.opacityBorder = opacity;
		notifyUpdate();
	}

	public void setOpacityInside(float opacity) {
		this.opacityInside = opacity;
		notifyUpdate();
	}

	public void setOpacityBorder(float opacity) {
		this.opacityBorder = opacity;
		notifyUpdate();
	}

	public Stroke getExtensionHStroke() {
		return extensionHStroke;
	}

	public void setExtensionHStroke(Stroke extensionStroke) {
		this.extensionHStroke = extensionStroke;
		notifyUpdate();
	}

	public Stroke getExtensionVStroke() {
		return extensionVStroke;
	}

	public void setExtensionVStroke(Stroke extensionStroke) {
		this.extensionVStroke = extensionStroke;
		notifyUpdate();
	}

	public IValueNode<Boolean> getExtensionHVisibleNode() {
		return extensionHVisibleNode;
	}

	public IValueNode<Boolean> getExtensionVVisibleNode() {
		return extensionVVisibleNode;
	}

	public boolean getCenterLabelInside() {
		return centerLabelInside;
	}

	/**
	 * Does not call notifyUpdate; the value is read at the next label layout.
	 */
	public void setCenterLabelInside(boolean centerLabelInside) {
		this.centerLabelInside = centerLabelInside;
	}


	/**
	 * These switches only gate painting and do not call notifyUpdate.
	 */
	public void setLabelXMinVisible(boolean b) {
		labelXMinVisible = b;
	}

	public void setLabelXMaxVisible(boolean b) {
		labelXMaxVisible = b;
	}

	public void setLabelYMinVisible(boolean b) {
		labelYMinVisible = b;
	}

	public void setLabelYMaxVisible(boolean b) {
		labelYMaxVisible = b;
	}


	/**
	 * Calls notifyUpdate after each transaction on any node the constructor registered.
	 */
	private class DnListener extends ADataNodeListener {

		@Override
		public void postProcessTransaction() {
			notifyUpdate();
		}
	}

}
