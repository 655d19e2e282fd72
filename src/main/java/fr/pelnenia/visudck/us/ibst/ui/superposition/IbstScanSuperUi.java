/*
 * Panel listing the superposed curves of a manager, one line per curve, each holding the editor
 * the manager's view builds and a button that removes that curve. Any property change of the
 * manager rebuilds the whole list.
 */
package fr.pelnenia.visudck.us.ibst.ui.superposition;

import fr.pelnenia.civavisu.core.util.LinePanel;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The superposed curves of a view: an editor per curve, with a button removing it.
 */
public class IbstScanSuperUi extends LinePanel {

	private static final long serialVersionUID = -6800580612478104590L;

	private final IbstScanSuperMgr mgr;
	private final PropertyChangeListener lst = e -> update();

	public IbstScanSuperUi(IbstScanSuperMgr mgr) {
		this.mgr = mgr;
		mgr.addPropertyChangeListener(lst);
		update();
	}

	private void update() {
		// The panel is rebuilt from scratch, so every editor is created again on each change.
		removeAll();
		for (final IbstScanSuperMgr.GraphInfo info : mgr.getGrObjInfos()) {
			final JPanel line = new JPanel(new BorderLayout());
			line.add(mgr.getView().buildEditor(info, mgr.getView().getSourceNode()), BorderLayout.CENTER);
			final JButton remove = new JButton("x");
			// Each button captures its own curve, so it removes that curve whatever its position
			// in the list.
			remove.addActionListener(e -> mgr.removeGrObjInfo(info));
			line.add(remove, BorderLayout.LINE_END);
			add(line);
		}
		// Needed after removeAll and add so that Swing lays out and paints the new lines.
		revalidate();
		repaint();
	}
}
