/*
 * Computes the maximum amplitude of the samples inside a ROI context and keeps it in a read-only
 * value node. build wires that node to the ROI instance, the source, and each quantity's cursor,
 * interval, activity and status, so any change to them reruns postProcessTransaction, which calls
 * measure. measure iterates every signal of the whole source domain, keeps the samples that accept
 * lets through, and hands that filtered iterator to AmpMeasureIbstDataAlgo. accept tests the two
 * ROI-axis coordinates against the shape, then each fixed quantity against its cursor and each
 * active extensible quantity against its interval.
 */
package fr.pelnenia.visudck.us.ibst.oper.roi.max;

import fr.pelnenia.ceaaccess.model.us.IModelUS;
import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.core.roi.data.IQtyContext;
import fr.pelnenia.civavisu.core.roi.data.IQtyContext.EQtyStatus;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IbstDomainDefinition;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndices;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.civavisu.us.ibst.roi.session.IIbstRoiContext;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.roigrobj.ShapeRoiGrObj;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.us.ibst.data.DataAccessorNode;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;
import fr.pelnenia.visudck.us.ibst.data.iterators.signals.DataAccessorBuilder;
import fr.pelnenia.visudck.us.ibst.oper.roi.max.data.IAmpMaxMeasure;
import fr.pelnenia.visudck.us.ibst.oper.roi.max.data.fromdata.AmpMeasureIbstDataAlgo;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.UnavailableValueException;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g3d.Point3d;

import java.awt.Shape;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Maximum amplitude of the samples of a ROI context: the samples whose coordinates along the two axes of the ROI
 * fall in its shape, whose fixed quantities are at their cursor and whose extended quantities lie in their interval.
 * The measure follows the ROI, the cursors and the intervals; the operator is attached to the context.
 */
public final class AmpMeasureOperator {

	private static final Logger LOGGER = Logger.getLogger(AmpMeasureOperator.class.getName());

	private final IIbstRoiContext<? extends IRoiInstance> roi;
	private final MeasureNode measureNode = new MeasureNode();

	private AmpMeasureOperator(IIbstRoiContext<? extends IRoiInstance> roi) {
		this.roi = roi;
	}

	public static AmpMeasureOperator build(IIbstRoiContext<? extends IRoiInstance> roi) {
		final AmpMeasureOperator op = new AmpMeasureOperator(roi);
		op.measureNode.listenTo(roi.getRoiInstanceNode());
		op.measureNode.listenTo(roi.getIbstViewContext().getSourceNode());
		for (EIbstAxis a : roi.getListOfQties()) {
			final IQtyContext<EIbstAxis> q = roi.getQtyContext(a);
			op.measureNode.listenTo(q.getDoubleCursorNode());
			op.measureNode.listenTo(q.getIntervalNode());
			op.measureNode.listenTo(q.getActivityNode());
			op.measureNode.listenTo(q.getQteStatusNode());
		}
		op.measureNode.cancelInstance();
		// Registers the operator on the ROI context with the operator class as key.
		roi.attach(AmpMeasureOperator.class, op);
		return op;
	}

	/** @return the measure, null when the ROI holds no sample. */
	public IROValueNode<IAmpMaxMeasure> getMeasureNode() {
		return measureNode;
	}

	private class MeasureNode extends ValueNode<IAmpMaxMeasure> {
		@Override
		public boolean isSettable() {
			return false;
		}

		@Override
		public void postProcessTransaction() {
			try {
				// An unavailable value or an interruption while measuring is logged as a warning
				// and leaves the node at null, the same value as a ROI without shape.
				changeCurrentValue(measure());
			} catch (UnavailableValueException | InterruptedException e) {
				LOGGER.log(Level.WARNING, e.getMessage(), e);
				changeCurrentValue(null);
			}
		}
	}

	/** @return the coordinate of a sample along an axis (NaN without 3D point for x, y, z). */
	public static double coordinate(EIbstAxis axis, DataAcquisition d, IBSTIndices ind, Point3d p) {
		// Mechanical increment, scan and time come from the acquisition; electronic scan, shot and
		// channel come from the decoded indices; specimen axes come from the 3D point. Any other
		// axis gives NaN.
		switch (axis) {
		case IncMec:
			return d.incr;
		case BalMec:
			return d.bal;
		case BalElec:
			return ind.getS();
		case Tir:
			return ind.getT();
		case Channel:
			return ind.getV();
		case Time:
			return d.getTof();
		case xSpecimen:
			return p == null ? Double.NaN : p.getX();
		case ySpecimen:
			return p == null ? Double.NaN : p.getY();
		case zSpecimen:
			return p == null ? Double.NaN : p.getZ();
		default:
			return Double.NaN;
		}
	}

	private IAmpMaxMeasure measure() throws InterruptedException {
		final IRoiInstance shapeRoi = roi.getRoiInstanceNode().getValue();
		// Without a ROI shape there is no measure.
		if (shapeRoi == null) {
			return null;
		}
		final IIBSTSrc src = roi.getIbstViewContext().getSourceNode().getInstance();
		final Shape shape = ShapeRoiGrObj.getUserShape(shapeRoi, true);
		final IModelUS model = src.getModel();
		EIbstAxis xAxis = null, yAxis = null;
		// The last quantity with status XAxis becomes the X axis, and likewise for YAxis; either
		// one may stay null.
		for (EIbstAxis a : roi.getListOfQties()) {
			final EQtyStatus s = roi.getQtyContext(a).getQteStatusNode().getValue();
			xAxis = s == EQtyStatus.XAxis ? a : xAxis;
			yAxis = s == EQtyStatus.YAxis ? a : yAxis;
		}
		// Effectively final copies, so the filter lambda can capture them.
		final EIbstAxis fx = xAxis, fy = yAxis;
		// Iterates every signal of the whole domain as full HF signals. The restriction to the ROI
		// is applied afterwards, sample by sample, by the filter.
		final IInterruptedIterator<DataAcquisition> all = DataAccessorBuilder.build(src, IbstDomainDefinition.whole(src, 1), 0,
				DataAccessorBuilder.ITERATE_POLICY.WHOLE_SIGNAL, SignalForm.HF, null, true).getDataIterator();
		final IInterruptedIterator<DataAcquisition> inRoi = DataAccessorNode.filter(all, d -> accept(d, src, shape, fx, fy, model));
		// The accessor returns the same filtered iterator instance on each call. The algorithm's
		// result is cast to IAmpMaxMeasure.
		return (IAmpMaxMeasure) AmpMeasureIbstDataAlgo.build(new IIbstAccessor<DataAcquisition>() {
			@Override
			public IInterruptedIterator<DataAcquisition> getDataIterator() {
				return inRoi;
			}

			@Override
			public IIBSTSrc getIBSTSrc() {
				return src;
			}
		}, src.getIndexationTool()).run();
	}

	private boolean accept(DataAcquisition d, IIBSTSrc src, Shape shape, EIbstAxis xAxis, EIbstAxis yAxis, IModelUS model)
			throws InterruptedException {
		// Indices are decoded from the sample's id. The 3D point exists only when the sample
		// carries a ray path, and it is taken at the sample's time of flight.
		final IBSTIndices ind = src.getIndexationTool().getIndicesFromIndex(d.getNumId());
		final Point3d p = d.trajet3D == null ? null : d.trajet3D.getPosition(d.getTof());
		// With both ROI axes the 2D shape is tested. With only an X axis the sample must lie
		// within the shape's horizontal bounds, bounds included. With no X axis no shape test is
		// applied.
		if (xAxis != null && yAxis != null) {
			if (!shape.contains(coordinate(xAxis, d, ind, p), coordinate(yAxis, d, ind, p))) {
				return false;
			}
		} else if (xAxis != null) {
			final double x = coordinate(xAxis, d, ind, p);
			if (x < shape.getBounds2D().getMinX() || x > shape.getBounds2D().getMaxX()) {
				return false;
			}
		}
		for (EIbstAxis a : roi.getListOfQties()) {
			final IQtyContext<EIbstAxis> q = roi.getQtyContext(a);
			final EQtyStatus s = q.getQteStatusNode().getValue();
			final double c = coordinate(a, d, ind, p);
			if (s == EQtyStatus.Fixed) {
				final Double cursor = q.getDoubleCursorNode().getValue();
				// The tolerance is half the absolute increment or scan step of the model for the
				// mechanical axes, and 0.5 otherwise. For example, an increment step of -2 gives a
				// tolerance of 1, so a cursor at 10 keeps samples with incr from 9 to 11.
				final double tol = a == EIbstAxis.IncMec && model != null ? Math.abs(model.getPasIncrement()) / 2
						: a == EIbstAxis.BalMec && model != null ? Math.abs(model.getPasBalayage()) / 2 : 0.5;
				// A null cursor does not restrict the quantity.
				if (cursor != null && Math.abs(c - cursor) > tol) {
					return false;
				}
			} else if ((s == EQtyStatus.SectionExtensible || s == EQtyStatus.Extensible) && Boolean.TRUE.equals(q.getActivityNode().getValue())) {
				final Interval i = q.getIntervalNode().getValue();
				// The interval bounds may come in either order: min 5 and max 2 keep coordinates
				// from 2 to 5.
				if (i != null && (c < Math.min(i.getMin(), i.getMax()) || c > Math.max(i.getMin(), i.getMax()))) {
					return false;
				}
			}
		}
		return true;
	}
}
