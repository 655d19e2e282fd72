/*
 * Linear search of an int array; a null or empty array yields false.
 */
package fr.pelnenia.civavisu.core.util;

/**
 * Array helpers.
 */
public final class Arrays {

	private Arrays() {
	}

	public static boolean contains(int[] array, int value) {
		if (array != null) {
			for (int v : array) {
				if (v == value) {
					return true;
				}
			}
		}
		return false;
	}
}
