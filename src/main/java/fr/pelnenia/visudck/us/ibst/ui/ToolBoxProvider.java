package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.visudck.core.ui.CtbPanelControle;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;
import fr.pelnenia.visudck.us.ibst.ui.support.UnitNodeAccessor;
import fr.pelnenia.visudck.us.ibst.ui_new.editor.SpecimenPositionIndexedControlUI;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;

import java.awt.Component;

/**
 * Tool boxes of the indexed views.
 */
public final class ToolBoxProvider {

	private static final int[] MEASURED = { 6, 7, 10 };

	private ToolBoxProvider() {
	}

	/** @return the ramp of the colour table (in the amplitude unit) and the gain. */
	public static Component buildColorMapBox(IRampColorMapNode map, IUnitNode ampUnitNode, IDoubleNode gainNode) {
		final CtbPanelControle panel = new CtbPanelControle();
		panel.addCursorView("Min", map.getRampNode().getMinNode(), ampUnitNode, true);
		panel.addCursorView("Max", map.getRampNode().getMaxNode(), ampUnitNode, true);
		panel.addCursorView("Gain", gainNode, null, true);
		return panel;
	}

	/** @return the index cursors of the first cursor. */
	public static Component buildCursorDomaine(INodesSupport nodes) {
		return new SpecimenPositionIndexedControlUI(nodes.getCurseurs(), nodes.getSourceNode(), "", nodes);
	}

	/** @return the index cursors of the second cursor. */
	public static Component buildCursorDomaine2(INodesSupport nodes) {
		return new SpecimenPositionIndexedControlUI(nodes.getCurseurs2(), nodes.getSourceNode(), "(2)", nodes);
	}

	/** @return the increment, scanning and time positions of the first cursor. */
	public static CtbPanelControle buildMesureCurseurs1(INodesSupport nodes) {
		return buildMesureCurseurs(nodes, false);
	}

	/** @return the increment, scanning and time positions of the second cursor. */
	public static CtbPanelControle buildMesureCurseurs2(INodesSupport nodes) {
		return buildMesureCurseurs(nodes, true);
	}

	private static CtbPanelControle buildMesureCurseurs(INodesSupport nodes, boolean second) {
		final CtbPanelControle panel = new CtbPanelControle();
		for (int q : MEASURED) {
			panel.addCursorView(BundleTool.getAxisName(q, false) + (second ? " (2)" : ""),
					second ? nodes.getQte2Curseur(q) : nodes.getQteCurseur(q), UnitNodeAccessor.getUnitNode(nodes, q), true);
		}
		return panel;
	}
}
