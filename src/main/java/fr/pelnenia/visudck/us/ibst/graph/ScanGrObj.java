/*
 * Two inner nodes drive the drawing. ResultNode holds the latest projection from compute(), built
 * with the SpecimenAlgoScanBuilders builder for the plane chosen by getPlan(). ColorModelNode
 * holds the colour model of the displayed table. draw() combines the latest result with the
 * current table into an ARGB image that is cached between calls, and getAlgoBuilder() offers the
 * same projection to other callers.
 */
package fr.pelnenia.visudck.us.ibst.graph;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.IDataProgress;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.mt.common.algo.AlgoResult;
import fr.pelnenia.civavisu.mt.common.algo.GridImage;
import fr.pelnenia.civavisu.mt.common.algo.IAccessor;
import fr.pelnenia.civavisu.mt.common.algo.IAlgoGridResult;
import fr.pelnenia.civavisu.mt.common.algo.IGrid;
import fr.pelnenia.civavisu.mt.common.data.IndexColorModelUtil;
import fr.pelnenia.civavisu.mt.common.filling.FillingProcessor;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.common.algo.AGridAlgo;
import fr.pelnenia.civavisu.us.common.algo.CellData;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.visudck.core.ui.serv.IDisplayedDataService.DisplayedData;
import fr.pelnenia.visudck.us.ibst.data.algo.IAlgoBuilder;
import fr.pelnenia.visudck.us.ibst.data.algo.IAlgoScan;
import fr.pelnenia.visudck.us.ibst.data.algo.IProjectorFactory;
import fr.pelnenia.visudck.us.ibst.data.algo.SpecimenAlgoScanBuilders;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableValueException;
import fr.pelnenia.xtools.dn.ValueNode;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Image of the samples of a source projected on the plane of a specimen view, one cell per drawing pixel, coloured
 * by the colour table of the displayed data. The projection is computed again when the samples, the coordinate
 * context, the displayed data or the cumulation criterion change.
 */
public class ScanGrObj extends GrObj {

	private static final Logger LOGGER = Logger.getLogger(ScanGrObj.class.getName());

	private final INodesSupport nodes;
	private final IValueNode<DisplayedData> displayedDataNode;
	private final IInstanceNode<IAccessor<DataAcquisition>> accessorNode;
	private final IValueNode<CoordContext> coordContextNode;
	private final IAlgoScan.PLANPROJ plan;
	private final FillingProcessor.FillingAlgo fillingAlgo;
	private final IROValueNode<AGridAlgo.CritereCumul> critereCumulNode;
	private final ResultNode algoResultNode = new ResultNode();
	private final ColorModelNode colorModelNode;
	/**
	 * The ARGB image from the last draw is reused while imageKey still matches the current result
	 * and colour table.
	 */
	private BufferedImage image = null;
	private Object[] imageKey = null;

	public ScanGrObj(INodesSupport nodes, IValueNode<DisplayedData> displayedDataNode,
			IInstanceNode<IAccessor<DataAcquisition>> accessorNode, IValueNode<CoordContext> coordContextNode,
			EIbstTypeView typeView, FillingProcessor.FillingAlgo fillingAlgo, IROValueNode<AGridAlgo.CritereCumul> critereCumulNode) {
		this.nodes = nodes;
		this.displayedDataNode = displayedDataNode;
		this.accessorNode = accessorNode;
		this.coordContextNode = coordContextNode;
		// The plane is final: it is derived once from the type view and never recomputed.
		this.plan = getPlan(typeView);
		this.fillingAlgo = fillingAlgo;
		this.critereCumulNode = critereCumulNode;
		this.colorModelNode = new ColorModelNode();
		algoResultNode.listenTo(accessorNode);
		algoResultNode.listenTo(coordContextNode);
		algoResultNode.listenTo(displayedDataNode);
		algoResultNode.listenTo(critereCumulNode);
		// Ties the update notifications of this graphic object to both inner nodes.
		notifyUpdateOn(algoResultNode);
		notifyUpdateOn(colorModelNode);
		algoResultNode.cancelInstance();
	}

	/** @return the projection plane of a specimen view, from its axis quantities. */
	public static IAlgoScan.PLANPROJ getPlan(EIbstTypeView typeView) {
		final int[] q = typeView.getAxisQuantities();
		// The tests run in order, so 22 wins over 20 and both win over 19. For example, {22, 20}
		// gives YTheta, {20, 19} gives YR, {6, 7} gives XY because 19 is absent, {19, 18} gives YZ
		// and {19, 7} gives XZ.
		if (fr.pelnenia.civavisu.core.util.Arrays.contains(q, 22)) {
			return IAlgoScan.PLANPROJ.YTheta;
		} else if (fr.pelnenia.civavisu.core.util.Arrays.contains(q, 20)) {
			return IAlgoScan.PLANPROJ.YR;
		} else if (!fr.pelnenia.civavisu.core.util.Arrays.contains(q, 19)) {
			return IAlgoScan.PLANPROJ.XY;
		}
		return fr.pelnenia.civavisu.core.util.Arrays.contains(q, 18) ? IAlgoScan.PLANPROJ.YZ : IAlgoScan.PLANPROJ.XZ;
	}

	/** @return the colour table node of a displayed data. */
	public IRampColorMapNode getRefColorNode(DisplayedData data) {
		// TEMPS_VOL and PROFONDEUR have their own tables, and any other displayed data uses the
		// table from getTablesCouleurs().
		switch (data) {
		case TEMPS_VOL:
			return nodes.getTofColorMapNode();
		case PROFONDEUR:
			return nodes.getDepthColorMapNode();
		default:
			return nodes.getTablesCouleurs();
		}
	}

	/** @return the colour model of the table of the displayed data, spread over its ramp. */
	public IInstanceNode<IndexColorModel> getIndexColorModelNode() {
		return colorModelNode;
	}

	public IROValueNode<IAlgoResult> getAlgoResultNode() {
		return algoResultNode;
	}

	/**
	 * @return the builder of the projection of this view, whose results are coloured by the current colour table of
	 *         the displayed data.
	 */
	public IAlgoBuilder getAlgoBuilder() {
		return new IAlgoBuilder() {
			@Override
			public IAlgoScan<CellData> build(IProjectorFactory factory, IIBSTSrc src, IAccessor<DataAcquisition> accessor,
					CoordContext ctx, DisplayedData data, IRampColorMap.RampShape shape, FillingProcessor.FillingAlgo algo,
					AGridAlgo.CritereCumul critere) {
				final IAlgoScan<CellData> scan = SpecimenAlgoScanBuilders.getBuilder(plan).build(factory, src, accessor, ctx, data,
						shape, algo, critere);
				// The colour table is read once, when build is called, so the wrapped scan keeps
				// colouring with it even if the table changes later.
				final IRampColorMap map = getRefColorNode(data).getValue();
				return new IAlgoScan<CellData>() {
					@Override
					public void build(IDataProgress onProgress) throws InterruptedException {
						scan.build(onProgress);
					}

					@Override
					public IAlgoGridResult getResult() {
						// Each call wraps the inner result, cast to GridImage, in a new AlgoResult
						// with that captured table.
						return new AlgoResult((GridImage) scan.getResult(), map);
					}

					@Override
					public IGrid<DataAcquisition, CellData> getGrid() {
						return scan.getGrid();
					}

					@Override
					public CoordContext getCoordContext() {
						return scan.getCoordContext();
					}
				};
			}
		};
	}

	/**
	 * Read-only holder of the latest projection. postProcessTransaction() replaces it with a fresh
	 * compute() result, which may be null.
	 */
	private class ResultNode extends ValueNode<IAlgoResult> {
		@Override
		public boolean isSettable() {
			return false;
		}

		@Override
		public void postProcessTransaction() {
			changeCurrentValue(compute());
		}
	}

	private IAlgoResult compute() {
		final CoordContext ctx = coordContextNode.getValue();
		// A missing context, or a drawing area under one pixel on either side, gives a null
		// result, so no grid with zero width or height is built and draw() then paints nothing.
		if (ctx == null || ctx.getDrawWidth() < 1 || ctx.getDrawHeight() < 1) {
			return null;
		}
		try {
			final DisplayedData data = displayedDataNode.getValue();
			final IRampColorMap map = getRefColorNode(data).getValue();
			// Passes null as the projector factory, and without a colour table the ramp shape
			// falls back to SYMETRIC. Reading the source and accessor instances here may throw
			// UnavailableValueException.
			final IAlgoScan<CellData> scan = SpecimenAlgoScanBuilders.getBuilder(plan).build(null, nodes.getSourceNode().getInstance(),
					accessorNode.getInstance(), ctx, data, map == null ? IRampColorMap.RampShape.SYMETRIC : map.getRampShape(),
					fillingAlgo, critereCumulNode.getValue());
			// The scan is built here, on the calling thread, with no progress callback.
			scan.build(null);
			return new IAlgoResult() {
				@Override
				public CoordContext getCoordContext() {
					return ctx;
				}

				@Override
				public IGrid<DataAcquisition, CellData> getGrid() {
					return scan.getGrid();
				}

				@Override
				public GridImage getGridImage() {
					return (GridImage) scan.getResult();
				}
			};
		} catch (UnavailableValueException | InterruptedException e) {
			// A missing source or accessor, or an interruption, is logged as a warning and gives a
			// null result instead of propagating.
			LOGGER.log(Level.WARNING, e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Listens to the displayed data and to the tables of every DisplayedData value. Editing any
	 * table, not only the one shown, therefore leads to a new colour model, built from the table
	 * of the displayed data.
	 */
	private class ColorModelNode extends AInstanceNode<IndexColorModel> {
		ColorModelNode() {
			listenTo(displayedDataNode);
			for (DisplayedData d : DisplayedData.values()) {
				listenTo(getRefColorNode(d));
			}
		}

		@Override
		public IndexColorModel newInstance() {
			return IndexColorModelUtil.buildIndexColorModel(getRefColorNode(displayedDataNode.getValue()).getValue());
		}
	}

	@Override
	public void draw(Graphics2D g, CoordContext ctx) {
		final IAlgoResult result = algoResultNode.getValue();
		final IRampColorMap map = getRefColorNode(displayedDataNode.getValue()).getValue();
		if (result == null || map == null) {
			return;
		}
		// The key pairs the result with the table. java.util.Arrays.equals compares both with
		// equals, so the ARGB image is rebuilt only when one of them differs from the last draw.
		final Object[] key = { result, map };
		if (image == null || !java.util.Arrays.equals(key, imageKey)) {
			image = new AlgoResult(result.getGridImage(), map).getARGBImage();
			imageKey = key;
		}
		// The image is drawn at the origin of g, one image pixel per drawing pixel, matching a
		// grid sized from the result's context.
		g.drawImage(image, 0, 0, null);
	}

	@Override
	public void releaseResources() {
		super.releaseResources();
		// Stops both inner nodes from listening and drops the cached image, which draw() would
		// rebuild when needed.
		algoResultNode.stopAllListening();
		colorModelNode.stopAllListening();
		image = null;
	}
}
