package fr.pelnenia.xtools.util;

/**
 * Utilities on arrays.
 */
public final class ArraysUtil {

	private ArraysUtil() {
	}

	/**
	 * @return true if <code>array</code> holds <code>value</code> (same instance or equal).
	 */
	public static boolean contains(Object[] array, Object value) {
		if (array != null) {
			for (Object o : array) {
				if (o == value || (o != null && o.equals(value))) {
					return true;
				}
			}
		}
		return false;
	}
}
