package fr.pelnenia.visudck.us.ibst.ui_new.editor;

import fr.pelnenia.civavisu.us.common.algo.CellData;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.visudck.us.ibst.data.CellDataNode;

import java.awt.Component;

/**
 * Increment and scanning positions of the probe for the sample under the cursor of a specimen view.
 */
public final class AcquisitionControlUI {

	private AcquisitionControlUI() {
	}

	public static Component buildPanel(final CellDataNode cellNode, IIbstViewContext context) {
		return TimeAmplitudeControlUI.cellPanel(cellNode, new String[] { "Increment", "Scanning" },
				new IUnitNode[] { context.getIncrementUnitNode(), context.getBalayageUnitNode() }, CellData::getIncr, CellData::getBal);
	}
}
