/*
 * Adds two side curves to a specimen view, one in the up view and one in the right view, drawn
 * from the column and row curves of the view's echodynamic result. It also keeps the frames of
 * those side views in step with the main view. populate must be called once after construction: it
 * adds the curves, starts listening to the coordinate context and frames the side views a first
 * time. After that, each transaction on the coordinate context reframes them until
 * releaseResources stops the listener.
 */
package fr.pelnenia.visudck.us.ibst.ui_new;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.GraphicController;
import fr.pelnenia.civavisu.core.graph.IDataProgress;
import fr.pelnenia.civavisu.core.graph.curve.ACurveScan;
import fr.pelnenia.civavisu.core.graph.curve.algo.PolyLineAlgo;
import fr.pelnenia.civavisu.us.ibst.data.echody.EchoDynAlgoResult;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.ui.GraphicTools;
import fr.pelnenia.visudck.core.ui.ACvMultiViewControl2D.ETypeView;
import fr.pelnenia.visudck.core.ui.serv.IDisplayedDataService.DisplayedData;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

/**
 * Side views of a specimen view: above it the maximum amplitude of each column of its image, on its right the maximum
 * of each row, framed on the user bounds of the main view and on the amplitude range of the source.
 */
public class MultiViewSpecimenScanController {

	/** The specimen view. */
	public interface ISpecimenScanAccessor {
		INodesSupport getNodesSupport();

		int[] getAxisQuantities();

		IIbstViewContext getCurrentViewContext();

		void addService(GrObj graphic, ETypeView type);

		void addGraphic(GrObj grObj, ETypeView type);

		IROValueNode<CoordContext> getCoordContextNode();

		void removeService(GrObj graphic, ETypeView type);

		void setExternalUserBounds(RectangularArea rect, ETypeView type);

		void setZoomedUserBounds(RectangularArea rect, ETypeView type);

		IInstanceNode<EchoDynAlgoResult> getEchoDynAlgoResultNode();

		IROValueNode<DisplayedData> getDisplayedDataNode();

		Interval getRange(int quantity);
	}

	private final ISpecimenScanAccessor scan;
	/**
	 * Reframes the side views after every transaction on the coordinate context node, so zooming
	 * or panning the main view moves them too.
	 */
	private final ANodeListener boundsListener = new ANodeListener() {
		@Override
		public void postProcessTransaction() {
			updateBounds();
		}
	};

	public MultiViewSpecimenScanController(ISpecimenScanAccessor scan) {
		this.scan = scan;
	}

	/** Adds the side curves and frames the side views. */
	public void populate() {
		scan.addGraphic(new SideCurve(true), ETypeView.Up);
		scan.addGraphic(new SideCurve(false), ETypeView.Right);
		boundsListener.listenTo(scan.getCoordContextNode());
		updateBounds();
	}

	/**
	 * Builds the up frame from the x range of the main view's user bounds and the amplitude range
	 * of quantity 13, and the right frame from that range inversed and the y range. Each side view
	 * therefore shares one image axis with the main view. While the context or the range is null,
	 * the previous frames stay.
	 */
	private void updateBounds() {
		final CoordContext ctx = scan.getCoordContextNode().getValue();
		final Interval amp = scan.getRange(13);
		if (ctx != null && amp != null) {
			final RectangularArea u = ctx.getUserBounds();
			scan.setExternalUserBounds(new RectangularArea(u.getXRange(), amp), ETypeView.Up);
			// The amplitude range is inversed because in the right view amplitude runs along x.
			scan.setExternalUserBounds(new RectangularArea(amp.getInversed(), u.getYRange()), ETypeView.Right);
		}
	}

	/**
	 * Only the bounds listener is stopped here; the accessor nodes of the side curves are left as
	 * they are.
	 */
	public void releaseResources() {
		boundsListener.stopAllListening();
	}

	private class SideCurve extends ACurveScan {
		SideCurve(final boolean columns) {
			// The accessor node listens to the echodynamic result node, so a new result gives a
			// new accessor and a redrawn curve.
			super(new GraphicController.AAccessorNode<PolyLineAlgo.Accessor>() {
				{
					listenTo(scan.getEchoDynAlgoResultNode());
				}

				@Override
				public PolyLineAlgo.Accessor newInstance() {
					// The result is read once per accessor, and progress is ignored: the up curve
					// gets the column curve and the right curve gets the row curve.
					final EchoDynAlgoResult r = scan.getEchoDynAlgoResultNode().getInstance();
					return (IDataProgress progress) -> columns ? r.getColumnCurve() : r.getRowCurve();
				}
			}, new PolyLineAlgo());
			setColor(GraphicTools.getInstance().getColorCurveNode().getValue());
		}
	}
}
