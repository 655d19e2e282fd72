package fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters;

/**
 * Number of cursors shown on a view.
 */
public enum CursorState {
	NONE, ONE, TWO
}
