/*
 * Tests an object against a class known only at runtime; a null object gives false.
 */
package fr.pelnenia.civa.incubator;

/**
 * Reflection helpers.
 */
public final class ReflectHelper {

	private ReflectHelper() {
	}

	public static boolean isInstanceOf(Object object, Class<?> clazz) {
		return clazz.isInstance(object);
	}
}
