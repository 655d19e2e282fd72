/*
 * Builds the time and amplitude panel for the scan it visits; the caller reads the panel through
 * get after the visit. Specimen views and sections get the cell panel of TimeAmplitudeControlUI,
 * built on the view's cell node or, for the second cursor, on a new one made from the reference
 * result. Other 2D scans fall through the adapter to visitScan2D, which shows the time cursor and
 * the amplitude of the signal chosen by the four index cursors. Views that are not scans keep the
 * initial empty panel.
 */
package fr.pelnenia.visudck.us.ibst.ui_new.editor.timeamplitude;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.visudck.us.ibst.ui.AScan2D;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;
import fr.pelnenia.visudck.us.ibst.ui.visitors.AGlobalViewVisitorAdapter;
import fr.pelnenia.visudck.us.ibst.ui.visitors.IGlobalValueViewVisitor;
import fr.pelnenia.visudck.us.ibst.ui_new.ASpecimenScan;
import fr.pelnenia.visudck.us.ibst.ui_new.editor.NodeLabel;
import fr.pelnenia.visudck.us.ibst.ui_new.editor.TimeAmplitudeControlUI;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Time and amplitude tool box of the visited scan: for a specimen view, the sample under the cursor; for the other
 * scans, the time of the cursor and the amplitude of the signal of the index cursors at that time.
 */
public class TimeAmplitudeToolboxVisitor extends AGlobalViewVisitorAdapter implements IGlobalValueViewVisitor<JPanel> {

	private final boolean second;
	/**
	 * Replaced on each visit, so get returns the panel of the last scan visited.
	 */
	private JPanel panel = new JPanel();

	/** @param second true for the second cursor */
	public TimeAmplitudeToolboxVisitor(boolean second) {
		this.second = second;
	}

	@Override
	public void visitSpecimenScan(ASpecimenScan scan) {
		panel = new JPanel(new GridLayout(1, 1));
		panel.add(TimeAmplitudeControlUI.buildPanel(second ? scan.buildCellDataNode2(scan.getRefAlgoResultNode())
				: scan.getCellDataNode(), scan.getIbstViewContextForExt(), second));
	}

	@Override
	public void visitScan2D(AScan2D scan) {
		final INodesSupport nodes = scan.getNodesSupport();
		final IIbstViewContext context = scan.getIbstViewContextForExt();
		// Quantity 10's cursor is taken as the time; second picks the second cursor and the second
		// set of index cursors.
		final IValueNode<Double> time = second ? nodes.getQte2Curseur(10) : nodes.getQteCurseur(10);
		final IIntegerNode[] c = second ? nodes.getCurseurs2() : nodes.getCurseurs();
		panel = new JPanel(new GridLayout(0, 2, 4, 2));
		panel.add(new JLabel("Time" + (second ? " (2)" : "")));
		panel.add(new NodeLabel(() -> TimeAmplitudeControlUI.format(time.getValue(), context.getTempsUnitNode()), time,
				context.getTempsUnitNode()));
		panel.add(new JLabel("Amplitude" + (second ? " (2)" : "")));
		panel.add(new NodeLabel(() -> {
			try {
				final IIBSTSrc src = nodes.getSourceNode().getInstance();
				final Signal s = src.getSignal(c[0].getValue(), c[1].getValue(), c[2].getValue(), c[3].getValue());
				// The time becomes the nearest sample index: with t0 = 2, dt = 0.5 and time 3.2,
				// (3.2 - 2) / 0.5 = 2.4 rounds to 2.
				final int i = (int) Math.round((time.getValue() - s.getT0()) / s.getDt());
				// Times before t0 or past the last sample show a dash instead of indexing outside
				// the real part.
				return i < 0 || i >= s.getLength() ? "-" : TimeAmplitudeControlUI.format(s.getRe()[i], context.getAmpUnitNode());
			} catch (InterruptedException e) {
				return "-";
			}
		}, time, c[0], c[1], c[2], c[3], nodes.getSourceNode(), context.getAmpUnitNode()));
	}

	@Override
	public JPanel get() {
		return panel;
	}
}
