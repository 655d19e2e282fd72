/*
 * Builds a 3D VTK view of a source. It shows a light box spanning the source's user bounds, and a
 * red cube at each retained strong sample, placed on its 3D ray path at its time of flight.
 * strongestSamples walks the whole domain twice: first to find the maximum amplitude, then to copy
 * samples using half of that maximum as the threshold. The camera is set to the isometric view and
 * fitted to the bounds. An interruption while reading the source is only logged, which can leave
 * the view partly filled.
 */
package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IbstDomainDefinition;
import fr.pelnenia.civavisu.src.ibst.SpecimenBounds;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.v3d.basevtk.objects.V3DBoxObjectVTK;
import fr.pelnenia.v3d.basevtk.objects.V3DBoxState;
import fr.pelnenia.v3d.basevtk.panel.V3DEnumOrientationVue;
import fr.pelnenia.v3d.basevtk.view.V3DViewVTK;
import fr.pelnenia.v3d.util.V3DColorRGB;
import fr.pelnenia.visudck.core.ui.ACvVtkViewControl;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.us.ibst.data.iterators.signals.DataAccessorBuilder;
import fr.pelnenia.visudck.us.ibst.ui.visitors.IGlobalViewVisitor;
import fr.pelnenia.xtools.geom.g3d.Point3d;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 3D view of a result: the represented zone of the specimen, and a small box at each of the strongest samples (within
 * 6 dB of the maximum, at most MAX_POINTS of them) at its place along its ray path.
 */
public class View3DControl extends ACvVtkViewControl<IGlobalViewVisitor, V3DViewVTK> {
	private static final long serialVersionUID = 7624186813155993087L;
	private static final Logger LOGGER = Logger.getLogger(View3DControl.class.getName());
	private static final int MAX_POINTS = 500;

	public View3DControl(IIbstViewContext context) {
		super(new V3DViewVTK());
		try {
			final IIBSTSrc src = context.getSourceNode().getInstance();
			final SpecimenBounds b = src.getUserBounds();
			getVtkView().addObject(new V3DBoxObjectVTK(new V3DBoxState(b.getDx().getMin(), b.getDx().getMax(), b.getDy().getMin(),
					b.getDy().getMax(), b.getDz().getMin(), b.getDz().getMax()), new V3DColorRGB(0.6, 0.7, 0.9)));
			// The cube half-size is a fiftieth of the larger of the x and z extents, and at least
			// 0.2; for example, extents 100 and 30 give 2, while extents 5 and 3 give 0.2.
			final double size = Math.max(0.2, Math.max(b.getDx().getLength(), b.getDz().getLength()) / 50);
			for (Point3d p : strongestSamples(src)) {
				getVtkView().addObject(new V3DBoxObjectVTK(new V3DBoxState(p.getX() - size, p.getX() + size, p.getY() - size,
						p.getY() + size, p.getZ() - size, p.getZ() + size), V3DColorRGB.RED));
			}
			getVtkView().getPanel().setCamToPredefinedView(V3DEnumOrientationVue.VUE_ISO);
			getVtkView().getPanel().resetCamera(new double[] { b.getDx().getMin(), b.getDx().getMax(), b.getDy().getMin(),
					b.getDy().getMax(), b.getDz().getMin(), b.getDz().getMax() });
		} catch (InterruptedException e) {
			LOGGER.log(Level.WARNING, e.getMessage(), e);
		}
	}

	/** @return the points of the samples within 6 dB of the maximum amplitude. */
	static List<Point3d> strongestSamples(IIBSTSrc src) throws InterruptedException {
		// max starts at 0, so the first pass is built with a threshold of 0.
		double max = 0;
		final List<DataAcquisition> copies = new ArrayList<DataAcquisition>();
		// Pass 0 only measures the largest absolute amplitude. Pass 1 rebuilds the iterator with
		// half of that amplitude as threshold and its last argument set to true, then keeps copies
		// of the samples.
		for (int pass = 0; pass < 2; pass++) {
			final IInterruptedIterator<DataAcquisition> it = DataAccessorBuilder.build(src, IbstDomainDefinition.whole(src, 1),
					max / 2, DataAccessorBuilder.ITERATE_POLICY.WHOLE_SIGNAL, SignalForm.HF, null, pass == 1).getDataIterator();
			// The size bound only matters in pass 1, since nothing is copied in pass 0; at most
			// MAX_POINTS samples are kept, in iteration order, and the rest are skipped.
			while (it.hasNext() && copies.size() < MAX_POINTS) {
				final DataAcquisition d = it.next();
				if (pass == 0) {
					max = Math.max(max, Math.abs(d.getAmpAlongMax()));
				} else {
					copies.add(new DataAcquisition(d));
				}
			}
		}
		final List<Point3d> points = new ArrayList<Point3d>();
		for (DataAcquisition d : copies) {
			// Samples without a ray path, or whose path gives no position at their time of flight,
			// are dropped, so fewer points than copies may be drawn.
			final Point3d p = d.trajet3D == null ? null : d.trajet3D.getPosition(d.getTof());
			if (p != null) {
				points.add(p);
			}
		}
		return points;
	}

	@Override
	public void accept(IGlobalViewVisitor visitor) {
		// Double dispatch: the visitor receives this view as a 3D view control.
		visitor.visit(this);
	}
}
