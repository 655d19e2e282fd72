package fr.pelnenia.civa.util.data.signals;

/**
 * Type des échantillons stockés par un signal.
 */
public enum EnumNativeType {
    SHORT,
    DOUBLE
}
