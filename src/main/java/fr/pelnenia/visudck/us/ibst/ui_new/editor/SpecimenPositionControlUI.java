package fr.pelnenia.visudck.us.ibst.ui_new.editor;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndices;
import fr.pelnenia.civavisu.us.common.algo.ICellData;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.us.ibst.data.CellDataNode;
import fr.pelnenia.xtools.dn.IInstanceNode;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The wave (line, burst, sequence, shot, channel) and sample under the cursor of a specimen view.
 */
public class SpecimenPositionControlUI extends JPanel {

	private static final long serialVersionUID = -2938469003787342751L;

	/** @param suffix added to the text (cursor 1 or 2), may be null */
	public SpecimenPositionControlUI(final CellDataNode cellNode, final IInstanceNode<IIBSTSrc> srcNode, final String suffix,
			IIbstViewContext context) {
		super(new BorderLayout());
		add(new NodeLabel(() -> {
			try {
				final ICellData<?> cell = cellNode.getInstance().getValue();
				if (cell == null) {
					return "-";
				}
				final IBSTIndices i = srcNode.getInstance().getIndexationTool().getIndicesFromIndex(cell.getIndex());
				return (suffix == null ? "" : suffix + " ") + "I " + i.getI() + "  B " + i.getB() + "  S " + i.getS() + "  T "
						+ i.getT() + "  V " + i.getV() + "  sample " + cell.getNumEch_relative();
			} catch (InterruptedException e) {
				return "-";
			}
		}, cellNode, srcNode), BorderLayout.CENTER);
	}
}
