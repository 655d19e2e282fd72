/*
 * Panel with Min and Max cursors bound to the ramp of one colour map of the view context, chosen
 * by the displayed data. The constructor listens to the displayed data node and builds the cursors
 * once. Each later change rebuilds them, so switching the displayed data switches both the edited
 * map and the unit.
 */
package fr.pelnenia.visudck.us.ibst.ui_new.editor;

import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.visudck.core.ui.CtbPanelControle;
import fr.pelnenia.visudck.core.ui.serv.IDisplayedDataService.DisplayedData;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Ramp (minimum and maximum) of the colour table of the data displayed by a specimen view.
 */
public class ColorRampControlUI extends CtbPanelControle {

	private static final long serialVersionUID = -2457599155063656658L;

	private final IValueNode<DisplayedData> displayedDataNode;
	private final IIbstViewContext context;
	private final ANodeListener lst = new ANodeListener() {
		@Override
		public void postProcessTransaction() {
			update();
		}
	};

	public ColorRampControlUI(IValueNode<DisplayedData> displayedDataNode, IIbstViewContext context) {
		this.displayedDataNode = displayedDataNode;
		this.context = context;
		lst.listenTo(displayedDataNode);
		update();
	}

	/**
	 * Everything is rebuilt on each call. Time of flight uses its colour map and the time unit,
	 * depth uses the depth map and unit, and any other value, null included, uses the general
	 * colour tables with the amplitude unit.
	 */
	private void update() {
		removeAll();
		final DisplayedData d = displayedDataNode.getValue();
		final IRampColorMapNode map = d == DisplayedData.TEMPS_VOL ? context.getTofColorMapNode()
				: d == DisplayedData.PROFONDEUR ? context.getDepthColorMapNode() : context.getTablesCouleurs();
		final IUnitNode unit = d == DisplayedData.TEMPS_VOL ? context.getTempsUnitNode()
				: d == DisplayedData.PROFONDEUR ? context.getDepthUnitNode() : context.getAmpUnitNode();
		addCursorView("Min", map.getRampNode().getMinNode(), unit, true);
		addCursorView("Max", map.getRampNode().getMaxNode(), unit, true);
		revalidate();
	}
}
