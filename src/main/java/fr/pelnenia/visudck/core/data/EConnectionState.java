package fr.pelnenia.visudck.core.data;

/**
 * Whether a view follows the live source or a frozen copy of it.
 */
public enum EConnectionState {
	CONNECTED, DISCONNECTED
}
