package fr.pelnenia.common.ui.fmt;

/**
 * Formatter of the labels of a value with its unit (RORoiGrObj takes one, without using it).
 */
public class UnitFormatter {
}
