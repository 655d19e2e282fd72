package fr.pelnenia.check;

import java.util.Collection;

/**
 * Argument checks.
 */
public final class ConditionUtil {

	private ConditionUtil() {
	}

	/**
	 * @throws IllegalArgumentException if the value is null.
	 */
	public static void checkNonNull( Object value, String name ) {
		if( value == null ) throw new IllegalArgumentException(name + " must not be null");
	}

	/**
	 * @return true when the collection holds no null value (usable in an assert).
	 * @throws IllegalArgumentException if the collection is null or holds a null value.
	 */
	public static boolean checkDoNotContainNullValue( Collection<?> values, String name ) {
		checkNonNull(values, name);
		for( Object o : values ) {
			if( o == null ) throw new IllegalArgumentException(name + " must not contain null values");
		}
		return true;
	}
}
