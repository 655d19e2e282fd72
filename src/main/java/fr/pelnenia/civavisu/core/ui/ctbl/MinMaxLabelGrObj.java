/*
 * Draws the colour map's minimum and maximum values as text, rotated 90° so each label runs down
 * the right edge of the plot beside the colour bar, at the height of its value. The texts come
 * from a unit formatter built from the unit node; when that unit is named "mm" and the preferred
 * distance unit is inches, the unit is first wrapped in MmToInchUnit. A listener rebuilds the
 * formatter whenever the unit node changes and requests a redraw. getCapture hands off the same
 * drawing to a standalone Capture object, and releaseResources stops the listening.
 */
package fr.pelnenia.civavisu.core.ui.ctbl;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.IDataProgress;
import fr.pelnenia.civavisu.core.graph.capture.ICapture;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap.RampShape;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.imagerie.ibst.unit.MmToInchUnit;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.ui.GraphicTools;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 *  Graphical view of the range minimum and maximum values for a colormap  
 */

public class MinMaxLabelGrObj extends GrObj {

	final private IRampColorMapNode ctNode;
	final private IUnitNode unitNode;
	final private Listener lst = new Listener();
	/**
	 * Not final because the listener replaces it whenever the unit changes; draw and getCapture
	 * always read the current instance.
	 */
	private IUnitFormatter formatter;
	
	public MinMaxLabelGrObj(IRampColorMapNode ctNode, IUnitNode unitNode) {
		this.ctNode = ctNode;
		this.unitNode = unitNode;
		lst.listenTo(unitNode);
		IUnit unit = unitNode.getValue();
		formatter = UnitFormatterBuilder.build(unit != null && "mm".equals(unit.getName()) && GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue() == EnumUnit.INCH ? new MmToInchUnit(unit) : unit);
	}
	
	/**
	 * A null unit leaves the previous formatter and skips the redraw, so labels keep their old
	 * units until a non-null unit arrives.
	 */
	private class Listener extends ANodeListener {
		@Override
		public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
			if(unitNode.getValue() != null) {
				if("mm".equals(unitNode.getValue().getName()) && GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue() == EnumUnit.INCH) {	//cahngement d'echelle de valeur 1mm = 0,0394in				
					formatter = UnitFormatterBuilder.build(new MmToInchUnit(unitNode.getValue()));
				}else
					formatter = UnitFormatterBuilder.build(unitNode.getValue());
				notifyUpdate();
			}
		}
	}
	
	public void draw(Graphics2D g, CoordContext context) {
		final double max = ctNode.getRampNode().getMaxNode().getValue();
		final double min = ctNode.getRampNode().getMinNode().getValue();
		final RampShape colorTableShape = ctNode.getValue().getRampShape();
		
		// The ramp's min and max nodes may be inverted, so they are reordered before placement.
		double dMax = Math.max(max, min);
		double dMin = Math.min(max, min);
		
		Graphics2D g2 = (Graphics2D)g.create();
		g2.setColor(GraphicTools.getInstance().getColorScaleNode().getValue());
		// Maps (x, y) to (drawWidth+1 − y, x), so text laid along x runs down the screen; the x
		// coordinate of drawString becomes the vertical position and a negative y pushes the label
		// right of the drawing area.
		g2.transform(new AffineTransform(0, 1, -1, 0, context.getDrawWidth()+1, 0));
		g2.setClip(null);
		
		String sMax = formatter.formatWithUnit(dMax);
		// Ordered explicitly so the computation holds whichever way the context's y bounds are
		// stored.
		double ymax =Math.max(context.getYmin(), context.getYmax());
		double ymin =Math.min(context.getYmin(), context.getYmax());
		
		int wMax = g2.getFontMetrics().stringWidth(sMax);
		float drawPositionMax;
		// SYMETRIC spans [0, ymax]: with drawHeight 200 and ymax 10, a value of 10 lands at 0 and
		// 0 lands at 200, less half the text width to centre it. ANTISYMETRIC spans [−ymax, ymax]
		// over the same height. LINEAR offsets by a quarter of the width, integer-divided.
		if (colorTableShape == RampShape.SYMETRIC)
			drawPositionMax = (float) (context.getDrawHeight() * (1.-dMax/ymax))-wMax/2;
		else if (colorTableShape == RampShape.ANTISYMETRIC)
			drawPositionMax = (float) (context.getDrawHeight()/2. * (1.-dMax/ymax))-wMax/2;
		else if (colorTableShape == RampShape.LINEAR)
			drawPositionMax = (float) ((ymax-dMax)/(ymax-ymin) * (context.getDrawHeight()) - (wMax)/4);
		else throw new UnsupportedOperationException();
		// −rmargin/6 places the baseline a sixth of the right margin beyond the drawing area.
		g2.drawString(sMax, drawPositionMax, -(float) (context.getRmargin()/6));
		
		String sMin = formatter.formatWithUnit(dMin);
		int wMin = g2.getFontMetrics().stringWidth(sMin);
		float drawPositionMin;
		if (colorTableShape == RampShape.SYMETRIC)
			drawPositionMin = (float) (context.getDrawHeight() * (1.-dMin/ymax))-wMin/2;
		else if (colorTableShape == RampShape.ANTISYMETRIC)
			drawPositionMin = (float) (context.getDrawHeight()/2. * (1.-dMin/ymax))-wMin/2;
		else if (colorTableShape == RampShape.LINEAR)
			drawPositionMin = (float) ((ymax-dMin)/(ymax-ymin) * (context.getDrawHeight()) - (wMin*3)/4);
		else throw new UnsupportedOperationException();
		g2.drawString(sMin, drawPositionMin, -(float) (context.getRmargin()/6));

		g2.dispose();
	}

	public ICapture getCapture(CoordContext context) {
		// Keeps the current context and formatter, but min, max and shape are read only when
		// Capture draws.
		return new Capture(context, ctNode, formatter);
	}

	private static final class Capture implements ICapture {
		
		private final CoordContext ctx;
		private final IRampColorMapNode ctNode;
		private final IUnitFormatter formatter;
		
		
		public Capture(CoordContext ctx, IRampColorMapNode ctNode, IUnitFormatter formatter) {
			this.ctx = ctx;
			this.ctNode = ctNode;
			this.formatter = formatter;
		}

		public void draw(Graphics2D g) {
			final double max = ctNode.getRampNode().getMaxNode().getValue();
			final double min = ctNode.getRampNode().getMinNode().getValue();
			final RampShape colorTableShape = ctNode.getValue().getRampShape();
			
			double dMax = Math.max(max, min);
			double dMin = Math.min(max, min);
			
			Graphics2D g2 = (Graphics2D)g.create();
			g2.setColor(GraphicTools.getInstance().getColorScaleNode().getValue());
			g2.transform(new AffineTransform(0, 1, -1, 0, ctx.getDrawWidth()+1, 0));
			g2.setClip(null);
			
			String sMax = formatter.formatWithUnit(dMax);
			double ymax =Math.max(ctx.getYmin(), ctx.getYmax());
			double ymin =Math.min(ctx.getYmin(), ctx.getYmax());
			// Pixels per value unit; for SYMETRIC this matches draw's formula only when ymin is 0.
			float k = (float) (ctx.getDrawHeight()/(ymax-ymin));
			int wMax = g2.getFontMetrics().stringWidth(sMax);
			float drawPositionMax; 
			if (colorTableShape == RampShape.SYMETRIC)
				drawPositionMax = (float) (ctx.getDrawHeight()-dMax*k)-wMax/2;
			else if (colorTableShape == RampShape.ANTISYMETRIC)
				drawPositionMax = (float) (ctx.getDrawHeight()/2. * (1.-dMax/ymax))-wMax/2;
			else 
				drawPositionMax = (float) ((ymax-dMax)/(ymax-ymin) * (ctx.getDrawHeight()) - (wMax)/4);
				
			g2.drawString(sMax, drawPositionMax, -(float) (ctx.getRmargin()/6));
			
			String sMin = formatter.formatWithUnit(dMin);
			int wMin = g2.getFontMetrics().stringWidth(sMin);
			float drawPositionMin;
			if (colorTableShape == RampShape.SYMETRIC)
				drawPositionMin = (float) (ctx.getDrawHeight()-dMin*k)-wMin/2;
			else if (colorTableShape == RampShape.ANTISYMETRIC)
				drawPositionMin = (float) (ctx.getDrawHeight()/2. * (1.-dMin/ymax))-wMin/2;
			else
				drawPositionMin = (float) ((ymax-dMin)/(ymax-ymin) * (ctx.getDrawHeight()) - (wMin*3)/4);	
			g2.drawString(sMin, drawPositionMin, -(float) (ctx.getRmargin()/6));

			g2.dispose();
		}
		
		/**
		 * No preprocessing: all the work happens in draw from the node values.
		 */
		public boolean preProcess(IDataProgress progress) {
			return false;
		}
		
		public boolean needPreProcessing() {
			return false;
		}
		
	}

	@Override
	public void releaseResources() {
		super.releaseResources();
		// Called after the parent's release so the unit node no longer triggers formatter rebuilds
		// on a released object.
		lst.stopAllListening();
	}
	
}
