package fr.pelnenia.visudck.us.ibst.ui_new.editor;

import fr.pelnenia.civavisu.us.common.algo.CellData;
import fr.pelnenia.civavisu.us.common.algo.ICellData;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.visudck.us.ibst.data.CellDataNode;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Increment and scanning positions of the probe for the sample under the cursor of a specimen view.
 */
public final class AcquisitionControlUI {

	private AcquisitionControlUI() {
	}

	public static Component buildPanel(final CellDataNode cellNode, IIbstViewContext context) {
		final JPanel panel = new JPanel(new GridLayout(0, 2, 4, 2));
		final IUnitNode[] units = { context.getIncrementUnitNode(), context.getBalayageUnitNode() };
		final String[] names = { "Increment", "Scanning" };
		for (int k = 0; k < 2; k++) {
			final int f = k;
			panel.add(new JLabel(names[k]));
			panel.add(new NodeLabel(() -> {
				try {
					final ICellData<?> cell = cellNode.getInstance().getValue();
					return cell instanceof CellData ? TimeAmplitudeControlUI.format(f == 0 ? ((CellData) cell).getIncr()
							: ((CellData) cell).getBal(), units[f]) : "-";
				} catch (InterruptedException e) {
					return "-";
				}
			}, cellNode, units[k]));
		}
		return panel;
	}
}
