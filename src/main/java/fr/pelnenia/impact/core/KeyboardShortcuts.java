/*
 * Installs one application-wide key dispatcher on the first registration and runs a registered
 * action when a key press matches it. Shortcuts are tried in the order they were registered. Only
 * the first match runs, and the event is consumed. A global flag switches off every shortcut
 * except those registered as always enabled.
 */
package fr.pelnenia.impact.core;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Raccourcis clavier de l'application, actifs dans toutes ses fenêtres.
 */
public final class KeyboardShortcuts {
	private static final class Shortcut {
		private final String name;
		private final boolean ctrl;
		private final boolean shift;
		private final boolean alt;
		private final int keyCode;
		private final Runnable action;
		private final boolean alwaysEnabled;

		Shortcut(final String pName, final boolean pCtrl, final boolean pShift, final boolean pAlt, final int pKeyCode, final Runnable pAction, final boolean pAlwaysEnabled) {
			name = pName;
			ctrl = pCtrl;
			shift = pShift;
			alt = pAlt;
			keyCode = pKeyCode;
			action = pAction;
			alwaysEnabled = pAlwaysEnabled;
		}

		boolean matches(final KeyEvent pEvent) {
			// Modifiers must match exactly: a shortcut for Ctrl+S does not fire on Ctrl+Shift+S or
			// on plain S.
			return pEvent.getKeyCode() == keyCode && pEvent.isControlDown() == ctrl && pEvent.isShiftDown() == shift && pEvent.isAltDown() == alt;
		}
	}

	/**
	 * Copy-on-write lets dispatch iterate on the event thread while another thread adds a
	 * shortcut.
	 */
	private static final List<Shortcut> shortcuts = new CopyOnWriteArrayList<>();
	/**
	 * Volatile because enableShortcuts may run on a thread other than the one running dispatch.
	 */
	private static volatile boolean enabled = true;
	private static boolean installed;

	private KeyboardShortcuts() {
	}

	private static boolean dispatch(final KeyEvent pEvent) {
		// Only presses count, so a shortcut fires once per press and not again on typed or
		// released events.
		if (pEvent.getID() != KeyEvent.KEY_PRESSED)
			return false;
		for (final Shortcut lShortcut : shortcuts) {
			if ((enabled || lShortcut.alwaysEnabled) && lShortcut.matches(pEvent)) {
				LogSettings.printLn("Shortcut: " + lShortcut.name);
				lShortcut.action.run();
				// Returning true tells the focus manager the event is handled, so it is not
				// delivered to the focused component.
				return true;
			}
		}
		return false;
	}

	/**
	 * @param pAlwaysEnabled actif même quand les raccourcis sont désactivés
	 */
	public static synchronized void addKeyboardShorcut(final String pName, final boolean pCtrl, final boolean pShift, final boolean pAlt, final int pKeyCode, final Runnable pAction, final boolean pAlwaysEnabled) {
		// The class lock makes concurrent first registrations install the dispatcher only once.
		if (!installed) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(KeyboardShortcuts::dispatch);
			installed = true;
		}
		shortcuts.add(new Shortcut(pName, pCtrl, pShift, pAlt, pKeyCode, pAction, pAlwaysEnabled));
	}

	public static void addKeyboardShorcut(final String pName, final boolean pCtrl, final boolean pShift, final boolean pAlt, final int pKeyCode, final Runnable pAction) {
		addKeyboardShorcut(pName, pCtrl, pShift, pAlt, pKeyCode, pAction, false);
	}

	public static void enableShortcuts(final boolean pEnabled) {
		enabled = pEnabled;
	}
}
