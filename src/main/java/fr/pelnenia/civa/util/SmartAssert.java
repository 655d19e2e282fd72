/*
 * Logs a warning when a condition fails, with an AssertionError that carries the stack trace. It
 * then returns the condition, so callers can branch on it instead of stopping.
 */
package fr.pelnenia.civa.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Assertions that log the broken condition instead of stopping the program.
 */
public final class SmartAssert {

	private static final Logger LOGGER = Logger.getLogger(SmartAssert.class.getName());

	private SmartAssert() {
	}

	public static boolean isTrue(boolean condition, String message) {
		if (!condition) {
			LOGGER.log(Level.WARNING, message, new AssertionError(message));
		}
		return condition;
	}

	public static boolean isNull(Object object) {
		return isTrue(object == null, "Non null object: " + object);
	}
}
