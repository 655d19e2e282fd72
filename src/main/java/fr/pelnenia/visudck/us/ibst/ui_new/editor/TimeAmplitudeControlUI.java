package fr.pelnenia.visudck.us.ibst.ui_new.editor;

import fr.pelnenia.civavisu.us.common.algo.CellData;
import fr.pelnenia.civavisu.us.common.algo.ICellData;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.visudck.us.ibst.data.CellDataNode;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.function.ToDoubleFunction;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Amplitude, time of flight and depth of the sample under a cursor of a specimen view, in the units of the context.
 */
public final class TimeAmplitudeControlUI {

	private TimeAmplitudeControlUI() {
	}

	/** @param second true for the second cursor */
	public static Component buildPanel(final CellDataNode cellNode, IIbstViewContext context, boolean second) {
		// The suffix tells the second cursor's lines apart.
		final String s = second ? " (2)" : "";
		return cellPanel(cellNode, new String[] { "Amplitude" + s, "Time of flight" + s, "Depth" + s },
				new IUnitNode[] { context.getAmpUnitNode(), context.getTempsUnitNode(), context.getDepthUnitNode() }, CellData::getAmp,
				CellData::getTof, CellData::getDepth);
	}

	/** @return a line per field of the sample under the cursor: its name, and its value in its unit. */
	@SafeVarargs
	static Component cellPanel(final CellDataNode cellNode, String[] names, final IUnitNode[] units,
			final ToDoubleFunction<CellData>... fields) {
		// Two columns, name and value, with as many rows as names.
		final JPanel panel = new JPanel(new GridLayout(0, 2, 4, 2));
		// units and fields are read at the same index as names, so both must be at least as long.
		for (int k = 0; k < names.length; k++) {
			// The lambda needs an effectively final copy of k.
			final int f = k;
			panel.add(new JLabel(names[k]));
			panel.add(new NodeLabel(() -> {
				try {
					final ICellData<?> cell = cellNode.getInstance().getValue();
					// Shows "-" when the cell is null or not a CellData, and when reading it is
					// interrupted.
					return cell instanceof CellData ? format(fields[f].applyAsDouble((CellData) cell), units[f]) : "-";
				} catch (InterruptedException e) {
					return "-";
				}
			}, cellNode, units[k]));
		}
		return panel;
	}

	/** @return the raw value in the unit of the node, with its name. */
	public static String format(double raw, IUnitNode unitNode) {
		final IUnit u = unitNode == null ? null : unitNode.getValue();
		// Four significant digits in the default locale. Example: 0.0123456 gives "0.01235" and
		// 12345.6 gives "1.235e+04". Without a unit node or unit, the raw value is shown with no
		// name.
		return u == null ? String.format("%.4g", raw) : String.format("%.4g %s", u.getDisplayed(raw), u.getName());
	}
}
