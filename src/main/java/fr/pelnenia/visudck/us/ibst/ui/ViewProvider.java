package fr.pelnenia.visudck.us.ibst.ui;

/**
 * Fournisseur des vues IBST ; Capture le charge par son nom au démarrage.
 */
public final class ViewProvider {
	private ViewProvider() {
	}
}
