/*
 * Panel line showing the scan type of a superposed curve, followed by " *" when the curve comes
 * from another source. A colour button opens a chooser and applies the chosen colour to both the
 * curve and the button.
 */
package fr.pelnenia.visudck.us.ibst.ui.superposition;

import fr.pelnenia.civavisu.core.util.LinePanel;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.xtools.dn.IInstanceNode;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Line of a superposed curve: its kind, whether it comes from another result, and its colour.
 */
public class ScanSuperEditor extends LinePanel {

	private static final long serialVersionUID = 2383880453155318218L;

	public ScanSuperEditor(final IbstScanSuperMgr.GraphInfo info, IInstanceNode<IIBSTSrc> srcNode) {
		final JPanel line = new JPanel(new FlowLayout(FlowLayout.LEADING));
		// A curve counts as other when it has no view context, or when its source node is not the
		// given srcNode by identity.
		final boolean other = info.getInfo().getIbstViewContext() == null || info.getInfo().getIbstViewContext().getSourceNode() != srcNode;
		line.add(new JLabel(info.getInfo().getTypeScan() + (other ? " *" : "")));
		final JButton color = new JButton("   ");
		color.setBackground(info.getColor());
		color.addActionListener(e -> {
			final java.awt.Color c = JColorChooser.showDialog(this, info.getInfo().getTypeScan().toString(), info.getColor());
			// The chooser returns null when cancelled, and nothing changes then.
			if (c != null) {
				info.setColor(c);
				color.setBackground(c);
				// Repaints the whole window so that the curve is drawn again in its new colour.
				javax.swing.SwingUtilities.getWindowAncestor(this).repaint();
			}
		});
		line.add(color);
		add(line);
	}
}
