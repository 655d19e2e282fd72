package fr.pelnenia.visudck.us.tofd.data;

/**
 * Time picked on a TOFD signal for the calibration (lateral wave or back wall echo).
 */
public final class TofdTimeValue {
}
