/*
 * Grid of rows, three cells each, for the line, burst, sequence and shot cursors that the nodes
 * support. Each row has a name and an IndexSpinner bounded by the source's count minus one. The
 * line and burst rows also get a label with the increment or scanning position in mm, refreshed
 * when the first two cursors or the source change.
 */
package fr.pelnenia.visudck.us.ibst.ui_new.editor;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Index cursors of the acquisition (line, burst, sequence, shot), with the position of the line and of the burst.
 */
public class SpecimenPositionIndexedControlUI extends JPanel {

	private static final long serialVersionUID = 8009598736357662829L;
	private static final String[] NAMES = { "Line", "Burst", "Sequence", "Shot" };

	/** @param suffix added to the names (cursor 1 or 2) */
	public SpecimenPositionIndexedControlUI(final IIntegerNode[] cursors, final IInstanceNode<IIBSTSrc> srcNode, String suffix,
			INodesSupport nodes) {
		super(new GridLayout(0, 3, 4, 2));
		final boolean[] has = { nodes.hasLignes(), nodes.hasRafales(), nodes.hasSequences(), nodes.hasTirs() };
		for (int i = 0; i < 4; i++) {
			if (!has[i]) {
				continue;
			}
			int max = 0;
			try {
				final IIBSTSrc src = srcNode.getInstance();
				// Counts become the last valid index, so 10 lines give a maximum of 9; an
				// interrupted read leaves 0.
				max = (i == 0 ? src.getNbLigne() : i == 1 ? src.getNbRafaleMax() : i == 2 ? src.getNbSequence() : src.getNbTir()) - 1;
			} catch (InterruptedException e) {
				max = 0;
			}
			add(new JLabel(NAMES[i] + " " + (suffix == null ? "" : suffix.trim())));
			add(new IndexSpinner(cursors[i], max));
			final int dim = i;
			// Sequence and shot get an empty label so that every row keeps three cells.
			add(dim > 1 ? new JLabel() : new NodeLabel(() -> {
				try {
					final IIBSTSrc src = srcNode.getInstance();
					final int l = cursors[0].getValue();
					return String.format("%.3g mm", dim == 0 ? src.getIncrement(l) : src.getBalayage(l, cursors[1].getValue()));
				} catch (InterruptedException e) {
					return "-";
				}
			}, cursors[0], cursors[1], srcNode));
		}
	}
}
