package fr.pelnenia.visudck.us.ibst.ui_new.editor;

import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.visudck.core.ui.CtbPanelControle;
import fr.pelnenia.visudck.core.ui.EnumRadioButtonControlUI;
import fr.pelnenia.visudck.core.ui.serv.IDisplayedDataService.DisplayedData;
import fr.pelnenia.xtools.dn.IValueNode;

import java.awt.Component;

/**
 * Data displayed by a specimen view (amplitude, depth, time of flight) and the amplitude threshold of its samples.
 */
public final class DisplayedDataOnlyControlUI {

	private DisplayedDataOnlyControlUI() {
	}

	public static Component build(IValueNode<DisplayedData> displayedDataNode, DisplayedData[] choices, IValueNode<Double> seuilNode,
			IUnitNode ampUnitNode) {
		final CtbPanelControle panel = new CtbPanelControle();
		panel.addPanelItem(new EnumRadioButtonControlUI<DisplayedData>(displayedDataNode, choices));
		panel.addCursorView("Threshold", seuilNode, ampUnitNode, true);
		return panel;
	}
}
