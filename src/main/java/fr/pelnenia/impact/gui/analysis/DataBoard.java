/*
 * A tabbed panel that acts as the UI service for view controls. Each board is a tab, keyed by a
 * string, that holds a vertical stack of tool boxes inside a scroll pane; the scroll pane's
 * component name is the key. A board can be moved into a dialog. While it is there, the tab-based
 * lookups cannot find it, and closing the dialog puts it back as a tab. Removing a board tells
 * every property listener with "BOARD_REMOVED" and the key.
 */
package fr.pelnenia.impact.gui.analysis;

import fr.pelnenia.civa.event.IPropertyListener;
import fr.pelnenia.visudck.core.ui.AViewControl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Tableau de bord de l'analyse, à droite de la page : des planches (onglets) de boîtes à outils, que la page et ses
 * vues ajoutent et retirent. Une planche peut être détachée dans sa propre fenêtre ; la fermer la rend au tableau.
 */
public class DataBoard extends JTabbedPane implements AViewControl.IServiceUI {
	private static final long serialVersionUID = 1L;

	/**
	 * Maps each key to its inner stacking panel. A key stays here while its board is detached, so
	 * isBoardExisting is true in both states.
	 */
	private final Map<String, JPanel> boards = new HashMap<>();
	/**
	 * Holds only the keys of boards currently shown in a dialog. A key leaves when its dialog is
	 * closed or its board is removed.
	 */
	private final Map<String, JDialog> docked = new HashMap<>();
	/**
	 * A copy-on-write list lets a listener add or remove listeners during notification without a
	 * ConcurrentModificationException.
	 */
	private final List<IPropertyListener> listeners = new CopyOnWriteArrayList<>();

	@Override
	public boolean isBoardExisting(final String pKey) {
		return boards.containsKey(pKey);
	}

	@Override
	public void addBoard(final String pKey, final String pLabel) {
		final JPanel lBoard = new JPanel();
		lBoard.setLayout(new BoxLayout(lBoard, BoxLayout.Y_AXIS));
		// The stack sits at NORTH of a BorderLayout, so tool boxes keep their preferred height and
		// are not stretched to fill the scroll viewport.
		final JPanel lTop = new JPanel(new BorderLayout());
		lTop.add(lBoard, BorderLayout.NORTH);
		final JScrollPane lScroll = new JScrollPane(lTop);
		// indexOf and getSelectedBoard find a board only through this name.
		lScroll.setName(pKey);
		// A second addBoard with the same key replaces the map entry but still adds another tab,
		// and indexOf then returns the first tab.
		boards.put(pKey, lBoard);
		addTab(pLabel, lScroll);
	}

	@Override
	public void removeBoard(final String pKey) {
		// An unknown key returns without notifying anyone.
		if (boards.remove(pKey) == null)
			return;
		// A detached board is removed by disposing its dialog. dispose does not fire
		// windowClosing, and the docked entry is already gone, so the board is not added back as a
		// tab.
		final JDialog lWindow = docked.remove(pKey);
		if (lWindow != null)
			lWindow.dispose();
		else
			removeTabAt(indexOf(pKey));
		for (final IPropertyListener lListener : listeners)
			lListener.propertyChanged(this, "BOARD_REMOVED", pKey);
	}

	/** Retire toutes les planches, celles de la page comme celles des vues. */
	public void removeBoards() {
		// The keys are copied first because removeBoard changes the map while the loop runs.
		for (final String lKey : new ArrayList<>(boards.keySet()))
			removeBoard(lKey);
	}

	@Override
	public void addToolBox(final String pKey, final Component pToolBox) {
		// The key must come from an earlier addBoard call; a missing key makes get return null and
		// add throws.
		boards.get(pKey).add(pToolBox);
		revalidate();
	}

	@Override
	public String getSelectedBoard() {
		// Returns the board key of the selected tab, or null when there are no tabs.
		return getSelectedComponent() != null ? getSelectedComponent().getName() : null;
	}

	@Override
	public void setSelectedBoard(final String pKey) {
		// An unknown or detached key is ignored.
		if (indexOf(pKey) >= 0)
			setSelectedIndex(indexOf(pKey));
	}

	@Override
	public void setEnabledBoard(final boolean pEnabled, final String pKey) {
		if (indexOf(pKey) >= 0)
			setEnabledAt(indexOf(pKey), pEnabled);
	}

	@Override
	public void ensureFocusGained(final Component pView) {
		pView.requestFocusInWindow();
	}

	@Override
	public void ensureDataBoardVisibleOf(final Component pView) {
		setVisible(true);
	}

	/** Détache la planche qui contient le bouton dans une fenêtre titrée du nom donné. */
	@Override
	public ActionListener buildDockActionListener(final String pName, final Component pView) {
		// The tab is found as the one whose scroll pane contains the component that fired the
		// event. A source outside every tab board does nothing.
		return e -> {
			for (int i = 0; i < getTabCount(); i++) {
				final Component lScroll = getComponentAt(i);
				if (!SwingUtilities.isDescendingFrom((Component) e.getSource(), lScroll))
					continue;
				final String lKey = lScroll.getName(), lLabel = getTitleAt(i);
				// The key stays in boards, so the board still counts as existing while it is in
				// the dialog.
				removeTabAt(i);
				final JDialog lWindow = new JDialog(SwingUtilities.getWindowAncestor(pView), pName);
				lWindow.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				lWindow.add(lScroll);
				lWindow.pack();
				lWindow.setLocationRelativeTo(pView);
				lWindow.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(final WindowEvent pEvent) {
						// The tab is re-added only if the key is still docked, so removeBoard
						// cannot bring a removed board back. The board returns as the last tab
						// with its earlier label.
						if (docked.remove(lKey) != null)
							addTab(lLabel, lScroll);
					}
				});
				docked.put(lKey, lWindow);
				lWindow.setVisible(true);
				return;
			}
		};
	}

	@Override
	public void addPropertyListener(final IPropertyListener pListener) {
		listeners.add(pListener);
	}

	@Override
	public void removePropertyListener(final IPropertyListener pListener) {
		listeners.remove(pListener);
	}

	/**
	 * A linear search on the scroll pane names. It returns -1 for unknown or detached keys.
	 */
	private int indexOf(final String pKey) {
		for (int i = 0; i < getTabCount(); i++)
			if (pKey.equals(getComponentAt(i).getName()))
				return i;
		return -1;
	}
}
