package fr.pelnenia.visudck.us.ibst.ui_new.editor;

import fr.pelnenia.visudck.core.ui.CtbPanelControle;
import fr.pelnenia.visudck.us.ibst.ui_new.serv.ISynchronizeCursorsService;
import fr.pelnenia.xtools.dn.IValueNode;

import javax.swing.JButton;

/**
 * Links the cursors of a specimen view to the index cursors, or moves them once.
 */
public class SynchronizeControlUI extends CtbPanelControle {

	private static final long serialVersionUID = 6585313919167553582L;

	public SynchronizeControlUI(final ISynchronizeCursorsService service, IValueNode<Boolean> linkedNode) {
		addCheckBox("Link to the index cursors", linkedNode);
		final JButton once = new JButton("Move the index cursors");
		once.addActionListener(e -> service.synchronizeCursors());
		addPanelItem(once);
	}
}
