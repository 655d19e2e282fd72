package fr.pelnenia.civavisu.us.ibst.data.domains;

/**
 * Politique d'un curseur fixe : tout le domaine ou la valeur courante.
 */
public enum EFixedCursorID {
	/**
	 * CURRENT_VALUE narrows the cursor to its value; WHOLE_DOMAIN does not.
	 */
	WHOLE_DOMAIN, CURRENT_VALUE
}
