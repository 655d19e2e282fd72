package fr.pelnenia.civavisu.core.ui.ctbl;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.ui.GraphicTools;

import java.awt.Dimension;

/**
 * Builds the colour bars shown beside the views.
 */
public final class ColTblViewFactory {

	/** Right margin, where the min and max labels are written. */
	private static final int LABEL_MARGIN = 16;

	private ColTblViewFactory() {
	}

	/**
	 * @return a colour bar on the background of the views, hidden until it is docked beside a view.
	 */
	public static ColTblView build(IRampColorMapNode colorMapNode, IUnitNode<?> unitNode, ColTblView.IHGraphCursorFactory cursorFactory) {
		final ColTblView view = new ColTblView(colorMapNode, cursorFactory);
		view.setMarginDims(new CoordContext.MarginDimension(0, LABEL_MARGIN, 8, 8));
		final Dimension size = view.getPreferredSize();
		view.setPreferredSize(new Dimension(size.width + LABEL_MARGIN, size.height));
		view.setOpaque(true);
		view.setBackground(GraphicTools.getInstance().getColorBackGroundNode().getValue());
		view.setVisible(false);
		return view;
	}
}
