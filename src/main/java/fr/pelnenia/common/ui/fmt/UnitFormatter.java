package fr.pelnenia.common.ui.fmt;

/**
 * Formatter of the labels of a value with its unit.
 */
public class UnitFormatter {
}
