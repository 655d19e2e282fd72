/*
 * Drag-and-drop superposition manager that accepts dropped scan curves of the authorised kinds and
 * draws each one in its own colour over the view. A drop is accepted as a copy when one of its
 * flavors is a ScanDataFlavor whose scan type is in authTypes. The transferred scan info then
 * creates its graph, which is added with the next colour of a five-colour cycle. The receiving
 * view supplies the source node and each curve's editor line.
 */
package fr.pelnenia.visudck.us.ibst.ui.superposition;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.IGr2dObjInfo;
import fr.pelnenia.civavisu.core.graph.superposition.ADnDSuperpositionMgr;
import fr.pelnenia.civavisu.core.util.LinePanel;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.us.ibst.dnd.ScanDataFlavor;
import fr.pelnenia.visudck.us.ibst.graph.EGrScanInfo;
import fr.pelnenia.visudck.us.ibst.graph.IGrScanInfo;
import fr.pelnenia.xtools.dn.IInstanceNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Curves superposed on an echodynamic or time of flight view: curves of the authorised kinds dropped from other views,
 * each drawn in its own colour.
 */
public class IbstScanSuperMgr extends ADnDSuperpositionMgr<IbstScanSuperMgr.GraphInfo> {

	private static final Logger LOGGER = Logger.getLogger(IbstScanSuperMgr.class.getName());
	/**
	 * The index is the number of curves already present modulo five, so the sixth curve reuses
	 * red.
	 */
	private static final Color[] COLORS = { Color.RED, new Color(0, 150, 0), Color.MAGENTA, Color.ORANGE, Color.CYAN.darker() };

	/** The view receiving the curves. */
	public interface IIbstCurveSuperMgr {
		IInstanceNode<IIBSTSrc> getSourceNode();

		boolean isSameViewContext(IIbstViewContext viewContext);

		LinePanel buildEditor(GraphInfo graph, IInstanceNode<IIBSTSrc> srcNode);
	}

	/** A superposed curve. */
	public static class GraphInfo implements IGr2dObjInfo {
		private final IGrScanInfo info;
		private final GrObj graph;
		/**
		 * Not final so the editor can change it, and draw reads it again on every paint.
		 */
		private Color color;

		public GraphInfo(IGrScanInfo info, GrObj graph, Color color) {
			this.info = info;
			this.graph = graph;
			this.color = color;
		}

		public IGrScanInfo getInfo() {
			return info;
		}

		public GrObj getGraph() {
			return graph;
		}

		public Color getColor() {
			return color;
		}

		public void setColor(Color color) {
			this.color = color;
		}
	}

	private final IIbstCurveSuperMgr view;
	/**
	 * The scan types a drop may carry, matched by equals through Arrays.asList.
	 */
	private final EGrScanInfo[] authTypes;

	public IbstScanSuperMgr(IIbstCurveSuperMgr view, EGrScanInfo nativeType, EGrScanInfo[] authTypes) {
		this.view = view;
		this.authTypes = authTypes;
	}

	public IIbstCurveSuperMgr getView() {
		return view;
	}

	/**
	 * The first matching flavor wins, in the order the drop offers them; returns null when none
	 * match.
	 */
	private ScanDataFlavor accepted(DataFlavor[] flavors) {
		for (DataFlavor f : flavors) {
			if (f instanceof ScanDataFlavor && Arrays.asList(authTypes).contains(((ScanDataFlavor) f).getTypeScan())) {
				return (ScanDataFlavor) f;
			}
		}
		return null;
	}

	@Override
	public int canAccept(DataFlavor[] flavors) {
		return accepted(flavors) != null ? DnDConstants.ACTION_COPY : DnDConstants.ACTION_NONE;
	}

	@Override
	public void acceptDrop(DropTargetDropEvent evt) {
		// Looks the flavor up again from the drop event, and the drop is then accepted as a copy.
		final ScanDataFlavor flavor = accepted(evt.getCurrentDataFlavors());
		evt.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			// Any failure, including a bad cast or an unsupported flavor, is logged and completes
			// the drop as failed instead of propagating.
			add((IGrScanInfo) evt.getTransferable().getTransferData(flavor));
			evt.dropComplete(true);
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, e.getMessage(), e);
			evt.dropComplete(false);
		}
	}

	/** Superposes a curve. */
	public void add(IGrScanInfo info) {
		// For example, with two curves present the index is 2 % 5 = 2, which gives magenta. The
		// colour is fixed when the curve is added, so after removals two curves can share a
		// colour.
		addGrObjInfo(new GraphInfo(info, info.createGraph(), COLORS[getGrObjInfos().size() % COLORS.length]));
	}

	@Override
	public void draw(Graphics2D g, CoordContext context) {
		for (GraphInfo info : getGrObjInfos()) {
			// Drawing on a copy keeps one curve's colour from leaking into the next curve or into
			// the caller's context, and dispose frees the copy.
			final Graphics2D g2 = (Graphics2D) g.create();
			g2.setColor(info.getColor());
			info.getGraph().draw(g2, context);
			g2.dispose();
		}
	}
}
